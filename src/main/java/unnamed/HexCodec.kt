/*
 * Makes random-looking byte arrays from Ktor nonce text, and turns byte arrays into lowercase hex
 * strings with two characters per byte.
 */
package unnamed

import io.ktor.util.generateNonce
import io.ktor.utils.io.core.readBytes
import io.ktor.utils.io.core.writeText
import io.ktor.utils.io.core.BytePacketBuilder as PacketBuilder

object HexCodec {
    val HEX_DIGITS = "0123456789abcdef".toCharArray()

    fun randomBytes(byteCount: Int): ByteArray {
        val builder = PacketBuilder()
        val packet = try {
            // Whole nonces are appended until at least byteCount bytes are buffered; bytes beyond
            // byteCount are not read.
            while (builder.size < byteCount) builder.writeText(generateNonce())
            builder.build()
        } catch (e: Throwable) {
            builder.release()
            throw e
        }
        return packet.readBytes(byteCount)
    }

    fun toHex(bytes: ByteArray): String = CharArray(bytes.size * 2).let { chars ->
        bytes.forEachIndexed { index, byte ->
            val value = byte.toInt() and 255
            chars[index * 2] = HEX_DIGITS[value shr 4]
            chars[index * 2 + 1] = HEX_DIGITS[value and 15]
        }
        chars.concatToString()
    }
}
