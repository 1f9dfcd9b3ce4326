package serializers

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

/** Helpers that turn plain values into kotlinx JSON elements. */
object JsonSerializers {
    /** A JSON string holding [value]. */
    @JvmStatic
    fun fromString(value: String?): JsonElement = JsonPrimitive(value)
}
