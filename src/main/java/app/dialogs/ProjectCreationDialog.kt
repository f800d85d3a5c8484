/*
 * Shows a form for a Project taken from the fragment arguments and hands the entered values to a
 * listener as a ProjectDraft. newInstance stores the project with the title and save-button texts;
 * buildDialog creates input views from the project into the inputs map and binds them;
 * onPositiveClick reads those same views back into a new draft. setListener must be called before
 * the positive button is pressed, since releaseReferences sets the listener back to null.
 */
package app.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.talrerel.osmose.android.decosom.R
import com.talrerel.osmose.core.model.objects.runtime.Project
import app.ui.ProjectFields
import app.activities.ProjectActivity
import app.listeners.ProjectCreationListener
import core.projects.ProjectDraft
import common.Strings

class ProjectCreationDialog : BaseDialog() {

    private var listener: ProjectCreationListener? = null
    /**
     * Read lazily on first access, so a missing arguments bundle or a key holding no Project fails
     * only then.
     */
    val project: Project by lazy { arguments!!.getSerializable("PROJECT_CREATION_PROJECT_KEY") as Project }
    /**
     * Filled by createInputs and later read by fillDraft, so both work on the same EditText for
     * each field.
     */
    private val inputs = HashMap<ProjectFields.Input, EditText>()

    fun setListener(listener: ProjectCreationListener) { this.listener = listener }

    override fun releaseReferences() {
        super.releaseReferences()
        listener = null
    }

    override fun buildDialog(builder: AlertDialog.Builder) {
        // Stops the user dismissing the dialog without pressing a button.
        setCancelable(false) // not allowed to close it !
        val content = LayoutInflater.from(this.requireContext())
            .inflate(R.layout.dialog_project_creation, null, false) as ViewGroup
        ProjectFields.createInputs(project, inputs, content, true)
        // The activity cast throws if the dialog is hosted by any activity other than
        // ProjectActivity.
        ProjectFields.bindInputs(
            presenter,
            context!!,
            project,
            inputs,
            activity as ProjectActivity
        )
        builder.setView(content)
    }

    override fun onPositiveClick(): Boolean {
        val projectDraft = ProjectDraft()
        ProjectFields.fillDraft(projectDraft, project, inputs)
        // Throws if no listener was set or it was already released.
        listener!!.onProjectCreated(projectDraft)
        return true // close dialog
    }

    companion object {

        @JvmStatic
        fun newInstance(context: Context, project: Project): ProjectCreationDialog =
            ProjectCreationDialog().also {
                it.arguments = Bundle().apply {
                    putBoolean("DestructiveModeKey", false)
                    putString("TitleKey", Strings.fromContext(context, R.string.project))
                    putString("PositiveTextKey", Strings.fromContext(context, R.string.save))
                    putSerializable("PROJECT_CREATION_PROJECT_KEY", project)
                }
            }
    }
}
