// Stand-in for the camera device behind a capture session: it keeps the requests it is handed, one frame each.
package device

import android.hardware.camera2.CameraCharacteristics
import camera.PendingRequest
import capture.CropState
import capture.SessionCamera

class DeviceCamera(cropState: CropState, characteristics: CameraCharacteristics) : SessionCamera(cropState, characteristics) {
    val requests = ArrayList<PendingRequest>()

    // The number of the next frame: frames are numbered from 0 and each request took one.
    override fun sessionStamp() = requests.size.toLong()

    override fun submitRequests(requests: List<PendingRequest>) {
        this.requests += requests
    }
}
