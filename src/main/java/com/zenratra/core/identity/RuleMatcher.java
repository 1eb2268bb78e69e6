package com.zenratra.core.identity;

import com.zenratra.core.plugin.PluginRegistry;

import java.util.Arrays;

/**
 * Matches a config rule against an ad request and the device.
 * A rule is a list of alternatives split by ',', each a list of terms split by '&' that must all
 * hold. A term is "key=v1|v2" (type, page and extra compare with the arguments, geo with the
 * country, pkg with the installed packages) or a bare "v1|v2" of packages; "*" matches anything.
 * Example: "type=banner&geo=US|GB,com.example.app".
 */
public class RuleMatcher {

    public static boolean match(String rule, String type, String page, String extra) {
        // Alternatives are tried in order; the first that holds returns true.
        for (String alternative : rule.split(",")) {
            boolean all = true;
            for (String term : alternative.trim().split("&")) {
                // Every term is evaluated; any false one fails its alternative.
                all &= holds(term.trim(), type, page, extra);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private static boolean holds(String term, String type, String page, String extra) {
        int eq = term.indexOf('=');
        // Without '=', the term is a package list: eq is -1, so the substring below starts at 0
        // and takes the whole term.
        String key = eq < 0 ? "pkg" : term.substring(0, eq).trim();
        String[] values = term.substring(eq + 1).trim().split("\\|");
        // "*" holds before the key is read, so it holds even under an unknown key.
        if (Arrays.asList(values).contains("*")) {
            return true;
        }
        switch (key) {
            case "type":
                // Exact, case-sensitive match.
                return Arrays.asList(values).contains(type);
            case "page":
                return Arrays.asList(values).contains(page);
            case "extra":
                return Arrays.asList(values).contains(extra);
            case "geo":
                for (String value : values) {
                    // Case is ignored: us matches US.
                    if (value.equalsIgnoreCase(PluginRegistry.geoCountry)) {
                        return true;
                    }
                }
                return false;
            case "pkg":
                for (String value : values) {
                    // With no installed-package list, pkg terms never hold.
                    if (PluginRegistry.installedPackages != null && PluginRegistry.installedPackages.contains(value)) {
                        return true;
                    }
                }
                return false;
            default:
                // An unknown key fails the term, and with it its alternative.
                return false;
        }
    }
}
