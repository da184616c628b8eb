/*
 * Login response whose data payload wraps the token string, beside the inherited code and msg.
 */
package cn.quaneren.owner.api.bean.resp;

import cn.quaneren.owner.api.bean.base.BaseRespBean;
import cn.quaneren.owner.api.bean.wrapper.LoginDataBean;

/**
 * 登录实体，根据后台提供字段定义
 */
@SuppressWarnings({"MismatchedReadAndWriteOfArray", "unused"})
public class LoginRespBean extends BaseRespBean {
    public LoginDataBean data;
}
