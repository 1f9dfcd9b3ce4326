/*
 * A source of one value of type T, obtained by calling get.
 */
package com.symerex.client.connect.core.util;

public interface Supplier<T> {
    T get();
}
