/*
 * Encodes a JsonPrimitive by routing JsonNull to JsonNullSerializer and every other primitive to
 * JsonLiteralSerializer. Decoding reads one whole JSON element and accepts it only if it is a
 * primitive.
 */
package json.serializers

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.encoding.Encoder

/**
 * Serializer for [JsonPrimitive].
 */
@OptIn(InternalSerializationApi::class)
object JsonPrimitiveSerializer : KSerializer<JsonPrimitive> {
    /**
     * The descriptor reports the STRING primitive kind under the JsonPrimitive serial name.
     */
    override val descriptor: SerialDescriptor =
            buildSerialDescriptor(
                    "kotlinx.serialization.json.JsonPrimitive",
                    PrimitiveKind.STRING
            )

    override fun serialize(encoder: Encoder, value: JsonPrimitive) {
        // The cast throws under a non-JSON encoder.
        encoder as JsonEncoder
        // JsonNull is itself a JsonPrimitive, so it must be checked first; every other primitive
        // is a literal.
        if (value is JsonNull) {
            encoder.encodeSerializableValue(JsonNullSerializer, JsonNull)
        } else {
            encoder.encodeSerializableValue(JsonLiteralSerializer, value)
        }
    }

    override fun deserialize(decoder: Decoder): JsonPrimitive {
        // The whole next element is read first and its type is checked afterwards, so an object
        // such as {"a":1} or an array ends in the exception below. The JSON null literal passes,
        // because JsonNull is a JsonPrimitive.
        val element = (decoder as JsonDecoder).decodeJsonElement()
        if (element !is JsonPrimitive) throw SerializationException(
                "Unexpected JSON element, expected JsonPrimitive, had ${element::class}: $element")
        return element
    }
}
