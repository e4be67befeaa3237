/* Stand-in for the aggregation framework (served by no registry): only what the plug-in calls. */
package com.peltetra.framework;

import java.util.Hashtable;

public class Wrapper {
    /** Key of the developer info that holds the token verification address. */
    public static final String VERIFY_URL = "verify_url";
    private static final Hashtable<String, String> developerInfo = new Hashtable<>();

    /** The host's developer-info table; the host fills it before it creates the plug-ins. */
    public static Hashtable<String, String> getDeveloperInfo() {
        return developerInfo;
    }
}
