package com.appodeal.ads.modules.common.internal.log

/**
 * One log line that the host hands to the stack analytics service.
 */
data class LogEvent(
    val key : String,
    val event : String,
    val message : String?,
    val logLevel : String,
)
