/*
 * Streaming tests against the local receiver: Start needs a usable IP, a stream sends a config,
 * frames and stats, mirror and quality change what is sent, and Stop or destroy ends the stream.
 */
package com.zenmevia.phonecam

import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowToast
import receiver.PcReceiver

class StreamTest : AppTest() {
    /**
     * Frames arrive as JPEG, so red is tested with loose bounds rather than an exact colour; the
     * source draws its top-left quarter red.
     */
    private fun isRed(x: Int, y: Int) = receiver.lastFrame!!.getRGB(x, y).let { Color.red(it) > 200 && Color.green(it) < 80 }

    @Test
    fun startNeedsAnIpThatFormsAUri() {
        val a = launch()
        a.ui.start.performClick()
        assertEquals("Type the PC IP first", ShadowToast.getTextOfLatestToast())
        assertEquals("Start", a.ui.start.text.toString())
        // The space keeps the text from forming a URI, so no connection is made.
        a.ui.ip.setText("1.2.3.4 x")
        a.ui.start.performClick()
        assertEquals("Bad IP", a.ui.status.text.toString())
        assertTrue(receiver.connections.isEmpty())
    }

    @Test
    fun startConnectsSendsConfigThenFramesAndStats() {
        val a = launch()
        stream(a)
        assertEquals("127.0.0.1", prefs.getString("ip", null))
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)
        assertEquals("Connecting to 127.0.0.1 ...", seen.first())
        assertTrue("Live -> 127.0.0.1" in seen)
        assertEquals(config(1280, 720, 30, "back", 55), receiver.configs.last())
        waitFor("stats") { seen.any { Regex("Live 1280x720 - [1-9]\\d* fps -> 127.0.0.1").matches(it) } }
        // Turned by 90 degrees: the red corner of the camera's frame stands at the top right.
        assertEquals(listOf(720, 1280), listOf(receiver.lastFrame!!.width, receiver.lastFrame!!.height))
        // In the 720x1280 frame the red quarter spans x 540..719 and y 0..319: (700, 20) is red
        // and (20, 20) is grey.
        assertTrue(isRed(700, 20) && !isRed(20, 20))
    }

    @Test
    fun mirrorFlipsFramesLeftRight() {
        val a = launch()
        a.ui.swMirror.performClick()
        stream(a)
        receiver.lastFrame = null
        waitFor("a mirrored frame") { receiver.lastFrame != null }
        // Mirroring moves the red quarter to x 0..179 at the top, so (20, 20) is red and (700, 20)
        // is not.
        assertTrue(isRed(20, 20) && !isRed(700, 20))
    }

    @Test
    fun qualityIsKeptWithinBoundsAndSent() {
        val a = launch()
        stream(a)
        // 95 and 5 fall outside the kept bounds and come back as 90 and 20, each also sent in a
        // new config.
        drag(a.ui.skQuality, 95)
        assertEquals("JPEG quality: 90", a.ui.lblQuality.text.toString())
        assertEquals(90, prefs.getInt("quality", 0))
        waitFor("quality 90") { receiver.configs.last() == config(1280, 720, 30, "back", 90) }
        drag(a.ui.skQuality, 5)
        assertEquals("JPEG quality: 20", a.ui.lblQuality.text.toString())
        waitFor("quality 20") { receiver.configs.last() == config(1280, 720, 30, "back", 20) }
    }

    @Test
    fun reconnectsWhenTheReceiverComesBack() {
        val a = launch()
        stream(a)
        receiver.stop()
        waitFor("Reconnecting") { "Reconnecting..." in seen }
        // Reuse-address lets the new receiver take port 8000 at once; stopAll stops this one, the
        // old one being stopped already.
        receiver = PcReceiver().also { it.start() }
        waitFor("a new config") { receiver.configs.isNotEmpty() }
        assertEquals("Stop", a.ui.start.text.toString())
    }

    @Test
    fun stopClosesWithoutReconnecting() {
        val a = launch()
        stream(a)
        a.ui.start.performClick()
        assertEquals("Stopped", a.ui.status.text.toString())
        assertEquals("Start", a.ui.start.text.toString())
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
        waitFor("the link to close") { receiver.connections.isEmpty() }
        // Gives a reconnect attempt time to show: the link must stay closed and the status
        // unchanged.
        idle(1500)
        assertTrue(receiver.connections.isEmpty())
        assertEquals("Stopped", a.ui.status.text.toString())
    }

    @Test
    fun destroyEndsStreamAndCamera() {
        val a = launch()
        stream(a)
        controller.destroy()
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
        waitFor("the link to close") { receiver.connections.isEmpty() }
        // Cleared so that any frame sent after destroy would show up here.
        receiver.lastFrame = null
        idle(1500)
        assertTrue(receiver.connections.isEmpty())
        assertNull(receiver.lastFrame)
    }
}
