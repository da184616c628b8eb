/*
 * Response bean whose success check compares the inherited code field against StatusCode.CODE_200
 * only.
 */
package cn.quaneren.owner.api.bean.base;

/**
 * Response Json 类型 Bean 基类
 */
public class BaseRespBean extends IBaseRespBean {
    private static final long serialVersionUID = 888886697898888888L;

    @Override
    public boolean isSuccessful() {
        return StatusCode.CODE_200 == code;
    }
}
