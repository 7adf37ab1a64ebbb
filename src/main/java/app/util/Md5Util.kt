package app.util

import java.nio.charset.StandardCharsets
import java.security.MessageDigest

object Md5Util {

/**
 * Calculates the MD5 hash of the string as a 32-character hexadecimal string.
 */
fun md5Hex(str: String): String {
    val md = MessageDigest.getInstance("MD5")
    val hash = md.digest(str.toByteArray(StandardCharsets.UTF_8))

    // Masking with 0xff stops negative bytes sign-extending, and padding keeps 0x0a as "0a",
    // giving 32 characters.
    return hash.joinToString("") { Integer.toHexString(it.toInt() and 0xff).padStart(2, '0') }
}
}
