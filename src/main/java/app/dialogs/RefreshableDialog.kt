/*
 * A dialog that can rebuild its contents on demand.
 */
package app.dialogs

interface RefreshableDialog {
    fun refresh()
}
