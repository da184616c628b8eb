/*
 * Builds full request URLs by putting the base address chosen from BuildConfig.ENVIRONMENT in
 * front of a path.
 */
package cn.quaneren.owner.api;

import cn.quaneren.owner.BuildConfig;
import cn.quaneren.owner.handler.StringHandler;

public final class ServerHelper {
    private ServerHelper() {

    }

    public static String buildServer(String server) {
        return StringHandler.format("%s%s", matchServer(), server);
    }

    public static String matchServer() {
        return matchServer(BuildConfig.ENVIRONMENT);
    }

    /**
     * Environments 0 and 1 each map to their own host; any other value, negatives included, falls
     * to the default branch.
     */
    public static String matchServer(int environment) {
        String server = "";
        switch (environment) {
            case 0:
                server = "https://api-test.server.example";
                break;
            case 1:
                server = "https://mid.server.example:12702";
                break;
            default:
                server = "https://api.server.example:12702";
                break;
        }
        return server;
    }

}
