/*
 * Gson-mapped bean carrying the app store version and params strings.
 */
package cn.quaneren.owner.api.bean.origin;

import cn.quaneren.owner.api.bean.base.BaseBean;

/**
 * 实体，根据提供已知字段定义
 */
public class AppStoreBean extends BaseBean {
    public String version;
    public String params;
}
