package cn.quaneren.owner.api.bean.base;

import android.text.TextUtils;

import cn.quaneren.owner.handler.StringHandler;
import cn.quaneren.owner.helper.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Bean基类
 * <p>
 * 实现Serializable接口,以支持实体对象的Intent传输<p>
 * <p>&nbsp;&nbsp;&nbsp;&nbsp;如:<p>
 * Bundle bundle = new Bundle();<p>
 * bundle.putSerializable("user", user);<p>
 * intent.putExtras(bundle);
 */
public class BaseBean implements Serializable {
    /**
     * Kept fixed so serialized instances stay readable across builds that change this class.
     */
    private static final long serialVersionUID = 888886697798888888L;

    /**
     * 转换 gson 对象为 Json
     *
     * @param gson 已完成配置的 gson 对象
     * @return Json
     */
    public final String toJson(Gson gson) {
        // A null gson yields null instead of throwing.
        return gson == null ? null : gson.toJson(this);
    }

    /**
     * 将 Json 解析为本 Bean 对象
     *
     * @param gson 已完成配置的 gson 对象
     * @param json Json
     * @param <T>  当前 Bean 类型
     * @return Bean 类型对象
     * @throws JsonSyntaxException 解析异常
     */
    @SuppressWarnings({"unchecked"})
    public final <T extends BaseBean> T parseJson(Gson gson, String json) throws JsonSyntaxException {
        // Parses into a new instance of the receiver's runtime class; this object is not filled.
        // Null gson or empty json gives null. The cast is unchecked, so T must match the
        // receiver's class.
        return gson == null || TextUtils.isEmpty(json) ? null : (T) gson.fromJson(json, getClass());
    }

    /**
     * (如:BaseRespBean{code=-1, msg=操作失败!})<p>
     * 优化log显示
     *
     * @return 属性值键
     */
    @Override
    public String toString() {
        Class<?> cls = getClass(); // 获取当前类型
        List<Class<?>> clsList = new ArrayList<>();
        Class<?> superCls = cls;
        // Collects the class chain up to Object, then reverses it so superclass fields print
        // first, e.g. code and msg before data.
        while (superCls != Object.class) {
            clsList.add(superCls);
            superCls = superCls.getSuperclass();
        }
        Collections.reverse(clsList);
        StringBuilder info = new StringBuilder();
        String key;
        for (Class<?> clsItem : clsList) {
            for (Field f : clsItem.getDeclaredFields()) {
                try {
                    // Needed to read private fields; a field that fails is logged and left out.
                    f.setAccessible(true); // 获取字段执行安全适配
                    key = f.getName();
                    // Only serialVersionUID and $-prefixed names are skipped; other static fields,
                    // such as constants, are still listed.
                    if (!TextUtils.isEmpty(key)
                            && !TextUtils.equals("serialVersionUID", key)
                            && !key.startsWith("$")) {
                        info.append(StringHandler.format("%s=%s, ", key, String.valueOf(f.get(this))));
                    }
                } catch (Throwable e) {
                    Log.e(e.toString());
                }
            }
        }
        int last = info.length();
        if (last != 0) {
            // Each entry ends with ", ", so two characters are cut; with no fields the result is
            // Name{}.
            info.setLength(last - 2); // 末尾是分隔符，去除
        }
        return StringHandler.format("%s{%s}", cls.getSimpleName(), info.toString());
    }
}
