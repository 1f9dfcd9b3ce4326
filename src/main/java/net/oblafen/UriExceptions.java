/*
 * Holds delimiter sets for URI parsing and builds syntax exceptions. PATH_END holds '/', '#' and
 * '?'. USERINFO_SET adds '@' to these, and HOST_SET adds ':'.
 */
package net.oblafen;

import parser.UriParser.UriSyntaxInfo;

import java.net.URISyntaxException;
import java.util.BitSet;

/**
 * URI delimiter sets and a factory for syntax exceptions.
 */
public final class UriExceptions {
    public static final BitSet USERINFO_SET = new BitSet(256);
    public static final BitSet CLOSE_BRACKET = new BitSet(256);
    public static final BitSet HOST_SET = new BitSet(256);
    public static final BitSet PATH_END = new BitSet(256);

    static {
        PATH_END.set('/');
        PATH_END.set('#');
        PATH_END.set('?');
        USERINFO_SET.or(PATH_END);
        USERINFO_SET.set('@');
        CLOSE_BRACKET.set(']');

        HOST_SET.or(PATH_END);
        HOST_SET.set(':');
    }

    public static URISyntaxException createSyntaxException(String uri, UriSyntaxInfo info, String message) {
        // The reported input is the URI cut at info.endIndex, and the error position is
        // info.index. An endIndex beyond the URI length throws instead.
        return new URISyntaxException(uri.subSequence(0, info.endIndex).toString(), message, info.index);
    }
}
