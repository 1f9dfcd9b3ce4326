package com.symerex.client.connect.core.log.event

import com.google.gson.Gson
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.lifecycle.AppLifecycle2
import com.symerex.client.connect.core.log.EventInfo
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.mediaInfo
import com.symerex.client.connect.core.log.event.payload.AuthPlatform
import com.symerex.client.connect.core.log.event.payload.AuthService
import com.symerex.client.connect.core.log.event.payload.MediaStats
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

/**
 * The Reta payload of an event: a flat JSON object that names the event under "event_name" and
 * holds the fields put into its [Builder], in the order they were put.
 */
class EventPayload {
    class Builder(private val event: RetaEventEnum) {
        private val fields = LinkedHashMap<String, JsonElement>()

        /** Puts one field; a later put of the same key replaces the earlier value. */
        fun put(key: String, value: String?): Builder {
            fields[key] = JsonPrimitive(value)
            return this
        }

        /** Puts every field of [info] under its serialized name. */
        fun put(info: EventInfo): Builder {
            fields.putAll(toJson(info))
            return this
        }

        fun appLaunchInfo(): Builder = put(Logger2.getInstance().launchTracker)

        fun upgradeInfo(): Builder = put(Logger2.getInstance().appInfo)

        fun pinInfo(): Builder = put(Logger2.getInstance().pinInfo)

        fun searchInfo(): Builder = put(Logger2.getInstance().searchInfo)

        fun referrerInfo(): Builder = put(Logger2.getInstance().referrerInfo)

        /** The tile the user last selected and the screen's filters. */
        fun navigationInfo(): Builder = put(Logger2.getInstance().navigationInfo)

        /** The content last selected or shown. */
        fun displayContentInfo(): Builder = put(Logger2.getInstance().contentInfo)

        /** The content of the current playback session. */
        fun mediaContentInfo(): Builder = put(Logger2.getInstance().sessionContentInfo)

        fun mediaStats(): Builder = put(Logger2.getInstance().mediaStats)

        /**
         * The stats of the playback that ended, with why it ended (its error, if any); the current
         * stats when [stats] is null.
         */
        fun mediaStatsWithErrorInfo(stats: MediaStats?): Builder = put(stats ?: Logger2.getInstance().mediaStats)

        fun garveTixInfo(): Builder = put(Logger2.getInstance().garveTixInfo)

        fun hmmDaiInfo(): Builder = put(Logger2.getInstance().hmmDaiInfo)

        fun errorDevInfo(): Builder = put(Logger2.getInstance().developerInfo)

        fun errorInfo(): Builder = put(Logger2.getInstance().newErrorInfo)

        fun mediaErrorInfo(): Builder = put(Logger2.getInstance().mediaErrorInfo)

        fun blackOutInfo(): Builder = put(Logger2.getInstance().blackoutInfo)

        /** The buffering of the playback that ended. */
        fun playbackBufferingInfo(): Builder = put(Logger2.getInstance().bufferingInfo)

        /** The buffering of the program that ended. */
        fun programBufferingInfo(): Builder = put(Logger2.getInstance().bufferingInfo)

        /** Whether the user was found inside the service area, from the geo-fence check. */
        fun locationInfo(): Builder = put("location_info", Logger2.getInstance().eventContext.LocationInfo)

        /** The filters chosen on the screen in view. */
        fun filters(): Builder = put("filters", Logger2.getInstance().eventContext.Filters)

        /** The id of the current screen visit. */
        fun screenInstanceId(): Builder = put("screen_instance_id", Logger2.getInstance().eventContext.ScreenInstanceId)

        /** The audio track and caption language of the playback that [screenName] shows. */
        fun audioAndCCInfo(screenName: String?): Builder =
            put("audio_cc_info", Logger2.getInstance().mediaInfo.audioAndCCInfo)

        /** How many times the app came to the foreground in this session. */
        fun globalIterationCount(): Builder =
            put("global_iteration_count", AppLifecycle2.getInstance().iterationCount.toString())

        /** How many screens were viewed in this session. */
        fun sessionScreenCount(): Builder =
            put("session_screen_count", AppLifecycle.getInstance().sessionScreenCount.toString())

        fun authPlatform(platform: AuthPlatform?): Builder = put("auth_platform", platform?.authPlatform)

        fun authService(service: AuthService?): Builder = put("auth_service", service?.authService)

        fun buildRetaPayload(): JsonObject = buildPayload(event, fields)
    }

    companion object {
        private val gson = Gson()

        /** The fields of [info] that Gson serializes, as a kotlinx JSON object. */
        internal fun toJson(info: EventInfo): JsonObject =
            Json.parseToJsonElement(gson.toJson(info)).jsonObject

        internal fun buildPayload(event: RetaEventEnum, fields: Map<String, JsonElement>): JsonObject {
            val payload = LinkedHashMap<String, JsonElement>()
            payload["event_name"] = JsonPrimitive(event.eventName)
            payload.putAll(fields)
            return JsonObject(payload)
        }
    }
}
