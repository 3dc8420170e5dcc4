/*
 * Converts event payloads to and from bytes with Java object serialization so they can be stored
 * as blobs. Any failure is logged and becomes an empty result, not an exception.
 */
package com.appodeal.ads.services.stack_analytics.event_service

import android.util.Log

import com.appodeal.ads.services.stack_analytics.StackAnalyticsService.StackAnalyticsLogger

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * Accepts a null receiver and only logs close failures at debug level, so cleanup in a finally
 * block cannot replace the returned result.
 */
private fun Closeable?.closeQuietly() {
    try {
        this?.close()
    } catch (t: Throwable) {
        Log.d("StackAnalytics", "Exception", t)
    }
}

/**
 * Returns an empty map when the bytes fail to decode or hold something other than a map.
 */
fun deserialize(bytes: ByteArray): Map<String, Any> {
    var ois: ObjectInputStream? = null
    return try {
        @Suppress("UNCHECKED_CAST")
        ObjectInputStream(ByteArrayInputStream(bytes)).also { ois = it }.readObject() as? Map<String, Any> ?: emptyMap()
    } catch (t: Throwable) {
        StackAnalyticsLogger.error(t)
        emptyMap()
    } finally {
        ois.closeQuietly()
    }
}

/**
 * Writes only the payload map, not the wrapper object. On failure it yields a zero-length array.
 */
fun EventPayload.serialize(): ByteArray {
    val byteArrayOutputStream = ByteArrayOutputStream()
    var oos: ObjectOutputStream? = null
    return try {
        oos = ObjectOutputStream(byteArrayOutputStream)
        oos.writeObject(payload)
        byteArrayOutputStream.toByteArray()
    } catch (t: Throwable) {
        StackAnalyticsLogger.error(t)
        ByteArray(0)
    } finally {
        oos.closeQuietly()
    }
}
