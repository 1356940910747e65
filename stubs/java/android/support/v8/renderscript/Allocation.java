// Replacement for android.support.v8.renderscript.Allocation (support library RenderScript): a
// buffer of ARGB pixels in plain Java, filled from and copied back to a Bitmap.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class Allocation {
    public static final int USAGE_SCRIPT = 0x0001;

    public enum MipmapControl {
        MIPMAP_NONE
    }

    private final Type mType;
    final int[] mPixels;

    private Allocation(Type type) {
        mType = type;
        mPixels = new int[type.mX * type.mY];
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap b, MipmapControl mips, int usage) {
        Allocation allocation = new Allocation(new Type(b.getWidth(), b.getHeight()));
        b.getPixels(allocation.mPixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return allocation;
    }

    public static Allocation createTyped(RenderScript rs, Type type) {
        return new Allocation(type);
    }

    public Type getType() {
        return mType;
    }

    /**
     * Writes the pixel memory of an ARGB_8888 bitmap of the allocation's size directly (as
     * RenderScript does), so an immutable bitmap takes the pixels too.
     */
    public void copyTo(Bitmap b) {
        // RenderScript throws for a bitmap whose size or format differs from the allocation;
        // neither is checked here.
        ByteBuffer bytes = ByteBuffer.allocate(mPixels.length * 4);
        for (int p : mPixels) {
            int a = p >>> 24;
            bytes.put((byte) ((p >> 16 & 0xff) * a / 255)).put((byte) ((p >> 8 & 0xff) * a / 255))
                    .put((byte) ((p & 0xff) * a / 255)).put((byte) a);
        }
        bytes.rewind();
        b.copyPixelsFromBuffer(bytes);
    }

    /** The pixels are plain Java memory that the garbage collector frees. */
    public void destroy() {
    }
}
