/*
 * Gives an object's runtime simple class name, or the text "null" for a null reference.
 */
package cn.quaneren.owner.helper;

/**
 * 描述：类帮助类
 */
public final class ClassHelper {

    private ClassHelper() {
    }

    public static String getSimpleName(Object o) {
        return null == o ? "null" : o.getClass().getSimpleName();
    }

}
