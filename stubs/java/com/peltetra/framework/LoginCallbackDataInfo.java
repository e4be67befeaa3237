/* Stand-in for the aggregation framework (served by no registry): only what the plug-in calls. */
package com.peltetra.framework;

/** The verified login: the user id, its prefix and the user type. */
public class LoginCallbackDataInfo {
    public String pid;
    public String pid_prefix;
    public String user_type;

    @Override
    public String toString() {
        return "{\"pid\":\"" + pid + "\",\"pid_prefix\":\"" + pid_prefix + "\",\"user_type\":\"" + user_type + "\"}";
    }
}
