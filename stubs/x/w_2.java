// Stand-in for the camera implementation's close bookkeeping.
package x;

import android.hardware.camera2.CameraDevice;
import java.util.HashSet;
import java.util.Set;

public class w_2 {
    public final Set<N_2> q = new HashSet<>();
    public CameraState e = CameraState.INITIALIZED;
    public int l;
    public CameraDevice k;

    public void u(String message, Throwable error) {
        android.util.Log.d("Camera2CameraImpl", message, error);
    }
}
