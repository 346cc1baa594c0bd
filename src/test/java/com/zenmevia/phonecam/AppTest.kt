/*
 * Base for the app's Robolectric tests: a PcReceiver listens before each test, launch starts
 * MainActivity as the launcher does, and helpers drive its views while the receiver collects
 * configs and frames. idle advances the main looper and sleeps for the same span, so posted UI
 * work and the socket and frame threads move on together. Every test must call launch, as stopAll
 * reads the controller it sets.
 */
package com.zenmevia.phonecam

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.widget.SeekBar
import android.widget.Spinner
import androidx.camera.core.Camera
import com.zenmevia.phonecam.databinding.ActivityMainBinding
import host.PhoneCamHost
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import receiver.PcReceiver
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** Starts the app as the launcher does, with the camera stand-in and the receiver stand-in as the PC. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app = RuntimeEnvironment.getApplication()!!
    val prefs = app.getSharedPreferences("phonecam", 0)!!
    /**
     * A var so a test can replace the receiver; stopAll then stops whichever one is current.
     */
    var receiver = PcReceiver()
    /**
     * Each text the status view takes, in order, so a message that a later one replaced can still
     * be checked.
     */
    val seen = CopyOnWriteArrayList<String>()
    lateinit var controller: ActivityController<Activity>

    @Before
    fun startReceiver() = receiver.start()

    @After
    fun stopAll() {
        if (!controller.get().isDestroyed) controller.destroy()
        receiver.stop()
    }

    fun launch(grant: Boolean = true): MainActivity {
        if (grant) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        controller = PhoneCamHost.launch()
        val a = controller.get() as MainActivity
        // Added after setup, so texts set during create and resume are not recorded; idle then
        // runs the posted work with the watcher in place.
        a.ui.status.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) { seen += s.toString() }
        })
        idle()
        return a
    }

    /** Runs the main thread's work, its clock kept in step with real time. */
    fun idle(ms: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        Thread.sleep(ms)
    }

    /**
     * Polls every 50 ms for up to 15 s; a timeout's message lists every status text seen.
     */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; status: $seen" }
            idle(50)
        }
    }

    fun stream(a: MainActivity) {
        a.ui.ip.setText("127.0.0.1")
        a.ui.start.performClick()
        waitFor("a config and a frame") { receiver.configs.isNotEmpty() && receiver.lastFrame != null }
    }

    /** Opens the settings panel and picks a position in each spinner, as a user would. */
    fun choose(a: MainActivity, vararg picks: Pair<Spinner, Int>) {
        a.ui.settings.performClick()
        picks.forEach { (spinner, position) -> spinner.setSelection(position) }
        idle()
    }

    fun drag(bar: SeekBar, progress: Int) {
        bar.progress = progress
        // Setting progress in code reports fromUser as false, so the listener is called again with
        // true, as a user drag would call it.
        shadowOf(bar).onSeekBarChangeListener.onProgressChanged(bar, progress, true)
    }

    /**
     * The receiver stores the raw JSON text, so key order and spacing must match the app's message
     * exactly.
     */
    fun config(w: Int, h: Int, fps: Int, cam: String, quality: Int) =
        """{"type":"config","w":$w,"h":$h,"fps":$fps,"cam":"$cam","quality":$quality}"""

    @Suppress("UNCHECKED_CAST")
    private fun <T> MainActivity.field(name: String) =
        MainActivity::class.java.getDeclaredField(name).also { it.isAccessible = true }.get(this) as T

    val MainActivity.ui get() = field<ActivityMainBinding>("ui")
    val MainActivity.camera get() = field<Camera?>("camera")
}
