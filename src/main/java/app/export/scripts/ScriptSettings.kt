/*
 * Reads scriptName once, when an instance is created; a missing file or key gives an empty name. A
 * changed file is only seen by a new instance.
 */
package app.export.scripts

import com.talrerel.osmose.core.model.application.Model
import java.io.File
import java.util.Properties

/**
 * The settings of the export script to run: the file `script.properties` of the app's files
 * (`scriptName=...`), read when created.
 */
class ScriptSettings {
    val scriptName: String = File(Model.files().directory, "script.properties").takeIf { it.isFile }
        ?.let { file -> Properties().apply { file.reader().use { load(it) } }.getProperty("scriptName") } ?: ""
}
