/*
 * Abstract response base holding the status code and message that Gson fills from a reply; each
 * subclass decides which codes count as success.
 */
package cn.quaneren.owner.api.bean.base;

/**
 * Response Json 类型基类
 */
public abstract class IBaseRespBean extends BaseBean {
    private static final long serialVersionUID = 8881866797794888888L;

    /*------------------------------------以下为字段------------------------------------*/

    public int code;
    public String msg;

    /*------------------------------------以下为方法------------------------------------*/

    /**
     * 判断是否为成功状态码
     *
     * @return true, 成功
     */
    public abstract boolean isSuccessful();
}
