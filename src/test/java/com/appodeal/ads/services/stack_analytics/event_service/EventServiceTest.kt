/*
 * Runs EventWorker and SqliteEventStore end to end against a loopback HTTP server that records
 * each posted batch as JSON, with a DataProvider whose values are fixed. Each test drives a worker
 * through Host, which feeds events over a channel, then polls the store, the recorded batches or
 * the StackAnalytics log lines until an expected state appears. The server's status and a latch
 * that holds its answer are the knobs tests turn to make sends fail or hang. Stores in a test
 * share one database file, so one instance sees rows another wrote.
 */
package com.appodeal.ads.services.stack_analytics.event_service

import com.appodeal.ads.modules.common.internal.log.LogEvent
import com.appodeal.ads.services.stack_analytics.StackAnalyticsService
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread

/**
 * Robolectric supplies the Android classes needed on the JVM, including SQLite and the Logcat
 * shadow that logged reads.
 */
@RunWith(RobolectricTestRunner::class)
class EventServiceTest {
    private val context = RuntimeEnvironment.getApplication()
    private val batches = CopyOnWriteArrayList<JSONObject>()
    /**
     * Set on the test thread and read on the server thread; volatile makes a change seen by the
     * next request.
     */
    @Volatile private var status = 200
    /**
     * A count of zero lets await return at once; a test that sets a count of one holds every
     * answer until it counts down.
     */
    @Volatile private var answer = CountDownLatch(0)
    /**
     * Port 0 lets the system pick a free port, read back into url, so no fixed port has to be
     * free.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") {
            // The body is recorded before the answer is held, so a test sees a send arrive while
            // its response is still pending.
            batches += JSONObject(it.requestBody.readBytes().decodeToString())
            answer.await()
            it.sendResponseHeaders(status, -1)
            it.close()
        }
        start()
    }
    private val url = "http://127.0.0.1:${server.address.port}/"
    /**
     * Every store call waits until initialize opens the database; tests without a Host call it
     * themselves, the others leave it to the worker.
     */
    private val store = SqliteEventStore()

    @After
    fun stopServer() = server.stop(0)

    /**
     * Timestamp 42, session "session" and uptime 7 make stored payloads predictable, as the
     * expected map checks.
     */
    private class TestData(override val isOnline : Boolean) : DataProvider {
        override fun timestamp() = 42L
        override fun sessionUuid() = "session"
        override fun sessionUptimeM() = 7L
    }

    /** An EventWorker on [store] with the events that a test sends it. */
    private inner class Host(reportSize : Long = 1, delayMillis : Long = 0, url : String? = this@EventServiceTest.url,
                             level : String? = "debug", online : Boolean = true) {
        /**
         * Unlimited capacity means trySend never fails for lack of room, so tests send from their
         * own thread without suspending.
         */
        val events = Channel<LogEvent>(Channel.UNLIMITED)
        val worker = EventWorker(context, TestData(online), url, reportSize, delayMillis, level, store)

        init {
            worker.collect(events.receiveAsFlow())
        }

        fun send(name : String) = events.trySend(LogEvent("key", name, "message", "debug"))

        /** Sends each event once the one before it is stored, so that they are stored in order. */
        fun add(vararg names : String) = names.forEach {
            // If the worker drops the event, the size never grows and await fails with "timed out"
            // after ten seconds.
            val size = store.size()
            send(it)
            await { store.size() > size }
        }
    }

    /**
     * Polls every 10 ms; check throws IllegalStateException once ten seconds pass, so a stuck
     * worker fails the test instead of hanging it.
     */
    private fun await(condition : () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(10)
        }
    }

    /**
     * Prefix match, so "request" also matches "request: HTTP 500".
     */
    private fun logged(message : String) = ShadowLog.getLogsForTag("StackAnalytics").any { it.msg.startsWith(message) }

    private fun sent(batch : Int) = batches[batch].getJSONArray("events").let { events ->
        List(events.length()) { events.getJSONObject(it).getString("event") }
    }

    @Test
    fun serviceStartsCollectsReportsAndStops() {
        val events = Channel<LogEvent>(Channel.UNLIMITED)
        val service = StackAnalyticsService()
        service.start(context, url, 1, 0, "debug", events.receiveAsFlow())
        events.trySend(LogEvent("key", "first", null, "debug"))
        // With report size 1, one stored event does not yet report; the second event sends the
        // first batch.
        await { logged("report: stopping: store size not reached.") }
        events.trySend(LogEvent("key", "second", null, "debug"))
        await { batches.size == 1 }
        service.stop()
        assertTrue(logged("stop"))
        // The real provider makes a random uuid, so only non-emptiness can be checked.
        assertTrue(batches[0].getJSONArray("events").getJSONObject(0).getString("session_uuid").isNotEmpty())
    }

    @Test
    fun eventsAboveTheLevelAreDroppedAndTheOthersBecomePayloads() {
        val host = Host(reportSize = 10)
        host.events.trySend(LogEvent("key", "dropped", "message", "verbose"))
        host.events.trySend(LogEvent("key", "kept", null, "debug"))
        await { logged("report: stopping: store size not reached.") }
        // The verbose event is dropped at level debug, and the null message is stored as an empty
        // string beside TestData's fixed stamps.
        val expected = mapOf("key" to "key", "event" to "kept", "message" to "", "log_level" to "debug",
            "timestamp" to 42L, "session_uuid" to "session", "session_uptime_m" to 7L)
        assertEquals(expected, store.take(10).single().payload)
    }

    @Test
    fun storedEventsAreReadBackOldestFirstAfterARestart() {
        val early = thread { store.add(MapEventPayload(mapOf("event" to "first"))) }
        // WAITING shows the thread is parked inside add, blocked until initialize opens the
        // database.
        await { early.state == Thread.State.WAITING }
        store.initialize(context) {}
        early.join()
        store.add(MapEventPayload(mapOf("event" to "second")))
        store.add(MapEventPayload(mapOf("event" to "third")))

        // A second instance on the same file reads rows in id order, so take(2) leaves the newest,
        // "third".
        val restarted = SqliteEventStore().apply { initialize(context) {} }
        assertEquals(listOf("first", "second"), restarted.take(2).map { it.payload["event"] })
        assertTrue(context.getDatabasePath("stack_analytics.sqlite").exists())
    }

    @Test
    fun atMostReportSizeEventsArePostedThenDeletedAndTheDelayIsRearmed() {
        val host = Host(reportSize = 2, delayMillis = 2_000)
        host.add("e1", "e2")
        await { logged("report delay timer is ready") }
        host.send("e3")
        // e1 and e2 fill the report size of 2, so e3 posts those two and only e3 stays stored.
        await { batches.size == 1 && store.size() == 1L }
        assertEquals(listOf("e1", "e2"), sent(0))
        assertEquals(42, batches[0].getLong("timestamp"))
        host.add("e4")
        host.send("e5")
        // e3 and e4 reach the size again when e5 arrives, but the two-second delay rearmed by the
        // first post blocks a second batch.
        await { logged("report: stopping: time hasn't passed.") }
        assertEquals(1, batches.size)
    }

    @Test
    fun aFailedSendKeepsItsEventsAndALaterEventReportsAgain() {
        status = 500
        val host = Host()
        host.add("e1")
        host.send("e2")
        await { logged("request: HTTP 500") }
        // The 500 answer counts as a failure, so e1 and e2 both stay stored.
        assertEquals(2, store.size())
        status = 200
        host.send("e3")
        await { batches.size == 2 && store.size() == 2L }
        // Back at 200, e3 posts only the oldest event, e1, leaving e2 and e3.
        assertEquals(listOf("e1"), sent(1))
    }

    @Test
    fun nothingIsSentOfflineWithTooFewEventsOrWithoutUrl() {
        // Three hosts share the store, so rows add up: e3 makes three, still below ten.
        Host(online = false).add("e1", "e2")
        await { logged("report: stopping: worker offline.") }
        Host(reportSize = 10).add("e3")
        await { logged("report: stopping: store size not reached.") }
        Host(url = "").add("e4")
        await { logged("report: stopping: url is null or empty.") }
        assertTrue(batches.isEmpty())
    }

    @Test
    fun stopDuringASendDeletesNothing() {
        answer = CountDownLatch(1)
        val host = Host()
        host.add("e1")
        host.send("e2")
        // "request" is logged once the send is kept for stop() to cancel.
        await { batches.size == 1 && logged("request") }
        host.worker.stop()
        answer.countDown()
        // Leaves time for a completion that must not come before checking that none was logged.
        Thread.sleep(500)
        assertFalse(logged("request: onSuccess"))
        assertEquals(2, store.size())
    }

    @Test
    fun storedEventsAreDroppedAtStartOnlyWhenTheLevelResolvesToNone() {
        SqliteEventStore().apply { initialize(context) {} }.add(MapEventPayload(mapOf("event" to "old")))
        Host(level = "debug")
        await { logged("check storage") }
        assertEquals(1, store.size())
        val cleared = SqliteEventStore()
        EventWorker(context, TestData(true), url, 1, 0, "unknown", cleared)
        // cleared.size blocks until that worker initializes the store; level "unknown" is expected
        // to empty the table, deleting the old row.
        await { cleared.size() == 0L }
    }

    @Test
    fun payloadsRoundTripAndUnreadableBytesGiveAnEmptyMap() {
        val payload = mapOf("event" to "e1", "timestamp" to 42L)
        assertEquals(payload, deserialize(MapEventPayload(payload).serialize()))
        // Bytes that are not a serialized object, and a serialized String, both come back as an
        // empty map rather than an exception.
        assertEquals(emptyMap<String, Any>(), deserialize(byteArrayOf(1, 2, 3)))
        val notAMap = ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject("text") } }
        assertEquals(emptyMap<String, Any>(), deserialize(notAMap.toByteArray()))
    }

    @Test
    fun upgradeRecreatesTheTableEmpty() {
        store.initialize(context) {}
        store.add(MapEventPayload(mapOf("event" to "old")))
        val helper = EventStoreHelper(context)
        // onUpgrade runs on the same database file that store uses, so its rows vanish while the
        // table stays usable.
        helper.onUpgrade(helper.writableDatabase, 1, 2)
        assertEquals(0, store.size())
        store.add(MapEventPayload(mapOf("event" to "new")))
        assertEquals(1, store.size())
    }
}
