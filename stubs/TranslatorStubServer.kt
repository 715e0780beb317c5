// Stand-in for the translation server, which can't be had here; it listens on this machine only.
// Transliteration is real: ICU4J writes any script in Latin letters. Translation is not: each word
// is looked up in the few-line glossary below and unknown words are kept as they are.
package stubs

import com.ibm.icu.text.Transliterator
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLEncoder

class TranslatorStubServer(port: Int = 0) : AutoCloseable {
    private val glossary = listOf(
        mapOf("en" to "hello", "fr" to "bonjour", "de" to "hallo", "ko" to "안녕하세요", "ja" to "こんにちは", "zh-CN" to "你好", "zh-TW" to "你好", "ru" to "привет"),
        mapOf("en" to "world", "fr" to "monde", "de" to "Welt", "ko" to "세계", "ja" to "世界", "zh-CN" to "世界", "zh-TW" to "世界", "ru" to "мир"),
        mapOf("en" to "thanks", "fr" to "merci", "de" to "danke", "ko" to "감사합니다", "ja" to "ありがとう", "zh-CN" to "谢谢", "zh-TW" to "謝謝", "ru" to "спасибо"),
    )
    private val latin = Transliterator.getInstance("Any-Latin")
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** The base URL to give the app's AppConfig.baseUrl. */
    val baseUrl get() = "http://localhost:${server.address.port}/"

    init {
        server.createContext("/translate") { reply(it) { request -> translate(request.getString("text"), request.getString("target")) } }
        server.createContext("/transliterate") { reply(it) { request -> latin.transliterate(request.getString("text")) } }
        server.start()
    }

    private fun translate(text: String, target: String) = text.split(" ").joinToString(" ") { word ->
        glossary.firstOrNull { entry -> entry.values.any { it.equals(word, ignoreCase = true) } }?.get(target) ?: word
    }

    /** Answers {"result": true, "msg": URL-encoded answer}, or result false with the error. */
    private fun reply(exchange: HttpExchange, answer: (JSONObject) -> String) {
        val reply = try {
            val request = JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            JSONObject().put("result", true).put("msg", URLEncoder.encode(answer(request), "UTF-8"))
        } catch (e: Exception) {
            JSONObject().put("result", false).put("msg", e.toString())
        }
        val body = reply.toString().toByteArray(Charsets.UTF_8)
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    override fun close() = server.stop(0)
}
