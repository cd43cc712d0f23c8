package app.imaging;

import android.graphics.ImageDecoder;

public final class DecoderMemoryPolicy {
    public static void applyDefaultMemoryPolicy(ImageDecoder decoder) {
        // 0 is ImageDecoder.MEMORY_POLICY_LOW_RAM, which permits lower-memory output.
        decoder.setMemorySizePolicy(0);
    }
}
