/*
 * Setters fill in the request, then start() fetches the page on a new thread and scans it line by
 * line for the key. It posts either the value with the full text, or the exception, to the main
 * looper.
 */
package com.kding.spider

import android.os.Handler
import android.os.Looper
import java.net.HttpURLConnection
import java.net.URL

/**
 * Fetches a public document and reads the host config from the line "<key>=<value>" in it. The
 * answer comes back on the main thread.
 */
class SpiderBuilder {
    interface SpiderCallback {
        fun onSuccess(hostConfig: String?, doc: SpiderDoc?)
        fun onError(ex: Exception?)
    }

    /**
     * Milliseconds, used for both the connect timeout and the read timeout.
     */
    private var timeout = 8000
    private var callback: SpiderCallback? = null
    private var key = ""
    private var url = ""

    fun timeout(timeoutMillis: Int) = apply { timeout = timeoutMillis }

    fun callback(cb: SpiderCallback) = apply { callback = cb }

    fun key(key: String) = apply { this.key = key }

    fun url(url: String) = apply { this.url = url }

    fun start() {
        val main = Handler(Looper.getMainLooper())
        Thread {
            try {
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.connectTimeout = timeout
                conn.readTimeout = timeout
                val text = conn.inputStream.bufferedReader().use { it.readText() }
                // Lines are trimmed, the first match wins, and the value is everything after its
                // first '=': with key "host", the line "  host=a=b " gives "a=b".
                val value = text.lineSequence().map { it.trim() }.firstOrNull { it.startsWith("$key=") }?.substringAfter("=")
                    ?: throw IllegalStateException("no $key in $url")
                main.post { callback?.onSuccess(value, SpiderDoc(text, value)) }
            } catch (e: Exception) {
                // Bad URLs, network errors and a missing key all end here; the callback is read
                // when the posted block runs.
                main.post { callback?.onError(e) }
            }
        }.start()
    }
}
