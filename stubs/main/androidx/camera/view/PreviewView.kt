// Stand-in for CameraX's PreviewView: a plain view (no renderer) that maps taps to metering points.
package androidx.camera.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.MeteringPointFactory
import androidx.camera.core.Preview

class PreviewView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val surfaceProvider = object : Preview.SurfaceProvider {}
    val meteringPointFactory get() = MeteringPointFactory(width.toFloat(), height.toFloat())
}
