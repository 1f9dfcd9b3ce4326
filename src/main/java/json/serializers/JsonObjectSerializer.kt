/*
 * Serializes a JsonObject as a map from String keys to JsonElement values, in both directions
 * through the library's MapSerializer. The nested descriptor hands element lookups to that map
 * serializer's descriptor. It reports the MAP kind under the JsonObject serial name.
 */
package json.serializers

import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.encoding.Encoder

/**
 * Similar to [kotlinx.serialization.json.JsonObjectSerializer], but `descriptor.serialName` is aliased to
 * `kotlinx.serialization.json.JsonObject`.
 */
object JsonObjectSerializer : KSerializer<JsonObject> {

    override val descriptor = JsonObjectDescriptor

    override fun serialize(encoder: Encoder, value: JsonObject) {
        // The cast throws under a non-JSON encoder, so the map serializer below only ever runs
        // inside Json.
        encoder as JsonEncoder
        // A JsonObject is itself a Map<String, JsonElement>, so it is passed to the map serializer
        // unchanged.
        MapSerializer(String.serializer(), JsonElement.serializer())
                .serialize(encoder, value)
    }

    override fun deserialize(decoder: Decoder): JsonObject {
        decoder as JsonDecoder
        // The decoded plain map is wrapped so callers receive a JsonObject rather than a bare Map.
        return JsonObject(MapSerializer(String.serializer(), JsonElement.serializer())
                .deserialize(decoder))
    }

    /**
     * Element index, annotation, descriptor and optional lookups go to the map descriptor; the
     * name, kind and counts are fixed here.
     */
    @OptIn(SealedSerializationApi::class)
    object JsonObjectDescriptor : SerialDescriptor {

        /**
         * Descriptor of the map serializer that element lookups are delegated to.
         */
        private val delegate: SerialDescriptor =
                MapSerializer(String.serializer(), JsonElement.serializer()).descriptor

        override fun getElementIndex(name: String): Int = delegate.getElementIndex(name)
        /**
         * Names are the index as text, so index 1 yields "1" and not a key name.
         */
        override fun getElementName(index: Int): String = index.toString()
        override fun getElementAnnotations(index: Int): List<Annotation> = delegate.getElementAnnotations(index)
        override fun getElementDescriptor(index: Int): SerialDescriptor = delegate.getElementDescriptor(index)
        override fun isElementOptional(index: Int): Boolean = delegate.isElementOptional(index)
        override val annotations: List<Annotation> get() = emptyList()
        /**
         * A map descriptor has two elements, with the key at index 0 and the value at index 1.
         */
        override val elementsCount: Int get() = 2
        override val isInline: Boolean get() = false
        override val isNullable: Boolean get() = false
        override val kind: SerialKind get() = StructureKind.MAP
        override val serialName: String get() = NAME
        private const val NAME: String = "kotlinx.serialization.json.JsonObject"
    }
}
