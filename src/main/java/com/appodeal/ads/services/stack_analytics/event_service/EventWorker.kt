/*
 * Filters incoming log events by the configured level, stores the ones that pass, and sends them
 * to a server in batches once enough have piled up and a delay has passed. Events arrive through
 * collect on the Default dispatcher, while storage and sending run on IO. An atomic reporting flag
 * lets only one report attempt run at a time. reportDelayReady blocks sending until the timer
 * fires; that timer starts at construction and again after each successful send. Sent events are
 * deleted from the store only after success.
 */
package com.appodeal.ads.services.stack_analytics.event_service

import android.content.Context
import com.appodeal.ads.modules.common.internal.log.LogEvent
import com.appodeal.ads.services.stack_analytics.StackAnalyticsService.StackAnalyticsLogger
import com.appodeal.ads.services.stack_analytics.event_service.LogLevel.LogLevelParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * EventWorker is responsible for handling [LogEvent]s, writing the events to the storage
 * and reporting them to the server.
 */
internal class EventWorker @JvmOverloads constructor(
    context : Context,
    private val dataProvider : DataProvider,
    private val url : String?,
    private val reportSize : Long,
    private val reportDelayMillis : Long,
    private val logLevelName: String?,
    private val eventStore : EventStore = SqliteEventStore(),
) {
    /**
     * Holds the in-flight send so stop can cancel it.
     */
    private var reportJob : Job? = null
    private val workerScope = CoroutineScope(Dispatchers.IO)
    private val timerScope = CoroutineScope(Dispatchers.Default)
    private val reportDelayReady = AtomicBoolean(false)
    /**
     * True from the moment an add claims the report attempt until tryReport or its send job
     * finishes. Every exit path must reset it, or no later add will try to report again.
     */
    private val reporting = AtomicBoolean(false)

    init {
        workerScope.launch {
            eventStore.initialize(context) { checkStorage() }
        }
        startReportDelayTimer()
    }

    /**
     * The storage check runs only when the configured level parses to none, which includes a null
     * or unknown name.
     */
    private fun checkStorage() {
        StackAnalyticsLogger.debug("check storage")
        if (LogLevelParser.parse(logLevelName) == LogLevel.none) {
            workerScope.launch {
                eventStore.checkStorage()
            }
        }
    }

    private fun addEvent(event : LogEvent) {
        StackAnalyticsLogger.debug("add")

        val logLevel = LogLevelParser.parse(logLevelName).value

        // Example: a configured level of debug (1) keeps debug and none events and drops verbose
        // (2). An unknown event level parses to none (0) and always passes.
        if (logLevel >= LogLevelParser.parse(event.logLevel).value) {
            val payload = mapOf(
                "key" to event.key,
                "event" to event.event,
                "message" to (event.message ?: ""),
                "log_level" to event.logLevel,
                "timestamp" to dataProvider.timestamp(),
                "session_uuid" to dataProvider.sessionUuid(),
                "session_uptime_m" to dataProvider.sessionUptimeM()
            )

            StackAnalyticsLogger.debug("report")
            workerScope.launch {
                eventStore.add(MapEventPayload(payload))
                if (reporting.compareAndSet(false, true)) {
                    try {
                        tryReport()
                    } catch (t : Throwable) {
                        reporting.set(false)
                        StackAnalyticsLogger.error(t)
                    }
                }
            }
        }
    }

    private fun tryReport() {
        var storeSize = 0L
        val stopReason : String? = when {
            !dataProvider.isOnline -> "worker offline."
            // Stops while the store holds no more than reportSize events. With reportSize 10, a
            // size of 10 stops and 11 proceeds, sending a batch of at most 10.
            eventStore.size().also { storeSize = it } in 0..reportSize -> "store size not reached."
            !reportDelayReady.get() -> "time hasn't passed."
            url.isNullOrEmpty() -> "url is null or empty."
            else -> null
        }

        if (stopReason == null) {
            val events = eventStore.take(reportSize)
            StackAnalyticsLogger.log("report", "default report size: $reportSize, report size: ${events.size}, storeSize: $storeSize")
            reportJob = workerScope.launch {
                val result = EventReporter(url, dataProvider).send(events)

                // On failure the events stay stored and the timer is not restarted, so a later add
                // can retry without waiting for a new delay.
                if (result.isSuccess) {
                    StackAnalyticsLogger.log("request", "onSuccess")
                    eventStore.delete(events.map { it.id() })
                    startReportDelayTimer()
                }

                result.exceptionOrNull()?.let {
                   StackAnalyticsLogger.log("request", it.message)
                }
                reporting.compareAndSet(true, false)
            }
            StackAnalyticsLogger.debug("request")
        } else {
            StackAnalyticsLogger.log("report", "stopping: $stopReason")
            reporting.compareAndSet(true, false)
        }
    }

    /**
     * Cancels only the in-flight send and frees the reporting flag. The scopes and the collection
     * keep running, so later events are still stored.
     */
    fun stop() {
        StackAnalyticsLogger.log("stop", null)
        reportJob?.cancel()
        reportJob = null
        reporting.set(false)
    }

    private fun startReportDelayTimer() {
        StackAnalyticsLogger.debug("start report delay timer")
        reportDelayReady.set(false)
        timerScope.launch {
            delay(reportDelayMillis)
            StackAnalyticsLogger.debug("report delay timer is ready")
            reportDelayReady.set(true)
        }
    }

    fun collect(logEventFlow : Flow<LogEvent>) {
        StackAnalyticsLogger.debug("collect")
        logEventFlow.onEach {
            addEvent(it)
        }.launchIn(timerScope)
    }
}
