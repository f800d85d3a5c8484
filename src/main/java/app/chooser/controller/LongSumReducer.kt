package app.chooser.controller

import io.reactivex.rxjava3.functions.BiFunction

class LongSumReducer : BiFunction<Any, Any, Any> {
    override fun apply(first: Any, second: Any): Any {
        val long = first as Long
        // Both operands must be Long; for example, apply(3L, 4L) returns 7L.
        return second as Long + long
    }

    companion object {
        @JvmField
        val INSTANCE = LongSumReducer()
    }
}
