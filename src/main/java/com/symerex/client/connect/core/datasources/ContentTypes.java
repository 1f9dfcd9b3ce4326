package com.symerex.client.connect.core.datasources;

/**
 * The content types of a detailed search hit (SearchHitDetails.Result.getContentType()): a program,
 * or a shared reference that several programs belong to.
 */
public final class ContentTypes {

    public static final String PROGRAM = "program";
    public static final String SHARED_REF = "shared_ref";

    private ContentTypes() {
    }
}
