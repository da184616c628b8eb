package cn.quaneren.owner.callback;

/**
 * Connection hooks. Per the docs below, each return value reports whether the event is
 * intercepted.
 */
public interface CCallback {
    /**
     * 连接成功
     *
     * @param connected 连接状态
     * @return 是否拦截事件
     */
    int onConnected(int connected);

    /**
     * 未连接网络
     *
     * @return 是否拦截事件
     */
    int onUnconnected();

    /**
     * 拦截事件
     *
     * @return 是否拦截事件
     */
    boolean inspect();
}
