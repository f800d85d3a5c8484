/*
 * Creates one EditText per Input inside a container, fills them from a project, and reads them
 * back into a draft. The fields are keyed by Input in a map the caller owns and passes to each
 * step. The expected order is createInputs, then bindInputs, then fillDraft. An Input missing from
 * the map is skipped when binding and keeps the project's value when filling.
 */
package app.ui

import android.content.Context
import android.view.ViewGroup
import android.widget.EditText
import androidx.annotation.StringRes
import app.activities.ProjectActivity
import app.dialogs.BaseDialog
import com.talrerel.osmose.android.decosom.R
import com.talrerel.osmose.core.model.objects.runtime.Project
import core.projects.ProjectDraft

/** The editable fields of a project. */
object ProjectFields {

    enum class Input(@StringRes val hint: Int) { NAME(R.string.project_name), DESCRIPTION(R.string.project_description) }

    @JvmStatic
    fun createInputs(project: Project, inputs: HashMap<Input, EditText>, content: ViewGroup, editable: Boolean) {
        for (input in Input.values()) {
            // Inputs come in declaration order, NAME then DESCRIPTION, and are disabled when
            // editable is false.
            val editText = EditText(content.context).apply { setHint(input.hint); isEnabled = editable }
            content.addView(editText)
            inputs[input] = editText
        }
    }

    @JvmStatic
    fun bindInputs(presenter: BaseDialog, context: Context, project: Project, inputs: HashMap<Input, EditText>, activity: ProjectActivity) {
        inputs[Input.NAME]?.setText(project.name())
        inputs[Input.DESCRIPTION]?.setText(project.description())
    }

    @JvmStatic
    fun fillDraft(draft: ProjectDraft, project: Project, inputs: HashMap<Input, EditText>) {
        // An emptied field gives an empty string, not the project value; only a missing map entry
        // falls back.
        draft.name = inputs[Input.NAME]?.text?.toString() ?: project.name()
        draft.description = inputs[Input.DESCRIPTION]?.text?.toString() ?: project.description()
    }
}
