package json.serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive

/**
 * Serializer for a JSON literal: a [JsonPrimitive] other than [JsonNull]. A quoted literal is
 * written as a string; an unquoted one as the first of long, unsigned long, double or boolean that
 * its content reads as, else as a string.
 */
object JsonLiteralSerializer : KSerializer<JsonPrimitive> {
    override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("kotlinx.serialization.json.JsonLiteral", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: JsonPrimitive) {
        encoder as JsonEncoder
        if (value.isString) {
            return encoder.encodeString(value.content)
        }
        // The content is read rather than longOrNull, which also takes exponent notation; that is
        // left to double.
        value.content.toLongOrNull()?.let { return encoder.encodeLong(it) }
        value.content.toULongOrNull()?.let {
            encoder.encodeInline(ULong.serializer().descriptor).encodeLong(it.toLong())
            return
        }
        value.content.toDoubleOrNull()?.let { return encoder.encodeDouble(it) }
        value.content.toBooleanStrictOrNull()?.let { return encoder.encodeBoolean(it) }
        encoder.encodeString(value.content)
    }

    override fun deserialize(decoder: Decoder): JsonPrimitive {
        val result = (decoder as JsonDecoder).decodeJsonElement()
        if (result !is JsonPrimitive || result is JsonNull) throw SerializationException(
                "Unexpected JSON element, expected JsonLiteral, had ${result::class}: $result")
        return result
    }
}
