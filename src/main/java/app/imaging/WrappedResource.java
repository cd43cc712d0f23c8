/*
 * Glide resource that holds a non-null object as is, reports a fixed size of one and does nothing
 * on recycle.
 */
package app.imaging;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

public class WrappedResource implements Resource {
    protected final Object data;

    public WrappedResource(Object data) {
        Preconditions.checkNotNull(data);
        this.data = data;
    }

    @Override
    public final Object get() {
        return data;
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public final void recycle() {
    }

    @Override
    public final Class getResourceClass() {
        // The class comes from the runtime type of the held object.
        return this.data.getClass();
    }
}
