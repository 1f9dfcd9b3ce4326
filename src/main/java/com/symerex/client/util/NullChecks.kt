package com.symerex.client.util

/** True when the text is neither null nor empty. */
fun CharSequence?.isNotNullOrEmpty(): Boolean = !this.isNullOrEmpty()

/** True when the value is not null. */
fun Any?.isNotNullOrNull(): Boolean = this != null

/** True only for a non-null true. */
fun isTrue(value: Boolean?): Boolean = value == true
