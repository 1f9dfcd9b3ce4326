/*
 * Holds one shared anonymous a_2.a_3<g_2> instance, exposed to Java as a static field through
 * JvmField.
 */
package app.typeutil

import kotlin.reflect.jvm.internal.impl.descriptors.a_2
import kotlin.reflect.jvm.internal.impl.load.java.g_2

class TypeTokenHolder {
    companion object {
        @JvmField
        val typeToken: a_2.a_3<g_2> = object : a_2.a_3<g_2>() {}
    }
}
