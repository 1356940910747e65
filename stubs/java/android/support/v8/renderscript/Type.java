// Replacement for android.support.v8.renderscript.Type (support library RenderScript): the size of
// an Allocation.
package android.support.v8.renderscript;

public class Type {
    final int mX;
    final int mY;

    Type(int x, int y) {
        mX = x;
        mY = y;
    }
}
