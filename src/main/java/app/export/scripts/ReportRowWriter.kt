/*
 * Writes one row per configuration that has a furniture, into a stream whose header comes from
 * HeaderWriter. The row holds the furniture's two references and id, the configuration name, and
 * the theme's id, name and photo URL. It returns true whether or not anything was written.
 */
package app.export.scripts

import com.talrerel.osmose.core.model.application.FileStream
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import common.text.toRow

/** Generate a report for a single configuration. */
class ReportRowWriter(private val exporter: ReportExporter) : io.reactivex.rxjava3.functions.Function<Configuration, Boolean> {
    override fun apply(configuration: Configuration) = true.also {
        if (configuration.hasFurniture()) {
            val furniture = configuration.furniture()
            val stream: FileStream = exporter.manager.createStream(HeaderWriter)
            val content = run {
                // Without a theme, nothing is written.
                val theme = configuration.themeInstance().theme() ?: return@run listOf<String>()
                // The URL is used only when the photo's document has fileable type theme;
                // otherwise, or when any link is null, the column is an empty string.
                val photoReference = theme.photo()?.asDocument()
                    ?.takeIf { it.fileableType() == "theme" }
                    ?.url() ?: ""
                listOf(
                    furniture.internalReference(),
                    furniture.rawReference(),
                    configuration.furniture().id().toString(),
                    configuration.name(),
                    theme.id().toString(),
                    theme.name() ?: "",
                    photoReference,
                )
            }

            // Content is empty only on the no-theme path, since the other path always builds seven
            // entries.
            if (content.isNotEmpty()) {
                stream.append(
                    content.toRow(),
                )
            }
        }
    }
}
