/*
 * Gson-mapped user profile; several fields take their values from JSON keys spelled differently
 * from the Java names.
 */
package cn.quaneren.owner.api.bean.origin;

import cn.quaneren.owner.api.bean.base.BaseBean;

import com.google.gson.annotations.SerializedName;

/**
 * 实体，根据后台提供字段定义
 */
public class UserBean extends BaseBean {
    @SerializedName(value = "userid")
    public String userId;

    /**
     * Filled from JSON key hint_mobile and kept apart from mobile.
     */
    @SerializedName(value = "hint_mobile")
    public String hintMobile;

    public String mobile;

    @SuppressWarnings({"MismatchedReadAndWriteOfArray", "unused"})
    public String name;

    @SerializedName(value = "headpic")
    public String headPic; // 头像地址

    public String username;
}
