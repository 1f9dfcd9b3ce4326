package json.serializers

import decoding.JsonReader
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.h_2
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.internal.E_2
import kotlinx.serialization.json.internal.JsonDecodingException

/**
 * Serializer for [JsonNull].
 */
object JsonNullSerializer : KSerializer<JsonNull> {
    /**
     * The serial name matches the kotlinx JsonNull name, so lookups by name see the same type.
     */
    override val descriptor: SerialDescriptor =
            h_2.c("kotlinx.serialization.json.JsonNull", SerialKind.b_2.a, emptyArray())

    override fun serialize(encoder: E_2, value: JsonNull) {
        kotlin.io.a_2.b(encoder)
        encoder.e()
    }

    override fun deserialize(decoder: JsonReader): JsonNull {
        kotlin.io.a_2.f(decoder)
        // A true result means a non-null value follows, so any token other than the null literal
        // is rejected with a decoding error.
        if (decoder.decodeNotNullMark()) throw JsonDecodingException("Expected 'null' literal")
        return JsonNull
    }
}
