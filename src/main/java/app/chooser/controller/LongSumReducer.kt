/*
 * Adds two Long values. Overflow wraps silently, as plain Kotlin Long addition does. Being
 * stateless, it is shared through INSTANCE.
 */
package app.chooser.controller

import io.reactivex.rxjava3.functions.BiFunction

class LongSumReducer : BiFunction<Long, Long, Long> {
    override fun apply(first: Long, second: Long): Long {
        return second + first
    }

    companion object {
        @JvmField
        val INSTANCE = LongSumReducer()
    }
}
