/*
 * Ignores the contents of its input and returns a new empty ArrayList on each call, through the
 * shared INSTANCE.
 */
package app.chooser.controller

class EmptyListMapper : (List<Any?>) -> List<Any?> {
    override fun invoke(list: List<Any?>): List<Any?> = ArrayList<Any?>()

    companion object {
        @JvmField
        val INSTANCE = EmptyListMapper()
    }
}
