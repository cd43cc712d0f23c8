/*
 * Returning false makes ImageDecoder fail the decode instead of returning a partial image.
 */
package app.imaging;

import android.graphics.ImageDecoder;

final class PartialImageIgnorer implements ImageDecoder.OnPartialImageListener {
    @Override
    public final boolean onPartialImage(ImageDecoder.DecodeException exception) {
        return false;
    }
}
