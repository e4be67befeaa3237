/* Stand-in for the aggregation framework (served by no registry): only what the plug-in calls. */
package com.peltetra.framework;

/** An adapter of the user (login) kind. */
public interface InterfaceUser {
}
