// Replacement for android.support.v8.renderscript.ScriptIntrinsicBlur (support library
// RenderScript): a Gaussian blur of all four channels done in plain Java, with the kernel the
// RenderScript intrinsic uses (sigma = 0.4 * radius + 0.6, ceil(radius) pixels each side, edges
// clamped).
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {
    private float mRadius = 5f;
    private Allocation mInput;

    private ScriptIntrinsicBlur() {
    }

    /**
     * Element is ignored; RenderScript accepts only U8 and U8_4.
     */
    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur();
    }

    /**
     * Like RenderScript, only radii in (0, 25] are accepted.
     */
    public void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            throw new IllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        mRadius = radius;
    }

    public void setInput(Allocation input) {
        mInput = input;
    }

    /**
     * Blurs unpremultiplied colours; RenderScript blurs the bitmap's premultiplied bytes, so
     * translucent pixels differ.
     */
    public void forEach(Allocation output) {
        int width = mInput.getType().mX;
        int height = mInput.getType().mY;
        int r = (int) Math.ceil(mRadius);
        float sigma = 0.4f * mRadius + 0.6f;
        float[] weights = new float[2 * r + 1];
        float sum = 0f;
        for (int i = -r; i <= r; i++) {
            weights[i + r] = (float) Math.exp(-(i * i) / (2.0 * sigma * sigma));
            sum += weights[i + r];
        }
        for (int i = 0; i < weights.length; i++) {
            weights[i] /= sum;
        }
        int[] horizontal = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                horizontal[y * width + x] = weigh(mInput.mPixels, weights, r, y * width, 1, x, width);
            }
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                output.mPixels[y * width + x] = weigh(horizontal, weights, r, x, width, y, height);
            }
        }
    }

    /**
     * Weighted sum of the pixels around position pos along one line of the image, which starts at
     * start and steps by step for each of its length pixels.
     */
    private static int weigh(int[] pixels, float[] weights, int r, int start, int step, int pos, int length) {
        float a = 0f, red = 0f, g = 0f, b = 0f;
        for (int i = -r; i <= r; i++) {
            int p = pixels[start + step * Math.min(length - 1, Math.max(0, pos + i))];
            float w = weights[i + r];
            a += w * (p >>> 24);
            red += w * ((p >> 16) & 0xff);
            g += w * ((p >> 8) & 0xff);
            b += w * (p & 0xff);
        }
        return (Math.round(a) << 24) | (Math.round(red) << 16) | (Math.round(g) << 8) | Math.round(b);
    }

    public void destroy() {
        mInput = null;
    }
}
