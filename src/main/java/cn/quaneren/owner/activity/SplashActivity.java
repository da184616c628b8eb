/*
 * Shows the launch screen: it displays the cached splash image and a version label, asks for
 * location, network, storage and phone-state permissions, and on approval queries push info and
 * the upgrade config. The config reply replaces and caches the splash image and hands off to
 * AppUpdateHelper. A failed config request or failed update check schedules an automatic tap on
 * the image, no sooner than two seconds after onResume. Tapping the image, by hand or
 * automatically, opens MainActivity or LoginActivity depending on the saved login flag and closes
 * this screen.
 */
package cn.quaneren.owner.activity;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quaneren.owner.IntrepidApplication;
import cn.quaneren.owner.R;
import cn.quaneren.owner.api.RequestHelper;
import cn.quaneren.owner.api.ServerHelper;
import cn.quaneren.owner.api.bean.resp.UpgradeRespBean;
import cn.quaneren.owner.base.LocationActivity;
import cn.quaneren.owner.callback.Callback;
import cn.quaneren.owner.callback.OnPermissionsListener;
import cn.quaneren.owner.helper.AppUpdateHelper;
import cn.quaneren.owner.helper.ImageHelper;
import cn.quaneren.owner.helper.Log;
import cn.quaneren.owner.helper.PushHelper;
import cn.quaneren.owner.helper.ResourcesHelper;
import cn.quaneren.owner.helper.SharedPrefsHelper;
import cn.quaneren.owner.helper.StatusHandler;

import com.lzy.okgo.OkGo;

public class SplashActivity extends LocationActivity {

    /**
     * SharedPrefsHelper key holding the last splash image value received from the server.
     */
    public static final String SPLASH = "splash";

    /**
     * SharedPrefsHelper boolean key: true sends the image tap to MainActivity, while false or a
     * missing value sends it to LoginActivity.
     */
    public static final String LOGIN = "login";

    @BindView(R.id.iv_image)
    AppCompatImageView iv_image;

    @BindView(R.id.tv_name)
    AppCompatTextView tv_name;

    /**
     * Set to the wall-clock time in onResume, then overwritten by launchMainActivity with the time
     * elapsed since then.
     */
    private long mCurrentTime;

    @Override
    protected boolean hasLocation() {
        return !super.hasLocation();
    }

    @Override
    public void initSetting() {
        super.initSetting();
        setStatusColor(0);
    }

    @Override
    public void initData() {
        tv_name.setVisibility(View.VISIBLE);
        tv_name.setText("v1.0.5_210618");

        loadSplashImage(SharedPrefsHelper.getValue(SPLASH));

        // Blocks manual taps on the image for 3000 ms after initData; the delayed runnable below
        // re-enables them.
        iv_image.setClickable(false);

        iv_image.postDelayed(new Runnable() {

            @Override
            public void run() {
                iv_image.setClickable(true);
            }

        }, 3000);

        requestPermissions(ResourcesHelper.getString(R.string.tips_permission), 9, new OnPermissionsListener() {

            @Override
            public void onPermissionGranted() {
                PushHelper.queryPushInfo();
                queryConfig();
            }

            // On denial this method starts neither a config request nor automatic navigation; it
            // only sends a broadcast and shows a toast.
            @Override
            public void onPermissionDenied() {
                sendLocalBroadcast(new Intent(ACTION_RECYCLER));
                showToast(R.string.permission);
            }

        }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_splash;
    }

    @OnClick({
            R.id.iv_image, R.id.tv_name,
    })
    public void onClick(View view) {
        // Only the image id navigates; a tap on tv_name reaches this method but does nothing.
        int id = view.getId();
        if (id == R.id.iv_image) {
            Class<?> activity = SharedPrefsHelper.getValue(LOGIN, false) ? MainActivity.class : LoginActivity.class;
            startActivity(new Intent(mContext, activity));
            finish();
        }
    }

    @Override
    protected void onResume() {
        mCurrentTime = System.currentTimeMillis();
        super.onResume();
    }

    private void loadSplashImage(String splash) {
        ImageHelper.imageLoader(mContext, iv_image, splash, R.mipmap.splash);
    }

    private void launchMainActivity() {
        try {
            mCurrentTime = System.currentTimeMillis() - mCurrentTime;
            // Remaining wait up to 2000 ms after onResume: 500 ms elapsed gives 1500 ms, and 2500
            // ms elapsed gives -500, which the ternary clamps to 0.
            long spanTime = 2000 - mCurrentTime;
            iv_image.postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Skips the automatic tap if another activity has come to the front in the
                        // meantime, so navigation does not start from a background screen.
                        if (IntrepidApplication.getTopActivity() == mContext) {
                            iv_image.callOnClick();
                        }
                    } catch (Throwable e) {
                        Log.e(e);
                    }
                }

            }, 0 > spanTime ? 0 : spanTime);
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    private void queryConfig() {
        RequestHelper.execute(OkGo.post(ServerHelper.buildServer("/index/upgrade")).tag(mContext)
                .params("type", "1")
                .params("platform", "1"), new Callback<UpgradeRespBean, Throwable>() {

            @Override
            public void onSuccessful(UpgradeRespBean respBean) {
                // When statusCodeHideHandler returns true, nothing further runs here, so this
                // reply triggers neither the image update nor navigation.
                if (!StatusHandler.statusCodeHideHandler(mContext, respBean)) {
                    String splash = respBean.getSplash();
                    loadSplashImage(splash);
                    SharedPrefsHelper.putValue(SPLASH, splash);

                    AppUpdateHelper.showUpdateApk(respBean, new Callback<String, String>() {

                        // Success only logs; navigation then depends on the user tapping the
                        // image.
                        @Override
                        public void onSuccessful(String message) {
                            Log.e(message);
                        }

                        @Override
                        public void onFailure(String message) {
                            launchMainActivity();
                            Log.e(message);
                        }

                    });
                }
            }

            @Override
            public void onFailure(Throwable cause) {
                launchMainActivity();
                Log.e(cause);
            }

        });
    }

}
