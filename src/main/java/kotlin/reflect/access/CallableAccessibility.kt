/*
 * Checks the accessible flag of each Java element that a callable resolves to and combines the
 * results with logical AND. Field and method lookups come from getJavaField and getJavaMethod, and
 * function callables also consult two further members obtained through q_2.
 */
package kotlin.reflect.access

import callables.CallableFunction
import callables.ContentCallable
import callables.MutableProperty
import callables.Property

import java.lang.reflect.AccessibleObject
import java.lang.reflect.Constructor

import kotlin.reflect.jvm.internal.q_2

/**
 * Tells whether the Java elements (fields, methods, constructors) behind a callable
 * (property, accessor or function) are all accessible; elements that cannot be resolved count as accessible.
 */
fun isAccessibleCallable(callable: ContentCallable<*>): Boolean {
    val isAccessible: Boolean
    when (callable) {
        is MutableProperty<*> -> {
            isAccessible = getJavaField(callable)?.isAccessible ?: true &&
                    getJavaMethod(callable.getter())?.isAccessible ?: true &&
                    getJavaMethod(callable.setter())?.isAccessible ?: true
        }
        is Property<*> -> {
            isAccessible = getJavaField(callable)?.isAccessible ?: true &&
                    getJavaMethod(callable.getter())?.isAccessible ?: true
        }
        is Property.Getter<*> -> {
            isAccessible = getJavaField(callable.property())?.isAccessible ?: true &&
                    getJavaMethod(callable)?.isAccessible ?: true
        }
        is MutableProperty.Setter<*> -> {
            isAccessible = getJavaField(callable.property())?.isAccessible ?: true &&
                    getJavaMethod(callable)?.isAccessible ?: true
        }
        is CallableFunction<*> -> {
            isAccessible = getJavaMethod(callable)?.isAccessible ?: true &&
                    when (val member = q_2.a(callable)?.t()?.b()) {
                        is AccessibleObject -> member.isAccessible
                        else -> true
                    } && when (val member = q_2.a(callable)?.r()?.b()) {
                        is Constructor<*> -> member.isAccessible
                        else -> true
                    }
        }
        else -> {
            throw UnsupportedOperationException("Unknown callable: $callable (${callable::class.java})")
        }
    }
    return isAccessible
}
