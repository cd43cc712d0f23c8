package app.imaging;

import android.graphics.ImageDecoder;

public final class DecoderMemoryPolicy {
    public static void applyDefaultMemoryPolicy(ImageDecoder decoder) {
        // The low-RAM policy permits lower-memory output.
        decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
    }
}
