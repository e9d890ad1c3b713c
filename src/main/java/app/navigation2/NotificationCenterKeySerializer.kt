/*
 * Serializes NotificationCenterKey as a structure with one string element, source, using
 * kotlinx.serialization. Deserialize loops over element indices until DECODE_DONE, keeps the
 * string and sets a presence bit, then passes the mask and value to NotificationCenterKey's
 * constructor; serialize hands the encoder to NotificationCenterKey.writeSelf between
 * beginStructure and endStructure.
 */
package app.navigation2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object NotificationCenterKeySerializer : GeneratedSerializer<NotificationCenterKey> {
    override val descriptor: SerialDescriptor

    init {
        val elemDesc = PluginGeneratedSerialDescriptor(
            serialName = "com.callelor.moment.home.page.main.navigation.NotificationCenterKey",
            generatedSerializer = this,
            elementsCount = 1,
        )
        elemDesc.addElement("source", false)
        descriptor = elemDesc
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }

    override fun deserialize(decoder: Decoder): NotificationCenterKey {
        // Stays null if the input has no source element; the nullable cast on return passes that
        // null through.
        var local0: Any? = null
        val desc = descriptor
        var flag = true
        var bitMask0 = 0

        val input = decoder.beginStructure(desc)
        while (flag) {
            // Any index other than 0 throws UnknownFieldException rather than being skipped.
            when (val index = input.decodeElementIndex(desc)) {
                CompositeDecoder.DECODE_DONE -> {
                    flag = false
                }

                0 -> {
                    local0 = input.decodeStringElement(desc, 0)
                    // Bit 0 records that source was read: the mask is 1 when the input carries
                    // source and 0 when it does not.
                    bitMask0 = bitMask0 or 1
                }

                else -> throw UnknownFieldException(index)
            }
        }

        input.endStructure(desc)

        return NotificationCenterKey(bitMask0, local0 as String?, null)
    }

    override fun serialize(encoder: Encoder, value: NotificationCenterKey) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        NotificationCenterKey.writeSelf(value, output, desc)
        output.endStructure(desc)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // The one String serializer lines up with element index 0, source.
        return arrayOf(String.serializer())
    }
}
