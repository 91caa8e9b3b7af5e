package com.alvivel.android.student.util

import android.util.Base64
import checks.Conditions
import java.nio.charset.Charset
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

object DesUtil {
    private val secretkeyFactory = SecretKeyFactory.getInstance("DES")

    @JvmStatic
    fun decryptBytes(src: ByteArray): ByteArray {
        // Create a DESKeySpec object using the secret key bytes. (Hex digits, 32 of them)
        val secretKeyString = "YOUR_DES_KEY_HEX".hexToBytes()
        val desKeySpec = DESKeySpec(secretKeyString)
        val secretKey = secretkeyFactory.generateSecret(desKeySpec)

        val cipher = Cipher.getInstance("DES")
        cipher.init(Cipher.DECRYPT_MODE, secretKey, SecureRandom())
        val bytes = cipher.doFinal(src)

        return bytes.stripIv()
    }

    @JvmStatic
    fun decrypt(src: String): String {
        val bytesToDecrypt = Base64.decode(src, Base64.DEFAULT) // Values are base64 encoded
        val bytes = decryptBytes(bytesToDecrypt)
        return String(bytes, Charset.forName("UTF-8"))
    }

    private fun String.hexToBytes(): ByteArray {
        val len = this.length

        if (len % 2 != 0) {
            throw IllegalArgumentException("hexBinary needs to be even-length: $this")
        }

        val out = ByteArray(len / 2)

        for (i in 0 until len step 2) {
            val h = this[i].hexDigitValue()
            val l = this[i + 1].hexDigitValue()
            if (h == -1 || l == -1) {
                throw IllegalArgumentException("contains illegal character for hexBinary: $this")
            }

            out[i / 2] = (h * 16 + l).toByte()
        }

        return out
    }

    /**
     * @return The numeric value represented by the character in decimal (0-9, A-F and a-f), or -1.
     */
    private fun Char.hexDigitValue(): Int {
        return when {
            this in '0'..'9' -> this - '0'
            this in 'A'..'F' -> this - 'A' + 10
            this in 'a'..'f' -> this - 'a' + 10
            else -> -1
        }
    }

    /**
     * Strip 16 bytes from the beginning and 16 bytes from the end of the given bytes.
     *
     * @receiver The bytes to strip.
     * @return The subarray minus the first and the last 16 bytes.
     */
    private fun ByteArray.stripIv(): ByteArray {
        Conditions.checkArgument(size > 32)
        return sliceArray(16 until size - 16)
    }
}
