/*
 * Upgrade details read by UpgradeRespBean: version is compared to the running version code, forced
 * to the TYPE constants, and a non-null appStore selects a store update.
 */
package cn.quaneren.owner.api.bean.wrapper;

import cn.quaneren.owner.api.bean.base.BaseBean;
import cn.quaneren.owner.api.bean.origin.AppStoreBean;

import com.google.gson.annotations.SerializedName;

/**
 * 实体，基于{@link BaseBean}
 */
@SuppressWarnings("unused")
public class UpgradeDataBean extends BaseBean {
    public int version;

    @SerializedName(value = "version_name")
    public String versionName;

    public int forced;
    public String url;
    public String content;
    public String splash;
    public AppStoreBean appStore;
}
