/*
 * Upgrade response that decides from its data payload whether to offer a newer build, whether
 * through the app store, and which splash image to show.
 */
package cn.quaneren.owner.api.bean.resp;

import cn.quaneren.owner.R;
import cn.quaneren.owner.api.bean.base.BaseRespBean;
import cn.quaneren.owner.api.bean.wrapper.UpgradeDataBean;
import cn.quaneren.owner.handler.StringHandler;
import cn.quaneren.owner.helper.Log;

/**
 * 实体
 */
@SuppressWarnings({"unused", "MismatchedReadAndWriteOfArray"})
public class UpgradeRespBean extends BaseRespBean {
    /**
     * 隐藏更新
     */
    public static final int TYPE_HIDE = -1;

    /**
     * 普通更新
     */
    public static final int TYPE_NORMAL = 0;

    /**
     * 强制更新
     */
    public static final int TYPE_FORCE = 1;

    public UpgradeDataBean data;

    public boolean verifyUpdate(int currentVersionCode) {
        try {
            // True only if data exists, forced is not TYPE_HIDE and the server version is higher;
            // e.g. server 12, current 11, forced 0 gives true.
            return null != data && TYPE_HIDE != data.forced && data.version > currentVersionCode;
        } catch (Throwable e) {
            Log.e(e.toString());
            return false;
        }
    }

    /**
     * 验证应该使用应用商店更新
     * <p>
     * <pre>
     * 目前为是否提供应用商店更新信息
     * </pre>
     *
     * @param currentVersionCode 当前版本号
     * @return true, 应该使用应用商店更新
     */
    public boolean verifyStoreUpdate(int currentVersionCode) {
        return verifyUpdate(currentVersionCode) && null != data.appStore;
    }

    public String getSplash() {
        // Without a splash, falls back to the bundled splash resource id written as a decimal
        // string.
        return data != null && !StringHandler.isEmpty(data.splash) ?
                data.splash : String.valueOf(R.mipmap.splash);
    }
}
