package app.buffer

import okio.Buffer
import okio.Options
import okio.Segment

/**
 * Reads a line of [limit] bytes as UTF-8 and consumes the line terminator that follows it.
 * - If the last byte before [limit] is '\r', it is left out of the result and both it and the
 * following byte are skipped.
 * - Otherwise only the single byte at [limit] is skipped.
 */
fun Buffer.readLineStrip(limit: Long): String {
    // The limit > 0 check keeps an empty line from reading index -1. For "ab\r\n" with limit 3,
    // this returns "ab" and skips two bytes.
    if (limit > 0 && this[limit - 1] == '\r'.code.toByte()) {
        // Read everything up to the carriage return.
        val result: String = this.readString(limit - 1L, Charsets.UTF_8)

        // Skip the '\r' then the '\n'.
        skip(2)

        return result
    } else {
        // Read everything up to the terminator.
        val result: String = this.readString(limit, Charsets.UTF_8)

        // Skip the terminator byte.
        skip(1)

        return result
    }
}

/**
 * Walks the trie of [options] over the bytes of this buffer without consuming them.
 *
 * @param allowMissing if true, returns -2 when the buffer runs out before the trie does.
 * @return the index of the matching option, otherwise the last prefix match found (or -1);
 * -2 if [allowMissing] is true and the buffer is exhausted or empty.
 */
fun Buffer.selectPrefix(options: Options, allowMissing: Boolean): Int {
    // An empty buffer has no head segment, so the walk never starts.
    val head = this.head ?: return if (allowMissing) -2 else -1

    // Copy the segment state into local variables.
    var segment: Segment? = head
    var pos = head.pos
    var limit = head.limit
    var data = head.data
    val trie = options.trie
    var triePos = 0
    var prefixIndex = -1
    navigation@ while (true) {
        // Each trie node starts with two ints. The first is negative for a scan of that many
        // bytes, or otherwise the number of select branches. The second is an option index, or -1
        // when no option ends at this node.
        val scanOrSelect = trie[triePos]
        val possiblePrefixIndex = trie[triePos + 1]
        triePos += 2
        if (possiblePrefixIndex != -1) prefixIndex = possiblePrefixIndex

        // Stop once there are no more segments to look at.
        if (segment == null) break@navigation

        val nextStep: Int
        if (scanOrSelect < 0) {
            // Scan: each following byte must match the next trie entry.
            val trieLimit = triePos + scanOrSelect * -1
            while (true) {
                // The mask turns the signed byte into 0..255 so it compares against the unsigned
                // values in the trie.
                val byte = data[pos++].toInt() and 0xff
                if (byte != trie[triePos++]) return prefixIndex
                val scanComplete = triePos == trieLimit

                // Step to the next segment once this one is drained.
                if (pos == limit) {
                    segment = segment!!.next!!
                    pos = segment.pos
                    limit = segment.limit
                    data = segment.data
                    // Segments form a circular list, so reaching head again means every byte has
                    // been read. A scan cut short there takes the ran-out result.
                    if (segment === head) {
                        if (!scanComplete) break@navigation
                        segment = null
                    }
                }

                if (scanComplete) {
                    nextStep = trie[triePos]
                    break
                }
            }
        } else {
            // Select: find the one trie entry matching the next byte.
            val byte = data[pos++].toInt() and 0xff
            // A select node lists scanOrSelect bytes followed by the same number of steps. With 3
            // branches, the byte at triePos + i pairs with the step at triePos + i + 3.
            val selectLimit = triePos + scanOrSelect
            while (true) {
                // No branch matches this byte, so the longest prefix match seen so far is the
                // answer.
                if (triePos == selectLimit) return prefixIndex

                if (byte == trie[triePos]) {
                    nextStep = trie[triePos + scanOrSelect]

                    // Step to the next segment once this one is drained.
                    if (pos == limit) {
                        segment = segment!!.next!!
                        pos = segment.pos
                        limit = segment.limit
                        data = segment.data
                        if (segment === head) {
                            segment = null
                        }
                    }
                    break
                }
                triePos++
            }
        }

        // A non-negative step is the matching option.
        if (nextStep >= 0) {
            // A negative step is a negated trie position, which is why it is flipped below.
            return nextStep
        }

        // Otherwise it points at the next trie node.
        triePos = -nextStep
    }

    // The buffer ran out while following the trie.
    return if (allowMissing) -2 else prefixIndex
}

@JvmField
val HEX_DIGIT_BYTES = "0123456789abcdef".toByteArray(Charsets.UTF_8)
