package cn.quaneren.owner;

/**
 * 构建配置
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    /**
     * 服务环境：0 测试，1 预发布，其余为正式
     */
    public static final int ENVIRONMENT = 2;
}
