/*
 * Launch tests: the first screen, its settings panel, the camera permission request and settings
 * restored from the shared preferences after the activity is destroyed and launched again.
 */
package com.zenmevia.phonecam

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LaunchTest : AppTest() {
    @Test
    fun launcherShowsMainScreenWithCommittedIds() {
        // Seeded before launch, so the asserts check that the screen shows the saved IP and
        // quality at start.
        prefs.edit().putString("ip", "10.1.2.3").putInt("quality", 70).apply()
        val a = launch()
        assertEquals(R.id.preview, a.ui.preview.id)
        assertEquals(R.id.swTorch, a.ui.swTorch.id)
        assertEquals(View.VISIBLE, a.ui.start.visibility)
        assertEquals("Start", a.ui.start.text.toString())
        assertEquals("10.1.2.3", a.ui.ip.text.toString())
        assertEquals("JPEG quality: 70", a.ui.lblQuality.text.toString())
        assertNotNull(a.camera)
    }

    @Test
    fun settingsOpensAndCloses() {
        val a = launch()
        assertEquals(View.GONE, a.ui.settingsPanel.visibility)
        a.ui.settings.performClick()
        assertEquals(View.VISIBLE, a.ui.settingsPanel.visibility)
        a.ui.btnCloseSettings.performClick()
        assertEquals(View.GONE, a.ui.settingsPanel.visibility)
    }

    @Test
    fun permissionIsAskedThenRefusedOrGranted() {
        // Without the grant the activity must ask for CAMERA, and the shadow records that request.
        val a = launch(grant = false)
        val asked = shadowOf(a).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        // The result is delivered by hand, since Robolectric does not answer the request itself.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertEquals("Camera permission denied", a.ui.status.text.toString())
        assertNull(a.camera)

        // Granted in the application too, so the app's permission state agrees with the granted
        // result passed next.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        assertNotNull(a.camera)
    }

    @Test
    fun settingsSurviveRestart() {
        val a = launch()
        // The torch is clicked while the front lens is bound; only the switch state is checked
        // after restart.
        choose(a, a.ui.spCamera to 1, a.ui.spRes to 0, a.ui.spFps to 0)
        drag(a.ui.skQuality, 80)
        drag(a.ui.skZoom, 50)
        drag(a.ui.skExp, 75)
        a.ui.swTorch.performClick()
        a.ui.swMirror.performClick()
        // Streaming once saves the typed IP, which is read back below as 127.0.0.1.
        stream(a)
        controller.destroy()

        // A second controller over the same application, so the preferences written above are
        // still there; stopAll destroys this one.
        val b = launch()
        assertEquals(listOf(1, 0, 0), listOf(b.ui.spCamera, b.ui.spRes, b.ui.spFps).map { it.selectedItemPosition })
        assertEquals(listOf(80, 50, 75), listOf(b.ui.skQuality, b.ui.skZoom, b.ui.skExp).map { it.progress })
        assertEquals(
            listOf("JPEG quality: 80", "Zoom: 4.5x", "Exposure: +6", "127.0.0.1"),
            listOf(b.ui.lblQuality, b.ui.lblZoom, b.ui.lblExp, b.ui.ip).map { it.text.toString() }
        )
        assertEquals(listOf(true, true), listOf(b.ui.swTorch, b.ui.swMirror).map { it.isChecked })
    }
}
