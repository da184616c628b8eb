/*
 * Gson-mapped navigation entry with visibility, text, title, link, icon and color; update
 * overwrites visibility and text in place and returns the same instance, so calls can be chained.
 */
package cn.quaneren.owner.api.bean.origin;

import cn.quaneren.owner.api.bean.base.BaseBean;

/**
 * 实体，根据提供已知字段定义
 */
public class NavigationBean extends BaseBean {
    /*------------------------------------以下为字段------------------------------------*/

    public boolean visible;
    public String content;
    public String title;
    public String url;
    public IconBean icon;
    public ColorBean color;

    /*------------------------------------以下为方法------------------------------------*/

    /**
     * 更新显示位与文本内容(直接修改当前对象)
     *
     * @param visible 是显示
     * @param content 文本内容
     * @return 当前实例对象
     */
    public NavigationBean update(boolean visible, String content) {
        this.visible = visible;
        this.content = content;
        return this;
    }
}
