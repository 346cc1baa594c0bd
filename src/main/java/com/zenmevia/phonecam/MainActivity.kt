/*
 * Streams the camera to a WebSocket server as a series of JPEG frames, with on-screen controls for
 * lens, resolution, frame rate, quality, zoom, exposure, torch and mirroring. Settings load from
 * shared preferences before the controls are built, and each control change saves them and either
 * rebinds the camera or applies a live tuning call. CameraX delivers RGBA frames to a
 * single-thread executor, where onFrame rotates, optionally mirrors, compresses and sends them
 * only while streaming over an open socket with nothing buffered. Start and Stop drive a
 * connect-and-reconnect loop on the main handler, and a dim-screen wake lock is held while
 * streaming.
 */
package com.zenmevia.phonecam

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.hardware.camera2.CaptureRequest
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.util.Range
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.SeekBar
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.camera2.interop.Camera2Interop
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.core.resolutionselector.ResolutionStrategy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat

import com.zenmevia.phonecam.databinding.ActivityMainBinding

import java.io.ByteArrayOutputStream
import java.net.URI
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.math.roundToInt

import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake

class MainActivity : AppCompatActivity() {

    private lateinit var ui: ActivityMainBinding
    private lateinit var analysisExecutor: ExecutorService
    private var provider: ProcessCameraProvider? = null
    private var camera: Camera? = null
    private var socket: WebSocketClient? = null
    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * Written on the main thread but read in onFrame on the analysis thread and in socket
     * callbacks; it gates both frame sending and reconnection.
     */
    private var streaming = false
    /**
     * Stays false until setupControls finishes, so spinner callbacks fired while the widgets are
     * first populated do not save prefs or rebind the camera.
     */
    private var ready = false

    private var lensBack = true
    /**
     * resIdx and fpsIdx index resList and fpsList; the defaults 1 and 2 select 1280x720 at 30 fps.
     */
    private var resIdx = 1
    private var fpsIdx = 2
    /**
     * JPEG quality for Bitmap.compress; the slider handler clamps it to 20..90.
     */
    private var quality = 55
    /**
     * zoomPct and expPct are 0..100 slider positions, mapped onto the camera's real zoom and
     * exposure ranges by applyZoom and applyExposure.
     */
    private var zoomPct = 0
    private var expPct = 50
    private var torch = false
    private var mirror = false
    private var host = ""

    /**
     * Counts frames sent since the last stats report; incremented on the analysis thread.
     */
    @Volatile private var framesThisSecond = 0
    private var lastStatsAt = 0L

    private val resList = listOf(Size(640, 480), Size(1280, 720), Size(1920, 1080))
    private val fpsList = listOf(15, 24, 30, 60)

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Registered as a field initializer so the launcher exists before the activity starts; a grant
     * binds the camera.
     */
    private val requestCamera = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted -> if (granted) bindCamera() else status("Camera permission denied") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = ActivityMainBinding.inflate(layoutInflater)
        setContentView(ui.root)

        // One thread means frames are analyzed one at a time, in order; it is shut down in
        // onDestroy.
        analysisExecutor = Executors.newSingleThreadExecutor()
        // Must run before setupControls, which seeds every widget from the fields loaded here.
        loadPrefs()
        setupControls()

        ui.start.setOnClickListener { if (streaming) stopStreaming() else startStreaming() }
        ui.flip.setOnClickListener {
            lensBack = !lensBack
            savePrefs()
            bindCamera()
            // Keeps the camera spinner showing the lens that the flip button just selected.
            ui.spCamera.setSelection(if (lensBack) 0 else 1)
        }
        ui.settings.setOnClickListener { ui.settingsPanel.visibility = View.VISIBLE }
        ui.btnCloseSettings.setOnClickListener { ui.settingsPanel.visibility = View.GONE }

        // Tap-to-focus on the preview.
        ui.preview.setOnTouchListener { _, ev ->
            if (ev.action == MotionEvent.ACTION_UP) focusAt(ev.x, ev.y)
            // Returning true consumes every touch, so the preview does no other touch handling.
            true
        }

        // When permission is missing, the launcher's callback does the binding once it is granted.
        if (hasCameraPermission()) bindCamera() else requestCamera.launch(Manifest.permission.CAMERA)
    }

    private fun hasCameraPermission() =
        ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED

    // ---- controls -----------------------------------------------------

    private fun setupControls() {
        // Spinner position 0 means the back lens and 1 the front lens.
        spinner(ui.spCamera, listOf("Back", "Front"), if (lensBack) 0 else 1) {
            lensBack = it == 0; savePrefs(); bindCamera()
        }
        spinner(ui.spRes, resList.map { "${it.width}x${it.height}" }, resIdx) {
            resIdx = it; savePrefs(); bindCamera()
        }
        spinner(ui.spFps, fpsList.map { "$it fps" }, fpsIdx) {
            fpsIdx = it; savePrefs(); bindCamera()
        }

        // Initial progress is set before the listener is attached, and seek only forwards user
        // changes, so restoring values triggers no saves.
        ui.skQuality.progress = quality
        ui.lblQuality.text = "JPEG quality: $quality"
        seek(ui.skQuality) { p ->
            quality = p.coerceIn(20, 90); ui.lblQuality.text = "JPEG quality: $quality"
            savePrefs(); sendConfig()
        }

        ui.skZoom.progress = zoomPct
        // Zoom and exposure change on the bound camera directly, without rebinding.
        seek(ui.skZoom) { p -> zoomPct = p; applyZoom(); savePrefs() }

        ui.skExp.progress = expPct
        seek(ui.skExp) { p -> expPct = p; applyExposure(); savePrefs() }

        ui.swTorch.isChecked = torch
        ui.swTorch.setOnCheckedChangeListener { _, on -> torch = on; applyTorch(); savePrefs() }
        ui.swMirror.isChecked = mirror
        // Only the field changes; onFrame reads mirror for each frame.
        ui.swMirror.setOnCheckedChangeListener { _, on -> mirror = on; savePrefs() }

        ready = true
    }

    private fun spinner(sp: android.widget.Spinner, items: List<String>, sel: Int, onSel: (Int) -> Unit) {
        sp.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, items)
        // Passing false sets the selection without animation, before the listener below exists.
        sp.setSelection(sel, false)
        sp.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) {
                if (ready) onSel(pos)
            }
            override fun onNothingSelected(p: AdapterView<*>?) {}
        }
    }

    private fun seek(sb: SeekBar, onChange: (Int) -> Unit) {
        sb.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // The fromUser filter ignores programmatic progress changes.
            override fun onProgressChanged(s: SeekBar?, p: Int, fromUser: Boolean) { if (fromUser) onChange(p) }
            override fun onStartTrackingTouch(s: SeekBar?) {}
            override fun onStopTrackingTouch(s: SeekBar?) {}
        })
    }

    // ---- camera -------------------------------------------------------

    private fun bindCamera(applyFps: Boolean = true) {
        // Reached from control changes too, so a revoked permission is requested again instead of
        // binding.
        if (!hasCameraPermission()) { requestCamera.launch(Manifest.permission.CAMERA); return }
        val future = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main executor, so binding and widget updates happen on the main
        // thread.
        future.addListener({
            val cp = future.get().also { provider = it }
            val target = resList[resIdx]
            val fps = fpsList[fpsIdx]

            val preview = Preview.Builder().build().also {
                it.setSurfaceProvider(ui.preview.surfaceProvider)
            }

            // Asks for the chosen size and falls back to the closest larger size, then smaller,
            // when the device lacks it.
            val resolutionSelector = ResolutionSelector.Builder()
                .setResolutionStrategy(
                    ResolutionStrategy(target, ResolutionStrategy.FALLBACK_RULE_CLOSEST_HIGHER_THEN_LOWER)
                ).build()

            // KEEP_ONLY_LATEST drops frames while the analyzer is busy, so slow encoding or
            // sending lowers the frame rate instead of building a queue.
            val builder = ImageAnalysis.Builder()
                .setResolutionSelector(resolutionSelector)
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_RGBA_8888)

            if (applyFps) {
                // A fixed range such as 30..30 asks auto-exposure for a constant frame rate.
                Camera2Interop.Extender(builder).setCaptureRequestOption(
                    CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, Range(fps, fps)
                )
            }
            val analysis = builder.build()
            analysis.setAnalyzer(analysisExecutor) { image -> onFrame(image) }

            val selector = CameraSelector.Builder()
                .requireLensFacing(if (lensBack) CameraSelector.LENS_FACING_BACK else CameraSelector.LENS_FACING_FRONT)
                .build()
            try {
                // Clears the previous use cases so a rebind with new settings replaces them.
                cp.unbindAll()
                camera = cp.bindToLifecycle(this, selector, preview, analysis)
                // A fresh binding starts from default zoom, exposure and torch, so they are
                // reapplied; sendConfig reports the new size and frame rate.
                applyZoom(); applyExposure(); applyTorch(); sendConfig()
            } catch (e: Exception) {
                // If binding fails with the forced fps range, retry without it.
                if (applyFps) bindCamera(applyFps = false)
                else status("Camera error: ${e.message}")
            }
        }, ContextCompat.getMainExecutor(this))
    }

    // Runs on the analysis thread.
    private fun onFrame(image: ImageProxy) {
        try {
            val ws = socket
            // If the previous frame is still queued in the socket, this one is skipped so the
            // network backlog cannot grow.
            if (streaming && ws != null && ws.isOpen && !ws.hasBufferedData()) {
                val bmp = image.toBitmap()
                // Rotating by rotationDegrees makes the sent image upright regardless of sensor
                // orientation.
                val out = transform(bmp, image.imageInfo.rotationDegrees, mirror)
                val jpeg = ByteArrayOutputStream()
                out.compress(Bitmap.CompressFormat.JPEG, quality, jpeg)
                ws.send(jpeg.toByteArray())
                framesThisSecond++
                reportStats()
            }
        } catch (_: Exception) {
            // Drop the frame on any error; the stream continues.
        } finally {
            // CameraX delivers no further frames until each ImageProxy is closed, so this runs
            // even for skipped or failed frames.
            image.close()
        }
    }

    private fun transform(src: Bitmap, rotationDeg: Int, mirror: Boolean): Bitmap {
        // Returns the source bitmap itself when nothing changes, avoiding a copy.
        if (rotationDeg == 0 && !mirror) return src
        val m = Matrix()
        if (rotationDeg != 0) m.postRotate(rotationDeg.toFloat())
        // Scaling after rotation flips the upright image left to right; createBitmap sizes the
        // result to the transformed bounds, so a 90 degree turn makes 1280x720 into 720x1280.
        if (mirror) m.postScale(-1f, 1f)
        return Bitmap.createBitmap(src, 0, 0, src.width, src.height, m, true)
    }

    // ---- camera tuning -----------------------------------------------

    private fun applyZoom() {
        val info = camera?.cameraInfo ?: return
        val maxZoom = info.zoomState.value?.maxZoomRatio ?: 1f
        // With maxZoom 8 and zoomPct 50 the ratio is 1 + 0.5 * 7 = 4.5; with no zoom state yet,
        // maxZoom 1 gives 1.
        val ratio = 1f + (zoomPct / 100f) * (maxZoom - 1f)
        camera?.cameraControl?.setZoomRatio(ratio)
        ui.lblZoom.text = "Zoom: %.1fx".format(ratio)
    }

    private fun applyExposure() {
        val info = camera?.cameraInfo ?: return
        val state = info.exposureState
        val range = state.exposureCompensationRange
        val frac = expPct / 100f
        // For a range of -12..12, expPct 50 gives -12 + 12 = 0 and expPct 75 gives -12 + 18 = 6; a
        // 0..0 range always yields 0.
        val index = range.lower + (frac * (range.upper - range.lower)).roundToInt()
        camera?.cameraControl?.setExposureCompensationIndex(index)
        ui.lblExp.text = "Exposure: " + (if (index > 0) "+$index" else "$index")
    }

    private fun applyTorch() {
        val info = camera?.cameraInfo ?: return
        // Cameras without a flash unit get no torch call, while the switch keeps its state.
        if (info.hasFlashUnit()) camera?.cameraControl?.enableTorch(torch)
    }

    private fun focusAt(x: Float, y: Float) {
        val factory = ui.preview.meteringPointFactory
        // The factory maps view coordinates to a metering point in camera space, accounting for
        // how the preview is scaled.
        val point = factory.createPoint(x, y)
        val action = FocusMeteringAction.Builder(point).build()
        try { camera?.cameraControl?.startFocusAndMetering(action) } catch (_: Exception) {}
    }

    // ---- streaming lifecycle -----------------------------------------

    private fun startStreaming() {
        host = ui.ip.text.toString().trim()
        if (host.isEmpty()) {
            Toast.makeText(this, "Type the PC IP first", Toast.LENGTH_SHORT).show()
            return
        }
        // The host is saved here under "ip", apart from savePrefs, and restored by loadPrefs.
        getSharedPreferences("phonecam", MODE_PRIVATE).edit().putString("ip", host).apply()
        // Set before connect so a close during connection already takes the reconnect path.
        streaming = true
        ui.start.text = "Stop"
        acquireWakeLock()
        status("Connecting to $host ...")
        connect()
    }

    private fun connect() {
        // Only the host comes from the user; scheme, port 8000 and path /ws are fixed.
        val uri = try { URI("ws://$host:8000/ws") } catch (e: Exception) {
            status("Bad IP"); return
        }
        val client = object : WebSocketClient(uri) {
            override fun onOpen(handshakedata: ServerHandshake?) {
                // Socket callbacks run on the WebSocket library's thread, so status and config
                // work is posted to the main thread.
                mainHandler.post {
                    status("Live -> $host")
                    sendConfig()
                }
            }
            override fun onMessage(message: String?) {}
            override fun onClose(code: Int, reason: String?, remote: Boolean) {
                if (streaming) {
                    mainHandler.post { status("Reconnecting...") }
                    // A closed client cannot be reused, so open a new one, unless Stop and Start
                    // have already replaced this client.
                    mainHandler.postDelayed({
                        if (streaming && this@MainActivity.socket === this) this@MainActivity.connect()
                    }, 1000)
                }
            }
            override fun onError(ex: Exception?) {
                mainHandler.post { status("Error: ${ex?.message}") }
            }
        }
        // Seconds without a reply to the library's pings before it treats the connection as lost
        // and closes it.
        client.connectionLostTimeout = 15
        client.connect()
        // Assigned after connect() starts; onFrame and sendConfig check isOpen before using it.
        socket = client
    }

    /**
     * Called from onOpen, bindCamera and the quality slider; it silently does nothing until the
     * socket is open.
     */
    fun sendConfig() {
        val ws = socket ?: return
        if (!ws.isOpen) return
        val res = resList[resIdx]; val fps = fpsList[fpsIdx]
        val cam = if (lensBack) "back" else "front"
        // For the defaults this is
        // {"type":"config","w":1280,"h":720,"fps":30,"cam":"back","quality":55}, reporting
        // requested values rather than what the camera granted.
        val msg = """{"type":"config","w":${res.width},"h":${res.height},"fps":$fps,"cam":"$cam","quality":$quality}"""
        try { ws.send(msg) } catch (_: Exception) {}
    }

    private fun stopStreaming() {
        // Cleared before closing so the resulting onClose does not schedule a reconnect.
        streaming = false
        ui.start.text = "Start"
        try { socket?.close() } catch (_: Exception) {}
        // Nulling the field also fails the identity check in any reconnect already posted.
        socket = null
        releaseWakeLock()
        status("Stopped")
    }

    private fun reportStats() {
        val now = System.currentTimeMillis()
        // Runs on every sent frame but posts at most once a second, reporting the frames counted
        // since the last post as fps.
        if (now - lastStatsAt >= 1000) {
            val fps = framesThisSecond
            framesThisSecond = 0
            lastStatsAt = now
            val res = resList[resIdx]
            mainHandler.post { status("Live ${res.width}x${res.height} - $fps fps -> $host") }
        }
    }

    private fun acquireWakeLock() {
        if (wakeLock == null) {
            val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "PhoneCam:stream")
        }
        // The lock times out after three hours (10,800,000 ms); the isHeld check avoids acquiring
        // it twice.
        wakeLock?.let { if (!it.isHeld) it.acquire(3 * 60 * 60 * 1000L) }
    }

    private fun releaseWakeLock() {
        wakeLock?.let { if (it.isHeld) it.release() }
    }

    /**
     * Touches a view, so callers on other threads post to mainHandler first.
     */
    fun status(text: String) { ui.status.text = text }

    // ---- prefs -------------------------------------------------------

    private fun loadPrefs() {
        val p = getSharedPreferences("phonecam", MODE_PRIVATE)
        ui.ip.setText(p.getString("ip", ""))
        lensBack = p.getBoolean("back", true)
        resIdx = p.getInt("res", 1)
        fpsIdx = p.getInt("fps", 2)
        quality = p.getInt("quality", 55)
        zoomPct = p.getInt("zoom", 0)
        expPct = p.getInt("exp", 50)
        torch = p.getBoolean("torch", false)
        mirror = p.getBoolean("mirror", false)
    }

    /**
     * Stores every setting except the host, which startStreaming saves itself.
     */
    private fun savePrefs() {
        getSharedPreferences("phonecam", MODE_PRIVATE).edit()
            .putBoolean("back", lensBack)
            .putInt("res", resIdx)
            .putInt("fps", fpsIdx)
            .putInt("quality", quality)
            .putInt("zoom", zoomPct)
            .putInt("exp", expPct)
            .putBoolean("torch", torch)
            .putBoolean("mirror", mirror)
            .apply()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared before closing the socket so onClose schedules no reconnect; the executor stops
        // taking new frames and unbindAll releases the camera.
        streaming = false
        try { socket?.close() } catch (_: Exception) {}
        releaseWakeLock()
        analysisExecutor.shutdown()
        provider?.unbindAll()
    }
}
