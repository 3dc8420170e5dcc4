package com.appodeal.ads.services.stack_analytics.event_service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Posts one batch of events to the stats server as JSON.
 */
internal class EventReporter(private val url : String?, private val dataProvider : DataProvider) {
    /**
     * A 2xx answer is a success; another answer or an I/O error is a failure. A cancelled caller
     * gets the cancellation, not a result.
     */
    suspend fun send(events : List<EventPayload>) : Result<Unit> = withContext(Dispatchers.IO) {
        val body = JSONObject()
            .put("timestamp", dataProvider.timestamp())
            .put("events", JSONArray(events.map { it.toJson() }))
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
                val code = connection.responseCode
                if (code in 200..299) Result.success(Unit) else Result.failure(IOException("HTTP $code from $url"))
            } finally {
                connection.disconnect()
            }
        } catch (e : IOException) {
            Result.failure(e)
        }
    }
}
