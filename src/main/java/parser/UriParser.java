package parser;

/**
 * Parsing of URI text.
 */
public final class UriParser {

    /**
     * Where a parse stands in the URI text: the index reached and the end of the part being
     * parsed.
     */
    public static final class UriSyntaxInfo {
        public int index;
        public int endIndex;
    }
}
