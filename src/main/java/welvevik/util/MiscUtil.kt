/*
 * Suppressing these two diagnostics lets the file reach the kotlinx.coroutines internals used by
 * handleCoroutineException. The object gathers Guava-style precondition checks that format
 * messages with Strings.lenientFormat. It also holds a close helper that chains close failures
 * onto an earlier exception, a fallback reporter for coroutine exceptions, length-prefixed
 * protocol encoding and single-element CoroutineContext helpers.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package welvevik.util

import com.google.common.base.Strings
import kotlinx.coroutines.internal.DiagnosticCoroutineContextException
import kotlinx.coroutines.internal.platformExceptionHandlers
import okhttp3.Protocol
import okio.Buffer
import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

object MiscUtil {
    /**
     * Called only for an index already known to be out of range. A negative index is reported
     * first, and a negative size then becomes an IllegalArgumentException instead of a bounds
     * message.
     */
    private fun badPositionMessage(index: Int, size: Int, desc: String) = when {
        index < 0 -> Strings.lenientFormat("%s (%s) must not be negative", desc, index)
        size < 0 -> throw IllegalArgumentException("negative size: $size")
        else -> Strings.lenientFormat("%s (%s) must not be greater than size (%s)", desc, index, size)
    }

    fun checkArgument(arg: String, template: String, expression: Boolean) {
        if (!expression) throw IllegalArgumentException(Strings.lenientFormat(template, arg))
    }

    @JvmStatic
    fun checkElementIndex(index: Int, size: Int) {
        // The valid range is 0 to size-1: index 5 with size 5 gives "index (5) must be less than
        // size (5)". A negative size with a non-negative index throws IllegalArgumentException
        // instead.
        if (index !in 0 until size) {
            val desc = "index"
            throw IndexOutOfBoundsException(
                when {
                    index >= 0 -> if (size >= 0) Strings.lenientFormat("%s (%s) must be less than size (%s)", desc, index, size) else throw IllegalArgumentException("negative size: $size")
                    else -> Strings.lenientFormat("%s (%s) must not be negative", desc, index)
                }
            )
        }
    }

    fun checkPositionIndex(index: Int, size: Int) {
        // Unlike element indexes, an index equal to size is accepted, so index 5 passes for size
        // 5.
        if (index !in 0..size) throw IndexOutOfBoundsException(badPositionMessage(index, size, "index"))
    }

    @JvmStatic
    fun checkPositionIndexes(start: Int, end: Int, size: Int) {
        // Messages are chosen in order: a bad start, then a bad end, then the wrong order. For
        // example, start 3, end 2 and size 5 yield "end index (2) must not be less than start
        // index (3)".
        if (start < 0 || end !in start..size) throw IndexOutOfBoundsException(
            when {
                start !in 0..size -> badPositionMessage(start, size, "start index")
                end !in 0..size -> badPositionMessage(end, size, "end index")
                else -> Strings.lenientFormat("end index (%s) must not be less than start index (%s)", end, start)
            }
        )
    }

    fun closeQuietly(closeable: Closeable?, e: Throwable?) {
        try {
            closeable?.close()
        } catch (closeException: Throwable) {
            // With no earlier exception, the close failure is rethrown. Otherwise it is attached
            // to e as suppressed, so e stays the primary error.
            if (e == null) {
                throw closeException
            } else {
                e.addSuppressed(closeException)
            }
        }
    }

    fun handleCoroutineException(
        context: CoroutineContext,
        e: Throwable
    ) {
        for (handler in platformExceptionHandlers) {
            try {
                handler.handleException(context, e)
            } catch (handlerException: Throwable) {
                // A handler that rethrows e reports e itself, and any other failure is wrapped
                // with e suppressed. Either way it goes to the current thread's uncaught handler
                // and the loop moves on, so e can be reported more than once.
                val error = if (e === handlerException) {
                    e
                } else {
                    RuntimeException("Exception while trying to handle coroutine exception", handlerException).apply {
                        addSuppressed(e)
                    }
                }
                val thread = Thread.currentThread()
                thread.uncaughtExceptionHandler.uncaughtException(thread, error)
            }
        }
        try {
            // A failure to attach the context diagnostic is ignored, so the final report below
            // still happens.
            e.addSuppressed(DiagnosticCoroutineContextException(context))
        } catch (ignored: Throwable) {
        }
        val thread = Thread.currentThread()
        thread.uncaughtExceptionHandler.uncaughtException(thread, e)
    }

    fun protocolsToBytes(protocols: List<Protocol>) = Buffer().apply {
        // Each protocol is written as one length byte followed by its UTF-8 name, with HTTP_1_0
        // dropped. For example, [HTTP_1_1, HTTP_2] becomes 8, "http/1.1", 2, "h2", which is 12
        // bytes.
        for (i in protocolsToStrings(protocols)) {
            writeByte(i.length)
            writeUtf8(i)
        }
    }.readByteArray()

    fun protocolsToStrings(protocols: List<Protocol>) =
        protocols.filterNot(Protocol.HTTP_1_0::equals).map(Protocol::toString)

    fun getElement(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext.Element? =
        if (element.key == key) element else null

    val isDalvik get() = "Dalvik" == System.getProperty("java.vm.name")

    fun minusKey(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext =
        if (element.key == key) EmptyCoroutineContext else element

    fun plusContext(element: CoroutineContext.Element, context: CoroutineContext): CoroutineContext =
        element + context
}
