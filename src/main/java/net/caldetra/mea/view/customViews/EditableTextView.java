/*
 * Labelled single-line text input: a title above an edit field and a divider line below, coloured
 * from GlobalPreferences. XML attributes set the title, hint and hint colour, and decide whether
 * the field expects an email address or capitalises sentences. These flags set the input type once
 * during construction and also control setContent. Text, error colouring, text watchers and key
 * listeners are forwarded to the inner MeaRegularEditText.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import net.caldetra.mea.interfaces.KeyEventListener;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.unilever.R;

public class EditableTextView extends RelativeLayout {

    private MeaRegularEditText mContentEdit;
    private MeaRegularTextView mTitleText;
    private boolean mContainsEmail = false;
    private boolean mAutoCapEnabled = false;
    private GlobalPreferences mGlobalPreferences = GlobalPreferences.getInstance();

    /**
     * Without attributes no hint, hint colour, title or input type is set beyond the layout's
     * defaults.
     */
    public EditableTextView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public EditableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
        readAttributes(context, attrs);
    }

    public EditableTextView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        inflateLayout(context);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {

        TypedArray arr =  context.obtainStyledAttributes(attrs, R.styleable.EditableTextView);
        // indices: 0 title, 2 auto capitalize, 3 contains email, 4 hint, 5 hint color
        CharSequence title = arr.getString(R.styleable.EditableTextView_etvTitle);
        mAutoCapEnabled = arr.getBoolean(R.styleable.EditableTextView_autoCapitalize, false);
        mContainsEmail = arr.getBoolean(R.styleable.EditableTextView_containsEmail, false);

        String hint = arr.getString(R.styleable.EditableTextView_hint);
        // A missing hint colour attribute falls back to the input placeholder colour from
        // GlobalPreferences.
        int color = arr.getColor(R.styleable.EditableTextView_hintColor, mGlobalPreferences.getInputPlaceholderColor());

        setHint(hint);
        setHintTextColor(color);

        // The email flag takes precedence: with both flags set the field gets the email type and
        // auto-capitalisation is ignored.
        if(!mContainsEmail) {
            if(mAutoCapEnabled) {
                // The flag is combined with the text class, and together they replace the field's
                // whole input type.
                setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            }
        } else {
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

        if(title != null) {
            setTitle(title);
        }

        arr.recycle();
    }

    /**
     * Replaces the whole input type, so a call after construction overrides what readAttributes
     * set.
     */
    public void setInputType(int type) {
        mContentEdit.setInputType(type);
    }

    /**
     * The edit field confirms with a done action, stays on one line and ends overlong text with an
     * ellipsis.
     */
    private void inflateLayout(Context context) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.editable_text_view, this);
        mTitleText = (MeaRegularTextView) layout.findViewById(R.id.title);
        mTitleText.setTextColor(mGlobalPreferences.getCorporateColor());
        mContentEdit = (MeaRegularEditText) layout.findViewById(R.id.contentEdit);
        mContentEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mContentEdit.setTextColor(mGlobalPreferences.getContentTextColor());
        mContentEdit.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
        mContentEdit.setSingleLine(true);
        mContentEdit.setEllipsize(TextUtils.TruncateAt.END);

        View lowerBorder = layout.findViewById(R.id.lowerBorder);
        lowerBorder.setBackgroundColor(GlobalPreferences.getInstance().getListItemDividerColor());

    }

    /**
     * Null and empty text pass through unchanged. Only with auto-capitalise on and email off is
     * the first character upper-cased: a string's lastIndexOf itself is 0, so the result is the
     * upper-cased first character plus original.substring(1). For example, "hello world" becomes
     * "Hello world".
     */
    public void setContent(String content) {
        if (content != null) {
            if (!content.isEmpty()) {
                if (!mContainsEmail && mAutoCapEnabled) {
                    char firstCharacter = content.charAt(0);

                    int stringLength = content.lastIndexOf(content);

                    //capitilize the first character only
                    firstCharacter = Character.toUpperCase(firstCharacter);
                    String original = content;

                    content = content.replace(content.charAt(0), firstCharacter);

                    content = original.substring(0, 0) + firstCharacter + original.substring(stringLength + 1);
                }
            }
        }

        mContentEdit.setText(content);
    }

    public String getContent() {
        return mContentEdit.getText().toString();
    }

    public void removeErrorMarker() {
        mContentEdit.setTextColor(mGlobalPreferences.getContentTextColor());
    }

    /**
     * Red text marks an error; removeErrorMarker restores the content colour from
     * GlobalPreferences.
     */
    public void showErrorMarker() {
        mContentEdit.setTextColor(Color.RED);
    }

    public void setTitle(CharSequence title) {
        mTitleText.setText(title);
    }

    /**
     * Changing this after construction affects only capitalisation in setContent, not the input
     * type already applied.
     */
    public void setContainsEmail(boolean enabled) {
        mContainsEmail = enabled;
    }

    /**
     * Like setContainsEmail, this affects only setContent; setInputType changes the field's
     * keyboard behaviour.
     */
    public void setAutoCapitalize(boolean enabled) {
        mAutoCapEnabled = enabled;
    }

    public void setHint(String hint) {
        mContentEdit.setHint(hint);
    }

    public void setHintTextColor(int color) {
        mContentEdit.setHintTextColor(color);
    }

    public void addTextChangeListener(TextWatcher watcher) {
        mContentEdit.addTextChangedListener(watcher);
    }

    public void removeTextChangeListener(TextWatcher watcher) {
        mContentEdit.removeTextChangedListener(watcher);
    }

    public void addKeyEventListener(KeyEventListener l) {
        mContentEdit.addKeyEventListener(l);
    }

    public void removeKeyEventListener(KeyEventListener l) {
        mContentEdit.removeKeyEventListener(l);
    }

}
