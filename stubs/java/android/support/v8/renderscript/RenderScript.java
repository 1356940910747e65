// Replacement for android.support.v8.renderscript.RenderScript (support library RenderScript):
// the context the other classes take. All work is done in plain Java, so it holds nothing.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    /** Nothing is held, so there is nothing to free. */
    public void destroy() {
    }
}
