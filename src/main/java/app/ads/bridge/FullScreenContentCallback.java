/*
 * Declares the five full-screen ad events that FullScreenContentCallbackStub receives and relays
 * to a FullScreenListener.
 */
package app.ads.bridge;

import android.os.IInterface;

import com.google.android.gms.ads.internal.client.zze;

public interface FullScreenContentCallback extends IInterface {
   void onAdFailedToShow(zze error);

   void onAdShown();

   void onAdDismissed();

   void onAdClicked();

   void onAdImpression();
}
