package cn.quaneren.owner.api.bean.origin;

import cn.quaneren.owner.api.bean.base.BaseBean;

/**
 * 实体，包装任意类型，提供给 intent 传递任意类型的值
 * <pre>
 * 支持底层任意类型，很容易就当做包装类来使用了
 * 但这样一来出错时，不容易找到问题所在
 * 故请务必确保信任提供的原始数据
 * 同时要确保原始数据不能被出错情况下带入，否则将难以跟踪改变的地方
 * 建议使用时要格外谨慎
 * </pre>
 */
public class BundleBean extends BaseBean {
    /**
     * Final, so the wrapped value cannot be swapped; it must itself be serializable for Intent
     * transport.
     */
    public final Object obj;

    public BundleBean(Object obj) {
        this.obj = obj;
    }

    public static BundleBean build(Object obj) {
        return new BundleBean(obj);
    }
}
