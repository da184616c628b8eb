/*
 * Gson-mapped lists of push labels and aliases; Gson leaves either null when its key is absent.
 */
package cn.quaneren.owner.api.bean.wrapper;

import cn.quaneren.owner.api.bean.base.BaseBean;

import java.util.List;

/**
 * 实体，根据后台提供字段定义
 */
@SuppressWarnings("unused")
public class PushInfoDataBean extends BaseBean {
    public List<String> labels;
    public List<String> aliases;
}
