/*
 * Turns a JSON array of page elements into native Android views stacked in one scrollable column.
 * The constructor puts a padded vertical LinearLayout inside a ScrollView in the given container,
 * and works out a usable width and a 16:9 height that images, videos and maps share.
 * generateContent sorts the elements and sends each one by its "type" to an add method, which
 * appends one view to mContainer, so views appear in sorted order. Click handlers either replace
 * R.id.mainView with a fragment on the back stack or start an activity. Maps use either a WebView
 * with a JavaScript bridge or a Google map fragment polled until ready.
 */
package net.caldetra.mea.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.comparators.CustomPageComparator;
import net.caldetra.mea.view.customViews.CachedImageView;
import net.caldetra.mea.view.customViews.MeaLightTextView;
import net.caldetra.mea.view.customViews.MeaRegularTextView;
import net.caldetra.mea.view.fragments.CachedPdfFragment;
import net.caldetra.mea.view.fragments.MapFragment;
import net.caldetra.mea.view.fragments.PictureFragment;
import net.caldetra.mea.view.fragments.TouchableMapFragment;
import net.caldetra.mea.view.fragments.VideoFragment;
import net.caldetra.mea.view.fragments.WebViewFragment;
import net.caldetra.mea.view.fragments.YoutubeWebFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class GenericContentGenerator {

    /**
     * Supplies the text, corporate, contrast and background colors that every element reads when
     * it is built.
     */
    private GlobalPreferences mGlobalPreferences = GlobalPreferences.getInstance();

    private FragmentManager mFragmentManager;
    /**
     * The padded vertical column that every add method appends to. It is the only child of the
     * ScrollView the constructor creates.
     */
    private LinearLayout mContainer;
    private Activity mActivity;
    /**
     * Width in pixels inside mContainer's padding. Images, video teasers and maps all use it as
     * their width.
     */
    private int mUsableWidth;
    /**
     * 16:9 height for mUsableWidth, used by video teasers and both map variants.
     */
    private int mCorrespondingHeight;
    /**
     * Pixels per dp, used to turn dp values from the JSON and fixed dp sizes into pixels.
     */
    private float mDensity;

    /**
     * The views are built here, but nothing is added to mContainer until generateContent is
     * called.
     */
    public GenericContentGenerator(LinearLayout container, Activity activity, FragmentManager fragmentManager) {

        mActivity = activity;
        mFragmentManager = fragmentManager;
        mDensity = AppSettings.density;
        FrameLayout.LayoutParams scrollViewParameters = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        ScrollView contentScrollView = new ScrollView(mActivity);
        contentScrollView.setLayoutParams(scrollViewParameters);
        container.addView(contentScrollView);

        // getDimension already returns pixels, so the same value pads all four sides of mContainer
        // and is subtracted twice from the screen width below.
        float paddingPx = mActivity.getResources().getDimension(R.dimen.activity_horizontal_margin);
        // first setup the main container
        LinearLayout.LayoutParams containerParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mContainer = new LinearLayout(mActivity);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mContainer.setLayoutParams(containerParameters);
        mContainer.setPadding((int) paddingPx, (int)paddingPx, (int)paddingPx, (int)paddingPx);

        // Padding is applied on both sides of mContainer, so twice the margin is subtracted from
        // the screen width. The value is in pixels, since getDimension already returns pixels.
        mUsableWidth = (int) (AppSettings.screenWidth - (2 * paddingPx));
        // 0.5625 is 9/16. For example, a screen 1080 px wide with 48 px padding gives a usable
        // width of 984 and a height of (int) 553.5 = 553.
        mCorrespondingHeight = (int) (0.5625 * mUsableWidth);

        contentScrollView.addView(mContainer);
    }

    /**
     * data must be a JSON array of objects, each with a "page_element_content" object. A parse
     * failure, or one element without that object or its "type", lands in the outer catch and
     * stops all the elements after it. A bad field inside an element is caught in its own add
     * method, so only that element is skipped.
     */
    public void generateContent(String data) {

        try {

            //create json array out of the whole content data
            JSONArray elementsArray = new JSONArray(data);
            // Copied into a List because JSONArray cannot be sorted in place; the order comes from
            // CustomPageComparator.
            List<JSONObject> elementsList = new ArrayList<>();
            //loop through the json array to add all elements to the list
            for(int IndexForList = 0; IndexForList < elementsArray.length(); IndexForList++) {
                //add them to it
                elementsList.add(elementsArray.getJSONObject(IndexForList));
            }
            //now sort the list according to the position values the JSONObjects provide
            Collections.sort(elementsList, new CustomPageComparator());
            //now we can loop through the sorted JSONObjects by its position
            for(JSONObject object : elementsList) {

                JSONObject contentObject = object.getJSONObject("page_element_content");

                String contentType = contentObject.getString("type");

                // Types not listed here fall through without adding a view.
                switch(contentType) {

                    case "video":
                        addVideoElement(contentObject);
                        break;

                    case "vertical_spacing":
                        addVerticalSpacingElement(contentObject);
                        break;

                    case "text":
                        addTextElement(contentObject);
                        break;

                    case "image":
                        addImageElement(contentObject);
                        break;

                    case "map":
                        addMapElement(contentObject);
                        break;

                    case "push_button":
                        addButtonElement(contentObject);
                        break;

                    case "headline":
                        addHeadlineElement(contentObject);
                        break;

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the element views. The ScrollView and the empty mContainer stay attached, so
     * generateContent can fill it again.
     */
    public void freeMemoryOfGenerator() {
        mContainer.removeAllViews();
    }

    /**
     * Adds an empty full-width View whose height is the JSON value taken as dp.
     */
    private void addVerticalSpacingElement(JSONObject contentObject) {

        try {

            int verticalSpacingValue = Integer.valueOf(contentObject.getString("vertical_spacing_value"));
            // The compound assignment truncates the float product back to int: 10 at density 2.625
            // gives 26.25, which becomes 26 px.
            verticalSpacingValue *= mDensity;
            LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, verticalSpacingValue);
            View spacingElement = new View(mActivity);
            spacingElement.setLayoutParams(viewLayoutParams);

            mContainer.addView(spacingElement);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The text goes through Utils.prepareContent, and link taps are handled by
     * LinkMovementToWebView, which is given the fragment manager.
     */
    private void addTextElement(final JSONObject contentObject) {

        try {
            CharSequence content = Utils.prepareContent(contentObject.getString("text_content"));
            LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            MeaLightTextView textElement = new MeaLightTextView(mActivity);
            textElement.setText(content);
            textElement.setTextColor(mGlobalPreferences.getContentTextColor());
            // COMPLEX_UNIT_PX is needed because getDimension has already scaled the size to
            // pixels; a scaled unit would scale it a second time.
            textElement.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.mainTextSize));
            textElement.setLinkTextColor(mGlobalPreferences.getCorporateColor());
            textElement.setMovementMethod(new LinkMovementToWebView(mFragmentManager));
            textElement.setLayoutParams(textViewLayoutParams);

            mContainer.addView(textElement);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built like addTextElement, but with a larger bold size read from detailsDescriptionTextSize.
     */
    private void addHeadlineElement(final JSONObject contentObject) {

        try {
            CharSequence content = Utils.prepareContent(contentObject.getString("headline_content"));
            LinearLayout.LayoutParams headlineLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            MeaLightTextView headlineElement = new MeaLightTextView(mActivity);
            headlineElement.setText(content);
            headlineElement.setTextColor(mGlobalPreferences.getContentTextColor());
            headlineElement.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.detailsDescriptionTextSize));
            headlineElement.setTypeface(null, Typeface.BOLD);
            headlineElement.setLinkTextColor(mGlobalPreferences.getCorporateColor());
            headlineElement.setMovementMethod(new LinkMovementToWebView(mFragmentManager));
            headlineElement.setLayoutParams(headlineLayoutParams);

            mContainer.addView(headlineElement);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a button from a container with a corporate-colored rounded background that holds one
     * full-size text view. The click goes to buttonClick. A missing title, link or either boolean
     * throws, and the button is skipped.
     */
    private void addButtonElement(final JSONObject contentObject) {

        try {

            final String buttonText = contentObject.getString("button_title");
            final String link = contentObject.getString("button_link");
            final boolean externEnabled = contentObject.getBoolean("button_extern");
            final boolean outlineEnabled = contentObject.getBoolean("button_outline");

            // A lower-case copy so the prefix and suffix checks in buttonClick ignore case. The
            // original link is kept for the calls that need it unchanged.
            final String linkForCheck = link.toLowerCase();
            int buttonHeight = (int)mActivity.getResources().getDimension(R.dimen.buttonHeight);
            // Fixed dp sizes in pixels: at density 3, this gives a 3 px outline, 21 px top and
            // bottom margins and 15 px side text padding.
            int spacingOutline = (int)(1 * mDensity);
            int marginTopAndBottom = (int)(7 * mDensity);

            int textPadding = (int)(5 * mDensity);

            LinearLayout.LayoutParams buttonContainerParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    buttonHeight);
            buttonContainerParameters.setMargins(0, marginTopAndBottom, 0, marginTopAndBottom);

            LinearLayout buttonContainer = new LinearLayout(mActivity);
            buttonContainer.setOrientation(LinearLayout.VERTICAL);
            buttonContainer.setLayoutParams(buttonContainerParameters);
            // This padding leaves a ring of the container's corporate-colored background around
            // the inner view; the ring is the visible outline.
            buttonContainer.setPadding(spacingOutline, spacingOutline, spacingOutline, spacingOutline);
            buttonContainer.setGravity(Gravity.CENTER);
            buttonContainer.setBackgroundResource(R.drawable.button_container_round_edges);
            // SRC_ATOP tints only the drawable's opaque pixels, so the rounded shape keeps its
            // form in the corporate color.
            buttonContainer.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);

            LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            // Outlined: the inner view is filled with the background color and uses
            // corporate-colored text, so only the 1 dp ring shows the corporate color. Otherwise
            // the inner view is corporate-filled with contrast-colored text.
            if(outlineEnabled) {

                //outline
                MeaRegularTextView buttonElementWithOutLine = new MeaRegularTextView(mActivity);
                buttonElementWithOutLine.setGravity(Gravity.CENTER);

                buttonElementWithOutLine.setPadding(textPadding, 0, textPadding, 0);
                //noinspection deprecation
                buttonElementWithOutLine.setText(Html.fromHtml(buttonText));
                buttonElementWithOutLine.setTextColor(mGlobalPreferences.getCorporateColor());
                buttonElementWithOutLine.setEllipsize(TextUtils.TruncateAt.END);
                buttonElementWithOutLine.setSingleLine(true);
                buttonElementWithOutLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.detailsDescriptionTextSize));
                buttonElementWithOutLine.setLayoutParams(buttonLayoutParams);
                buttonElementWithOutLine.setBackgroundResource(R.drawable.button_round_edges);
                // The background-colored fill covers the container except for the padding ring.
                buttonElementWithOutLine.getBackground().setColorFilter(mGlobalPreferences.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
                buttonElementWithOutLine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buttonClick(linkForCheck, link, externEnabled);
                    }
                });

                buttonContainer.addView(buttonElementWithOutLine);
            } else {
                //no outline
                MeaLightTextView buttonElementNoOutLine = new MeaLightTextView(mActivity);
                buttonElementNoOutLine.setGravity(Gravity.CENTER);

                buttonElementNoOutLine.setPadding(textPadding, 0, textPadding, 0);

                //noinspection deprecation
                buttonElementNoOutLine.setText(Html.fromHtml(buttonText));
                buttonElementNoOutLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.detailsDescriptionTextSize));
                buttonElementNoOutLine.setTextColor(mGlobalPreferences.getCorporateContrastColor());
                buttonElementNoOutLine.setEllipsize(TextUtils.TruncateAt.END);
                buttonElementNoOutLine.setSingleLine(true);
                buttonElementNoOutLine.setLayoutParams(buttonLayoutParams);
                buttonElementNoOutLine.setBackgroundResource(R.drawable.button_round_edges);
                // The fill is the same color as the container, so no ring is visible.
                buttonElementNoOutLine.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
                buttonElementNoOutLine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buttonClick(linkForCheck, link, externEnabled);
                    }
                });

                buttonContainer.addView(buttonElementNoOutLine);
            }
            mContainer.addView(buttonContainer);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a full-width image that keeps its aspect ratio. Gallery mode is checked first.
     * Otherwise a link other than the string "null" makes the image clickable. If neither holds,
     * the image has no click handler.
     */
    private void addImageElement(final JSONObject contentObject) {

        try {
            final String pictureTitle = contentObject.getString("image_title");
            final boolean galleryModeEnabled = contentObject.getBoolean("image_gallery_mode");
            final String pictureSrc = contentObject.getString("image_src");
            final String pictureLink = contentObject.getString("image_link");

            final StringBuilder sourceBuilder = new StringBuilder();
            // Built once and used both for loading the image and for the full-window
            // PictureFragment.
            sourceBuilder.append("https://cms.example").append(pictureSrc);

            LinearLayout.LayoutParams teaserLayoutParams = new LinearLayout.LayoutParams(
                    mUsableWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            CachedImageView imageElement = new CachedImageView(mActivity);
            imageElement.setLayoutParams(teaserLayoutParams);
            imageElement.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageElement.setAdjustViewBounds(true);

            //check for gallery mode and launch full window gallery photo mode, else if picturelink isnt null handle link
            if(galleryModeEnabled) {
                // Gallery mode opens the same image full-window with its title and ignores
                // image_link.
                imageElement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureFragment pictureFragment = new PictureFragment(sourceBuilder.toString(),
                                pictureTitle,
                                R.drawable.imageplaceholder);

                        mFragmentManager.beginTransaction().replace(R.id.mainView, pictureFragment).addToBackStack("PICTURE").commit();
                    }
                });
            } else if(!pictureLink.equals("null")){
                // org.json's getString returns the text "null" for a JSON null, which is why the
                // link is compared with that string.
                imageElement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any link containing ".pdf" opens in CachedPdfFragment; every other link
                        // opens in WebViewFragment.
                        if(pictureLink.contains(".pdf")) {
                            mFragmentManager.beginTransaction().replace(R.id.mainView, new CachedPdfFragment(pictureLink)).addToBackStack("DOCUMENT").commit();
                        } else {
                            mFragmentManager.beginTransaction().replace(R.id.mainView, new WebViewFragment(pictureLink,true)).addToBackStack("WEB_VIEW").commit();
                        }
                    }
                });
            }

            imageElement.setCachedImagePlaceholder(R.drawable.imageplaceholder);
            imageElement.setCachedImageUrl(sourceBuilder.toString());
            imageElement.setCachedImageDimensions(mUsableWidth, -1);
            imageElement.commitCachedImage();

            mContainer.addView(imageElement);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses zoom and coordinates, then picks the map variant. A missing or non-numeric field is
     * caught and no map is added.
     */
    private void addMapElement(JSONObject contentObject) {

        try {
            // The comma is replaced so decimal commas parse: "12,5" becomes 12.5f.
            final float zoomFactor = Float.valueOf(contentObject.getString("map_zoom_factor").replace(",", "."));
            final String location = contentObject.getString("map_location_name");
            final LatLng currentAddress = new LatLng(Float.valueOf(contentObject.getString("map_lat")),
                    Float.valueOf(contentObject.getString("map_lon")));

            // When the flag is set, the map is drawn by the bundled HTML page in a WebView instead
            // of a native map fragment.
            if(AppSettings.isBlackBerryOS) {
                mapBlackBerry(zoomFactor, location, currentAddress);
            } else {
                mapNative(location, zoomFactor, currentAddress);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds a black 16:9 teaser with a centered play button. The click target depends on which of
     * the mp4 and YouTube fields is not the string "null".
     */
    private void addVideoElement(JSONObject contentObject) {

        try {
            final String videoTitle = contentObject.getString("video_title");
            final String sourceMP4 = contentObject.getString("video_src_mp4");
            final String youtubeID = contentObject.getString("video_youtube_id");
            final String teaserSource = contentObject.getString("video_poster_image");

            final StringBuilder sourceBuilder = new StringBuilder();
            sourceBuilder.append("https://cms.example").append(teaserSource);

            CachedImageView teaserImageElement = new CachedImageView(mActivity);

            //check if teaser is empty
            if(!teaserSource.equals("null")) {
                // With a poster, the cached image is set as the background and the play button
                // stays in the foreground, centered.
                LinearLayout.LayoutParams teaserLayoutParams = new LinearLayout.LayoutParams(
                        mUsableWidth,
                        mCorrespondingHeight
                );
                teaserImageElement.setLayoutParams(teaserLayoutParams);
                teaserImageElement.setScaleType(ImageView.ScaleType.CENTER);
                teaserImageElement.setBackgroundColor(mActivity.getResources().getColor(R.color.black));
                teaserImageElement.setCachedImageUrl(sourceBuilder.toString());
                //reminder: mUsableWidth is rough width of area that we want to visualize
                teaserImageElement.setCachedImageDimensions(mUsableWidth, -1);
                teaserImageElement.setCachedImageAsBackground(true);
                teaserImageElement.setImageResource(R.drawable.play_button);
                teaserImageElement.commitCachedImage();
            } else {
                // Without a poster, the teaser is a plain black box with the play button.
                LinearLayout.LayoutParams noTeaserLayoutParams = new LinearLayout.LayoutParams(mUsableWidth,
                        mCorrespondingHeight);
                teaserImageElement.setLayoutParams(noTeaserLayoutParams);
                teaserImageElement.setBackgroundColor(mActivity.getResources().getColor(R.color.black));
                teaserImageElement.setImageResource(R.drawable.play_button);
                teaserImageElement.setScaleType(ImageView.ScaleType.CENTER);
            }

            // The stream URL is built only when the teaser is tapped, from the same fixed host
            // prefix as the poster.
            if(!sourceMP4.equals("null")) {
                //setup button
                teaserImageElement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String streamingPath = "https://cms.example" + sourceMP4;

                        mFragmentManager.beginTransaction()
                                .replace(R.id.mainView, new VideoFragment(Uri.parse(streamingPath), videoTitle))
                                .addToBackStack("VIDEO")
                                .commit();
                    }
                });
            }


            // setOnClickListener replaces the previous listener, so when both fields are present
            // the YouTube handler wins. When both are "null", the teaser cannot be clicked.
            if(!youtubeID.equals("null")) {
                teaserImageElement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fragment youtubeFragment;

                        // With the flag set, YouTube plays in a web fragment sized to the teaser;
                        // otherwise VideoFragment receives the id.
                        if(AppSettings.isBlackBerryOS) {
                            youtubeFragment = new YoutubeWebFragment(mUsableWidth,
                                    mCorrespondingHeight,
                                    youtubeID);
                        } else {
                            youtubeFragment = new VideoFragment(youtubeID, videoTitle);
                        }

                        mFragmentManager.beginTransaction().replace(R.id.mainView, youtubeFragment).addToBackStack("VIDEO").commit();
                    }
                });

            }

            mContainer.addView(teaserImageElement);
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("AddJavascriptInterface")
    private void mapBlackBerry(final float zoomFactor, final String locationName, final  LatLng currentAddress) {

        // Added as a child of the WebView, so it covers the page and takes taps before the page
        // does.
        FrameLayout clickArea = new FrameLayout(mActivity);
        clickArea.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The full-screen MapFragment always opens at zoom 13, whatever the element's zoom
                // factor.
                mFragmentManager.beginTransaction().replace(R.id.mainView, new MapFragment(currentAddress, locationName, 13.0f)).addToBackStack("MAPS").commit();
            }
        });

        WebView webView = new WebView(mActivity);
        webView.setLayoutParams(new LinearLayout.LayoutParams(mUsableWidth, mCorrespondingHeight));
        // JavaScript must be on for the page to call the "android" interface and for the
        // javascript: URLs sent from mapLoaded.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/html/maps.html");
        webView.addJavascriptInterface(new JavaScriptInterface(webView, currentAddress, locationName, zoomFactor), "android");
        webView.addView(clickArea);

        mContainer.addView(webView);
    }

    /**
     * Adds a fixed-size container holding a transparent click overlay, then attaches a
     * TouchableMapFragment to that container once it is on screen. The fragment is set up by
     * polling until its map exists.
     */
    private void mapNative(final String location, final float zoomFactor, final LatLng currentAddress) {

        LinearLayout.LayoutParams mapParams = new LinearLayout.LayoutParams(mUsableWidth, mCorrespondingHeight);

        // Alpha 0 makes the overlay invisible but still clickable. Once the map is configured, it
        // is raised above the map so taps open MapFragment.
        final FrameLayout clickOverlay = new FrameLayout(mActivity);
        clickOverlay.setLayoutParams(mapParams);
        clickOverlay.setAlpha(0.0f);
        clickOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFragmentManager.beginTransaction().replace(R.id.mainView, new MapFragment(currentAddress, location, 13.0f)).addToBackStack("MAPS").commit();
                }
        });

        // FragmentManager.add locates its container by id, so each map on the page needs its own
        // id.
        int containerId = findUnusedMapContainerId();

        final FrameLayout container = new FrameLayout(mActivity);
        container.setLayoutParams(mapParams);
        // Clicks are left to the overlay.
        container.setClickable(false);
        container.setId(containerId);
        container.addView(clickOverlay);

        mContainer.addView(container);

        // Created now, but committed to the container only from mapLoadRoutine.
        final TouchableMapFragment mapFragment = new TouchableMapFragment();

        final Handler mapLoader = new Handler();
        // An array of one element, because the anonymous classes below can only capture final
        // variables but must change this flag.
        final boolean[] mapConfigured = {false};
        final Runnable mapLoadRoutine = new Runnable() {
            @Override
            public void run() {
                // A container removed from the hierarchy, for example by freeMemoryOfGenerator,
                // ends the polling without posting again.
                if (container.getParent() == null) {
                    return;
                }
                // Adds the fragment only once the container is on screen, and never twice.
                boolean addMapFragment = container.isShown() && !mapFragment.isAdded();
                // The commit below is asynchronous, so on the pass that adds the fragment this is
                // still false and the routine polls again.
                boolean mapIsReady = mapFragment.isVisible() && mapFragment.getMap() != null;

                if (addMapFragment) {
                    mFragmentManager.beginTransaction().add(container.getId(), mapFragment).commit();
                }
                if (mapIsReady) {
                    GoogleMap googleMap = mapFragment.getMap();
                    googleMap.addMarker(new MarkerOptions().position(currentAddress).title(location));

                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentAddress, zoomFactor));
                    googleMap.animateCamera(CameraUpdateFactory.zoomTo(zoomFactor));

                    // Gestures are off so the small map stays still and taps go to the overlay.
                    googleMap.getUiSettings().setAllGesturesEnabled(false);

                    // The map fragment's view was added to the container after the overlay, so the
                    // overlay must be raised to catch clicks again.
                    clickOverlay.bringToFront();
                    mapConfigured[0] = true;
                } else {
                    // Not ready yet, for example off screen or still loading: try again in 1000 ms
                    // on the same Handler.
                    mapLoader.postDelayed(this, 1000);
                }
            }

        };

        // Keeps at most one pending run of the routine: any pending one is cancelled before
        // posting again, and nothing is posted after setup is done.
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                mapLoader.removeCallbacks(mapLoadRoutine);
                if (!mapConfigured[0]) {
                    mapLoader.post(mapLoadRoutine);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mapLoader.removeCallbacks(mapLoadRoutine);
            }
        });

        // Runs once synchronously; until the fragment is visible with a non-null map it re-posts
        // itself every 1000 ms. Polling pauses while the container is detached from the window
        // and ends once the container has been removed from its parent.
        mapLoadRoutine.run();
    }

    /**
     * Counts up from R.id.generatedCustomPageMap until no view in mContainer has that id. The
     * first map gets the base id, and a second map on the same page gets base + 1.
     */
    private int findUnusedMapContainerId() {
        // If there are similar GoogleMap inside same Activity context, we have to ensure that every container has unique id
        int ID = R.id.generatedCustomPageMap;
        while (mContainer.findViewById(ID) != null) ID++;
        return ID;
    }

    /**
     * Checks the link in a fixed order: tel, .pdf, mailto, custom scheme, then any other non-empty
     * link. The first match wins, and an empty link does nothing. externEnabled is read only in
     * the last branch.
     */
    private void buttonClick(String linkForCheck, String link, boolean externEnabled) {
        // The dialer receives the link in lower case.
        if(!linkForCheck.equals("") && linkForCheck.startsWith("tel:")) { //phone link
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(link.toLowerCase()));
            mActivity.startActivity(intent);
        } else if(!linkForCheck.equals("") && linkForCheck.endsWith(".pdf")) { //pdf extern
            // PDF links always leave the app through ACTION_VIEW, whatever externEnabled says.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(link));
            mActivity.startActivity(browserIntent);
        } else if(!linkForCheck.equals("") && linkForCheck.startsWith("mailto:")) { //mail
            // Mail links are lower-cased too and opened with ACTION_SENDTO.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse(link.toLowerCase()));
            mActivity.startActivity(emailIntent);
        } else if(!linkForCheck.equals("") && linkForCheck.startsWith(mActivity.getString(R.string.custom_schema))) { //custom-schema link
            String[] split = linkForCheck.split("://");
            if(split.length > 1) {
                ViewController.getInstance().deepLinkNavigation(split[1]);
            }
        } else if(!linkForCheck.equals("")) {
            // Not external: the link opens in WebViewFragment inside R.id.mainView, on the back
            // stack.
            if(!externEnabled) { //intern
                mFragmentManager.beginTransaction().replace(R.id.mainView, new WebViewFragment(link, true)).addToBackStack("WEB_VIEW").commit();
            } else { // extern
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(link));
                mActivity.startActivity(browserIntent);
            }
        }
    }

        /**
         * The bridge object that the maps page calls. It holds the WebView and the location to
         * draw, and is exposed to JavaScript by mapBlackBerry.
         */
        private class JavaScriptInterface {

        private WebView mWebView;
        private LatLng mCurrentAddress;
        private float mZoom;
        private String mLocationName;

        public JavaScriptInterface(final WebView webView, final LatLng currentAddress, final String locationName, final float zoom) {
            mWebView = webView;
            mCurrentAddress = currentAddress;
            mZoom = zoom;
            mLocationName = locationName;
        }

        // escapes a value so it can be placed inside a single-quoted JavaScript string
        private String escapeForJavaScript(String value) {
            if (value == null) {
                return null;
            }
            // Backslashes are doubled first so the backslashes added by later replacements are not
            // doubled again: O'Neil becomes O\'Neil.
            return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
        }

        /*
            html/maps.html
            calls this function
         */
        @JavascriptInterface
        public void mapLoaded() {
            // WebView calls JavascriptInterface methods on a background thread, while loadUrl must
            // run on the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Coordinates have five decimals and the zoom is truncated to int: 48.1, 11.5,
                    // zoom 12.5 gives initMap(48.10000, 11.50000, 12, 'name'). Locale.ENGLISH
                    // keeps the decimal point a dot.
                    mWebView.loadUrl(String.format(Locale.ENGLISH, "javascript:initMap(%.5f, %.5f, %d, '%s');", mCurrentAddress.latitude, mCurrentAddress.longitude, (int)mZoom, escapeForJavaScript(mLocationName)));
                    // Runs after initMap, in the order the two loadUrl calls are queued.
                    mWebView.loadUrl("javascript:adjustMapSize()");

                }
            });
        }

        /*
            html/maps.html
            calls this function
         */
        @JavascriptInterface
        public void directionButtonClick() {
            // Opens a directions URL for the destination coordinates through ACTION_VIEW, which
            // the system sends to whatever app handles it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + mCurrentAddress.latitude + "," + mCurrentAddress.longitude));
            mActivity.startActivity(intent);
        }

        /*
            html/maps.html
            calls this function
         */
        @JavascriptInterface
        public void mapButtonClick() {
            // open in an external map application
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.ENGLISH, "geo:%.5f,%.5f?q=%.5f,%.5f(%s)", mCurrentAddress.latitude, mCurrentAddress.longitude, mCurrentAddress.latitude, mCurrentAddress.longitude, mLocationName)));
            // The geo URI uses the coordinates both as the center and as the query, with the
            // location name in parentheses as the label. The name is inserted as given.
            mActivity.startActivity(intent);
        }
    }
}
