package com.appodeal.ads.services.stack_analytics

import com.appodeal.ads.modules.common.internal.log.LogEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/**
 * The host app's part: starts the event service against the stats server (start
 * stubs/StatsServer.java first, or set -Dstats.url), hands it a few events, waits for the report
 * and stops. Not part of the test run: see the README.
 */
@RunWith(RobolectricTestRunner::class)
class StackAnalyticsExample {
    @Test
    fun run() {
        val url = System.getProperty("stats.url", "http://127.0.0.1:8080/")
        val events = listOf(
            LogEvent("ads", "init", "started", "debug"),
            LogEvent("ads", "trace", "dropped at level debug", "verbose"),
            LogEvent("ads", "load", null, "debug"),
            LogEvent("ads", "show", "shown", "debug"),
        )
        val service = StackAnalyticsService()
        service.start(RuntimeEnvironment.getApplication(), url, 2, 500, "debug", flow {
            events.forEach {
                emit(it)
                delay(300)
            }
        })
        val deadline = System.currentTimeMillis() + 10_000
        while (ShadowLog.getLogsForTag("StackAnalytics").none { it.msg.startsWith("request: ") }
            && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        service.stop()
        ShadowLog.getLogsForTag("StackAnalytics").forEach { println("StackAnalytics: ${it.msg}") }
    }
}
