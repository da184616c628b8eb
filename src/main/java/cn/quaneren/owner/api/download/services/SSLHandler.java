/*
 * Builds a TLS socket factory from a fresh SSLContext.
 */
package cn.quaneren.owner.api.download.services;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * 下载使用的 SSLSocketFactory，信任系统(及 javax.net.ssl.trustStore)证书
 */
public final class SSLHandler {

    private SSLHandler() {
    }

    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // With three nulls, JSSE uses its default key managers, trust managers and random
            // source.
            context.init(null, null, null);
            return context.getSocketFactory();
        } catch (Exception e) {
            // Checked setup exceptions are wrapped, so callers need no try/catch.
            throw new IllegalStateException(e);
        }
    }
}
