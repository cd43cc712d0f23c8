/*
 * Declares the two calls that LiteSdkInfoStub serves and LiteSdkInfoProxy forwards, returning a
 * zzen and a wu.
 */
package app.ads.bridge;

import android.os.IInterface;

import com.google.android.gms.ads.internal.client.zzen;
import com.google.android.gms.internal.ads.wu;

public interface LiteSdkInfoInterface extends IInterface {
    zzen getLiteSdkVersion();

    wu getAdapterCreator();
}
