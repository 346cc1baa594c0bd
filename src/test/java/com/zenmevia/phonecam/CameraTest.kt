/*
 * Camera tests: here the back lens has a flash and turns frames 90 degrees, the front lens has
 * none and turns them 270, and both zoom to 8x. Checks read the Camera control or what the
 * receiver gets.
 */
package com.zenmevia.phonecam

import android.os.SystemClock
import android.view.MotionEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CameraTest : AppTest() {
    @Test
    fun unsupportedFrameRateBindsAgainWithoutIt() {
        val a = launch()
        stream(a)
        // Position 3 asks for 60 fps, which the provider refuses, as it binds only 15, 24 or 30
        // fps.
        choose(a, a.ui.spFps to 3)
        assertEquals(3, prefs.getInt("fps", 0))
        waitFor("the 60 fps config") { receiver.configs.last() == config(1280, 720, 60, "back", 55) }
        // Cleared so that only a frame arriving after the 60 fps config counts.
        receiver.lastFrame = null
        waitFor("a frame at 60 fps") { receiver.lastFrame != null }
    }

    @Test
    fun panelChoicesRebindAndReconfigure() {
        val a = launch()
        stream(a)
        // Position 1 is the front lens and 0 the lowest size and rate: 640x480 at 15 fps.
        choose(a, a.ui.spCamera to 1, a.ui.spRes to 0, a.ui.spFps to 0)
        assertEquals(listOf(0, 0), listOf(prefs.getInt("res", -1), prefs.getInt("fps", -1)))
        assertFalse(prefs.getBoolean("back", true))
        waitFor("the new config") { receiver.configs.last() == config(640, 480, 15, "front", 55) }
        // Turned by 270 degrees.
        waitFor("a 480x640 frame") { receiver.lastFrame?.let { it.width == 480 && it.height == 640 } == true }
    }

    @Test
    fun flipSwitchesLens() {
        val a = launch()
        stream(a)
        a.ui.flip.performClick()
        idle()
        assertFalse(prefs.getBoolean("back", true))
        assertFalse(a.camera!!.cameraInfo.hasFlashUnit())
        waitFor("the front config") { receiver.configs.last() == config(1280, 720, 30, "front", 55) }
        a.ui.flip.performClick()
        waitFor("the back config") { receiver.configs.last() == config(1280, 720, 30, "back", 55) }
    }

    @Test
    fun zoomMapsOntoTheCameraRange() {
        val a = launch()
        drag(a.ui.skZoom, 50)
        assertEquals("Zoom: 4.5x", a.ui.lblZoom.text.toString())
        // The expected 4.5 is 1 + (8 - 1) x 50/100, a linear map of the bar onto 1x..8x.
        assertEquals(4.5f, a.camera!!.cameraControl.zoom)
    }

    @Test
    fun exposureMapsOntoTheCompensationRange() {
        val a = launch()
        // Across -12..12, 75 gives -12 + 24 x 75/100 = 6, and 0 gives -12.
        drag(a.ui.skExp, 75)
        assertEquals("Exposure: +6", a.ui.lblExp.text.toString())
        assertEquals(6, a.camera!!.cameraControl.exposure)
        drag(a.ui.skExp, 0)
        assertEquals("Exposure: -12", a.ui.lblExp.text.toString())
    }

    @Test
    fun torchOnlyWhereTheLensHasAFlash() {
        val a = launch()
        a.ui.swTorch.performClick()
        assertTrue(a.camera!!.cameraControl.torch)
        a.ui.flip.performClick()
        idle()
        // Each bind makes a new Camera with the torch off, so this reads the front lens's control.
        assertFalse(a.camera!!.cameraControl.torch)
    }

    @Test
    fun tapFocusesAtThatPoint() {
        val a = launch()
        val p = a.ui.preview
        val t = SystemClock.uptimeMillis()
        // At a quarter of the width and half the height; the point factory divides by the view
        // size.
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.width / 4f, p.height / 2f, 0))
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.width / 4f, p.height / 2f, 0))
        val focus = a.camera!!.cameraControl.focus!!
        assertEquals(listOf(0.25f, 0.5f), listOf(focus.x, focus.y))
    }
}
