// Stand-in for the PC receiver that PhoneCam streams to (not part of this project): a WebSocket
// server on port 8000 that takes connections at /ws, prints each config message, decodes each
// binary message as a JPEG, and once a second prints how many frames came and their size and
// writes the newest frame to a file.
package receiver

import org.java_websocket.WebSocket
import org.java_websocket.drafts.Draft
import org.java_websocket.exceptions.InvalidDataException
import org.java_websocket.framing.CloseFrame
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.File
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.util.Timer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO
import kotlin.concurrent.fixedRateTimer

class PcReceiver(port: Int = 8000, private val frameFile: File = File("target/latest-frame.jpg")) :
    WebSocketServer(InetSocketAddress(port)) {
    val configs = CopyOnWriteArrayList<String>()
    @Volatile var lastFrame: BufferedImage? = null
    @Volatile private var lastJpeg: ByteArray? = null
    private val framesThisSecond = AtomicInteger()
    private var timer: Timer? = null

    init {
        isReuseAddr = true
    }

    override fun onWebsocketHandshakeReceivedAsServer(conn: WebSocket, draft: Draft, request: ClientHandshake) =
        if (request.resourceDescriptor == "/ws") super.onWebsocketHandshakeReceivedAsServer(conn, draft, request)
        else throw InvalidDataException(CloseFrame.POLICY_VALIDATION, "No such path: ${request.resourceDescriptor}")

    override fun onStart() {
        println("Listening on ws://*:$port/ws")
        timer = fixedRateTimer(daemon = true, period = 1000) {
            val n = framesThisSecond.getAndSet(0)
            val frame = lastFrame
            if (n > 0 && frame != null) {
                println("$n frames/s, ${frame.width}x${frame.height}")
                lastJpeg?.let { frameFile.writeBytes(it) }
            }
        }
    }

    override fun onOpen(conn: WebSocket, handshake: ClientHandshake) = println("Connected: ${conn.remoteSocketAddress}")

    override fun onMessage(conn: WebSocket, message: String) {
        configs += message
        println("Config: $message")
    }

    override fun onMessage(conn: WebSocket, message: ByteBuffer) {
        val bytes = ByteArray(message.remaining()).also { message.get(it) }
        val image = ImageIO.read(ByteArrayInputStream(bytes)) ?: return println("Not a JPEG: ${bytes.size} bytes")
        lastFrame = image
        lastJpeg = bytes
        framesThisSecond.incrementAndGet()
    }

    override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) = println("Closed: $code $reason")

    override fun onError(conn: WebSocket?, ex: Exception) = println("Error: $ex")

    override fun stop() {
        timer?.cancel()
        super.stop()
    }
}

fun main() {
    PcReceiver().start()
}
