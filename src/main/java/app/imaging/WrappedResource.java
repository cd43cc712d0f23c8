package app.imaging;

import imageload.ImageResource;

import okhttp3.m0_2;

public class WrappedResource implements ImageResource {
    protected final Object data;

    public WrappedResource(Object data) {
        m0_2.b(data);
        this.data = data;
    }

    @Override
    public final Object get() {
        return data;
    }

    @Override
    public final int getSize() {
        // A fixed size of 1, whatever the wrapped object holds.
        return 1;
    }

    /**
     * Frees nothing; the wrapped object is left as it is.
     */
    @Override
    public final void release() {
    }

    @Override
    public final Class getResourceClass() {
        return this.data.getClass();
    }
}
