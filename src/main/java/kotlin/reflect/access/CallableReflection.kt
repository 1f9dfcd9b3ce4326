/*
 * Resolves callables to their backing Java fields and methods, or to null.
 */
package kotlin.reflect.access

import callables.CallableFunction
import callables.Property

import java.lang.reflect.Field
import java.lang.reflect.Method

import kotlin.reflect.jvm.internal.q_2

/**
 * A non-null result that is not a Field throws ClassCastException.
 */
fun getJavaField(property: Property<*>): Field? =
    q_2.c(property)?.r?.invoke() as Field?

fun getJavaMethod(function: CallableFunction<*>): Method? =
    (q_2.a(function)?.r()?.b() as? Method)
