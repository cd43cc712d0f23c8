/*
 * Returns the calling thread's ThreadLocalRandom as this provider's Random.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import randomsource.RandomProvider

class ThreadLocalRandomProvider : RandomProvider() {

    override fun random(): Random {
        return ThreadLocalRandom.current()
    }
}
