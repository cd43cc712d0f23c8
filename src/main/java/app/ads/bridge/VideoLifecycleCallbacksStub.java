/*
 * Receives IVideoLifecycleCallbacks transactions and relays some of them to a VideoEventHandler.
 * P5 maps codes 1 to 4 to start, pause, play and end, and code 5 to a mute change. Start, play and
 * end reach onStart, onPlay and onEnd on the handler, while pause and mute changes are accepted
 * but dropped.
 */
package app.ads.bridge;

import android.os.Parcel;

import com.google.android.gms.internal.ads.oe;
import com.google.android.gms.internal.ads.pe;

import video.VideoEventHandler;

public final class VideoLifecycleCallbacksStub extends oe implements VideoLifecycleCallbacks {
    /**
     * Set once in the constructor; it must be non-null, since start, play and end call it without
     * a check.
     */
    private final VideoEventHandler callbacks;

    public VideoLifecycleCallbacksStub(VideoEventHandler callbacks) {
        super("com.google.android.gms.ads.internal.client.IVideoLifecycleCallbacks");
        this.callbacks = callbacks;
    }

    @Override // VideoLifecycleCallbacks
    public final void onVideoEnd() {
        this.callbacks.onEnd();
    }

    @Override // VideoLifecycleCallbacks
    public final void onVideoMuteChanged(boolean muted) {
    }

    @Override // VideoLifecycleCallbacks
    public final void onVideoPause() {
    }

    @Override // VideoLifecycleCallbacks
    public final void onVideoPlay() {
        this.callbacks.onPlay();
    }

    @Override // VideoLifecycleCallbacks
    public final void onVideoStart() {
        this.callbacks.onStart();
    }

    @Override // com.google.android.gms.internal.ads.oe
    protected final boolean P5(int code, Parcel data, Parcel reply) {
        switch (code) {
            case 1:
                onVideoStart();
                break;
            case 2:
                onVideoPause();
                break;
            case 3:
                onVideoPlay();
                break;
            case 4:
                onVideoEnd();
                break;
            case 5:
                // Only code 5 reads a payload: an int, where any non-zero value means muted.
                boolean muted = data.readInt() != 0;
                pe.c(data);
                onVideoMuteChanged(muted);
                break;
            // Unknown codes return false and write no reply.
            default:
                return false;
        }
        reply.writeNoException();
        return true;
    }
}
