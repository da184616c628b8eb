/*
 * Declares the download lifecycle callbacks: start, progress from bytes read against total length,
 * failure and success. The nested class implements each of them as a no-op, with onProgress
 * returning 0, so callers can override only what they need.
 */
package cn.quaneren.owner.api.download.services;

/**
 * 下载回调
 *
 */
public interface DownloadCallback {

    class SimpleDownloadCallback implements DownloadCallback {
        @Override
        public void onStart() {
        }

        @Override
        public int onProgress(long read, long length) {
            return 0;
        }

        @Override
        public void onFailure(Throwable e) {
        }

        @Override
        public void onSuccess() {
        }
    }

    void onStart();

    /**
     * 进度回调
     *
     * @param read   已经读取字节数
     * @param length 包的总字节数
     * @return 进度
     */
    int onProgress(long read, long length);

    void onFailure(Throwable e);

    void onSuccess();
}
