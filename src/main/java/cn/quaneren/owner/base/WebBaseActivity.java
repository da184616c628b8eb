package cn.quaneren.owner.base;

import android.support.annotation.Nullable;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import butterknife.BindView;

import cn.quaneren.owner.R;
import cn.quaneren.owner.helper.Log;

import java.util.concurrent.FutureTask;

/**
 * Adds JavaScript-callable navigation for a WebView bound to wv_container.
 */
public abstract class WebBaseActivity extends LocationActivity {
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
            // False when the view is absent from the layout or has no history. The WebView is
            // used on the UI thread only; the page's bridge thread waits for the answer.
            FutureTask<Boolean> task = new FutureTask<>(() -> {
                boolean back = wv_container != null && wv_container.canGoBack();
                if (back) wv_container.goBack();
                return back;
            });
            runOnUiThread(task);
            goBack = task.get();
        } catch (Throwable e) {
            Log.e(e);
        }
        return goBack;
    }

    /**
     * 关闭页面
     */
    @JavascriptInterface
    public boolean finishPage(Object... params) {
        try {
            finish();
        } catch (Throwable e) {
            Log.e(e);
        }
        // Always true, even if finish() threw.
        return true;
    }
}
