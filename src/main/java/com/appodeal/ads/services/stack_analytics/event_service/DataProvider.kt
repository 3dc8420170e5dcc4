package com.appodeal.ads.services.stack_analytics.event_service

/**
 * Tells the worker whether it can report, and stamps each event with the time and its session.
 */
internal interface DataProvider {
    val isOnline : Boolean

    fun timestamp() : Long

    fun sessionUuid() : String

    fun sessionUptimeM() : Long
}
