/*
 * Static helpers for Android screens: reading resources, showing and hiding the soft keyboard,
 * toasts, timed popups and alert dialogs, converting between strings and flags or lists, scaling
 * dp to pixels, preparing HTML text, comparing and de-duplicating lists, checking input, turning
 * objects into Base64 text and back, and picking and cropping images. The methods do not call each
 * other except where noted and share no mutable state. Several reach the app through the
 * Controller singleton's current application or activity, so that must be set before they run. The
 * delayed helpers create a Handler, so call them on a thread with a Looper, such as the main
 * thread.
 */
package net.caldetra.mea.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.view.customViews.MeaLightTextView;

public class Utils {

    private static final String TAG = "Utils";

    public static String str(int resourceId, Activity activity) {
        return  activity.getResources().getString(resourceId);
    }

    public static boolean isTablet(Activity activity) {
        boolean isTablet = false;

        // Only the exact resource value "tablet" gives true; "phone" and any other value give
        // false.
        switch(activity.getResources().getString(R.string.device_type)) {
            case "tablet":
                isTablet = true;
                break;
            case "phone":
                break;
            default:
        }

        return isTablet;
    }

    public static void hideKeyboard(View view, Activity activity) {
        // A null view or activity makes this a no-op; HIDE_NOT_ALWAYS asks the input method to
        // hide unless it was opened explicitly.
        if(view != null && activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void showKeyboard(final EditText editText) {
        // After 200 ms a fake tap is sent to the field so it gains focus, then the cursor is moved
        // to the end of its text.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The down and up events share one timestamp and the view-relative point (0,0),
                // which together form a single tap.
                editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                // Placing the selection at the text length puts the cursor after the last
                // character, e.g. position 3 for "abc".
                editText.setSelection(editText.getText().length());

            }
        }, 200);
    }

    public static void showToastMessage(String message, Activity activity) {
        Toast toast;

        toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Shows a popup with a text and an icon.
     * @param activity  - the current activity
     * @param iconText  - the text you want to show
     * @param iconId    - the icon you chose
     * @param maxTimeShown - max time to show the popup window
     * @param dismissable - if true, you can dismiss the window on touch
     */
    public static void showPopupWithIcon(final Activity activity, String iconText, int iconId, long maxTimeShown, boolean dismissable) {
        final Dialog         dialog;
        MeaLightTextView     popup_text_view;
        ImageView            image;
        View                 popupLayout;

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dismissable flag only governs taps outside the dialog; the timer below closes it
        // either way.
        dialog.setCanceledOnTouchOutside(dismissable);

        popupLayout     = activity.getLayoutInflater().inflate(R.layout.popup_with_icon, null);
        popup_text_view = (MeaLightTextView)popupLayout.findViewById(R.id.popupText);
        popup_text_view.setTextColor(Color.WHITE);
        popup_text_view.setText(iconText);
        image = (ImageView)popupLayout.findViewById(R.id.popupIcon);
        image.setImageResource(iconId);
        image.setColorFilter(Color.WHITE);

        dialog.setContentView(popupLayout);

        Window windowOfDialog = dialog.getWindow();
        windowOfDialog.setBackgroundDrawableResource(R.color.transparent);
        // A transparent window and zero dim amount leave only the inflated layout visible, with
        // the screen behind not darkened.
        windowOfDialog.getAttributes().dimAmount = 0f;

        dialog.show();

        // Auto-closes after maxTimeShown milliseconds; the checks skip a dialog already closed by
        // touch and an activity that is finishing.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (dialog.isShowing() && !activity.isFinishing()) {
                    dialog.dismiss();
                }
            }
        }, maxTimeShown);
    }

    public static void alert(String message, String buttonText, DialogInterface.OnClickListener clickListener, Activity activity) {
        // Delegates with an empty title, giving a one-button dialog.
        alert("", message, buttonText, clickListener, activity);
    }

    public static void alert(String title, String message, String buttonText, DialogInterface.OnClickListener clickListener, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, clickListener);
        builder.create().show();
    }

    /**
     * The negative listener comes before the positive one in the parameters, the reverse of the
     * button texts' order in the builder calls.
     */
    public static void alert(String title, String message, String negativeButtonText, String positiveButtonText, DialogInterface.OnClickListener negativeclickListener, DialogInterface.OnClickListener positiveClickListener, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButtonText, positiveClickListener)
                .setNegativeButton(negativeButtonText, negativeclickListener);
        builder.create().show();
    }

    public static boolean stringToBoolean(String value) {
        // Only the exact lowercase "yes" is true, so "Yes", "no" or "" give false; a null value
        // throws. Pairs with booleanToString below.
        return value.equals("yes");
    }

    public static String booleanToString(boolean value) {
        return value ? "yes" : "no";
    }

    public static String listToString(List<String> list) {
        StringBuilder sb = new StringBuilder();

        if(list == null) {
            return "";
        } else {
            // Joins with bare commas and no spaces: ["a","b","c"] gives "a,b,c". The index check
            // stops a trailing comma; an empty list gives "".
            for(int i=0;i < list.size(); i++) {
                sb.append(list.get(i));
                if (i < list.size() - 1) {
                    sb.append(",");
                }
            }
            return sb.toString();
        }
    }

    public static String parseScheduleTime(String time) {
        StringBuilder sb = new StringBuilder();

        String items[] = time.split(":");

        // Needs at least three colon-separated parts: "09:30:00" gives "09:30", while "09:30" has
        // only two parts, so it is logged and "" is returned.
        if(items.length > 2) {
            sb.append(items[0]);
            sb.append(":");
            sb.append(items[1]);

            return sb.toString();
        } else {
            Log.e(TAG, "parseTime(time) - can not parse time value: " + time);
            return "";
        }
    }

    public static float convertDpToPixel(float dp){
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Scales by density over the 160 dpi baseline from the system metrics: at 480 dpi, 10 dp
        // gives 30 px. The method below is its inverse.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public static float convertPixelsToDp(float px){
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    public static String formatScheduleDate(String date) {
        String[] dateArray = date.split("-");

        // fall back to the unformatted date if it can't be split into its parts.
        if(dateArray.length >= 3) {
            // Parts p0-p1-p2 become "p2.p1.", so the first part is dropped and the order reversed;
            // any parts after the third are ignored.
            date = dateArray[2] + "." + dateArray[1] + ".";
        }

        return date;
    }

    public static Drawable checkboxStyle(Activity activity, int color) {

        Drawable drawable = activity.getResources().getDrawable(R.drawable.checkbox_selector);
        if(drawable != null) {
            // SRC_ATOP paints the colour only over the drawable's opaque pixels, keeping the
            // checkbox shape.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        return drawable;
    }

    public static Drawable loadDrawableResource(int id, Activity activity) {
        GradientDrawable    drawable = null;
        Resources           resources = activity.getResources();

        try {
            // The cast needs the XML root to inflate to a GradientDrawable; that failure, a bad id
            // or any parse error is logged and gives null, so callers must handle null.
            drawable = (GradientDrawable) Drawable.createFromXml(resources, resources.getXml(id));
        } catch(Exception ex) {
            Log.e("Error", "Exception loading drawable");
            ex.printStackTrace();
        }

        return  drawable;
    }

    public static String transformHtmlTags(String content) {
        String  newContent = content;

        // for apis < 17 we have to convert <strong> to <b> and <em> to <i> by ourselves
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Only on API levels below 17 are strong and em rewritten to b and i; newer levels get
            // the input back unchanged.
            if(content.contains("<strong>")) {
                newContent = content.replaceAll("<strong>", "<b>").replaceAll("</strong>", "</b>");
            }

            if(newContent.contains("<em>")) {
                newContent = newContent.replaceAll("<em>", "<i>").replaceAll("</em>", "</i>");
            }
        }

        return newContent;
    }

    public static List<String> getDifferencesListString(List<String> firstList, List<String> secondList, String type) {
        // Returns the items in exactly one list: [a,b,c] and [b,c,d] give similar {b,c} and all
        // {a,b,c,d}, leaving [a,d]. Hash-set order is unspecified and duplicates collapse.
        Collection<String> similar = new HashSet<>(firstList);
        Collection<String> different = new HashSet<>();

        different.addAll(firstList);
        different.addAll(secondList);
        similar.retainAll(secondList);
        different.removeAll(similar);

        return new ArrayList<>(different);
    }

    public static List<Long> getDifferencesListLong(List<Long> firstList, List<Long> secondList, String type) {
        // Same symmetric difference as above, for Long values.
        Collection<Long> similar = new HashSet<>(firstList);
        Collection<Long> different = new HashSet<>();

        different.addAll(firstList);
        different.addAll(secondList);
        similar.retainAll(secondList);
        different.removeAll(similar);

        return new ArrayList<>(different);
    }

    public static boolean intToBool(int value) {
        // Only 1 maps to true; 0, 2 and -1 all give false.
        return value == 1 ? true : false;
    }

    public static CharSequence prepareContent(String content) {
        // The tag rewrite runs before parsing so older API levels still get bold and italic;
        // HtmlTagHandler is passed for tags that fromHtml does not handle itself.
        CharSequence trimmedContent = Html.fromHtml(transformHtmlTags(content), null, new HtmlTagHandler());

        // Html.fromHtml may leave trailing '\n's, so trim them ourselves
        while (trimmedContent.length() > 0 && trimmedContent.charAt(trimmedContent.length() - 1) == '\n') {
            trimmedContent = trimmedContent.subSequence(0, trimmedContent.length() - 1);
        }

        return trimmedContent;
    }

    public static List<String> removeDuplicatesString(List<String> stringList) {
        // Works in place and returns the same list, which must support clear and addAll; the
        // original order is lost to hash-set order.
        HashSet<String> hashSet = new HashSet<String>(stringList);

        stringList.clear();
        stringList.addAll(hashSet);

        return stringList;
    }

    public static List<Long> removeDuplicatesLong(List<Long> longList) {
        // Same in-place de-duplication as above, for Long values.
        HashSet<Long> hashSet = new HashSet<>(longList);

        longList.clear();
        longList.addAll(hashSet);

        return longList;
    }

    public static boolean isInForeground(Context context) {
        ActivityManager activityManager;

        activityManager            = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Checks whether this app's process is currently in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // A match needs foreground importance and a process name equal to the package
                // name, so a process whose name carries a suffix never counts.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.processName.equals(context.getPackageName())) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean validateEmail(String email) {
        String EMAIL_REGEX = "^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w-_\\+]+\\.)+[\\w]+[\\w]$";
        return email.matches(EMAIL_REGEX);
    }

    public static boolean validateInput(String input, boolean emptyAllowed) {
        boolean inputIsEmpty = false;

        inputIsEmpty = input.isEmpty();

        // True for an empty input when that is allowed, or for text with a non-whitespace
        // character; "   " is false, and "" is false when emptyAllowed is false.
        if((inputIsEmpty && emptyAllowed)  || (!inputIsEmpty && !containsOnlyWhiteSpaces(input))) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean containsOnlyWhiteSpaces(String input) {
        // Matches "" and any run of spaces, tabs or line breaks.
        return input.matches("^\\s*$");
    }

    public static boolean isPermissionGranted(String permission) {
        int permissionCheck = -1;

        // The check runs on the Controller's current application context, so that must be set
        // before this call.
        permissionCheck = Controller.getInstance().getCurrentApplication().checkCallingOrSelfPermission(permission);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    public static Object deSerialiseFromString(String originalData) {
        Object      result = null;

        // Reverses serialiseToString: Base64-decode, then Java deserialisation. Any failure, such
        // as bad Base64 or an unknown class, is printed and gives null, so null cannot tell
        // failure from a serialised null.
        try {
            byte[] decodedData = Base64.decode(originalData, Base64.DEFAULT);
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(decodedData));
            result = ois.readObject();
            ois.close();
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    public static String serialiseToString(Serializable object) {
        String  result;

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            // Closing before reading the bytes flushes the object stream's buffer into baos; a
            // non-serializable field makes writeObject throw, and null is returned.
            oos.close();
            result = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    public static boolean hasContent(String value) {
        boolean hasContent = true;

        // The literal "null" is treated as empty, but it is compared untrimmed, so " null " still
        // counts as content.
        if(value == null || value.trim().isEmpty() || value.equals("null")) {
            hasContent= false;
        }

        return hasContent;
    }

    public static <T> void addWithoutDuplicates(T element, List<T> targetList) {
        // The check uses equals and scans the whole list, so cost grows with the list length.
        if(!targetList.contains(element)) {
            targetList.add(element);
        }
    }

    public static String realFile(Uri sourceUri) throws Exception {
        // The document id is split on ":" and its second part is used, e.g. "image:42" gives "42";
        // an id without a colon throws.
        String id = DocumentsContract.getDocumentId(sourceUri).split(":")[1];
        String[] column = {MediaStore.Images.Media.DATA};
        String sel = MediaStore.Images.Media._ID + "=?";

        Cursor cursor = Controller.getInstance().getCurrentActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{ id }, null);

        String filePath = "";

        int columnIndex = cursor.getColumnIndex(column[0]);

        // Reads the file path from the MediaStore image row with that _ID, or returns "" when no
        // row matches.
        if (cursor.moveToFirst()) {
            filePath = cursor.getString(columnIndex);
        }

        cursor.close();

        return filePath;
    }

    public static int checkCrop(Intent crop) throws Exception {
        // Counts the activities that can handle the intent; 0 means none is installed.
        return Controller.getInstance().getCurrentActivity().getPackageManager().queryIntentActivities(crop,0).size();
    }

    public static boolean doCrop(Fragment fragmentForResult, Uri source, String locationForCroppedFile, int requestCode) throws Exception {
        boolean     result = true;

        Intent crop = new Intent("com.android.camera.action.CROP");
        crop.setDataAndType(source,"image/*");

        // The crop intent starts only if some activity handles it; otherwise this logs and returns
        // false.
        if (checkCrop(crop) >= 1) {
            crop.putExtra("crop", true);
            crop.putExtra("aspectX", 1);
            crop.putExtra("aspectY", 1);
            crop.putExtra("outputFormat", "PNG");
            crop.putExtra("scale", false);
            crop.putExtra("return-data", false);
            // Asks for a square PNG written to the given path under the external storage root,
            // with no bitmap in the result; the answer reaches the fragment's onActivityResult
            // with requestCode.
            crop.putExtra("output", Uri.fromFile(new File(Environment.getExternalStorageDirectory(), locationForCroppedFile)));

            fragmentForResult.startActivityForResult(crop, requestCode);
        } else {
            Log.d(TAG, "No Service For Crop On Device");
            result = false;
        }

        return result;
    }

    public static void recycleBitmap(Bitmap bitmap) {
        // The isRecycled check makes repeated calls on one bitmap harmless.
        if(bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static int getRotationOnCircle(int rotation) {
        // Applies one correction only: 400 gives 40 and -90 gives 270, but 800 gives 440, so only
        // inputs in [-360, 720) end up in [0, 360).
        if(rotation >= 360) {
            rotation -= 360;
        } else if(rotation < 0) {
            rotation += 360;
        }

        return rotation;
    }
}
