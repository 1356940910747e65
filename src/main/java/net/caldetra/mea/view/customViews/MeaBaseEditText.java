/*
 * Extends the platform text field so registered KeyEventListener objects hear about raw keys
 * before the input method sees them, and about the keyboard's done action. Each constructor makes
 * the view its own editor-action listener, so both paths end in notifyListener, which calls
 * listeners in the order they were added. setCursorDrawableColor recolours the text cursor through
 * reflection on private TextView fields.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.interfaces.KeyEventListener;
import net.caldetra.mea.util.Log;

public class MeaBaseEditText extends EditText implements TextView.OnEditorActionListener {

    /**
     * Ordered listener list; add and remove keep null and duplicate entries out of it.
     */
    private List<KeyEventListener> mKeyEventListener = new ArrayList<>();
    private static final String TAG = "MeaBaseEditText";

    //################################
    //////////// CONSTRUCTORS
    //################################
    public MeaBaseEditText(Context context){
        super(context);
        setOnEditorActionListener();
    }

    public MeaBaseEditText(Context context, AttributeSet attrs){
        super(context, attrs);
        setOnEditorActionListener();
    }

    public MeaBaseEditText(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        setOnEditorActionListener();
    }
    //################################
    //////////// CONSTRUCTORS - END
    //################################

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Runs for every key event, press and release alike, before the input method handles it;
        // listeners get the event's key code and normal handling still follows.
        notifyListener(event.getKeyCode());
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Masking with 0xFF keeps only the action part of actionId, so IME_ACTION_DONE still
        // matches when flag bits are set.
        if((actionId & 0xFF) == EditorInfo.IME_ACTION_DONE)
        {
            notifyListener(0x10);
        }
        // Returning false leaves the action unconsumed, so the platform's default handling still
        // runs.
        return false;
    }

    public void addKeyEventListener(KeyEventListener l){
        if(l != null && mKeyEventListener.contains(l) == false){
            mKeyEventListener.add(l);
        }
    }

    public void removeKeyEventListener(KeyEventListener l){
        if(l != null && mKeyEventListener.contains(l) == true){
            mKeyEventListener.remove(l);
        }
    }

    private void notifyListener(int keyCode){
        for(int IndexForListener = 0; IndexForListener < mKeyEventListener.size(); IndexForListener++){
            KeyEventListener currentListener = mKeyEventListener.get(IndexForListener);
            if(currentListener != null){
                currentListener.onKeyEvent(keyCode);
            }
        }
    }

    public void setCursorDrawableColor( int color )
    {
        int mCursorDrawableRefId = 0;

        // Nothing on the view changes until the final set, so any exception on the way is only
        // logged and the old cursor stays in place.
        try
        {
            // fetch cursor resource id
            Field mCursorDrawableRes = TextView.class.getDeclaredField( "mCursorDrawableRes" );
            mCursorDrawableRes.setAccessible( true );
            mCursorDrawableRefId = mCursorDrawableRes.getInt( this );

            // fetch editor-class
            Field mEditor = TextView.class.getDeclaredField( "mEditor" );
            mEditor.setAccessible( true );
            Object editor = mEditor.get( this );

            // fetch drawable
            Field mCursorDrawable = editor.getClass().getDeclaredField( "mCursorDrawable" );
            mCursorDrawable.setAccessible( true );

            // The editor field gets a two-slot array; each slot holds its own drawable loaded from
            // the cursor resource and tinted in SRC_IN mode, so only the shape's opaque pixels
            // take the colour.
            Drawable[] drawables = new Drawable[2];
            drawables[ 0 ] = getContext().getResources().getDrawable(mCursorDrawableRefId);
            drawables[ 1 ] = getContext().getResources().getDrawable(mCursorDrawableRefId);
            drawables[ 0 ].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[ 1 ].setColorFilter(color, PorterDuff.Mode.SRC_IN);

            // set editor new cursor-drawable
            mCursorDrawable.set( editor, drawables );
        }
        catch(Exception e )
        {
            // NoSuchFieldException, IllegalAccessException, ...
            Log.w(TAG,"Can not change cursor color, see log-trace for details." );
            e.printStackTrace();
        }

    }

    /**
     * The constructors register the view here; any later call to setOnEditorActionListener
     * replaces this listener and ends the done notification.
     */
    private void setOnEditorActionListener (){
        setOnEditorActionListener(this);
    }
}
