/*
 * Copies the bitmap's ARGB pixels into an int array and wraps them as a luminance source. ZXing's
 * HybridBinarizer then turns that into black and white, and MultiFormatReader tries every format
 * it supports.
 */
package androidx.lifecycle;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Finds a QR (or other) code in an image: the decoded result, or null when there is none.
 */
public final class QrCodeDecoder {
    private QrCodeDecoder() {
    }

    public static Result decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, so a 1000 by 1000 image needs a 1,000,000-entry array, about 4 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
        } catch (NotFoundException e) {
            return null;
        }
    }
}
