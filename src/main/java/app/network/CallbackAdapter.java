/*
 * Adapts OkHttp's Callback to a ResultCallback by turning each response or IOException into a
 * RequestResult and dropping it if the call was canceled. When notifyOnMainThread is set, delivery
 * is posted through HandlerUtils.runOnMain; otherwise the listener runs on the OkHttp callback
 * thread.
 */
package app.network;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.Call;

import utils.HandlerUtils;
import utils.ResultCallback;

final class CallbackAdapter implements Callback {
    final ResultCallback listener;
    final boolean notifyOnMainThread;

    CallbackAdapter(long startTime, ResultCallback resultCallback, boolean onMainThread) {
        this.listener = resultCallback;
        this.notifyOnMainThread = onMainThread;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        RequestResult result;
        if (response.isSuccessful()) {
            // The same flag that picks the delivery thread also decides whether the body is parsed
            // as JSON; a successful result always carries code 0.
            result = RequestResult.fromResponseWithJson(response, this.notifyOnMainThread);
        } else {
            result = RequestResult.fromResponse(response);
        }
        // The result is built before the cancel check, so a successful body may already have been
        // read even when nothing is delivered.
        if (!call.isCanceled()) {
            ResultCallback resultCallback = this.listener;
            if (this.notifyOnMainThread) {
                HandlerUtils.runOnMain(() -> resultCallback.onResult(result));
            } else {
                resultCallback.onResult(result);
            }
        }
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        RequestResult fromException = RequestResult.fromException(e);
        // Failures are delivered on the same thread as successes.
        if (!call.isCanceled()) {
            ResultCallback resultCallback = this.listener;
            if (this.notifyOnMainThread) {
                HandlerUtils.runOnMain(() -> resultCallback.onResult(fromException));
            } else {
                resultCallback.onResult(fromException);
            }
        }
    }
}
