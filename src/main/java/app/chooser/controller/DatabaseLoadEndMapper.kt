package app.chooser.controller

import app.diagnostics.tracing.Tracing
import app.diagnostics.tracing.TracingConfig
import app.diagnostics.tracing.events.TraceEvent
import io.reactivex.rxjava3.functions.Function

class DatabaseLoadEndMapper : Function<Any, Any> {
    override fun apply(item: Any): Any {
        val result = item as ChooserItems.Result
        val trace = Tracing.instance.startupTrace
        // The result passes through unchanged. When tracing is on, the DB load end is marked, the
        // startup trace finishes and its marks are emptied.
        if (TracingConfig.enabled) {
            trace.mark(TraceEvent.DB_LOAD_END)
            trace.finish()
            trace.marks.clear()
        }
        return result
    }

    companion object {
        @JvmField
        val INSTANCE = DatabaseLoadEndMapper()
    }
}
