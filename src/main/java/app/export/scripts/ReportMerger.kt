package app.export.scripts

import com.talrerel.osmose.core.model.objects.runtime.ConfigurationReport

/** Merge two reports together. */
object ReportMerger : r1.b.a.e.c<ConfigurationReport, ConfigurationReport, ConfigurationReport> {
    /**
     * Merges into the accumulator in place and returns that same instance.
     */
    override fun a(accumulator: ConfigurationReport, next: ConfigurationReport): ConfigurationReport =
        accumulator.apply { merge(next) }
}
