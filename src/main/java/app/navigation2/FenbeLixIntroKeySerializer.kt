/*
 * Hand-written kotlinx.serialization serializer for FenbeLixIntroKey with one required string
 * element, instanceId. Decoding reads element indices until the decoder reports it is done, then
 * builds the key. Encoding opens a structure on the same descriptor and hands the field writing to
 * FenbeLixIntroKey.writeSelf.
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
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object FenbeLixIntroKeySerializer : GeneratedSerializer<FenbeLixIntroKey> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.callelor.moment.home.page.main.navigation.FenbeLixIntroKey", this, 1)
            .apply {
                // False marks instanceId as not optional in the descriptor.
                addElement("instanceId", false)
            }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer())

    override fun deserialize(decoder: Decoder): FenbeLixIntroKey = decoder.decodeStructure(descriptor) {
        var instanceId: String? = null

        loop@ while (true) {
            // Any index other than 0 is rejected with UnknownFieldException instead of being
            // skipped.
            when (val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> {
                    break@loop
                }
                // If index 0 appears twice, the later value overwrites the earlier one, so the
                // last occurrence wins.
                0 -> instanceId = decodeStringElement(descriptor, index)
                else -> throw UnknownFieldException(index)
            }
        }

        // Input that never supplied instanceId fails here with the descriptor's serial name, and
        // no key is built.
        FenbeLixIntroKey(instanceId ?: throw MissingFieldException("instanceId", descriptor.serialName))
    }

    override fun serialize(encoder: Encoder, value: FenbeLixIntroKey) {
        encoder.encodeStructure(descriptor) {
            FenbeLixIntroKey.writeSelf(value, this, descriptor)
        }
    }
}
