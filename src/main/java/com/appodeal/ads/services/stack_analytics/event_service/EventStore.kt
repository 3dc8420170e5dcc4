package com.appodeal.ads.services.stack_analytics.event_service

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import java.util.concurrent.CountDownLatch

/**
 * Keeps the events that wait for a report.
 */
internal interface EventStore {
    fun initialize(context : Context, onInitialized : () -> Unit)

    fun add(payload : EventPayload)

    fun size() : Long

    /**
     * At most [count] events, oldest first.
     */
    fun take(count : Long) : List<StoredEvent>

    fun delete(ids : List<Long>)

    /**
     * Drops every stored event.
     */
    fun checkStorage()
}

/**
 * A stored payload with the id of its row.
 */
internal class StoredEvent(private val id : Long, payload : EventPayload) : EventPayload by payload {
    fun id() : Long = id
}

/**
 * Stores each payload's serialized bytes in the events table of [EventStoreHelper]. Calls made
 * before [initialize] has opened the database wait for it.
 */
internal class SqliteEventStore : EventStore {
    private val opened = CountDownLatch(1)
    private lateinit var database : SQLiteDatabase

    override fun initialize(context : Context, onInitialized : () -> Unit) {
        database = EventStoreHelper(context).writableDatabase
        opened.countDown()
        onInitialized()
    }

    private fun database() : SQLiteDatabase {
        opened.await()
        return database
    }

    override fun add(payload : EventPayload) {
        database().insert("events", null, ContentValues().apply { put("data", payload.serialize()) })
    }

    override fun size() : Long = DatabaseUtils.queryNumEntries(database(), "events")

    override fun take(count : Long) : List<StoredEvent> =
        database().query("events", arrayOf("id", "data"), null, null, null, null, "id", count.toString()).use {
            buildList {
                while (it.moveToNext()) {
                    add(StoredEvent(it.getLong(0), MapEventPayload(deserialize(it.getBlob(1)))))
                }
            }
        }

    override fun delete(ids : List<Long>) {
        ids.forEach { database().delete("events", "id = ?", arrayOf(it.toString())) }
    }

    override fun checkStorage() {
        database().delete("events", null, null)
    }
}
