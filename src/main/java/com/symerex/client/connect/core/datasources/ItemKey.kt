/*
 * Holds an integer index and a nullable label, both fixed at construction.
 */
package com.symerex.client.connect.core.datasources

class ItemKey(@JvmField val index: Int, @JvmField val label: String?)
