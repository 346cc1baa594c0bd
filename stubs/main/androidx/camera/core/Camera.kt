// Stand-in for CameraX's core classes (there is no camera device here): only the members that
// MainActivity calls. ProcessCameraProvider (androidx.camera.lifecycle) makes the frames.
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.hardware.camera2.CaptureRequest
import android.util.Range
import android.util.Size
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.Executor

/** A bound lens. The back one has a flash unit; both zoom to 8x and compensate by -12..12. */
class Camera internal constructor(back: Boolean) {
    val cameraInfo = CameraInfo(back)
    val cameraControl = CameraControl()
}

class CameraInfo internal constructor(private val back: Boolean) {
    val zoomState: LiveData<ZoomState> = MutableLiveData(ZoomState(8f))
    val exposureState = ExposureState(Range(-12, 12))
    fun hasFlashUnit() = back
}

class ZoomState(val maxZoomRatio: Float)

class ExposureState(val exposureCompensationRange: Range<Int>)

/** Keeps what it is told, so that its effect can be seen. */
class CameraControl {
    var zoom = 1f; private set
    var exposure = 0; private set
    var torch = false; private set
    var focus: MeteringPoint? = null; private set

    fun setZoomRatio(ratio: Float) { zoom = ratio }
    fun setExposureCompensationIndex(index: Int) { exposure = index }
    fun enableTorch(on: Boolean) { torch = on }
    fun startFocusAndMetering(action: FocusMeteringAction) { focus = action.point }
}

class CameraSelector private constructor(val lensFacing: Int) {
    class Builder {
        private var facing = LENS_FACING_BACK
        fun requireLensFacing(lensFacing: Int) = apply { facing = lensFacing }
        fun build() = CameraSelector(facing)
    }

    companion object {
        const val LENS_FACING_FRONT = 0
        const val LENS_FACING_BACK = 1
    }
}

/** A point of the preview, as fractions of its width and height. */
class MeteringPoint(val x: Float, val y: Float)

class MeteringPointFactory(private val width: Float, private val height: Float) {
    fun createPoint(x: Float, y: Float) = MeteringPoint(x / width, y / height)
}

class FocusMeteringAction private constructor(val point: MeteringPoint) {
    class Builder(private val point: MeteringPoint) {
        fun build() = FocusMeteringAction(point)
    }
}

abstract class UseCase

/** The preview is shown by no renderer here. */
class Preview private constructor() : UseCase() {
    interface SurfaceProvider

    fun setSurfaceProvider(provider: SurfaceProvider?) {}

    class Builder {
        fun build() = Preview()
    }
}

class ImageAnalysis private constructor(
    internal val selector: ResolutionSelector?,
    internal val options: Map<CaptureRequest.Key<*>, Any>
) : UseCase() {
    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    @Volatile internal var executor: Executor? = null
    @Volatile internal var analyzer: Analyzer? = null

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        this.executor = executor
        this.analyzer = analyzer
    }

    /** Frames are always RGBA and kept only latest: the two setters take just those. */
    class Builder {
        private var selector: ResolutionSelector? = null
        internal val options = HashMap<CaptureRequest.Key<*>, Any>()
        fun setResolutionSelector(selector: ResolutionSelector) = apply { this.selector = selector }
        fun setBackpressureStrategy(strategy: Int) = apply {}
        fun setOutputImageFormat(format: Int) = apply {}
        fun build() = ImageAnalysis(selector, HashMap(options))
    }

    companion object {
        const val STRATEGY_KEEP_ONLY_LATEST = 0
        const val OUTPUT_IMAGE_FORMAT_RGBA_8888 = 2
    }
}

class ImageInfo(val rotationDegrees: Int)

/** One frame: grey, with its top-left quarter red so that its orientation shows. */
class ImageProxy internal constructor(
    private val size: Size,
    val imageInfo: ImageInfo,
    private val onClose: () -> Unit
) {
    fun toBitmap(): Bitmap {
        val bmp = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
        bmp.eraseColor(Color.GRAY)
        Canvas(bmp).drawRect(0f, 0f, size.width / 4f, size.height / 4f, Paint().apply { color = Color.RED })
        return bmp
    }

    fun close() = onClose()
}
