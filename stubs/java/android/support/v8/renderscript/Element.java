// Replacement for android.support.v8.renderscript.Element (support library RenderScript): the
// pixel element type; only U8_4 (one ARGB_8888 pixel) is used, which is what Allocation holds.
package android.support.v8.renderscript;

public class Element {

    private Element() {
    }

    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
