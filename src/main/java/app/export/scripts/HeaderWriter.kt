/*
 * Appends one row of seven column titles to a report stream; ReportRowWriter passes it to
 * createStream, and its rows follow the same seven-column order.
 */
package app.export.scripts

import com.talrerel.osmose.core.model.application.FileStream
import common.text.toRow

/** Write the header of the report. */
object HeaderWriter : (FileStream) -> Unit {
    override fun invoke(stream: FileStream) {
        stream.append(
            listOf(
                "Inspi reference",
                "Client reference",
                "Product id",
                "Product name",
                "Theme id",
                "Theme name",
                "Theme photo",
            )
                .toRow()
        )
    }
}
