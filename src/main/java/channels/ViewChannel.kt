package channels

class ViewChannel(@JvmField var handler: Any? = null)
