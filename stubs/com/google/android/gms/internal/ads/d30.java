// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package com.google.android.gms.internal.ads;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/** The SDK background executor. */
public final class d30 {
    public static final Executor b = AsyncTask.THREAD_POOL_EXECUTOR;
}
