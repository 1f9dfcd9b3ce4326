package json.serializers

import decoding.JsonReader
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.d_2
import kotlinx.serialization.descriptors.h_2
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.internal.E_2

/**
 * Serializer for [JsonPrimitive].
 */
object JsonPrimitiveSerializer : KSerializer<JsonPrimitive> {
    override val descriptor: SerialDescriptor =
            h_2.c(
                    "kotlinx.serialization.json.JsonPrimitive",
                    d_2.i_2.a, emptyArray()
            )

    override fun serialize(encoder: E_2, value: JsonPrimitive) {
        kotlin.io.a_2.b(encoder)
        // JsonNull is itself a JsonPrimitive, so it must be checked before the cast below, which
        // treats every other primitive as a JsonLiteral.
        if (value is JsonNull) {
            encoder.d(JsonNullSerializer, JsonNull)
        } else {
            encoder.d(JsonLiteralSerializer, value as JsonLiteral)
        }
    }

    override fun deserialize(decoder: JsonReader): JsonPrimitive {
        val element = kotlin.io.a_2.f(decoder).n()
        // A whole element is decoded first, then objects and arrays are rejected with a message
        // naming their class.
        if (element !is JsonPrimitive) throw kotlin.reflect.jvm.internal.impl.builtins.c_2.e(
                "Unexpected JSON element, expected JsonPrimitive, had ${element::class}", element.toString(), -1)
        return element
    }
}
