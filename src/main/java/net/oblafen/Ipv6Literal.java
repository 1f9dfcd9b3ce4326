package net.oblafen;

import java.util.regex.Pattern;

/**
 * Recognizes IPv6 address literals, which a URI writes in brackets.
 */
public final class Ipv6Literal {
    private static final Pattern STANDARD =
            Pattern.compile("^[0-9a-fA-F]{1,4}(:[0-9a-fA-F]{1,4}){7}$");
    private static final Pattern COMPRESSED =
            Pattern.compile("^(([0-9A-Fa-f]{1,4}(:[0-9A-Fa-f]{1,4}){0,5})?)::(([0-9A-Fa-f]{1,4}(:[0-9A-Fa-f]{1,4}){0,5})?)$");

    private Ipv6Literal() {
    }

    /**
     * True for a full address of eight groups, or a "::" compressed one of at most eight groups in
     * all; false for null and anything else (host names, IPv4 addresses).
     */
    public static boolean isIpv6Literal(String host) {
        if (host == null) {
            return false;
        }
        if (STANDARD.matcher(host).matches()) {
            return true;
        }
        int colons = 0;
        for (int i = 0; i < host.length(); i++) {
            if (host.charAt(i) == ':') {
                colons++;
            }
        }
        return colons <= 7 && COMPRESSED.matcher(host).matches();
    }
}
