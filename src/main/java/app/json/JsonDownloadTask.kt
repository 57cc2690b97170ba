/*
 * Downloads JSON from a URL on a background Runnable and hands the result to a
 * SupportViewController listener. run() posts one runnable to the controller's handler before
 * calling download() and another after it, so both bracket every attempt, whether it succeeds or
 * fails. download() opens an HTTP or HTTPS connection, can send a POST body, and applies SSL setup
 * from JsonDownloadHelper depending on host.sslReady. It then reads the whole response as UTF-8
 * and parses it as a JSONObject. On success the object goes into cachedJson and setAdapterData; on
 * failure it goes to onDownloadError.
 */
package app.json

import android.util.Log
import app.support.SupportViewController
import app.support.SupportViewRunnable
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import java.util.Locale
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLHandshakeException
import org.json.JSONObject

/**
 * host supplies the listener, the sslReady flag and the SSL helpers; requestBody, when it is
 * non-null, is written to the connection as the request body.
 */
class JsonDownloadTask(
    private val host: JsonDownloadHelper,
    private val url: String,
    private val postRequest: Boolean,
    private val requestBody: String?,
) : Runnable {

    override fun run() {
        val listener = host.listener
        listener?.let {
            // The listener must be a SupportViewController; any other implementation makes this
            // cast throw outside download()'s try block, so run() ends before any download starts.
            val controller = it as SupportViewController
            Log.d("SupportView", "JsonDownloader start")
            controller.handler.post(SupportViewRunnable(controller, 21))
        }
        download(listener)
        listener?.let {
            val controller = it as SupportViewController
            Log.d("SupportView", "JsonDownloader end")
            controller.handler.post(SupportViewRunnable(controller, 20))
        }
    }

    private fun download(listener: JsonDownloadListener?) {
        var bufferedReader: BufferedReader? = null
        var inputStream: InputStream? = null
        var urlConnection: HttpURLConnection? = null
        try {
            val targetUrl = URL(url)
            urlConnection = if (url.lowercase(Locale.ENGLISH).startsWith("https://")) {
                if (host.sslReady) {
                    JsonDownloadHelper.prepareSsl()
                }
                if (url.lowercase(Locale.ENGLISH).startsWith("https")) {
                    targetUrl.openConnection() as HttpsURLConnection
                } else {
                    targetUrl.openConnection() as HttpURLConnection
                }
            } else {
                if (url.lowercase(Locale.ENGLISH).startsWith("https")) {
                    targetUrl.openConnection() as HttpsURLConnection
                } else {
                    targetUrl.openConnection() as HttpURLConnection
                }
            }
            // Only postRequest switches the method to POST and enables doOutput; otherwise the
            // connection keeps its default method.
            if (postRequest) {
                urlConnection.requestMethod = "POST"
                urlConnection.setRequestProperty("User-Agent", "Android")
                urlConnection.setRequestProperty("Accept-Language", "en-US,en;q=0.5")
                urlConnection.doOutput = true
            }

            // send post data request
            if (requestBody != null) {
                val wr = DataOutputStream(urlConnection.outputStream)
                wr.writeBytes(requestBody)
                wr.flush()
                wr.close()
            }
            // When sslReady is false, the SSL settings are applied to this connection itself,
            // before reading the input stream starts the handshake.
            if (urlConnection is HttpsURLConnection && !host.sslReady) {
                Log.d(JsonDownloadHelper.TAG, "setSSL will be applied")
                JsonDownloadHelper.applySsl(urlConnection)
            }
            try {
                // A handshake failure is reported with JsonDownloadHelper.ERROR_CODE and returns
                // early; the finally block still closes the streams and disconnects.
                inputStream = urlConnection.inputStream
            } catch (e: SSLHandshakeException) {
                e.stackTrace
                listener?.let {
                    (it as SupportViewController).onDownloadError(
                        msg = e.message,
                        errorCode = JsonDownloadHelper.ERROR_CODE
                    )
                }
                return
            }
            bufferedReader =
                BufferedReader(InputStreamReader(inputStream, Charset.forName("UTF-8")))
            val data: String = JsonDownloadHelper.readText(bufferedReader)
            // Text that is not a JSON object throws here and falls to the generic catch, which
            // reports errorCode null.
            val json: JSONObject = JSONObject(data)
            listener?.let {
                val controller = it as SupportViewController
                Log.d("SupportView", "JsonDownloader result")
                controller.cachedJson = json
                controller.setAdapterData(null, json)
            }
        } catch (e: Exception) {
            e.stackTrace
            val errorString = e.message
            listener?.let {
                (it as SupportViewController).onDownloadError(
                    msg = errorString,
                    errorCode = null
                )
            }
        } finally {
            // Each close has its own try, so a failure closing the reader still lets the stream
            // close and the connection disconnect.
            try {
                bufferedReader?.close()
            } catch (_: Exception) {
            }
            try {
                inputStream?.close()
            } catch (_: Exception) {
            }
            urlConnection?.disconnect()
        }
    }
}
