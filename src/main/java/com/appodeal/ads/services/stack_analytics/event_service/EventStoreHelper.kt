/*
 * Opens the stack_analytics SQLite database at schema version 1. Its single events table holds an
 * integer id and a serialized blob for each event.
 */
package com.appodeal.ads.services.stack_analytics.event_service

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.appodeal.ads.services.stack_analytics.StackAnalyticsService.StackAnalyticsLogger

internal class EventStoreHelper (context: Context) : SQLiteOpenHelper(context, "stack_analytics.sqlite", null, 1) {
    private val createTable = "CREATE TABLE IF NOT EXISTS 'events' (id INTEGER PRIMARY KEY, data BLOB)"
    override fun onCreate(database: SQLiteDatabase) {
        database.execSQL(createTable)
    }

    /**
     * Any version change drops the events table and recreates it, so stored unsent events are lost
     * rather than migrated.
     */
    override fun onUpgrade(
        database: SQLiteDatabase,
        oldVersion: Int,
        newVersion: Int,
    ) {
        StackAnalyticsLogger.log("Store", "Upgrade not implemented, recreate database.")
        database.execSQL("DROP TABLE IF EXISTS 'events'")
        database.execSQL(createTable)
    }
}
