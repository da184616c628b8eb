/*
 * Gson-mapped push message payload with a URL, audio, index, type and an auto-play value.
 */
package cn.quaneren.owner.api.bean.origin;

import cn.quaneren.owner.api.bean.base.BaseBean;

import com.google.gson.annotations.SerializedName;

/**
 * 实体，根据后台提供字段定义
 */
public class PushMsgBean extends BaseBean {
    public String url;

    /**
     * Read from the JSON key auto_play.
     */
    @SerializedName(value = "auto_play")
    public int autoPlay;

    public int index;

    public String audio;

    public int type;
}
