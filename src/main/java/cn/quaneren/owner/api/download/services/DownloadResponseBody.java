/*
 * Wraps another ResponseBody so that reading its bytes also reports download progress. Content
 * type and length come straight from the wrapped body. source() lazily builds one buffered source
 * around a forwarding source. That source counts bytes as they pass and, on each read, queues a
 * progress call with the running count and the total onto the Android main thread through an
 * RxJava worker.
 */
package cn.quaneren.owner.api.download.services;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * 自定义ResponseBody，用于监听进度
 *
 */
public class DownloadResponseBody extends ResponseBody {

    private DownloadCallback mDownloadCallback;
    private ResponseBody mResponseBody;
    private BufferedSource mBufferedSource;

    public DownloadResponseBody(DownloadCallback downloadCallback, ResponseBody responseBody) {
        mDownloadCallback = downloadCallback;
        mResponseBody = responseBody;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return mResponseBody.contentType();
    }

    @Override
    public long contentLength() {
        return mResponseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and cached, so repeated source() calls share one byte count and one reading
        // position.
        if (mBufferedSource == null) {
            mBufferedSource = Okio.buffer(new ForwardingSource(mResponseBody.source()) {

                /**
                 * 已经读取的字节数
                 */
                private long mReady;

                /**
                 * Worker，用于在主线程更新进度值
                 */
                private final Scheduler.Worker mWorker = AndroidSchedulers.mainThread().createWorker();
                private final Action0 mNotifyProgress = new Action0() {
                    @Override
                    public void call() {
                        // Runs later on the main thread and reads mReady at that moment, not at
                        // the time of scheduling. TOTAL_LENGTH is the wrapped body's
                        // contentLength(), which OkHttp gives as -1 when the length is unknown.
                        mDownloadCallback.onProgress(mReady, TOTAL_LENGTH);
                    }
                };


                /**
                 * 总字节数 ，单位：字节
                 */
                private final long TOTAL_LENGTH = contentLength();

                @Override
                public long read(@NonNull Buffer sink, long byteCount) throws IOException {
                    long readCount = super.read(sink, byteCount);
                    // End of stream returns -1, which adds nothing. For example, reads of 8192,
                    // 8192 and -1 leave mReady at 16384.
                    mReady += (-1L == readCount ? 0 : readCount);

                    if (null != mDownloadCallback) {
                        // One progress call is queued per read, including the read that reaches
                        // end of stream.
                        mWorker.schedule(mNotifyProgress);
                    }
                    return readCount;
                }
            });
        }
        return mBufferedSource;
    }
}
