/*
 * Ranks logging levels by number. Parsing matches the exact lowercase name and falls back to none.
 */
package com.appodeal.ads.services.stack_analytics.event_service

internal enum class LogLevel(val value : Int) {
    none(0),
    debug(1),
    verbose(2);

    companion object LogLevelParser {
        fun parse(logLevel : String?) : LogLevel = LogLevel.values().find { it.name == logLevel } ?: LogLevel.none
    }
}
