/*
 * Maps a Deferred's outcome onto a completer: a CancellationException cancels the future, any
 * other throwable fails it, and a null cause passes the completed value on.
 */
package androidx.privacysandbox.ads.adservices.java.internal

import androidx.concurrent.futures.CallbackToFutureAdapter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred

internal class b_2(
    private val completer: CallbackToFutureAdapter.Completer<Any?>,
    private val deferred: Deferred<*>
) : (Throwable?) -> Unit {

    override fun invoke(e: Throwable?) {
        if (e != null) {
            if (e is CancellationException) {
                completer.setCancelled()
            } else {
                completer.setException(e)
            }
        } else {
            // getCompleted is valid here because a null cause means the Deferred finished
            // normally.
            completer.set(deferred.getCompleted())
        }
    }
}
