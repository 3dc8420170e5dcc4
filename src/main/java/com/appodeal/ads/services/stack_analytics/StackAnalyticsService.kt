/*
 * Starts one EventWorker on the application context, feeding it the given LogEvent flow and a
 * SessionDataProvider that stamps events with wall-clock time, a session uuid made per start and
 * the time since start. stop tells that worker to stop and drops it. StackAnalyticsLogger writes
 * to Logcat under one tag, which the tests read back through ShadowLog.
 */
package com.appodeal.ads.services.stack_analytics

import android.content.Context
import android.net.ConnectivityManager
import android.os.SystemClock
import android.util.Log
import com.appodeal.ads.modules.common.internal.log.LogEvent
import com.appodeal.ads.services.stack_analytics.event_service.DataProvider
import com.appodeal.ads.services.stack_analytics.event_service.EventWorker
import kotlinx.coroutines.flow.Flow
import java.util.UUID

/**
 * Starts the event service: stores the collected [LogEvent]s and reports them to the stats server.
 */
class StackAnalyticsService {
    private var worker : EventWorker? = null

    fun start(
        context : Context,
        url : String?,
        reportSize : Long,
        reportDelayMillis : Long,
        logLevel : String?,
        logEventFlow : Flow<LogEvent>,
    ) {
        val appContext = context.applicationContext
        // A new provider on each start gives each start its own uuid and an uptime counting from
        // zero; collect is called before the worker is kept in the field.
        worker = EventWorker(appContext, SessionDataProvider(appContext), url, reportSize, reportDelayMillis, logLevel)
            .also { it.collect(logEventFlow) }
    }

    fun stop() {
        worker?.stop()
        // Clearing the field makes a second stop, or a stop before any start, do nothing.
        worker = null
    }

    /**
     * One session a start: its uuid is made once, its uptime counts from the start.
     */
    private class SessionDataProvider(context : Context) : DataProvider {
        /**
         * getSystemService may give null; isOnline then reads false through its safe calls and the
         * == true test.
         */
        private val connectivityManager = context.getSystemService(ConnectivityManager::class.java)
        private val sessionUuid = UUID.randomUUID().toString()
        private val startedAt = SystemClock.elapsedRealtime()

        @Suppress("DEPRECATION")
        override val isOnline : Boolean
            get() = connectivityManager?.activeNetworkInfo?.isConnected == true

        override fun timestamp() : Long = System.currentTimeMillis()

        override fun sessionUuid() : String = sessionUuid

        /**
         * Elapsed milliseconds that clock changes do not affect: made at 10000 and read at 12500
         * gives 2500.
         */
        override fun sessionUptimeM() : Long = SystemClock.elapsedRealtime() - startedAt
    }

    object StackAnalyticsLogger {
        private const val TAG = "StackAnalytics"

        fun debug(message : String) {
            Log.d(TAG, message)
        }

        fun log(key : String, message : String?) {
            // A null message logs the key alone, so key "stop" with null logs "stop".
            Log.d(TAG, if (message == null) key else "$key: $message")
        }

        fun error(throwable : Throwable) {
            Log.e(TAG, throwable.message, throwable)
        }
    }
}
