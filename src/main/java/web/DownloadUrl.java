/*
 * Parses one address string with a single regex in the constructor, fills in a missing scheme or
 * port, and makes the path start with a slash. After that, only the path can change, through
 * setPath, which stores its argument as given. toString rebuilds the address from the stored
 * parts, and getDescription exposes only the host.
 */
package web;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A web address split into scheme, user info, host, port and path (the app's copy of the
 * platform's hidden WebAddress). toString puts it back together, leaving out default ports.
 */
public final class DownloadUrl {
    /**
     * Group 5 stops before a '#', and the trailing .* swallows the fragment, so it never reaches
     * the path.
     */
    private static final Pattern PARSER = Pattern.compile(
            "(?:(http|https|file)://)?"
                    + "(?:([-A-Za-z0-9$_.+!*'(),;?&=]+(?::[-A-Za-z0-9$_.+!*'(),;?&=]+)?)@)?"
                    + "([-\\w\\u00A0-\\uFFFF%.]+|\\[[0-9a-fA-F:.]+])?"
                    + "(?::([0-9]*))?"
                    + "(/?[^#]*)?"
                    + ".*", Pattern.CASE_INSENSITIVE);

    private String scheme;
    private final String host;
    private int port;
    private String path;
    private final String authInfo;

    public DownloadUrl(String address) {
        if (address == null) {
            throw new NullPointerException();
        }
        Matcher m = PARSER.matcher(address);
        if (!m.matches()) {
            throw new IllegalArgumentException("Bad address");
        }
        scheme = m.group(1) != null ? m.group(1).toLowerCase(Locale.ROOT) : "";
        authInfo = m.group(2) != null ? m.group(2) : "";
        host = m.group(3) != null ? m.group(3) : "";
        port = -1;
        if (m.group(4) != null && m.group(4).length() > 0) {
            try {
                // A run of digits too long for an int, such as 99999999999, fails here and leaves
                // as IllegalArgumentException.
                port = Integer.parseInt(m.group(4));
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Bad port");
            }
        }
        String p = m.group(5);
        // Example: "x.org?q=1" has the path "?q=1", which is stored as "/?q=1"; no path at all
        // gives "/".
        path = p == null || p.isEmpty() ? "/" : p.charAt(0) == '/' ? p : "/" + p;
        // Scheme and port fill each other in; plain http on 80 when neither is given.
        if (port == 443 && scheme.isEmpty()) {
            scheme = "https";
        } else if (port == -1) {
            port = "https".equals(scheme) ? 443 : 80;
        }
        if (scheme.isEmpty()) {
            scheme = "http";
        }
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The host, shown as the download's description. */
    public String getDescription() {
        return host;
    }

    @Override
    public String toString() {
        String portPart = "";
        if ((port != 443 && "https".equals(scheme)) || (port != 80 && "http".equals(scheme))) {
            portPart = ":" + port;
        }
        String auth = authInfo.isEmpty() ? "" : authInfo + "@";
        return scheme + "://" + auth + host + portPart + path;
    }
}
