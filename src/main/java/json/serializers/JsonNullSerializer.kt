/*
 * Writes and reads only the JSON null literal, and only through Json encoders and decoders.
 */
package json.serializers

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder

/**
 * Serializer for [JsonNull].
 */
@OptIn(InternalSerializationApi::class)
object JsonNullSerializer : KSerializer<JsonNull> {
    override val descriptor: SerialDescriptor =
            buildSerialDescriptor("kotlinx.serialization.json.JsonNull", SerialKind.ENUM)

    override fun serialize(encoder: Encoder, value: JsonNull) {
        // The cast throws ClassCastException under any non-JSON format, so this serializer cannot
        // be used outside Json.
        encoder as JsonEncoder
        encoder.encodeNull()
    }

    override fun deserialize(decoder: Decoder): JsonNull {
        decoder as JsonDecoder
        // decodeNotNullMark returns true when the next value is not null, so any value other than
        // the null literal is rejected here.
        if (decoder.decodeNotNullMark()) throw SerializationException("Expected 'null' literal")
        return JsonNull
    }
}
