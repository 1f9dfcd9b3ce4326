package net.oblafen;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.BitSet;

/**
 * A utility class for percent-encoding text.  Provides both encoding and
 * decoding functionality.  Characters that are reserved characters in a
 * specific URI component are provided as BitSets that can be passed as
 * parameters to <code>percentEncode</code> to indicate which characters on the
 * input to the method should not be percent-encoded.
 */
public final class UriEncoding {
    public static final BitSet SUB_DELIMS;
    public static final BitSet UNRESERVED;
    public static final BitSet UNRESERVED_AND_SUB;

    static {
        BitSet genDelims = new BitSet(256);
        SUB_DELIMS = new BitSet(256);
        UNRESERVED = new BitSet(256);
        UNRESERVED_AND_SUB = new BitSet(256);
        genDelims.set(':');
        genDelims.set('/');
        genDelims.set('?');
        genDelims.set('#');
        genDelims.set('[');
        genDelims.set(']');
        genDelims.set('@');

        SUB_DELIMS.set('!');
        SUB_DELIMS.set('$');
        SUB_DELIMS.set('&');
        SUB_DELIMS.set('\'');
        SUB_DELIMS.set('(');
        SUB_DELIMS.set(')');
        SUB_DELIMS.set('*');
        SUB_DELIMS.set('+');
        SUB_DELIMS.set(',');
        SUB_DELIMS.set(';');
        SUB_DELIMS.set('=');

        for (int i = 'a'; i <= 'z'; i++) {
            UNRESERVED.set(i);
        }
        for (int i = 'A'; i <= 'Z'; i++) {
            UNRESERVED.set(i);
        }
        for (int i = '0'; i <= '9'; i++) {
            UNRESERVED.set(i);
        }
        UNRESERVED.set('-');
        UNRESERVED.set('.');
        UNRESERVED.set('_');
        UNRESERVED.set('~');

        // Passing this set leaves sub-delimiters such as '=' and '&' literal as well as unreserved
        // characters.
        UNRESERVED_AND_SUB.or(SUB_DELIMS);
        UNRESERVED_AND_SUB.or(UNRESERVED);
    }

    /**
     * Decodes percent-encoded text.
     *
     * @param text the percent-encoded text
     * @param cs   the charset to be used for percent-encoded octets or null
     *             to use UTF-8
     * @return the decoded text
     */
    public static String percentDecode(String text, Charset cs) {
        if (text == null) {
            return null;
        }

        // Each input char adds at most one byte: a valid escape turns three chars into one byte,
        // and anything else copies one for one. So text.length() is always enough.
        ByteBuffer in_ = ByteBuffer.allocate(text.length());
        CharBuffer cb = CharBuffer.wrap(text);
        while (cb.hasRemaining()) {
            char b = cb.get();
            // A '%' with fewer than two chars after it is copied literally, and an escape with a
            // non-hex digit is kept as written. Example: "a%41%zz%4" decodes to "aA%zz%4".
            if (b == '%' && cb.remaining() >= 2) {
                char first = cb.get();
                char second = cb.get();
                int hi = Character.digit(first, 16);
                int lo = Character.digit(second, 16);
                if (hi == -1 || lo == -1) {
                    in_.put((byte) '%');
                    in_.put((byte) first);
                    in_.put((byte) second);
                } else {
                    // Two hex digits form one byte: '4','1' gives 4*16+1 = 65. Multi-byte
                    // sequences such as %C3%A9 only become one character when the charset decodes
                    // them.
                    in_.put((byte) ((hi << 4) + lo));
                }
            } else {
                in_.put((byte) b);
            }
        }
        ((Buffer) in_).flip();

        // The buffer was flipped so decoding reads the written bytes from the start. A null
        // charset means UTF-8.
        if (cs == null) {
            cs = StandardCharsets.UTF_8;
        }

        // Charset.decode replaces malformed byte sequences with the replacement character instead
        // of throwing.
        return cs.decode(in_).toString();
    }

    /**
     * Percent-encodes text.
     *
     * @param dst      where to store the percent-encoded text
     * @param src      the characters to be percent-encoded
     * @param cs       the charset to be used for percent-encoding characters
     * @param doNotEnc characters that should not be percent-encoded
     */
    public static void percentEncode(StringBuilder dst,
                                     CharSequence src,
                                     Charset cs,
                                     BitSet doNotEnc) {
        // A null source appends nothing. doNotEnc must not be null.
        if (src == null) {
            return;
        }

        CharBuffer cb = CharBuffer.wrap(src);

        if (cs == null) {
            cs = StandardCharsets.UTF_8;
        }

        // The whole source is encoded to bytes first, so a non-ASCII character gets one escape per
        // byte. For example, é in UTF-8 becomes %C3%A9.
        ByteBuffer bb = cs.encode(cb);
        while (bb.hasRemaining()) {
            byte b = bb.get();
            // The mask gives 0..255, so bytes above 127 index the BitSet instead of going
            // negative.
            int i = b & 0xff;
            if (doNotEnc.get(i)) {
                dst.append((char) i);
            } else {
                dst.append("%");
                // Hex digits are uppercase: a space, byte 32, becomes %20.
                char hex1 = Character.toUpperCase(Character.forDigit((i >> 4) & 0xF, 16));
                char hex2 = Character.toUpperCase(Character.forDigit(b & 0xF, 16));
                dst.append(hex1);
                dst.append(hex2);
            }
        }
    }
}
