// Stand-in for CameraX's Camera2 interop: hands a capture request option on to the stand-in camera.
package androidx.camera.camera2.interop

import android.hardware.camera2.CaptureRequest
import androidx.camera.core.ImageAnalysis

class Camera2Interop private constructor() {
    class Extender(private val builder: ImageAnalysis.Builder) {
        fun <T : Any> setCaptureRequestOption(key: CaptureRequest.Key<T>, value: T) = apply { builder.options[key] = value }
    }
}
