/*
 * Gson-mapped login payload holding only the token string.
 */
package cn.quaneren.owner.api.bean.wrapper;

import cn.quaneren.owner.api.bean.base.BaseBean;

/**
 * 登录实体，根据后台提供字段定义
 */
@SuppressWarnings("unused")
public class LoginDataBean extends BaseBean {
    public String token;
}
