/*
 * A request's phase is copied from a state machine. The machine owns a DataSource builder and a
 * numeric state, and reset puts in a new builder and sets the state to 0.
 */
package requests

import android.graphics.Bitmap
import collect.DataSource
import media.SurfaceOutput

class StatusInfo(val code: Int)

class RequestParams(val primary: String?, val secondary: String?)

class RequestMachine(builder: DataSource) {
    var builder = builder
        private set
    var state = 0

    fun reset() {
        builder = DataSource()
        state = 0
    }
}

class RequestState(val machine: RequestMachine, val queue: EventQueue?) {
    var phase = 0
    var pendingResult: Any? = null
    var current: Any? = null

    companion object {
        // The request enters the state its machine is in.
        @JvmStatic
        fun advance(state: RequestState) {
            // The copy is taken once; later changes to the machine reach phase only through
            // another advance call.
            state.phase = state.machine.state
        }
    }
}

class RequestClient(val state: RequestState)

class ResponseHandler(val params: RequestParams?, val client: RequestClient?)

fun interface SessionRecord {
    fun accept(bitmap: Bitmap?, output: SurfaceOutput?)
}
