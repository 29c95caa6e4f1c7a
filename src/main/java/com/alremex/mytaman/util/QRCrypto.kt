/*
 * Builds the QR payload string for a smart code. generateQR packs fixed mode fields, the code's
 * validity window and the last four MAC characters of each device in the current user's taman into
 * one digit string. encryptQR cuts that string into 8-character blocks, reads each block as a hex
 * number and runs encryptCai on them. encryptCai is an XXTEA-style cipher that works on 32-bit
 * words held in Longs and uses the shared keys array. The encrypted blocks are then prefixed with
 * the user's name, the padded user id, the block count, the partial-block length and SECRET_KEY.
 */
package com.alremex.mytaman.util

import com.alremex.mytaman.model.LoginUser
import com.alremex.mytaman.model.SmartCode
import com.alremex.mytaman.model.SmartDevice

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale


class QRCrypto {

    companion object {
        /**
         * Holds four key words; encryptCai picks one per step with (p and 3) xor idk, so only
         * indices 0 to 3 are ever read.
         */
        val keys = arrayOf(0L, 0L, 0L, 0L)
        private const val OPEN_MODE = "03"
        private const val TIME_LIMIT = "01"
        private const val OPTIONAL_OUTPUT = "000000"
        private const val TIMER = "00"
        private const val OPENING_DELAY = "0000"
        const val SECRET_KEY = "00000000"
        const val SEPARATOR_COUNT = 8

        fun generateQR(smartCode: SmartCode, smartDevices: ArrayList<SmartDevice>): String {
            // Each datetime becomes 12 characters, so the two dates add 24 characters to the plain
            // string.
            val format = SimpleDateFormat("yyMMddHHmmss", Locale.getDefault())
            val effective_start_dt = format.format(smartCode.effective_start_datetime)
            val effective_end_dt = format.format(smartCode.effective_end_datetime)

            var qtyDevice = 0
            var mac_last4d = ""
            smartDevices.forEach {
                // Only devices whose taman_id matches the current user's tamanId are counted, and
                // qtyDevice is how many there are.
                if (it.taman_id == LoginUser.getCurrentUser().tamanId) {
                    mac_last4d += it.mac_address.takeLast(4)
                    qtyDevice++
                }
            }

            // The fixed fields take 16 characters, the dates 24 and the count 2, so the length is
            // 42 plus 4 per device; for example, one device gives 46.
            val plainQR =
                    "$TIME_LIMIT$TIMER$OPEN_MODE$OPENING_DELAY$OPTIONAL_OUTPUT$effective_start_dt$effective_end_dt${qtyDevice.toString().padStart(
                            2,
                            '0'
                    )}$mac_last4d"

            //number of blocks, the last one may be partial
            var blockCount = plainQR.length / SEPARATOR_COUNT
            // For 46 characters there are 5 full blocks with a remainder of 6, so blockCount
            // becomes 6.
            val remainderLen = plainQR.length % SEPARATOR_COUNT
            if (remainderLen != 0) {
                blockCount++
            }

            val encryptedQR = encryptQR(plainQR, blockCount)

            // remainderLen / 2 gives the byte count of the partial block; for example, 6 leftover
            // hex characters are written as 03.
            return "${LoginUser.getCurrentUser().name}|${LoginUser.getCurrentUser().id.padStart(
                8,
                '0'
            )}${blockCount.toString().padStart(2, '0')}${(remainderLen / 2).toString().padStart(
                2,
                '0'
            )}$SECRET_KEY$encryptedQR"
        }

        private fun encryptQR(stringToEncrypt: String, size: Int): String {
            val v = splitByLen(stringToEncrypt, 8)
            val w = arrayOfNulls<Long>(5 * 4)

            // All 20 slots are zero-filled because encryptCai dereferences them with !!, and only
            // the first size slots are encrypted.
            for (i in 0 until w.size) {
                w[i] = 0L.toLong()
            }

            // Each chunk is parsed as hex into the next slot; slots past the last chunk stay 0.
            var idx = 0
            for (e in v) {
                w[idx] = e.toLong(16)
                idx++
            }
            val s = encryptCai(w, keys, size)
            var output = ""
            for (i in 0 until size) {
                // Each encrypted word is written as 8 uppercase hex digits, so a short last block
                // also takes 8 characters in the output.
                output += s[i]!!.toString(16).toUpperCase().padStart(8, '0')
            }
            return output
        }

        // Takes as input a string and returns the string split into chunks of the given length and the last chunk having partial length
        private fun splitByLen(encryptedString: String, seperatorCharNum: Int): List<String> {
            // A string no longer than the chunk length, including an empty one, comes back as a
            // single chunk.
            return if (encryptedString.isEmpty() || encryptedString.length <= seperatorCharNum) {
                listOf(encryptedString)

            } else {
                encryptedString.chunked(seperatorCharNum)
            }
        }

        /*
         * Encrypts the values in place with the Corrected Block TEA (xxtea) algorithm.
         */
        private fun encryptCai(v: Array<Long?>, k: Array<Long>, size: Int): Array<Long?> {
            val n = size
            var z = v[n - 1]!!
            var y = v[0]!!
            var sum: Long = 0
            val DELTA: Long = 0x9e3779b9
            val toShortMask: Long = 0xFFFFFFFF
            // The round count shrinks as the number of blocks grows: n = 6 gives 6 + 52 / 6 = 14
            // rounds, and n = 1 gives 58.
            var q = 6 + 52 / n
            var idk: Long

            while (q-- > 0) {
                // sum advances by DELTA each round and is kept to 32 bits.
                sum = (sum + DELTA) and toShortMask
                // idk takes bits 2 and 3 of sum; xored with the low two bits of p, it selects the
                // key word.
                idk = (sum shr 2) and 3
                for (p in 0 until n - 1) {
                    y = v[p + 1]!!
                    // Each word is mixed with z (the previous word, already updated) and y (the
                    // next word). Masking with toShortMask after the addition emulates unsigned
                    // 32-bit overflow, because the low 32 bits of sums and xors depend only on the
                    // low 32 bits of their operands.
                    v[p] = (v[p]!!) + ((((z.toUint() shr 5) xor (y.toUint() shl 2)) + ((y.toUint() shr 3) xor (z.toUint() shl 4))).xor(
                        (sum.toUint() xor y.toUint()) + ((k[p and 3 xor idk.toInt()].toUint() xor z.toUint()))
                    )).toLong() and toShortMask
                    z = v[p]!!
                }
                // The last word wraps around and uses the freshly updated v[0] as its next
                // neighbour.
                y = v[0]!!
                z = v[n - 1]!! + ((((z.toUint() shr 5) xor (y.toUint() shl 2)) + ((y.toUint() shr 3) xor (z.toUint() shl 4))).xor(
                    (sum.toUint() xor y.toUint()) + ((k[(n - 1) and 3 xor idk.toInt()].toUint() xor z.toUint()))
                )).toLong() and toShortMask
                v[n - 1] = z
            }

            return v
        }
    }
}

/**
 * Keeps only the low 32 bits, so shr acts as an unsigned shift on the emulated 32-bit word.
 */
private fun Long.toUint(): Long = this and 0xFFFFFFFFL
