// Stand-in for CameraX's ProcessCameraProvider and the phone's camera (there is no device here):
// a back and a front lens whose bound ImageAnalysis gets frames at the bound rate.
package androidx.camera.lifecycle

import android.content.Context
import android.hardware.camera2.CaptureRequest
import android.util.Range
import android.util.Size
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.UseCase
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class ProcessCameraProvider private constructor() {
    private var frames: ScheduledExecutorService? = null

    /** Replaces the old binding. A forced frame rate other than 15, 24 or 30 is refused. */
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase): Camera {
        val back = selector.lensFacing == CameraSelector.LENS_FACING_BACK
        val analysis = useCases.filterIsInstance<ImageAnalysis>().firstOrNull()
        @Suppress("UNCHECKED_CAST")
        val range = analysis?.options?.get(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE) as Range<Int>?
        if (range != null && range.upper !in RATES) {
            throw IllegalArgumentException("Unsupported frame rate range $range")
        }
        unbindAll()
        if (analysis != null) deliver(analysis, if (back) 90 else 270, range?.upper ?: 30)
        return Camera(back)
    }

    fun unbindAll() {
        frames?.shutdownNow()
        frames = null
    }

    /** Keep only latest: while the analyzer holds a frame, the frames made meanwhile are dropped. */
    private fun deliver(analysis: ImageAnalysis, rotation: Int, fps: Int) {
        val bound = analysis.selector?.resolutionStrategy?.boundSize ?: SIZES[0]
        // Closest higher, then lower.
        val size = SIZES.firstOrNull { it.width >= bound.width && it.height >= bound.height } ?: SIZES.last()
        val held = AtomicBoolean()
        frames = Executors.newSingleThreadScheduledExecutor().also {
            it.scheduleAtFixedRate({
                val executor = analysis.executor
                val analyzer = analysis.analyzer
                if (executor != null && analyzer != null && held.compareAndSet(false, true)) {
                    val image = ImageProxy(size, ImageInfo(rotation)) { held.set(false) }
                    executor.execute { analyzer.analyze(image) }
                }
            }, 0, 1000L / fps, TimeUnit.MILLISECONDS)
        }
    }

    companion object {
        private val RATES = listOf(15, 24, 30)
        private val SIZES = listOf(Size(640, 480), Size(1280, 720), Size(1920, 1080))
        private val instance = ProcessCameraProvider()

        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> = Futures.immediateFuture(instance)
    }
}
