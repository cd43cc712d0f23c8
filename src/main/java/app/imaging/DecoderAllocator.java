package app.imaging;

import android.graphics.ImageDecoder;

public final class DecoderAllocator {
    public static void useSoftwareAllocator(ImageDecoder decoder) {
        // The software allocator keeps the bitmap's pixels CPU-accessible.
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
    }
}
