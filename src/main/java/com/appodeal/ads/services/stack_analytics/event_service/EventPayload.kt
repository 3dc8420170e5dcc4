package com.appodeal.ads.services.stack_analytics.event_service

import org.json.JSONObject

/**
 * One event's key-value map, as it is stored and as it is reported.
 */
interface EventPayload {
    val payload : Map<String, Any?>

    fun toJson() : JSONObject
}
