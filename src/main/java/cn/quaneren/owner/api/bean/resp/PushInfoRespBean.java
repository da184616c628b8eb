/*
 * Response whose data payload carries the push label and alias lists.
 */
package cn.quaneren.owner.api.bean.resp;

import cn.quaneren.owner.api.bean.base.BaseRespBean;
import cn.quaneren.owner.api.bean.wrapper.PushInfoDataBean;

/**
 * 实体，根据后台提供字段定义
 */
public class PushInfoRespBean extends BaseRespBean {
    public PushInfoDataBean data;
}
