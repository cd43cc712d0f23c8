/*
 * A Glide transformation, held as one shared instance, that returns each resource unchanged and
 * writes nothing into the disk cache key.
 */
package app.imaging;

import android.content.Context;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

public final class IdentityTransformation implements Transformation {
    /**
     * Only instance, since the private constructor stops others from being made.
     */
    private static final IdentityTransformation INSTANCE = new IdentityTransformation();

    private IdentityTransformation() {
    }

    public static IdentityTransformation getInstance() {
        return INSTANCE;
    }

    @Override
    public final Resource transform(Context context, Resource resource, int width, int height) {
        // Width and height play no part, so the same resource object comes back.
        return resource;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest digest) {
    }
}
