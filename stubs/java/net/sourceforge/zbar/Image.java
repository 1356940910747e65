// Replacement for net.sourceforge.zbar.Image (ZBar Android library): a camera frame handed to
// ImageScanner. Only the "Y800" format (one greyscale byte per pixel, row by row) is read, which
// is the leading luminance plane of an Android NV21 preview buffer.
package net.sourceforge.zbar;

public class Image {
    private final int mWidth;
    private final int mHeight;
    private final String mFormat;
    private byte[] mData;

    public Image(int width, int height, String format) {
        mWidth = width;
        mHeight = height;
        mFormat = format;
    }

    public void setData(byte[] data) {
        mData = data;
    }

    int getWidth() {
        return mWidth;
    }

    int getHeight() {
        return mHeight;
    }

    byte[] getData() {
        return mData;
    }
}
