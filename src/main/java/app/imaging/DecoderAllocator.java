package app.imaging;

import android.graphics.ImageDecoder;

public final class DecoderAllocator {
    public static void useSoftwareAllocator(ImageDecoder decoder) {
        // 1 is ImageDecoder.ALLOCATOR_SOFTWARE, so the bitmap's pixels stay CPU-accessible.
        decoder.setAllocator(1);
    }
}
