/*
 * Hosts a bottom-tab screen whose pages are web fragments. queryConfiguration posts to
 * /index/shop. On success it stores the environment URL prefix and passes the navigation list to
 * updateNavigation, which rebuilds the tabs and prunes cached fragments. The pager adapter builds
 * each page from mNavigationBeans and mUriPrefix and caches fragments in mFragments under pageKey,
 * so both must be set before the adapter is notified. Tab selection and page selection mirror each
 * other, while key presses, activity results and payment callbacks go to the page currently shown.
 * Every end of a query goes through dismissDialog, which settles the pull-to-refresh state and the
 * mask.
 */
package cn.quaneren.owner.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quaneren.owner.BuildConfig;
import cn.quaneren.owner.R;
import cn.quaneren.owner.api.RequestHelper;
import cn.quaneren.owner.api.ServerHelper;
import cn.quaneren.owner.api.bean.origin.IconBean;
import cn.quaneren.owner.api.bean.origin.NavigationBean;
import cn.quaneren.owner.api.bean.resp.HomeRespBean;
import cn.quaneren.owner.api.bean.wrapper.HomeDataBean;
import cn.quaneren.owner.base.WebBaseActivity;
import cn.quaneren.owner.callback.ICallback;
import cn.quaneren.owner.callback.KeyCallback;
import cn.quaneren.owner.callback.MultiCallback;
import cn.quaneren.owner.fragment.WebFragment;
import cn.quaneren.owner.handler.StringHandler;
import cn.quaneren.owner.helper.ImageHelper;
import cn.quaneren.owner.helper.Log;
import cn.quaneren.owner.helper.NumberHelper;
import cn.quaneren.owner.helper.PayHelper;
import cn.quaneren.owner.helper.PushHelper;
import cn.quaneren.owner.helper.StatusHandler;
import cn.quaneren.owner.helper.StringHelper;
import cn.quaneren.owner.widget.LoadingDialog;
import cn.quaneren.owner.widget.MultipleTitleBar;
import cn.quaneren.owner.widget.MultipleViewPager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends WebBaseActivity implements ICallback<Integer>,
        ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener,
        OnRefreshLoadMoreListener, MultiCallback {
    @BindView(R.id.srl_container)
    SmartRefreshLayout srl_container;
    @BindView(R.id.mtb_title)
    MultipleTitleBar mtb_title;
    @BindView(R.id.mask_container)
    View mask_container;
    @BindView(R.id.container)
    MultipleViewPager vp_container;
    @BindView(R.id.view_line)
    View view_line;
    @BindView(R.id.bottom_container)
    TabLayout bottom_container;
    /**
     * Set from the home response for the build environment, and put in front of each bean.url to
     * form the page URI.
     */
    private String mUriPrefix;
    /**
     * The URL to show once navigation loads: taken from the launching intent, or the current page
     * URL captured by onRefresh and onLoadMore.
     */
    private String mCurrentUrl;
    /**
     * The page to open after navigation loads. A value of -1 or 0 leaves the pager where it is,
     * and the field is reset to -1 once applied.
     */
    private int mCurrentIndex;
    private FragmentStatePagerAdapter mPagerAdapter;
    private final List<NavigationBean> mNavigationBeans = new ArrayList<>();
    /**
     * Keyed by the place and the full URL (mUriPrefix + bean.url), so a changed prefix, entry or
     * order yields new fragments rather than reusing old ones.
     */
    private final Map<String, Fragment> mFragments = new HashMap<>();
    /**
     * Stays -1 until refreshType(0, ...) is called. After that, 0x00 keeps pull-to-refresh off and
     * 0x01 keeps it on, overriding the default rule in finishRefreshHandler.
     */
    private int mRefreshStatus = -1;

    @Override
    public void initSetting() {
        super.initSetting();
        try {
            // Registers for the payment results that the onMulti methods forward; onDestroy
            // removes the registration again.
            PayHelper.getInstance().addMultiCallback(this);
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    @Override
    public int getContentViewId() {
        setStatusColor(0);
        return R.layout.activity_main;
    }

    @Override
    public void initData() {
        try {
            Intent intent = getIntent();
            mCurrentUrl = intent.getStringExtra("url");
            // The index extra arrives as a string, and -1 is passed as the fallback for a missing
            // or non-numeric value.
            mCurrentIndex = NumberHelper.getInteger(intent.getStringExtra("index"), -1);
        } catch (Throwable e) {
            Log.e(e);
        }
        mtb_title.setLeftImage()
                .setTitle(R.string.app_name)
                .setRightThreeInvisibleImage()
                .setBackgroundColor(Color.MAGENTA);
        srl_container.setOnRefreshListener(this);
        srl_container.setOnLoadMoreListener(this);
        // Keeps up to three pages on each side of the current one alive, so nearby web pages are
        // not rebuilt on every swipe.
        vp_container.setOffscreenPageLimit(3);
        vp_container.addOnPageChangeListener(this);
        vp_container.setAdapter(mPagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The page is looked up by place and full URL, and a fragment is created only on a
                // cache miss. This means calls from onKeyDown, onActivityResult and
                // findCurrentFragment get the cached instance rather than a fresh one.
                NavigationBean bean = mNavigationBeans.get(position);
                String uri = StringHandler.format("%s%s", mUriPrefix, bean.url);
                Fragment fragment = mFragments.get(pageKey(position));
                if (null == fragment) {
                    fragment = WebFragment.newInstance(uri);
                    mFragments.put(pageKey(position), fragment);
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return mNavigationBeans.size();
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // A fragment dropped from mFragments is replaced by a new one on the next getItem.
                return mFragments.containsValue(object) ? POSITION_UNCHANGED : POSITION_NONE;
            }
        });
        bottom_container.addOnTabSelectedListener(this);
        // Starts the first configuration fetch with no arguments, so the fragment cache is kept.
        queryConfigAndSubscribe();
    }

    @Override
    public boolean inspect() {
        return !super.inspect();
    }

    @OnClick(R.id.tv_refresh)
    public void onClick(View view) {
        try {
            // Only tv_refresh is bound to this handler, and it runs the same path as a
            // pull-to-refresh.
            if (view.getId() == R.id.tv_refresh) {
                onRefresh(srl_container);
            }
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // This runs for every key code, not only back. The current page gets the event first
            // if it implements KeyCallback. If the page does not consume it and the pager is not
            // on the first page, the pager returns to page 0 and the event is consumed.
            if (null != vp_container) {
                int index = 0;
                try {
                    index = vp_container.getCurrentItem();
                    Fragment fragment = mPagerAdapter.getItem(index);
                    if (fragment instanceof KeyCallback && ((KeyCallback) fragment).onKeyDown(keyCode, event)) {
                        return true;
                    }
                } catch (Throwable e) {
                    Log.e(e);
                }
                if (0 != index) {
                    vp_container.setCurrentItem(0);
                    return true;
                }
            }
        } catch (Throwable e) {
            Log.e(e);
        }
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            try {
                // Double-press to exit. Tag 0 means back was pressed within the last 2000 ms, so
                // this press broadcasts ACTION_RECYCLER and falls through to the default handling.
                // A null view_line skips the prompt. The == comparison holds because setTag(...,
                // 0) autoboxes through Integer.valueOf, which returns the cached instance for 0.
                if ((null == view_line) || (Integer.valueOf(0) == view_line.getTag(R.id.tag_key))) {
                    sendLocalBroadcast(new Intent(ACTION_RECYCLER));
                } else {
                    // The first press arms the tag, shows the finish prompt and consumes the key;
                    // the delayed task disarms the tag again after two seconds.
                    view_line.setTag(R.id.tag_key, 0);
                    view_line.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view_line.setTag(R.id.tag_key, -1);
                        }
                    }, 2000);
                    showToast(R.string.finish);
                    return true;
                }
            } catch (Throwable e) {
                Log.e(e);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (null != vp_container) {
                // The result is passed on to the fragment of the page currently shown in the
                // pager.
                Fragment fragment = mPagerAdapter.getItem(vp_container.getCurrentItem());
                if (null != fragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        try {
            // Each tab's icon is reloaded to match its selected state. The loop pairs tab i with
            // bean i, so a mismatch only logs for that one tab.
            for (int i = 0; i < bottom_container.getTabCount(); i++) {
                try {
                    switchTabLayoutImage(bottom_container.getTabAt(i),
                            mNavigationBeans.get(i).icon);
                } catch (Throwable e) {
                    Log.e(e);
                }
            }
        } catch (Throwable e) {
            Log.e(e);
        }
        try {
            // The pager is moved only when there are at least two pages.
            if (null != tab && null != vp_container && null != mPagerAdapter && 1 < mPagerAdapter.getCount()) {
                int index = tab.getPosition();
                vp_container.setCurrentItem(index);
            }
        } catch (Throwable e) {
            Log.e(e);
        }
        try {
            if (null != tab && null != vp_container && null != mPagerAdapter && 1 < mPagerAdapter.getCount()) {
                int index = tab.getPosition();
                // After the pager switch, the selected page's fragment is told its tab index.
                Fragment fragment = mPagerAdapter.getItem(index);
                if (fragment instanceof WebFragment) {
                    ((WebFragment) fragment).notifyItemChanged(index);
                }
            }
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        try {
            if (null != bottom_container) {
                // Keeps the tab bar in step when the user swipes. Selecting the tab runs
                // onTabSelected, which refreshes the icons.
                TabLayout.Tab tab = bottom_container.getTabAt(position);
                if (null != tab) {
                    tab.select();
                }
            }
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onMultiCancel(int type, Object data) {
        try {
            // A payment callback reaches the visible page only if its fragment implements
            // MultiCallback; otherwise it is dropped.
            Fragment fragment = findCurrentFragment();
            if (fragment instanceof MultiCallback) {
                ((MultiCallback) fragment).onMultiCancel(type, data);
            }
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    @Override
    public void onMultiFailure(int type, Object data) {
        try {
            Fragment fragment = findCurrentFragment();
            if (fragment instanceof MultiCallback) {
                ((MultiCallback) fragment).onMultiFailure(type, data);
            }
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    @Override
    public void onMultiSuccessful(int type, Object data) {
        try {
            Fragment fragment = findCurrentFragment();
            if (fragment instanceof MultiCallback) {
                ((MultiCallback) fragment).onMultiSuccessful(type, data);
            }
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    private Fragment findCurrentFragment() {
        // Goes through the adapter's cached lookup. With an empty navigation list, the get on
        // mNavigationBeans throws, and the callers catch and log that.
        return mPagerAdapter.getItem(vp_container.getCurrentItem());
    }

    @Override
    public int callback(Integer data) {
        if (null != data) {
            // Only 0x01 triggers a new configuration fetch. Any other value or null is ignored,
            // and 0 is always returned.
            if (0x01 == data) {
                queryConfiguration();
            }
        }
        return 0;
    }

    public MainActivity queryConfigAndSubscribe(int... arguments) {
        try {
            // Passing any argument clears the fragment cache. After the next navigation update,
            // getItemPosition then reports every old page as POSITION_NONE, so all pages are
            // rebuilt.
            if (null != arguments && 0 < arguments.length) {
                mFragments.clear();
            }
        } catch (Throwable e) {
            Log.e(e);
        }
        try {
            // If the push query throws, the configuration fetch in this block is skipped and the
            // error is only logged.
            PushHelper.queryPushInfo();
            // 获取配置
            queryConfiguration();
        } catch (Throwable e) {
            Log.e(e);
        }
        return this;
    }

    public MainActivity refreshType(int type, boolean enable) {
        try {
            if (null != srl_container) {
                // Type 0 toggles pull-to-refresh and records the choice in mRefreshStatus, so
                // finishRefreshHandler keeps it. Type 1 toggles load-more without recording
                // anything, and other types do nothing.
                switch (type) {
                    case 0: {
                        mRefreshStatus = !enable ? 0x00 : 0x01;
                        srl_container.setEnableRefresh(enable);
                        break;
                    }
                    case 1: {
                        srl_container.setEnableLoadMore(enable);
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(e);
        }
        return this;
    }

    public MainActivity setScrollable(boolean scrollable) {
        try {
            if (null != vp_container) {
                vp_container.setScrollable(scrollable);
            }
        } catch (Throwable e) {
            Log.e(e);
        }
        return this;
    }

    public void setNavigation(int index, boolean visible, String text) {
        try {
            // An out-of-range index throws inside the try and is only logged. Otherwise the bean's
            // badge state is updated and redrawn on that tab's custom view.
            NavigationBean bean = mNavigationBeans.get(index);
            if (null != bean) {
                bean.update(visible, text);
                TabLayout.Tab tab = bottom_container.getTabAt(index);
                if (null != tab) {
                    switchTabLayoutStatus(tab, bean);
                }
            }
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    public void showAndHideNavigation(int visibility, Object... objects) {
        try {
            // The same visibility is applied to both the divider and the tab bar.
            if (null != view_line) {
                view_line.setVisibility(visibility);
            }
        } catch (Throwable e) {
            Log.e(e);
        }
        try {
            if (null != bottom_container) {
                bottom_container.setVisibility(visibility);
            }
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    @SuppressWarnings("ConstantConditions")
    private <T> void switchTabLayoutImage(T tab, IconBean icon) {
        try {
            View view;
            // Accepts either the custom view itself, as updateNavigation passes while building
            // tabs, or a Tab whose custom view is then used.
            if (tab instanceof View) {
                view = (View) tab;
            } else {
                view = ((TabLayout.Tab) tab).getCustomView();
            }
            if (null != view) {
                ImageView image = view.findViewById(R.id.iv_image);
                // Picks the active or the normal icon from the view's selected state, with
                // R.mipmap.icon_tab passed as the fallback resource.
                ImageHelper.imageLoader(mContext, image, view.isSelected() ? icon.active : icon.normal, R.mipmap.icon_tab);
            }
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    @SuppressWarnings("ConstantConditions")
    private <T> void switchTabLayoutStatus(T tab, NavigationBean bean) {
        if (null != bean) {
            try {
                View view;
                if (tab instanceof View) {
                    view = (View) tab;
                } else {
                    view = ((TabLayout.Tab) tab).getCustomView();
                }
                if (null != view) {
                    TextView status = view.findViewById(R.id.tv_status);
                    // INVISIBLE rather than GONE keeps the badge's space, so the tab's layout does
                    // not shift when the badge toggles.
                    status.setVisibility(bean.visible ? View.VISIBLE : View.INVISIBLE);
                    status.setText(bean.content);
                }
            } catch (Throwable e) {
                Log.e(e);
            }
        }
    }

    private String getCurrentUrl() {
        try {
            if (null != vp_container) {
                int index = vp_container.getCurrentItem();
                // Returns null when there is no pager or its index lies outside the navigation
                // list, for example before the first load.
                if (0 <= index && index < mNavigationBeans.size()) {
                    NavigationBean bean = mNavigationBeans.get(index);
                    if (null != bean) {
                        return StringHandler.format("%s%s", mUriPrefix, bean.url);
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(e);
        }
        return null;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The current page URL is saved so that updateNavigation can reopen that page once the new
        // configuration arrives.
        mCurrentUrl = getCurrentUrl();
        queryConfiguration();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        mCurrentUrl = getCurrentUrl();
        // Load-more fetches nothing; it only ends the animation and reapplies the refresh state.
        finishRefreshHandler();
    }

    @Override
    public int onConnected(int code) {
        try {
            // If no page has been built yet, a reconnect triggers a full configuration fetch.
            // Otherwise each cached web page reloads with the code.
            if (mFragments.isEmpty()) {
                onRefresh(srl_container);
            } else {
                for (Fragment fragment : mFragments.values()) {
                    if (fragment instanceof WebFragment) {
                        try {
                            ((WebFragment) fragment).reload(code);
                        } catch (Throwable e) {
                            Log.e(e);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(e);
        }
        return super.onConnected(code);
    }

    @Override
    public LoadingDialog dismissDialog() {
        // Every exit of queryConfiguration calls dismissDialog. So the refresh and load-more
        // animations end on success, failure, no network and errors alike.
        finishRefreshHandler();
        return super.dismissDialog();
    }

    private void finishRefreshHandler() {
        try {
            if (null != srl_container) {
                try {
                    srl_container.finishRefresh();
                    // 0x00:不可以刷新 0x01:可以刷新
                    boolean requested = mRefreshStatus == 0x01;
                    // -1:没值 0x00:不可以刷新 0x01:可以刷新
                    boolean loaded = -1 == mRefreshStatus && !mNavigationBeans.isEmpty();
                    // Worked cases: status 0x01 enables refresh and status 0x00 disables it.
                    // Status -1 enables refresh only once navigation has loaded, so an empty
                    // screen cannot be pulled.
                    srl_container.setEnableRefresh(requested || loaded);
                } catch (Throwable e) {
                    Log.e(e);
                }
                try {
                    srl_container.finishLoadMore();
                } catch (Throwable e) {
                    Log.e(e);
                }
            }
            if (null != mask_container) {
                // The mask stays visible for as long as no navigation entries are loaded.
                mask_container.setVisibility(mNavigationBeans.isEmpty() ? View.VISIBLE : View.GONE);
            }
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    private void updateNavigation(final List<NavigationBean> list) {
        try {
            // A null or empty list leaves the current tabs and pages as they are.
            if (null != list && !list.isEmpty()) {
                // The beans must be refilled before any pageKey call, because pageKey reads each
                // URL from mNavigationBeans.
                mNavigationBeans.clear();
                bottom_container.removeAllTabs();
                for (NavigationBean bean : list) {
                    mNavigationBeans.add(bean);
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_main_tab, bottom_container, false);
                    TabLayout.Tab tab = bottom_container.newTab().setCustomView(view);
                    bottom_container.addTab(tab);
                    View tabView = tab.view;
                    // Replaces the tab's horizontal padding with 9 pixels on each side and keeps
                    // the vertical padding.
                    tabView.setPadding(9, tabView.getPaddingTop(), 9, tabView.getPaddingBottom());
                    //noinspection ConstantConditions
                    TextView name = view.findViewById(R.id.tv_name);
                    name.setText(bean.title);
                    switchTabLayoutImage(view, bean.icon);
                    switchTabLayoutStatus(view, bean);
                }
                // Cached pages whose place now holds another URL are dropped, so the pager rebuilds
                // them.
                List<String> keys = new ArrayList<>();
                for (int i = 0; i < mNavigationBeans.size(); i++) {
                    keys.add(pageKey(i));
                }
                // Example with prefix P: the old list [a, b] and the new list [b, a] give old keys
                // "0 Pa" and "1 Pb" against new keys "0 Pb" and "1 Pa". Both cached fragments are
                // dropped, and after notifyDataSetChanged they report POSITION_NONE.
                mFragments.keySet().retainAll(keys);
                mPagerAdapter.notifyDataSetChanged();
                try {
                    if (null != vp_container) {
                        // Only a positive index is applied, and only once; page 0 is already where
                        // the pager starts.
                        if (0 < mCurrentIndex) {
                            vp_container.setCurrentItem(mCurrentIndex);
                            mCurrentIndex = -1;
                        }
                        if (!StringHandler.isEmpty(mCurrentUrl)) {
                            int index = vp_container.getCurrentItem();
                            Fragment fragment = mPagerAdapter.getItem(index);
                            if (fragment instanceof WebFragment) {
                                WebFragment webFragment = (WebFragment) fragment;
                                // If the visible page shows a different URL, it is pointed at
                                // mCurrentUrl. If it already shows that URL, it reloads, and the
                                // tab whose full URL matches is selected.
                                if (!StringHandler.equals(webFragment.getUri(), mCurrentUrl)) {
                                    webFragment.reloadUrl(mCurrentUrl);
                                } else {
                                    webFragment.reload();
                                    for (int i = 0; i < mNavigationBeans.size(); i++) {
                                        try {
                                            NavigationBean bean = mNavigationBeans.get(i);
                                            if (StringHandler.equals(StringHandler.format("%s%s", mUriPrefix, bean.url), mCurrentUrl)) {
                                                TabLayout.Tab tab = bottom_container.getTabAt(i);
                                                if (null != tab) {
                                                    tab.select();
                                                }
                                                break;
                                            }
                                        } catch (Throwable e) {
                                            Log.e(e);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    Log.e(e);
                }
                // The divider and tab bar are shown only after at least one entry has loaded.
                this.view_line.setVisibility(View.VISIBLE);
                this.bottom_container.setVisibility(View.VISIBLE);
            }
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    private String pageKey(int position) {
        // For position 2, prefix P and url /x, this gives "2 P/x"; the space separates the place
        // from the URL. It throws for a position outside mNavigationBeans.
        return StringHandler.format("%s %s%s", position, mUriPrefix, mNavigationBeans.get(position).url);
    }

    private void queryConfiguration() {
        try {
            if (hasConnected()) {
                // The loading dialog shows only on the first load; later refreshes rely on the
                // pull-to-refresh indicator.
                if (mNavigationBeans.isEmpty()) {
                    showsDialog();
                }
                PostRequest<HomeRespBean> request = OkGo.<HomeRespBean>post(ServerHelper.buildServer("/index/shop")).tag(mContext);
                RequestHelper.execute(request, new cn.quaneren.owner.callback.Callback<HomeRespBean, Throwable>() {
                    @Override
                    public void onSuccessful(HomeRespBean response) {
                        try {
                            // When statusCodeHideHandler returns true, the data is not applied.
                            // Otherwise the prefix is set before updateNavigation, because the
                            // page URIs and keys built there read it.
                            if (!StatusHandler.statusCodeHideHandler(mContext, response)) {
                                HomeDataBean data = response.data;
                                if (null != data) {
                                    mUriPrefix = data.envUriMatcher(BuildConfig.ENVIRONMENT);
                                    updateNavigation(data.navigation);
                                }
                            }
                        } catch (Throwable e) {
                            Log.e(e);
                        }
                        dismissDialog();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        Log.e(e);
                        dismissDialog();
                    }
                });
            } else {
                // Without a connection, the user sees a network message and the refresh state is
                // still settled.
                showToast(StringHelper.getNetworkString());
                dismissDialog();
            }
        } catch (Throwable e) {
            Log.e(e);
            dismissDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Undoes the payment registration made in initSetting.
            PayHelper.getInstance().removeMultiCallback(this);
        } catch (Throwable e) {
            Log.e(e);
        }
    }
}
