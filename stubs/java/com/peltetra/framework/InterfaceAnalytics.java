/* Stand-in for the aggregation framework (served by no registry): only what the plug-in calls. */
package com.peltetra.framework;

import java.util.Hashtable;

/** An analytics plug-in, to which the framework hands the game's events. */
public interface InterfaceAnalytics {
    void logEvent(String eventId, Hashtable<String, String> paramMap);
}
