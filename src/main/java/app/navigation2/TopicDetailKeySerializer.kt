/*
 * Reads and writes TopicDetailKey as a structure with one required string element, instanceId, at
 * index 0. Deserialization reads element indices until the decoder signals completion, keeping
 * instanceId when index 0 appears and throwing on any other index. Serialization always writes
 * that single element, so its output carries the field the decoder requires.
 */
package app.navigation2

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object TopicDetailKeySerializer : GeneratedSerializer<TopicDetailKey> {
    /**
     * The false flag marks instanceId as required, and the element count of 1 matches the single
     * addElement call.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.callelor.moment.home.page.main.navigation.TopicDetailKey", this, 1).apply { addElement("instanceId", false) }
    /**
     * Child serializers are listed by element index, so String.serializer() in position 0
     * describes instanceId.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer())
    override fun deserialize(decoder: Decoder): TopicDetailKey {
        var instanceId: String? = null
        // Bit 0x1 records that element 0 was read.
        var seenMask0 = 0

        decoder.beginStructure(descriptor).also { input ->
            loop@ while (true) {
                when (val index = input.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break@loop
                    0 -> {
                        instanceId = input.decodeStringElement(descriptor, 0)
                        seenMask0 = seenMask0 or 0x1
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
            // This is reached only after DECODE_DONE, because an unknown index throws out of the
            // loop before it.
            input.endStructure(descriptor)
        }
        // A missing instanceId is rejected here; otherwise it goes straight to the constructor.
        return TopicDetailKey(instanceId ?: throw MissingFieldException("instanceId", descriptor.serialName))
    }

    override fun serialize(encoder: Encoder, value: TopicDetailKey) {
        val output = encoder.beginStructure(descriptor)
        output.encodeStringElement(descriptor, 0, value.instanceId)
        output.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()
}
