package app.chooser.controller

class EmptyListMapper : (List<*>) -> Any {
    /**
     * The input is ignored, and each call returns a new empty mutable list.
     */
    override fun invoke(list: List<*>): Any = ArrayList<Any>()

    companion object {
        @JvmField
        val INSTANCE = EmptyListMapper()
    }
}
