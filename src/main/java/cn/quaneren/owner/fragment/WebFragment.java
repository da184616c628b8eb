/*
 * Hosts a WebView page and exposes this fragment to page scripts under the name android. Each
 * @JavascriptInterface method parses its JSON argument with fromJson and hops to the UI thread
 * before touching views or the activity. Replies go back through invoke, which loads a javascript:
 * URL that calls a page function by name. Names for results that arrive later are held in
 * mMultiMethod for pay and mScanMethod for openScan until onMulti* or onActivityResult uses them.
 * initWebSet, run from initialView, sets up the WebView and clients and loads mUri, so initialData
 * must have read mUri first. The back key goes through a gesture round trip, where the page
 * answers an alert that KeyBackRunnable parses, and a mask with a refresh button retries failed
 * loads.
 */
package cn.quaneren.owner.fragment;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quaneren.owner.R;
import cn.quaneren.owner.activity.LoginActivity;
import cn.quaneren.owner.activity.MainActivity;
import cn.quaneren.owner.activity.ScanActivity;
import cn.quaneren.owner.activity.SplashActivity;
import cn.quaneren.owner.api.bean.origin.BundleBean;
import cn.quaneren.owner.base.LocationActivity;
import cn.quaneren.owner.base.WebBaseFragment;
import cn.quaneren.owner.callback.Callback;
import cn.quaneren.owner.callback.ICallback;
import cn.quaneren.owner.callback.KeyCallback;
import cn.quaneren.owner.callback.LocationCallback;
import cn.quaneren.owner.callback.MultiCallback;
import cn.quaneren.owner.callback.RCallback;
import cn.quaneren.owner.constant.Constant;
import cn.quaneren.owner.handler.StringHandler;
import cn.quaneren.owner.handler.ThreadPool;
import cn.quaneren.owner.handler.WebViewHandler;
import cn.quaneren.owner.helper.Log;
import cn.quaneren.owner.helper.MediaHelper;
import cn.quaneren.owner.helper.NetworkHelper;
import cn.quaneren.owner.helper.NumberHelper;
import cn.quaneren.owner.helper.PayHelper;
import cn.quaneren.owner.helper.PushHelper;
import cn.quaneren.owner.helper.SharedHelper;
import cn.quaneren.owner.helper.SharedPrefsHelper;
import cn.quaneren.owner.helper.SimpleWebViewClient;
import cn.quaneren.owner.helper.StringHelper;
import cn.quaneren.owner.helper.ViewHelper;
import cn.quaneren.owner.wrapper.SimpleWebChromeClient;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebFragment extends WebBaseFragment implements MultiCallback, KeyCallback {
    public static <T> WebFragment newInstance(String uri, T... args) {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        // Only uri is written, under the URI key that initialData reads back; arguments set this
        // way are restored with the fragment after re-creation.
        bundle.putString(URI, uri);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initialData() {
        super.initialData();
        Bundle bundle = getArguments();
        // Without an arguments bundle mUri keeps its current value, which is null on a fresh
        // instance.
        if (bundle != null) {
            mUri = bundle.getString(URI);
        }
    }

    @Override
    public int getLayoutId() {
        // The status bar colour is set as a side effect of asking for the layout, so it takes
        // effect whenever the base class inflates this fragment.
        setStatusColor(Color.TRANSPARENT);
        return R.layout.fragment_web;
    }

    @Override
    public void initialView() {
        super.initialView();
        // initWebSet also starts the first page load, so it runs after super.initialView and needs
        // wv_container already bound.
        initWebSet();
    }

    @OnClick(R.id.tv_refresh)
    public void onClick(View view) {
        try {
            // The id check keeps any other view that gets this handler from triggering a retry.
            if (view.getId() == R.id.tv_refresh) {
                retryLoadPage();
            }
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
    }

    @Override
    public void onMultiCancel(int requestCode, Object o) {
        try {
            Log.e(StringHandler.format("Cancel -> %s", o));
            // All three outcomes answer the same page function, stored by pay. toJson sends the
            // result object as JSON, or the bare status word when the object is null, so a null
            // cancel result calls the page with 'cancel'.
            invoke(mMultiMethod, toJson(o, CANCEL));
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
    }

    @Override
    public void onMultiFailure(int requestCode, Object o) {
        try {
            Log.e(StringHandler.format("Failure -> %s", o));
            invoke(mMultiMethod, toJson(o, FAILURE));
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
    }

    @Override
    public void onMultiSuccessful(int requestCode, Object o) {
        try {
            Log.e(StringHandler.format("Successful -> %s", o));
            invoke(mMultiMethod, toJson(o, SUCCESSFUL));
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // 8 is the request code openScan uses. Every other code goes to the chrome client when
            // it implements RCallback, so it can receive results for activities it started.
            if (8 == requestCode) {
                if (Activity.RESULT_OK == resultCode && data != null) {
                    // The scanner's text comes back in the SCAN_RESULT extra; a cancelled scan or
                    // an empty result sends nothing to the page.
                    final String result = data.getStringExtra("SCAN_RESULT");
                    if (!TextUtils.isEmpty(result)) {
                        // Posted to the UI thread because invoke loads a URL into the WebView.
                        mContext.runOnUiThread(() -> {
                            try {
                                if (wv_container != null) {
                                    // If openScan got no callback name, StringHandler.defVal
                                    // supplies scanResult as the function name.
                                    mScanMethod = StringHandler.defVal(mScanMethod, "scanResult");
                                    // The first argument is a number: -1 when the scanned text is
                                    // exactly data and 1 otherwise. A scan of ABC with no stored
                                    // name loads javascript:scanResult(1,'ABC');.
                                    invoke(mScanMethod, StringHandler.equals("data", result) ? -1 : 1, result);
                                }
                            } catch (Throwable throwable) {
                                Log.e(throwable);
                            }
                        });
                    }
                }
            } else {
                if (mSimpleWebChromeClient instanceof RCallback) {
                    ((RCallback) mSimpleWebChromeClient).onActivityResult(requestCode, resultCode, data);
                }
            }
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With mGestureType at its default -1, goGesture asks the page and the key is
            // consumed. The page's answer, or the 192 ms timeout, may later inject a synthetic
            // back press that arrives here with mGestureType 0, which skips the page.
            if (goGesture()) {
                return true;
            }
            // Reset so the next real back press consults the page again, after WebView history has
            // had its chance.
            mGestureType = -1;
            if (goBackPage()) {
                return true;
            }
        }
        // false leaves the key to the caller.
        return false;
    }

    public String getUri() {
        return mUri;
    }

    public void reload(int requestCode) {
        try {
            // Acts only when the WebView shows about:blank, which hasErrorPage treats as the error
            // page; reload then decides on the UI thread how to retry.
            if (hasErrorPage()) {
                reload();
            }
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
    }

    public void reloadUrl(String url) {
        try {
            // The URL is not loaded now. It is parked in the tag_key tag, and onPageFinished loads
            // it once the current page finishes, then removes the tag. A null or empty url leaves
            // any earlier pending URL in place.
            if (wv_container != null && !StringHandler.isEmpty(url)) {
                wv_container.setTag(R.id.tag_key, url);
            }
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
    }

    /**
     * 列表单项更新
     *
     * @param position 当前位置
     */
    public void notifyItemChanged(final int position) {
        try {
            if (mContext != null) {
                mContext.runOnUiThread(() -> {
                    try {
                        // The position is sent as a quoted string, so position 3 loads
                        // javascript:notifyItemChanged('3');.
                        invoke("notifyItemChanged", String.valueOf(position));
                    } catch (Throwable throwable) {
                        Log.e(throwable);
                    }
                });
            }
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
    }

    @JavascriptInterface
    public void showLoading(String message) {
        try {
            if (mContext != null) {
                // JavaScript interface calls arrive off the UI thread, so this method and the ones
                // below post their work with runOnUiThread and only log failures.
                mContext.runOnUiThread(() -> {
                    try {
                        showsDialog(message);
                    } catch (Throwable throwable) {
                        Log.e(throwable);
                    }
                });
            }
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
    }

    @JavascriptInterface
    public void hideLoading(String content) {
        try {
            if (mContext != null) {
                mContext.runOnUiThread(() -> {
                    try {
                        dismissDialog();
                    } catch (Throwable throwable) {
                        Log.e(throwable);
                    }
                });
            }
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
    }

    @JavascriptInterface
    public void resetConfig(String content) {
        try {
            if (mContext != null) {
                mContext.runOnUiThread(() -> {
                    try {
                        // The host activity is told 1 through ICallback; hosts without that
                        // interface ignore the request.
                        if (mContext instanceof ICallback) {
                            ((ICallback) mContext).callback(1);
                        }
                    } catch (Throwable throwable) {
                        Log.e(throwable);
                    }
                });
            }
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
    }

    @JavascriptInterface
    public void reload() {
        try {
            if (mContext != null) {
                mContext.runOnUiThread(() -> {
                    try {
                        if (wv_container != null) {
                            // An about:blank page is retried through retryLoadPage, which checks
                            // the network and leaves the error page, while any other page reloads
                            // in place. Because retryLoadPage calls back here only when the page
                            // is not about:blank, the two methods do not loop.
                            if (hasErrorPage()) {
                                retryLoadPage();
                            } else {
                                wv_container.reload();
                            }
                        }
                    } catch (Throwable throwable) {
                        Log.e(throwable);
                    }
                });
            }
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
    }

    @JavascriptInterface
    public void updateStatusColor(final String content) {
        try {
            if (mContext != null) {
                mContext.runOnUiThread(() -> {
                    try {
                        Map<String, String> map = fromJson(content);
                        String callback = map.get(CALLBACK);
                        if (!StringHandler.isEmpty(callback)) {
                            // No colour changes here: the page's callback receives 60 % of
                            // ViewHelper.getStatusHeight, truncated to an int and quoted, so a
                            // height of 75 gives '45'.
                            invoke(callback, String.valueOf((int) (ViewHelper.getStatusHeight() * 0.6f)));
                        }
                    } catch (Throwable throwable) {
                        Log.e(throwable);
                    }
                });
            }
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
    }

    @JavascriptInterface
    public void openScan(String content) {
        try {
            if (mContext != null) {
                Map<String, String> map = fromJson(content);
                // The callback name is read before the scanner opens, so onActivityResult can
                // answer that function. A missing name stores null, and onActivityResult then
                // falls back to scanResult.
                mScanMethod = map.get(CALLBACK);
                mContext.runOnUiThread(() -> {
                    try {
                        Intent intent = new Intent();
                        intent.setClass(mContext, ScanActivity.class);
                        // The page's whole JSON is handed to the scanner, wrapped by
                        // BundleBean.build under Constant.FROM.
                        intent.putExtra(Constant.FROM, BundleBean.build(content));
                        // 8 must stay equal to the request code checked in onActivityResult.
                        startActivityForResult(intent, 8);
                    } catch (Throwable throwable) {
                        Log.e(throwable);
                    }
                });
            }
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
    }

    @JavascriptInterface
    public void refreshType(int type, boolean enabled) {
        try {
            if (mContext != null) {
                mContext.runOnUiThread(() -> {
                    try {
                        // Forwarded unchanged to MainActivity; in any other host the call does
                        // nothing, and the same holds for setScrollable and setNavigation below.
                        if (mContext instanceof MainActivity) {
                            ((MainActivity) mContext).refreshType(type, enabled);
                        }
                    } catch (Throwable throwable) {
                        Log.e(throwable);
                    }
                });
            }
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
    }

    @JavascriptInterface
    public void setScrollable(boolean scrollable) {
        try {
            if (mContext != null) {
                mContext.runOnUiThread(() -> {
                    try {
                        if (mContext instanceof MainActivity) {
                            ((MainActivity) mContext).setScrollable(scrollable);
                        }
                    } catch (Throwable throwable) {
                        Log.e(throwable);
                    }
                });
            }
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
    }

    @JavascriptInterface
    public void setNavigation(int cartCount, boolean checked, String title) {
        try {
            if (mContext != null) {
                mContext.runOnUiThread(() -> {
                    try {
                        if (mContext instanceof MainActivity) {
                            ((MainActivity) mContext).setNavigation(cartCount, checked, title);
                        }
                    } catch (Throwable throwable) {
                        Log.e(throwable);
                    }
                });
            }
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
    }

    @JavascriptInterface
    public void showAndHideNavigation(String content) {
        try {
            if (mContext != null) {
                Map<String, String> map = fromJson(content);
                // A visible value of -1 skips the call entirely. Otherwise 0 maps to GONE, 1 to
                // INVISIBLE and any other number to VISIBLE, so {"visible":"2"} shows the
                // navigation and {"visible":"0"} takes it out of layout. The original JSON is also
                // passed along.
                int visible = NumberHelper.getInteger(map.get("visible"));
                if (-1 != visible) {
                    mContext.runOnUiThread(() -> {
                        try {
                            if (mContext instanceof MainActivity) {
                                int v;
                                switch (visible) {
                                    case 0:
                                        v = View.GONE;
                                        break;
                                    case 1:
                                        v = View.INVISIBLE;
                                        break;
                                    default:
                                        v = View.VISIBLE;
                                        break;
                                }
                                ((MainActivity) mContext).showAndHideNavigation(v, content);
                            }
                        } catch (Throwable throwable) {
                            Log.e(throwable);
                        }
                    });
                }
            }
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
    }

    @JavascriptInterface
    public void updateUserInfo(String content) {
        try {
            if (mContext != null) {
                mContext.runOnUiThread(() -> {
                    try {
                        Map<String, String> map = fromJson(content);
                        // The token is stored before MainActivity's config query starts, so that
                        // query runs after the preference is written; a JSON without token passes
                        // null to putValue.
                        SharedPrefsHelper.putValue(Constant.TOKEN, map.get("token"));
                        if (mContext instanceof MainActivity) {
                            ((MainActivity) mContext).queryConfigAndSubscribe(1);
                        }
                    } catch (Throwable throwable) {
                        Log.e(throwable);
                    }
                });
            }
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
    }

    @JavascriptInterface
    public void login(String content) {
        try {
            if (mContext != null) {
                mContext.runOnUiThread(() -> {
                    try {
                        // Runs the push-info query, opens LoginActivity, removes the stored token
                        // and the login flag, then finishes the host activity. The user is left on
                        // the login screen with both values gone.
                        overdue(content);
                        startActivity(new Intent(mContext, LoginActivity.class));
                        SharedPrefsHelper.remove(Constant.TOKEN);
                        SharedPrefsHelper.remove(SplashActivity.LOGIN);
                        mContext.finish();
                    } catch (Throwable throwable) {
                        Log.e(throwable);
                    }
                });
            }
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
    }

    @JavascriptInterface
    public void obsolete(String content) {
        try {
            if (mContext != null) {
                mContext.runOnUiThread(() -> {
                    try {
                        // Runs the same push-info query as login but leaves the user on this
                        // screen.
                        overdue(content);
                    } catch (Throwable throwable) {
                        Log.e(throwable);
                    }
                });
            }
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
    }

    @JavascriptInterface
    public void getLocation(String content) {
        try {
            Map<String, String> map = fromJson(content);
            String callback = map.get(CALLBACK);
            // Needs a callback name and a LocationActivity host; otherwise the page is never
            // called back.
            if (!StringHandler.isEmpty(callback) && mContext != null && mContext instanceof LocationActivity) {
                LocationActivity lac = (LocationActivity) mContext;
                mContext.runOnUiThread(() -> {
                    try {
                        lac.checkNetworkAndLocation(9, new LocationCallback() {
                            @Override
                            public void successful(int what, BDLocation location) {
                                // build turns the location's declared getters into a map such as
                                // {latitude=…, longitude=…}, and toJson sends it as JSON. FAILURE
                                // is the fallback only if Gson cannot serialise the map.
                                invoke(callback, toJson(build(location, PREFIX), FAILURE));
                                dismissDialog();
                            }

                            @Override
                            public void failure(int what) {
                                // On failure the page function receives the plain string
                                // 'failure'.
                                invoke(callback, FAILURE);
                                dismissDialog();
                            }
                        });
                    } catch (Throwable throwable) {
                        dismissDialog();
                        Log.e(throwable);
                    }
                });
            }
        } catch (Throwable throwable) {
            dismissDialog();
            Log.e(throwable);
        }
    }

    @JavascriptInterface
    public void searchNearby(String content) {
        try {
            Map<String, String> map = fromJson(content);
            String callback = map.get(CALLBACK);
            // As in getLocation, nothing is sent back unless there is a callback name and the host
            // is a LocationActivity.
            if (!StringHandler.isEmpty(callback) && mContext != null && mContext instanceof LocationActivity) {
                LocationActivity lac = (LocationActivity) mContext;
                mContext.runOnUiThread(() -> {
                    try {
                        // The loading dialog opened here is closed by every listener method and by
                        // the catch below, whichever result type arrives.
                        showsDialog();
                        String value = map.get("keyword");
                        // radius and pageCapacity are passed as -1 when the JSON lacks them, per
                        // the default given to NumberHelper.getInteger.
                        int radius = NumberHelper.getInteger(map.get("radius"), -1);
                        int pageCapacity = NumberHelper.getInteger(map.get("pageCapacity"), -1);
                        lac.searchNearby(value, radius, pageCapacity, new OnGetPoiSearchResultListener() {
                            @Override
                            public void onGetPoiResult(PoiResult poiResult) {
                                // Only the plain POI result answers the page, as a JSON map of the
                                // result's get methods; detail and indoor results only close the
                                // dialog.
                                invoke(callback, toJson(build(poiResult, PREFIX), FAILURE));
                                dismissDialog();
                            }

                            @Override
                            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
                                dismissDialog();
                            }

                            @Override
                            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
                                dismissDialog();
                            }

                            @Override
                            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
                                dismissDialog();
                            }
                        });
                    } catch (Throwable throwable) {
                        dismissDialog();
                        Log.e(throwable);
                    }
                });
            }
        } catch (Throwable throwable) {
            showToast(StringHelper.getNetworkString());
            Log.e(throwable);
        }
    }

    @JavascriptInterface
    public void copyToClipboard(String content) {
        try {
            if (mContext != null) {
                mContext.runOnUiThread(() -> {
                    try {
                        Map<String, String> map = fromJson(content);
                        // The toast appears only when SharedHelper reports the copy went through.
                        if (SharedHelper.copyToClipboard(map.get(CONTENT))) {
                            showToast("已复制到剪切板");
                        }
                    } catch (Throwable throwable) {
                        Log.e(throwable);
                    }
                });
            }
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
    }

    @JavascriptInterface
    public void downloadImage(String content) {
        try {
            if (mContext != null) {
                mContext.runOnUiThread(() -> {
                    try {
                        Map<String, String> map = fromJson(content);
                        // download shows the network-error toast without loading when the JSON has
                        // no url.
                        download(map.get(URL));
                    } catch (Throwable throwable) {
                        showToast(StringHelper.getNetworkString());
                        Log.e(throwable);
                    }
                });
            }
        } catch (Throwable throwable) {
            showToast(StringHelper.getNetworkString());
            Log.e(throwable);
        }
    }

    @JavascriptInterface
    public void shareThirdPlatform(final int type, final String title, final String desc, final String url) {
        try {
            if (mContext != null) {
                mContext.runOnUiThread(() -> {
                    try {
                        SharedHelper.shareThirdPlatform(type, title, desc, url);
                    } catch (Throwable throwable) {
                        Log.e(throwable);
                    }
                });
            }
        } catch (Throwable throwable) {
            showToast(StringHelper.getNetworkString());
            Log.e(throwable);
        }
    }

    @JavascriptInterface
    public void shareThirdPlatform(final int type, final String title, final String desc,
                                   final String url, final String image) {
        try {
            if (mContext != null) {
                mContext.runOnUiThread(() -> {
                    try {
                        // The page passes url before image, but SharedHelper takes image before
                        // url, hence the swapped order in this call.
                        SharedHelper.shareThirdPlatform(type, title, desc, image, url);
                    } catch (Throwable throwable) {
                        Log.e(throwable);
                    }
                });
            }
        } catch (Throwable throwable) {
            showToast(StringHelper.getNetworkString());
            Log.e(throwable);
        }
    }

    @JavascriptInterface
    public void shareWeChatPoster(final boolean moments, String content) {
        try {
            if (mContext != null) {
                mContext.runOnUiThread(() -> {
                    try {
                        // content is the image address. The bitmap is downloaded first and shared
                        // only on success, and a failed download shows the network-error toast.
                        SharedHelper.downloadImage(content, new Callback<Bitmap, Throwable>() {
                            @Override
                            public void onSuccessful(Bitmap bitmap) {
                                try {
                                    // The helper receives the negation of moments, so true from
                                    // the page arrives as false.
                                    SharedHelper.shareWeChatPoster(!moments, bitmap);
                                } catch (Throwable throwable) {
                                    Log.e(throwable);
                                }
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                showToast(StringHelper.getNetworkString());
                                Log.e(throwable);
                            }
                        });
                    } catch (Throwable throwable) {
                        showToast(StringHelper.getNetworkString());
                        Log.e(throwable);
                    }
                });
            }
        } catch (Throwable throwable) {
            showToast(StringHelper.getNetworkString());
            Log.e(throwable);
        }
    }

    @JavascriptInterface
    public void shareMiniProgram(final String title, final String desc,
                                 final String image, final String userName, final String path) {
        try {
            if (mContext != null) {
                mContext.runOnUiThread(() -> {
                    try {
                        // The image URL is fetched as a bitmap before sharing; title, desc,
                        // userName and path pass through unchanged.
                        SharedHelper.downloadImage(image, new Callback<Bitmap, Throwable>() {
                            @Override
                            public void onSuccessful(Bitmap bitmap) {
                                try {
                                    SharedHelper.shareMiniProgram(title, desc, bitmap, userName, path);
                                } catch (Throwable throwable) {
                                    Log.e(throwable);
                                }
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                showToast(StringHelper.getNetworkString());
                                Log.e(throwable);
                            }
                        });
                    } catch (Throwable throwable) {
                        showToast(StringHelper.getNetworkString());
                        Log.e(throwable);
                    }
                });
            }
        } catch (Throwable throwable) {
            showToast(StringHelper.getNetworkString());
            Log.e(throwable);
        }
    }

    @JavascriptInterface
    public void pay(final int type, String content) {
        try {
            if (mContext != null) {
                mContext.runOnUiThread(() -> {
                    try {
                        Map<String, String> map = fromJson(content);
                        // The callback name is saved before payment starts because the outcome
                        // comes back later through onMultiSuccessful, onMultiFailure or
                        // onMultiCancel. A second pay before the first finishes replaces the name.
                        mMultiMethod = map.get(CALLBACK);
                        PayHelper.getInstance().pay(type, map.get(CONTENT));
                    } catch (Throwable throwable) {
                        Log.e(throwable);
                    }
                });
            }
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
    }

    @SuppressWarnings("all")
    private void initWebSet() {
        try {
            WebSettings ws = wv_container.getSettings();
            ws.setBlockNetworkImage(false);
            ws.setJavaScriptEnabled(true);
            // Every @JavascriptInterface method of this fragment becomes callable from page
            // scripts as window.android.
            wv_container.addJavascriptInterface(this, "android");
            ws.setUseWideViewPort(true);
            ws.setSupportZoom(false);
            ws.setBuiltInZoomControls(false);
            ws.setUseWideViewPort(true);
            ws.setLoadWithOverviewMode(true);
            ws.setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop on, http subresources on https pages are blocked; older versions
                // keep the WebView default.
                ws.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
            // The client is kept in mSimpleWebChromeClient so onActivityResult can forward other
            // request codes to it.
            wv_container.setWebChromeClient(mSimpleWebChromeClient = new SimpleWebChromeClient(mContext) {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    // Alerts double as the reply channel for the back gesture. A message starting
                    // with the gesture marker is consumed by sendKeyBackDownUpSync and not shown,
                    // and any other message becomes a toast. Confirming and returning true stops
                    // the WebView from showing its own dialog.
                    if (!sendKeyBackDownUpSync(message)) {
                        showToast(message);
                    }
                    result.confirm();
                    return true;
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    Log.e(title);
                }
            });
            wv_container.setWebViewClient(new SimpleWebViewClient() {
                // mCookies is passed to updateCookie after every finished page.
                private final Map<String, String> mCookies = new HashMap<>();
                private final String DOMAIN = ".portal.example";
                private final String PATH = "/";

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // URLs the base client does not take are reloaded through WebViewHandler with
                    // its headers. Returning true in every case stops the WebView from loading the
                    // URL by itself.
                    if (!super.shouldOverrideUrlLoading(view, url)) {
                        WebViewHandler.loadUrlAndAddHeader(url, view);
                    }
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // tag_key_number marks that the loading dialog was shown; this class never
                    // removes the tag, so only the first page start of this WebView shows it.
                    if (view.getTag(R.id.tag_key_number) == null) {
                        view.setTag(R.id.tag_key_number, 0);
                        showsDialog();
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    updateCookie(mCookies, url);
                    // A URL parked by reloadUrl is loaded now, leaving the dialog up for that
                    // load; with none pending the dialog closes.
                    String uri = ViewHelper.getDataFromTag(view, R.id.tag_key);
                    if (TextUtils.isEmpty(uri)) {
                        dismissDialog();
                    } else {
                        ViewHelper.removeTagFromView(wv_container, R.id.tag_key);
                        WebViewHandler.loadUrlAndAddHeader(uri, wv_container);
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            });
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
        // This runs even if the settings block threw, so the page still loads with whatever
        // settings were already applied.
        WebViewHandler.loadUrlAndAddHeader(mUri, wv_container);
    }

    private boolean hasErrorPage() {
        try {
            if (wv_container != null) {
                // A null WebView or a failing getUrl counts as no error page.
                return StringHandler.equals("about:blank", wv_container.getUrl());
            }
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
        return false;
    }

    private void retryLoadPage() {
        try {
            // With no connection only a toast is shown and the button stays enabled. Otherwise the
            // button is disabled for 2000 ms and the mask is hidden after 2000 ms before a normal
            // page reloads.
            if (!NetworkHelper.hasConnected()) {
                showToast(StringHelper.getNetworkString());
            } else {
                setRefreshEnabled(false);
                setMaskContainer(View.GONE);
                if (!hasErrorPage()) {
                    reload();
                } else if (!goBackPage()) {
                    // With nothing to go back to, the error page loads the tab's own page again.
                    WebViewHandler.loadUrlAndAddHeader(mUri, wv_container);
                }
            }
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
    }

    /**
     * Posted by setRefreshEnabled(false) to turn tv_refresh back on 2000 ms after a retry, so
     * repeated taps cannot start overlapping retries.
     */
    private final Runnable mEnabledTask = () -> {
        try {
            setRefreshEnabled(true);
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
    };

    private void setRefreshEnabled(boolean enabled) {
        try {
            if (tv_refresh != null) {
                tv_refresh.setEnabled(enabled);
                if (enabled) {
                    // Enabling by hand cancels a pending post, so the button does not get
                    // re-enabled twice.
                    tv_refresh.removeCallbacks(mEnabledTask);
                } else {
                    tv_refresh.postDelayed(mEnabledTask, 2000);
                }
            }
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
    }

    /**
     * Hides the mask; posted with a 2000 ms delay by setMaskContainer.
     */
    private final Runnable mVisibleTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (mask_container != null) {
                    mask_container.setVisibility(View.GONE);
                }
            } catch (Throwable throwable) {
                Log.e(throwable);
            }
        }
    };

    private void setMaskContainer(int visibility) {
        try {
            if (mask_container != null) {
                // Any value other than VISIBLE hides the mask 2000 ms later, and the posted task
                // always sets GONE. VISIBLE cancels a pending hide and shows the mask at once.
                if (visibility != View.VISIBLE) {
                    mask_container.postDelayed(mVisibleTask, 2000);
                } else {
                    mask_container.removeCallbacks(mVisibleTask);
                    mask_container.setVisibility(visibility);
                }
            }
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
    }

    private boolean goGesture() {
        try {
            // Only a value of 0, set by KeyBackRunnable just before it injects a back press, skips
            // the page; that lets the injected key fall through to history in onKeyDown.
            if (mGestureType != 0 && wv_container != null) {
                try {
                    // mSafeTask fires after 192 ms unless the page's reply reaches
                    // sendKeyBackDownUpSync first and removes it; it then injects a plain back
                    // press.
                    wv_container.postDelayed(mSafeTask, 192);
                } catch (Throwable throwable) {
                    Log.e(throwable);
                }
                // Builds alert('gesture:'.concat(goGesture(0))), so the page's return value is
                // appended to the marker. A page returning true alerts gesture:true, which
                // onJsAlert routes back here.
                String gestureJs = StringHandler.format(
                        "%s.concat(%s)",
                        StringHandler.format("'%s'", GESTURE),
                        StringHandler.format("goGesture(%s)", 0));
                WebViewHandler.loadUrlAndAddHeader(StringHandler.format("javascript:alert(%s);", gestureJs), wv_container);
                return true;
            }
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
        return false;
    }

    private final Runnable mSafeTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (mKeyBackTask != null) {
                    // setCanHandler(false) makes the shared runnable inject a back key. It runs on
                    // the thread pool because Instrumentation.sendKeyDownUpSync may not be called
                    // on the main thread.
                    ThreadPool.getInstance().submit(mKeyBackTask.setCanHandler(false));
                }
            } catch (Throwable throwable) {
                Log.e(throwable);
            }
        }
    };

    private boolean sendKeyBackDownUpSync(String content) {
        try {
            if (wv_container != null) {
                // The timeout is cancelled first so it does not also act on a press the page has
                // already answered.
                wv_container.removeCallbacks(mSafeTask);
            }
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
        try {
            // A message without the gesture prefix returns false, and onJsAlert then shows it as a
            // toast.
            if (!mKeyBackTask.setContent(content)) {
                return false;
            }
        } catch (Throwable throwable) {
            Log.e(throwable);
            return false;
        }
        try {
            // Injecting the key, or only resetting state, happens off the UI thread for the same
            // Instrumentation reason as in mSafeTask.
            ThreadPool.getInstance().submit(mKeyBackTask);
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
        return true;
    }

    private void download(String url) {
        try {
            if (StringHandler.isEmpty(url)) {
                showToast(StringHelper.getNetworkString());
            } else {
                showsDialog();
                // Glide fetches the image as a bitmap, which is saved under a name from
                // MediaHelper.getSignature and the current date, then added to the gallery. The
                // dialog opened above is closed on success, on a save failure and on a load
                // failure.
                Glide.with(mContext).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        try {
                            File file = MediaHelper.saveBitmap(bitmap, MediaHelper.getSignature(StringHandler.formatDate()));
                            if (file != null && file.exists()) {
                                showToast("已保存到手机相册");
                                MediaHelper.refreshGallery(file);
                            } else {
                                showToast(StringHelper.getNetworkString());
                            }
                        } catch (Throwable throwable) {
                            showToast(StringHelper.getNetworkString());
                            Log.e(throwable);
                        }
                        dismissDialog();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        showToast(StringHelper.getNetworkString());
                        dismissDialog();
                        Log.e(e);
                    }
                });
            }
        } catch (Throwable throwable) {
            showToast(StringHelper.getNetworkString());
            dismissDialog();
            Log.e(throwable);
        }
    }

    private void overdue(String content) {
        try {
            // Asks PushHelper to query push info with 1; failures are only logged so login and
            // obsolete carry on.
            PushHelper.queryPushInfo(1);
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
    }

    /**
     * Single shared instance (mKeyBackTask) carrying the page's answer to the thread pool. When
     * mCanHandler is true the page kept the back press and the state resets to -1. When false,
     * mGestureType becomes 0 and a real back key is injected, which onKeyDown then passes on to
     * WebView history.
     */
    private class KeyBackRunnable implements Runnable {
        private boolean mCanHandler;
        private String mContent;

        @Override
        public void run() {
            try {
                if (mCanHandler) {
                    mGestureType = -1;
                } else {
                    mGestureType = 0;
                    new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                }
            } catch (Throwable throwable) {
                Log.e(throwable);
            }
        }

        public KeyBackRunnable setCanHandler(boolean handler) {
            mCanHandler = handler;
            return this;
        }

        public boolean setContent(String content) {
            try {
                mContent = content;
                if (!StringHandler.isEmpty(mContent)) {
                    Matcher matcher = PATTERN.matcher(mContent);
                    if (matcher.find()) {
                        // Everything after the prefix must be exactly true. gesture:true lets the
                        // page keep the press, while gesture:false or gesture:undefined makes the
                        // app go back.
                        mCanHandler = StringHandler.equals("true", mContent.substring(matcher.end()));
                        return true;
                    }
                }
            } catch (Throwable throwable) {
                Log.e(throwable);
            }
            return false;
        }
    }

    /**
     * Reflects over t's own declared methods, not inherited ones, that take no parameters and
     * start with prefix. Each non-null, non-Class result is stored under the method name minus the
     * prefix, lowercased, so getLatitude() returning 31.2 gives latitude=31.2. A null prefix takes
     * every no-argument method under its full name, and methods that throw are skipped.
     */
    final <T> Map<String, Object> build(final T t, final String prefix) {
        Map<String, Object> map = new HashMap<>();
        try {
            Class<?> claz = t.getClass();
            int start = prefix == null ? 0 : prefix.length();
            for (Method method : claz.getDeclaredMethods()) {
                try {
                    String name = method.getName();
                    Parameter[] params = method.getParameters();
                    boolean noParams = params == null || params.length == 0;
                    boolean prefixed = start == 0 || name.startsWith(prefix);
                    if (noParams && prefixed) {
                        method.setAccessible(true);
                        String key = name.substring(start);
                        Object value = method.invoke(t);
                        if (value != null && !(value instanceof Class<?>)) {
                            map.put(StringHandler.lowercase(key), value);
                        }
                    }
                } catch (Throwable throwable) {
                    Log.e(throwable);
                }
            }
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
        return map;
    }

    final void invoke(final CharSequence method, final Object... args) {
        try {
            if (wv_container != null) {
                // The name must be a plain or dotted identifier, per CALLBACK_NAME; otherwise it
                // is logged and nothing runs.
                if (method == null || !CALLBACK_NAME.matcher(method).matches()) {
                    Log.e(StringHandler.format("Callback -> %s", method));
                    return;
                }
                StringBuilder builder = new StringBuilder();
                for (Object object : args) {
                    // Text arguments become quoted, escaped string literals and other values use
                    // their string form, so invoke("cb", 1, "a'b") loads javascript:cb(1,'a\'b');.
                    if (object instanceof CharSequence) {
                        // keep the text a single JavaScript string literal
                        String text = object.toString().replace("\\", "\\\\").replace("'", "\\'")
                                .replace("\n", "\\n").replace("\r", "\\r");
                        builder.append(StringHandler.format("'%s'", text));
                    } else {
                        builder.append(object);
                    }
                    builder.append(",");
                }
                // Drops the trailing comma; with no arguments the call is cb().
                if (builder.length() > 0) {
                    builder.setLength(builder.length() - 1);
                }
                String callback = StringHandler.format("javascript:%s(%s);", method, builder);
                // Loading into the WebView needs the UI thread, which is why callers post to it
                // first.
                WebViewHandler.loadUrlAndAddHeader(callback, wv_container);
            }
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
    }

    /**
     * Serialises data with Gson; info's string form is returned only when data is null or
     * serialisation throws, so status words such as failure act as the fallback.
     */
    final <T, I> String toJson(final T data, I info) {
        if (data != null) {
            try {
                return new Gson().toJson(data);
            } catch (Throwable throwable) {
                Log.e(throwable);
            }
        }
        return String.valueOf(info);
    }

    /**
     * Never returns null: empty text, invalid JSON or JSON null give an empty map, so callers can
     * call get directly. A nested object or array as a value makes Gson fail, which also yields an
     * empty map.
     */
    private Map<String, String> fromJson(final String content) {
        Map<String, String> map = null;
        try {
            if (!StringHandler.isEmpty(content)) {
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                map = new Gson().fromJson(content, type);
            }
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
        return map == null ? new HashMap<>() : map;
    }

    public static final String CONTENT = "content";
    public static final String URL = "url";
    public static final String URI = "uri";
    /**
     * Marker that prefixes the page's back-gesture reply in alert messages; PATTERN anchors it at
     * the start.
     */
    public static final String GESTURE = "gesture:";
    public static final String CALLBACK = "callback";
    public static final String FAILURE = "failure";
    public static final String SUCCESSFUL = "successful";
    public static final String CANCEL = "cancel";
    /**
     * Getter prefix that build strips when turning result objects into maps.
     */
    private final String PREFIX = "get";
    private static final Pattern PATTERN = Pattern.compile(StringHandler.format("^%s", GESTURE));
    /**
     * Accepts names like cb or app.handlers.done and rejects brackets, parentheses, quotes and
     * spaces, so the built URL is always a single name followed by its arguments.
     */
    private static final Pattern CALLBACK_NAME = Pattern.compile("^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$");
    /**
     * -1 means the next back press consults the page; 0 means an injected back press is on its way
     * and should skip the page.
     */
    private int mGestureType = -1;
    private SimpleWebChromeClient mSimpleWebChromeClient;
    private final KeyBackRunnable mKeyBackTask = new KeyBackRunnable();
    private String mUri;
    /**
     * Page function for the pending payment result, set by pay and read by all three onMulti
     * methods.
     */
    private String mMultiMethod;
    /**
     * Page function for scan results, set by openScan and given a default in onActivityResult.
     */
    private String mScanMethod;

    /**
     * Bound by WebFragment$$ViewBinder and nulled on unbind, which is why the delayed tasks and
     * helpers check these fields for null.
     */
    @BindView(R.id.root_container)
    View root_container;

    @BindView(R.id.mask_container)
    View mask_container;

    @BindView(R.id.tips_container)
    View tips_container;

    @BindView(R.id.tv_tips)
    AppCompatTextView tv_tips;

    @BindView(R.id.tv_refresh)
    AppCompatTextView tv_refresh;
}
