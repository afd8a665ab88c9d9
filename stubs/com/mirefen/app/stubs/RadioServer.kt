// Stand-in for the radio's servers, which can't be reached from here: the station list at
// R.string.radio_link, each station's API (tracks, track requests, history, likes and
// dislikes), station logos, cover images and audio streams, on http://localhost:18231; and the
// cover search service that ApiClient.searchCover names, over TLS on port 443 of this machine
// (the tests and the start point its host name here with stubs/hosts). Every answer is computed
// from stubs/radio.json and what was sent before, for the life of the process.
package com.mirefen.app.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.KeyStore
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import kotlin.math.PI
import kotlin.math.sin
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put

object RadioServer {
    const val PORT = 18231
    const val BASE = "http://localhost:$PORT"
    private const val COVER_PORT = 443

    private val data = Json.parseToJsonElement(File("stubs/radio.json").readText()).jsonObject
    private val stations = data.getValue("stations").jsonArray.map { it.jsonObject }

    /** Votes already given, as "address/track id". */
    private val voters = mutableSetOf<String>()
    private val likes = mutableMapOf<Long, Int>()
    private val dislikes = mutableMapOf<Long, Int>()
    private var started = false

    @Synchronized
    fun start() {
        if (started) return
        started = true
        val http = HttpServer.create(InetSocketAddress("localhost", PORT), 0)
        http.createContext("/") { exchange -> try { serve(exchange) } finally { exchange.close() } }
        http.executor = Executors.newCachedThreadPool()
        http.start()

        val tls = tlsContext()
        // Sets up the JDK's TLS classes now: once Robolectric has put its Conscrypt provider first,
        // their set-up fails on its EC parameters
        tls.createSSLEngine()
        val covers = HttpsServer.create(InetSocketAddress("127.0.0.1", COVER_PORT), 0)
        covers.httpsConfigurator = HttpsConfigurator(tls)
        covers.createContext("/api/music/") { exchange -> try { searchCovers(exchange) } finally { exchange.close() } }
        covers.executor = Executors.newCachedThreadPool()
        covers.start()
    }

    private fun tlsContext(): SSLContext {
        val keyStore = KeyStore.getInstance("PKCS12")
        FileInputStream("target/stub-tls/server.p12").use { keyStore.load(it, "changeit".toCharArray()) }
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keys.init(keyStore, "changeit".toCharArray())
        return SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) }
    }

    private fun serve(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/').split('/')
        val post = exchange.requestMethod == "POST"
        when {
            path == listOf("stations.json") -> json(exchange, 200, JsonArray(stations.map(::station)))
            path.size == 2 && path[0] == "logos" -> logo(exchange, path[1])
            path.size == 2 && path[0] == "covers" -> png(exchange, Color((path[1].removeSuffix(".png").toIntOrNull() ?: 0) * 2654435 and 0xFFFFFF))
            path.size == 2 && path[0] == "streams" -> stream(exchange, path[1].removeSuffix(".wav"))
            path.size >= 3 && path[0] == "stations" -> stationApi(exchange, path[1], path.drop(2), post)
            else -> status(exchange, 404)
        }
    }

    private fun stationById(id: String) = stations.firstOrNull { it.getValue("id").jsonPrimitive.content == id }

    /** A station as the app's Server decodes it; its API URL is derived from url. */
    private fun station(station: JsonObject): JsonObject {
        val id = station.getValue("id").jsonPrimitive.content
        return buildJsonObject {
            put("id", station.getValue("id"))
            put("title", station.getValue("title"))
            put("description", station.getValue("description"))
            put("url", "$BASE/stations/$id")
            put("channels", buildJsonArray {
                for (channel in station.getValue("channels").jsonArray.map { it.jsonObject }) {
                    add(buildJsonObject {
                        put("id", channel.getValue("id"))
                        put("stream_url", "$BASE/streams/${channel.getValue("id")}.wav")
                        put("bitrate", channel.getValue("bitrate"))
                        put("s_format", channel.getValue("s_format"))
                    })
                }
            })
            put("server_id", station.getValue("server_id"))
            put("logo_url", "$BASE/logos/$id.png")
            put("history_url", "$BASE/stations/$id/history")
            put("allow_vote", station.getValue("allow_vote"))
            put("is_request_available", station.getValue("is_request_available"))
            put("display_website_url", false)
            put("display_timer", false)
            put("copyright_title", station.getValue("copyright_title"))
            put("copyright_url", station.getValue("copyright_url"))
            put("hide_meta", false)
            put("hide_dislike", false)
        }
    }

    private fun stationApi(exchange: HttpExchange, id: String, path: List<String>, post: Boolean) {
        val station = stationById(id) ?: return status(exchange, 404)
        val tracks = station.getValue("tracks").jsonArray.map { it.jsonObject }
        when {
            path == listOf("history") -> {
                val ids = station.getValue("history").jsonArray.map { it.jsonPrimitive.long }
                json(exchange, 200, page(ids.mapNotNull { h -> tracks.firstOrNull { it.id == h } }, ids.size))
            }
            path == listOf("api", "tracks") && !post -> tracksPage(exchange, station, tracks)
            path == listOf("api", "track_requests") && post -> trackRequest(exchange, station, tracks)
            path.size == 3 && path[0] == "api" && (path[1] == "like" || path[1] == "dislike") && post ->
                vote(exchange, station, tracks, path[1] == "like", path[2].toLongOrNull())
            else -> status(exchange, 404)
        }
    }

    private val JsonObject.id get() = getValue("id").jsonPrimitive.long

    private fun page(tracks: List<JsonObject>, count: Int) = buildJsonObject {
        put("count", count)
        put("results", JsonArray(tracks.map { track ->
            buildJsonObject {
                put("id", track.id)
                put("title", track.getValue("title"))
                put("image", "$BASE/covers/${track.id}.png")
            }
        }))
    }

    private fun tracksPage(exchange: HttpExchange, station: JsonObject, tracks: List<JsonObject>) {
        val query = params(exchange.requestURI.rawQuery)
        if (query["server_id"] != station.getValue("server_id").jsonPrimitive.content) return status(exchange, 404)
        val limit = query["limit"]?.toIntOrNull() ?: return status(exchange, 400)
        val offset = query["offset"]?.toIntOrNull() ?: return status(exchange, 400)
        val text = query["query"].orEmpty()
        val found = tracks.filter { it.getValue("title").jsonPrimitive.content.contains(text, ignoreCase = true) }
        json(exchange, 200, page(found.drop(offset).take(limit), found.size))
    }

    private fun trackRequest(exchange: HttpExchange, station: JsonObject, tracks: List<JsonObject>) {
        val form = params(String(exchange.requestBody.readBytes()))
        if (form["server"] != station.getValue("server_id").jsonPrimitive.content) return status(exchange, 404)
        val address = exchange.remoteAddress.address.hostAddress
        val ipBlocked = station.getValue("blocked_ips").jsonArray.any { it.jsonPrimitive.content == address }
        val track = tracks.firstOrNull { it.id == form["msg_id"]?.toLongOrNull() }
        val trackBlocked = track?.getValue("blocked")?.jsonPrimitive?.boolean == true
        if (ipBlocked || trackBlocked || track == null || form["name"].isNullOrBlank()) {
            json(exchange, 400, buildJsonObject {
                put("ip_blocked", ipBlocked)
                put("track_blocked", trackBlocked)
            })
        } else {
            json(exchange, 200, buildJsonObject { })
        }
    }

    @Synchronized
    private fun vote(exchange: HttpExchange, station: JsonObject, tracks: List<JsonObject>, like: Boolean, id: Long?) {
        if (!station.getValue("allow_vote").jsonPrimitive.boolean) return status(exchange, 403)
        val track = tracks.firstOrNull { it.id == id }?.id ?: return status(exchange, 404)
        val fresh = voters.add("${exchange.remoteAddress.address.hostAddress}/$track")
        if (fresh) {
            val counts = if (like) likes else dislikes
            counts[track] = (counts[track] ?: 0) + 1
        }
        json(exchange, if (fresh) 200 else 400, buildJsonObject {
            put("likes", likes[track] ?: 0)
            put("dislikes", dislikes[track] ?: 0)
        })
    }

    private fun searchCovers(exchange: HttpExchange) {
        val query = params(exchange.requestURI.rawQuery)
        val covers = data.getValue("covers").jsonArray.map { it.jsonObject }.filter { cover ->
            val author = cover.getValue("author").jsonPrimitive.content
            val title = cover.getValue("title").jsonPrimitive.content
            val track = query["track"]
            if (track != null) {
                track.contains(title, ignoreCase = true)
            } else {
                author.equals(query["author"], ignoreCase = true) && title.equals(query["title"], ignoreCase = true)
            }
        }
        json(exchange, 200, buildJsonObject {
            put("results", JsonArray(covers.map { cover ->
                buildJsonObject {
                    put("author", cover.getValue("author"))
                    put("title", cover.getValue("title"))
                    put("image", BASE + cover.getValue("image").jsonPrimitive.content)
                }
            }))
        })
    }

    private fun logo(exchange: HttpExchange, name: String) {
        val station = stationById(name.removeSuffix(".png")) ?: return status(exchange, 404)
        png(exchange, Color.decode(station.getValue("color").jsonPrimitive.content))
    }

    /** A plain square of one colour. */
    private fun png(exchange: HttpExchange, color: Color) {
        val image = BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { this.color = color; fillRect(0, 0, 128, 128); dispose() }
        val bytes = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        send(exchange, 200, "image/png", bytes)
    }

    /** Ten seconds of the channel's tone, as 16-bit mono PCM WAV at 8 kHz. */
    private fun stream(exchange: HttpExchange, id: String) {
        val channel = stations.flatMap { it.getValue("channels").jsonArray.map { c -> c.jsonObject } }
            .firstOrNull { it.getValue("id").jsonPrimitive.content == id } ?: return status(exchange, 404)
        val tone = channel.getValue("tone").jsonPrimitive.int
        val rate = 8000
        val samples = rate * 10
        val wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        wav.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVE".toByteArray())
        wav.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2)
            .putShort(2).putShort(16)
        wav.put("data".toByteArray()).putInt(samples * 2)
        for (i in 0 until samples) {
            wav.putShort((sin(2 * PI * tone * i / rate) * 8000).toInt().toShort())
        }
        send(exchange, 200, "audio/wav", wav.array())
    }

    private fun params(query: String?): Map<String, String> = query.orEmpty().split('&')
        .filter { it.isNotEmpty() }
        .associate {
            val (key, value) = (it.split('=', limit = 2) + "").take(2)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }

    private fun json(exchange: HttpExchange, code: Int, body: JsonElement) =
        send(exchange, code, "application/json", body.toString().toByteArray())

    private fun status(exchange: HttpExchange, code: Int) = send(exchange, code, "text/plain", "$code".toByteArray())

    private fun send(exchange: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
