// Stand-in for the phone that starts PhoneCam (not a test; the README's test command does not run it):
// under Robolectric, Android's host here, it opens the package's launcher entry from its manifest
// with the camera permission granted, as a user who allows it would. Settings (-D): phonecam.seconds
// (how long it runs, 20 by default), phonecam.ip (typed into the IP field, then Start is tapped) and
// phonecam.screen (the PNG of the screen written at the end, target/screen.png by default).
package host

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zenmevia.phonecam.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h800dp")
class PhoneCamHost {
    @Test
    fun run() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val controller = launch()
        val activity = controller.get()
        val status = activity.requireViewById<TextView>(R.id.status)
        System.getProperty("phonecam.ip")?.let {
            activity.requireViewById<EditText>(R.id.ip).setText(it)
            activity.requireViewById<View>(R.id.start).performClick()
        }
        var shown = ""
        val end = System.currentTimeMillis() + 1000 * System.getProperty("phonecam.seconds", "20").toLong()
        while (System.currentTimeMillis() < end) {
            // The main thread's clock is kept in step with real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
            if (status.text.toString() != shown) shown = status.text.toString().also { println("Status: $it") }
        }
        val root = activity.window.decorView
        val screen = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(screen))
        val file = File(System.getProperty("phonecam.screen", "target/screen.png"))
        file.outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: $file")
        controller.destroy()
    }

    companion object {
        /** Starts the activity that the package's launcher entry names. */
        fun launch(): ActivityController<Activity> {
            val app = RuntimeEnvironment.getApplication()
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        }
    }
}
