package app.imaging;

import com.bumptech.glide.k_2;

import imageload.ImageResource;

import java.security.MessageDigest;

import transform.ResourceTransformation;

public final class IdentityTransformation implements ResourceTransformation {
    private static final IdentityTransformation INSTANCE = new IdentityTransformation();

    private IdentityTransformation() {
    }

    public static IdentityTransformation getInstance() {
        return INSTANCE;
    }

    @Override
    public final ImageResource transform(k_2 context, ImageResource resource, int width, int height) {
        // Returns the input unchanged whatever the width and height.
        return resource;
    }

    /**
     * Writes nothing into the digest, so it adds no bytes to a key.
     */
    @Override
    public final void updateKey(MessageDigest digest) {
    }
}
