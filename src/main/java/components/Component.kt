package components

import di.Container

class Component(@JvmField val factory: ComponentFactory)

fun interface ComponentFactory {
    fun create(container: Container): Any?
}
