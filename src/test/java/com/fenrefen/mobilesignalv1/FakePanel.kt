package com.fenrefen.mobilesignalv1

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

/** A server for the rule tests that gives fixed replies in turn (the last one repeats) and keeps the
 *  form bodies it was sent, for replies the panel stand-in never gives. */
class FakePanel(private vararg val replies: String) : AutoCloseable {
    val requests = mutableListOf<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            val body = URLDecoder.decode(ex.requestBody.readBytes().decodeToString(), "UTF-8")
            val reply = synchronized(requests) { requests += body; replies[minOf(requests.size, replies.size) - 1] }
            val out = reply.toByteArray()
            ex.sendResponseHeaders(200, out.size.toLong())
            ex.responseBody.use { it.write(out) }
        }
        start()
    }
    val url get() = "http://127.0.0.1:${server.address.port}/"
    override fun close() = server.stop(0)
}
