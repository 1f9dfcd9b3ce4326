package app.dispatch

// These kinds of HttpHeaderValue are copies of library internals that no project code constructs:
// kind 3 is ktor's HeaderValueWithParameters (parameter lookup, quoting, toString), kind 1 is
// kotlin-reflect's AbstractReceiverValue (getType, the @NotNull report) and kind 2 is zxing's
// AbstractExpandedDecoder (bit buffer and general decoder). They reach private members no public jar
// exposes, so this file stays out of the build (it is listed in build/excluded-sources.txt). Project
// code only builds kind 0, the two empty lists that subclasses fill.

import bits.BitBuffer
import com.google.zxing.FormatException
import com.google.zxing.NotFoundException
import io.ktor.http.HeaderValueParam
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import receivers.ValueReceiver

private class HttpHeaderValueLibraryKinds {

    // kind 1 null report and kind 3 quoting helpers
    companion object {

        @JvmStatic
        fun reportNull(index: Int): Nothing {
            val format = if (index != 1 && index != 2) "Argument for @NotNull parameter '%s' of %s.%s must not be null"
            else "@NotNull method %s.%s must not return null"
            val args = arrayOfNulls<Any>(if (index != 1 && index != 2) 3 else 2)
            if (index != 1 && index != 2) {
                args[0] = "receiverType"
            } else {
                args[0] = "kotlin/reflect/jvm/internal/impl/resolve/scopes/receivers/AbstractReceiverValue"
            }
            if (index != 1) {
                if (index != 2) {
                    args[1] = "kotlin/reflect/jvm/internal/impl/resolve/scopes/receivers/AbstractReceiverValue"
                } else {
                    args[1] = "getOriginal"
                }
            } else {
                args[1] = "getType"
            }
            if (index != 1 && index != 2) {
                args[2] = "<init>"
            }
            val message = String.format(format, *args)
            throw if (index != 1 && index != 2) IllegalArgumentException(message) else IllegalStateException(message)
        }

        // A value is already quoted if every inner quote is escaped.
        private fun isQuoted(value: String): Boolean {
            // "\"a\\\"b\"" is quoted because its inner quote has one backslash. "\"a\\\\\"b\"" is
            // not, because two backslashes escape each other.
            if (value.length < 2) {
                return false
            }
            if (value.first() != '"' || value.last() != '"') {
                return false
            }
            var start = 1
            do {
                val index = value.indexOf('"', start)
                if (index == value.lastIndex) {
                    break
                }
                var slashes = 0
                var position = index - 1
                // Stops at index 0 at the latest, because the first character is a quote.
                while (value[position] == '\\') {
                    slashes++
                    position--
                }
                if (slashes % 2 == 0) {
                    return false
                }
                start = index + 1
            } while (start < value.length)
            return true
        }

        private fun needsQuotes(value: String): Boolean {
            // An empty value must be written as "" to stay visible as a value.
            if (value.isEmpty()) {
                return true
            }
            if (isQuoted(value)) {
                return false
            }
            for (index in 0 until value.length) {
                if (io.ktor.http.g_2.a.contains(value[index])) {
                    return true
                }
            }
            return false
        }

        private fun quote(value: String): String {
            // Escapes backslash, newline, carriage return, tab and quote, so a"b becomes "a\"b".
            val result = StringBuilder("\"")
            for (index in 0 until value.length) {
                val ch = value[index]
                when (ch) {
                    '\\' -> result.append("\\\\")
                    '\n' -> result.append("\\n")
                    '\r' -> result.append("\\r")
                    '\t' -> result.append("\\t")
                    '"' -> result.append("\\\"")
                    else -> result.append(ch)
                }
            }
            return result.append("\"").toString()
        }
    }


    // kind 3: ktor header value parameter lookup
    open fun parameter(name: String): String? {
        val parameters = second as List<*>
        // The name is matched case-insensitively and the first match wins; null when no parameter
        // matches.
        for (index in 0..parameters.lastIndex) {
            val param = parameters[index] as HeaderValueParam
            if (param.name.equals(name, ignoreCase = true)) {
                return param.value
            }
        }
        return null
    }


    // kind 1: kotlin-reflect receiver type
    override fun getType(): KotlinType {
        return first as KotlinType? ?: reportNull(1)
    }


    // kind 3: ktor header value text
    override fun toString(): String = when (kind) {
        3 -> {
            val parameters = second as List<HeaderValueParam>
            var content = first as String
            if (!parameters.isEmpty()) {
                // Each parameter adds "; " and "=", 3 characters. "text/plain" with charset=utf-8
                // sizes to 10+7+5+3 = 25. Quoting can exceed this, and the builder then grows.
                val size = content.length + parameters.sumOf { it.name.length + it.value.length + 3 }
                val result = StringBuilder(size).append(content)

                for (index in 0..parameters.lastIndex) {
                    val param = parameters[index]
                    result
                        .append("; ")
                        .append(param.name)
                        .append("=")
                        .append(if (needsQuotes(param.value)) quote(param.value) else param.value)
                }
                content = result.toString()
            }
            content
        }
        else -> super.toString()
    }


    // kinds 3, 1 and 2: constructors
    constructor(content: String, parameters: List<HeaderValueParam>) {
        kind = 3
        first = content
        second = parameters
    }

    constructor(receiverType: KotlinType?, original: ValueReceiver?) {
        kind = 1
        if (receiverType == null) {
            // reportNull always throws, so first is never null for kind 1.
            reportNull(0)
        }
        first = receiverType
        // Without an original, the receiver is its own original.
        second = original ?: this
    }

    constructor(information: BitBuffer?) {
        kind = 2
        first = information
        second = com.google.zxing.oned.rss.expanded.decoders.a_2(information)
    }


    // kind 2: zxing expanded decoder

    @Throws(FormatException::class, NotFoundException::class)
    abstract fun decodeInformation(): String
}
