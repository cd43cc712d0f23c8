/*
 * Bridges a Deferred to a CallbackToFutureAdapter completer: a b_2 callback completes the
 * completer, and b is returned.
 */
package androidx.privacysandbox.ads.adservices.java.internal

import androidx.concurrent.futures.CallbackToFutureAdapter
import kotlinx.coroutines.Deferred

class a_2<T>(val a: Deferred<T>, val b: Any?) {

    fun a(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        a.invokeOnCompletion(b_2(completer, a))
        return b
    }
}
