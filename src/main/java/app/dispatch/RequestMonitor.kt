package app.dispatch

import futures.RequestItem
import java.util.Collections

interface RequestListener

class RequestMonitor {
    val items: MutableList<RequestItem> = Collections.synchronizedList(ArrayList())
}
