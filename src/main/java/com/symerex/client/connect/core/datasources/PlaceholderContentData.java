/*
 * A ContentData subtype that adds nothing and is told apart only by its class.
 */
package com.symerex.client.connect.core.datasources;

public final class PlaceholderContentData extends ContentData {
}
