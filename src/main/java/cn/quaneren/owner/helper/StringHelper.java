/*
 * Returns the network message string from the app's resources.
 */
package cn.quaneren.owner.helper;

import cn.quaneren.owner.R;

public final class StringHelper {
    private StringHelper() {
    }

    public static String getNetworkString() {
        return ResourcesHelper.getString(R.string.network);
    }
}
