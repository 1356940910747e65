// Replacement for net.sourceforge.zbar.ImageScanner (ZBar Android library, native code): decodes
// the greyscale frame it is given with ZXing core instead of libzbar, finding every code in it.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.List;

public class ImageScanner {
    private final GenericMultipleBarcodeReader mReader =
            new GenericMultipleBarcodeReader(new MultiFormatReader());
    private SymbolSet mResults = new SymbolSet(new ArrayList<Symbol>());

    /**
     * zbar's scan density settings. ZXing chooses its own sampling of the image, so they do not
     * change what is decoded.
     */
    public void setConfig(int symbology, int config, int value) {
    }

    /**
     * Returns the number of codes decoded in the image, 0 if none; getResults then holds them.
     */
    public int scanImage(Image image) {
        List<Symbol> symbols = new ArrayList<Symbol>();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getData(),
                image.getWidth(), image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
        try {
            // ZXing also finds formats zbar does not read, such as Data Matrix and Aztec.
            for (Result result : mReader.decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)))) {
                symbols.add(new Symbol(result.getText()));
            }
        } catch (NotFoundException e) {
            // no code in this frame
        }
        mResults = new SymbolSet(symbols);
        return symbols.size();
    }

    public SymbolSet getResults() {
        return mResults;
    }
}
