package common

class ItemList(private val items: List<Any?>) {
    fun get(index: Int): Any? = items[index]
}
