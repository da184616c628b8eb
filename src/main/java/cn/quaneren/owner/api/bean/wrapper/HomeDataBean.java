/*
 * Home payload with per-environment base addresses, a home link and navigation entries;
 * envUriMatcher picks one of the addresses from an integer environment index.
 */
package cn.quaneren.owner.api.bean.wrapper;

import cn.quaneren.owner.api.bean.base.BaseBean;
import cn.quaneren.owner.api.bean.origin.NavigationBean;
import cn.quaneren.owner.helper.Log;

import java.util.List;

/**
 * 实体，基于{@link BaseBean}
 */
public class HomeDataBean extends BaseBean {
    public String alpha;
    public String official;
    public String test;
    public String home;
    public List<NavigationBean> navigation;

    /**
     * 根据环境选择地址: 0 为 test, 1 为 alpha, 其余为 official
     */
    public String envUriMatcher(int env) {
        // The default covers every env other than 0 and 1; e.g. env 2 or -1 yields official.
        String envUri = official;
        try {
            switch (env) {
                case 0:
                    envUri = test;
                    break;
                case 1:
                    envUri = alpha;
                    break;
            }
        } catch (Throwable e) {
            Log.e(e);
        }
        return envUri;
    }
}
