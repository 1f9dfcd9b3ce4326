/*
 * Builds a URI string from public fields that callers set directly, in buildString, which toString
 * also returns. Most components have a preset form and a raw form. schemeSpecificPart, authority,
 * encodedUserInfo, path, query and encodedFragment are appended exactly as given. userInfo, host,
 * pathSegments, queryParams and fragment are percent-encoded through UriEncoding, keeping only
 * unreserved characters. Where both forms are set, the preset form wins. Encoding uses the charset
 * field, or UTF-8 when it is null, so "é" becomes "%C3%A9".
 */
package net.oblafen;

import params.QueryParam;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

/**
 * Assembles a URI string from its components.
 */
public final class UriBuilder {
    public static final BitSet QUERY_SEPARATORS = new BitSet(256);
    public static final BitSet AMPERSAND_SET = new BitSet(256);
    public static final BitSet PATH_DELIMITER = new BitSet(256);

    public String scheme;
    /**
     * When set, this replaces the authority, path and query entirely; only the scheme and fragment
     * are added around it.
     */
    public String schemeSpecificPart;
    public String authority;
    public String encodedUserInfo;
    public String host;
    public String userInfo;
    /**
     * A new instance starts at 0, which buildString writes as ":0" after the host. Set a negative
     * value to leave the port out.
     */
    public int port;
    public String path;
    /**
     * Raw list whose elements must be Strings, because buildString casts each element.
     */
    public ArrayList pathSegments;
    public boolean pathRootless;
    public String query;
    /**
     * Raw list whose elements must be QueryParam, because buildString casts each element.
     */
    public ArrayList queryParams;
    public String encodedFragment;
    public String fragment;
    public Charset charset;

    static {
        QUERY_SEPARATORS.set('&');
        QUERY_SEPARATORS.set('=');
        AMPERSAND_SET.set('&');
        PATH_DELIMITER.set('/');
    }

    public final String buildString() {
        StringBuilder uri = new StringBuilder();

        if (scheme != null) {
            uri.append(scheme);
            uri.append(':');
        }
        if (schemeSpecificPart != null) {
            uri.append(schemeSpecificPart);
        } else {
            boolean hasAuthorityPart = false;
            // A preset authority takes precedence over host, userInfo and port, which are then
            // ignored.
            if (authority != null) {
                uri.append("//");
                uri.append(authority);
                hasAuthorityPart = true;
            } else if (host != null) {
                hasAuthorityPart = true;
                uri.append("//");
                // encodedUserInfo is appended verbatim and takes precedence over userInfo.
                if (encodedUserInfo != null) {
                    uri.append(encodedUserInfo);
                    uri.append("@");
                } else if (userInfo != null) {
                    // User and password are encoded separately, keeping the colon between them
                    int i = userInfo.indexOf(':');
                    if (i != -1) {
                        String username = userInfo.substring(0, i);
                        UriEncoding.percentEncode(uri, username, charset, UriEncoding.UNRESERVED);
                        uri.append(':');
                        // The password is everything after the first colon. "a:b:c" gives user "a"
                        // and password "b:c", and the second colon becomes "%3A" because ':' is
                        // not unreserved.
                        String password = userInfo.substring(i + 1);
                        UriEncoding.percentEncode(uri, password, charset, UriEncoding.UNRESERVED);
                    } else {
                        UriEncoding.percentEncode(uri, userInfo, charset, UriEncoding.UNRESERVED);
                    }
                    uri.append("@");
                }

                // IPv6 literals are wrapped in brackets, other hosts are percent-encoded.
                if (Ipv6Literal.isIpv6Literal(host)) {
                    uri.append("[");
                    uri.append(host);
                    uri.append("]");
                } else {
                    String encodedHost;
                    if (host == null) {
                        encodedHost = null;
                    } else {
                        StringBuilder hostBuilder = new StringBuilder();
                        // Only unreserved characters survive, so "my host" becomes "my%20host" and
                        // a dot-separated name passes through unchanged.
                        UriEncoding.percentEncode(hostBuilder, host, charset, UriEncoding.UNRESERVED);
                        encodedHost = hostBuilder.toString();
                    }
                    uri.append(encodedHost);
                }
                if (port >= 0) {
                    uri.append(":");
                    uri.append(port);
                }
            }
            if (path != null) {
                // With an authority, a non-empty path must begin with a slash.
                if (hasAuthorityPart && !path.isEmpty() && !path.startsWith("/")) {
                    uri.append('/');
                }
                // The path is appended verbatim, unlike pathSegments below.
                uri.append(path);
            } else if (pathSegments != null) {
                // A rootless path without an authority gets no leading slash.
                boolean slashOmittable = !hasAuthorityPart && pathRootless;
                int i = 0;

                // Each segment is encoded on its own, so a '/' inside a segment becomes "%2F". For
                // ["a","b"], the result is "a/b" when rootless without authority, and "/a/b"
                // otherwise. An empty list adds nothing.
                for (Iterator iterator = pathSegments.iterator(); iterator.hasNext(); i++) {
                    String segment = (String) iterator.next();
                    if (i > 0 || !slashOmittable) {
                        uri.append('/');
                    }
                    UriEncoding.percentEncode(uri, segment, charset, UriEncoding.UNRESERVED);
                }
            }

            if (query != null) {
                uri.append("?");
                uri.append(query);
            } else if (queryParams != null && !queryParams.isEmpty()) {
                uri.append("?");
                int i = 0;
                for (Iterator iterator1 = queryParams.iterator(); iterator1.hasNext(); i++) {
                    QueryParam qp = (QueryParam) iterator1.next();
                    if (i > 0) {
                        uri.append('&');
                    }

                    // '&' and '=' inside names or values are encoded, because they are not
                    // unreserved. A null value omits the '=', so name "a b" gives "a%20b", while
                    // an empty value gives "a=".
                    UriEncoding.percentEncode(uri, qp.getName(), charset, UriEncoding.UNRESERVED);
                    if (qp.getValue() != null) {
                        uri.append('=');
                        UriEncoding.percentEncode(uri, qp.getValue(), charset, UriEncoding.UNRESERVED);
                    }
                }
            }
        }

        // Fragment component is always part of the URI.
        if (encodedFragment != null) {
            uri.append("#");
            uri.append(encodedFragment);
        } else if (fragment != null) {
            uri.append("#");
            UriEncoding.percentEncode(uri, fragment, charset, UriEncoding.UNRESERVED);
        }
        return uri.toString();
    }

    @Override
    public final String toString() {
        return buildString();
    }
}
