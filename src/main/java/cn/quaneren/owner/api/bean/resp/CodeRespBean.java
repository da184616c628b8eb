package cn.quaneren.owner.api.bean.resp;

import cn.quaneren.owner.api.bean.base.BaseRespBean;

/**
 * 返回码，主要用于接口状态返回，不返回数据
 */
@SuppressWarnings("unused")
public class CodeRespBean extends BaseRespBean {
}
