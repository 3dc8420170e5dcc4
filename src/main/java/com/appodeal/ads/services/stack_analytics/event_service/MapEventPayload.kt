/*
 * Wraps a plain map as an event payload and converts it to JSON on demand.
 */
package com.appodeal.ads.services.stack_analytics.event_service

import org.json.JSONObject

internal class MapEventPayload(override val payload : Map<String, Any?>) : EventPayload {
    override fun toJson() : JSONObject = JSONObject(payload)
}
