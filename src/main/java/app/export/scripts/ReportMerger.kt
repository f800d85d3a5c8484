/*
 * Reduces reports pairwise by calling merge on the accumulator with the next report and returning
 * that same accumulator instance.
 */
package app.export.scripts

import com.talrerel.osmose.core.model.objects.runtime.ConfigurationReport

/** Merge two reports together. */
object ReportMerger : io.reactivex.rxjava3.functions.BiFunction<ConfigurationReport, ConfigurationReport, ConfigurationReport> {
    override fun apply(accumulator: ConfigurationReport, next: ConfigurationReport): ConfigurationReport =
        accumulator.apply { merge(next) }
}
