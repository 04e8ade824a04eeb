package collect

class ListFactory private constructor(private val items: List<Any?>) : AbstractList<Any?>() {
    override val size: Int get() = items.size

    override fun get(index: Int) = items[index]

    companion object {
        fun copyOf(items: Collection<*>) = ListFactory(ArrayList(items))
    }
}

class DataSource {
    private val items = ArrayList<Any?>()

    fun build() = ListFactory.copyOf(items)

    fun addAll(items: Collection<*>) = apply { this.items.addAll(items) }
}
