/*
 * Gson-mapped icon strings for a normal and an active state.
 */
package cn.quaneren.owner.api.bean.origin;

import cn.quaneren.owner.api.bean.base.BaseBean;

import com.google.gson.annotations.SerializedName;

/**
 * 实体，根据提供已知字段定义
 */
public class IconBean extends BaseBean {
    /**
     * JSON key default maps here, since default is a Java keyword.
     */
    @SerializedName(value = "default")
    public String normal;
    public String active;
}
