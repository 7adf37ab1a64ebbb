package app.util

import java.util.Locale
import java.util.Random

/**
 * Holds the alphabet, random source and buffer for random alphanumeric codes.
 */
class RandomCodeGenerator(codeLength: Int) {
    companion object {
        private val LOWERCASE_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".lowercase(Locale.ROOT)
        /**
         * Sixty-two symbols: 26 uppercase, 26 lowercase and 10 digits.
         */
        private val ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + LOWERCASE_ALPHABET + "0123456789"
    }

    @JvmField val random = Random()

    @JvmField val symbols: CharArray = ALPHANUMERIC.toCharArray()

    /**
     * Its size fixes the code length; a negative codeLength throws NegativeArraySizeException.
     */
    @JvmField val buffer = CharArray(codeLength)
}
