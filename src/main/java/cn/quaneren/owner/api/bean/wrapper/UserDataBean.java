/*
 * Wrapper payload nesting the user profile under the JSON key user.
 */
package cn.quaneren.owner.api.bean.wrapper;

import cn.quaneren.owner.api.bean.base.BaseBean;
import cn.quaneren.owner.api.bean.origin.UserBean;

/**
 * 实体，基于{@link BaseBean}
 */
@SuppressWarnings("unused")
public class UserDataBean extends BaseBean {
    public UserBean user;
}
