/*
 * One shared Profiler records step marks with System.nanoTime. finish prints each mark's offset
 * from the first.
 */
package app.profiling

import app.profiling.step.ProfilingStep

/** Marks the steps of a load with their time; a finished profile is kept and printed. */
class Profiling {
    class Mark(val step: ProfilingStep, val nanos: Long)

    class Profiler {
        val marks = ArrayList<Mark>()
        var finished: List<Mark> = emptyList()

        fun mark(step: ProfilingStep) {
            marks.add(Mark(step, System.nanoTime()))
        }

        fun finish() {
            finished = marks.toList()
            // finished is snapshotted before this check, so with no marks it becomes empty and
            // nothing prints. Offsets are whole milliseconds, so a mark 2,500,000 ns after the
            // first prints +2ms.
            val start = marks.firstOrNull()?.nanos ?: return
            println("Profile: " + marks.joinToString { it.step.name + " +" + (it.nanos - start) / 1_000_000 + "ms" })
        }
    }

    val profiler = Profiler()

    companion object {
        val instance = Profiling()
    }
}
