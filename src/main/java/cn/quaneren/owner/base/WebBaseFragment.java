/*
 * Lets page scripts move back in the embedded WebView or close the host activity. goBackPage first
 * reads canGoBack through a FutureTask and waits for it, then posts goBack as a separate step.
 * finishPage posts finish and returns at once.
 */
package cn.quaneren.owner.base;

import android.support.annotation.Nullable;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import butterknife.BindView;

import cn.quaneren.owner.R;
import cn.quaneren.owner.helper.Log;

import java.util.concurrent.FutureTask;

/**
 * JavaScript-callable navigation. WebView and finish calls run on the activity's UI thread.
 */
public abstract class WebBaseFragment extends BaseFragment {
    public static final String DEFAULT_URI = "about:blank";

    @Nullable
    @BindView(R.id.wv_container)
    public WebView wv_container;

    /**
     * 返回页面
     */
    @JavascriptInterface
    public boolean goBackPage(Object... params) {
        boolean goBack = false;
        try {
            // canGoBack runs on the UI thread too; the page's bridge thread waits for the answer.
            FutureTask<Boolean> canGoBack = new FutureTask<>(() -> wv_container != null && wv_container.canGoBack());
            mContext.runOnUiThread(canGoBack);
            // Blocks the calling thread until the UI thread has run the check; false means there
            // is no view or no history, and nothing is posted.
            goBack = canGoBack.get();
            // Going back is posted separately, so the view is null-checked again in case it was
            // unbound in between.
            if (goBack) mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (wv_container != null)
                            wv_container.goBack();
                    } catch (Throwable e) {
                        Log.e(e.toString());
                    }
                }
            });
        } catch (Throwable e) {
            Log.e(e.toString());
        }
        return goBack;
    }

    /**
     * 关闭页面
     */
    @JavascriptInterface
    public Object finishPage(Object... params) {
        try {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mContext != null)
                            mContext.finish();
                    } catch (Throwable e) {
                        Log.e(e.toString());
                    }
                }
            });
        } catch (Throwable e) {
            Log.e(e.toString());
        }
        // Returns 1 at once, before the posted finish has run and whether or not it succeeds.
        return 1;
    }
}
