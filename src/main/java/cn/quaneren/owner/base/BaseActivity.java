/*
 * Base for the app's activities. onCreate sets the subclass layout, binds views, builds a loading
 * dialog and calls the subclass hooks, while lifecycle methods report page start and end, and
 * resume and pause, to two analytics SDKs. Each instance listens on the local broadcast manager
 * for ACTION_RECYCLER and finishes when it arrives, so one local broadcast closes every instance
 * still registered. Resources are forced to the default configuration, so the system font scale is
 * ignored. The class keeps one pending permission request code and listener, and wraps location,
 * toast, status bar and network helpers.
 */
package cn.quaneren.owner.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import butterknife.ButterKnife;

import cn.quaneren.owner.R;
import cn.quaneren.owner.callback.LocationCallback;
import cn.quaneren.owner.callback.OnPermissionsListener;
import cn.quaneren.owner.handler.ToastHandler;
import cn.quaneren.owner.helper.BDLocationHelper;
import cn.quaneren.owner.helper.ClassHelper;
import cn.quaneren.owner.helper.Log;
import cn.quaneren.owner.helper.NetworkHelper;
import cn.quaneren.owner.helper.PermissionHelper;
import cn.quaneren.owner.helper.ResourcesHelper;
import cn.quaneren.owner.helper.StatusBarHelper;
import cn.quaneren.owner.widget.LoadingDialog;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.umeng.analytics.MobclickAgent;

/**
 * 基础Activity
 *
 */
public abstract class BaseActivity extends StateBaseActivity {

  protected final int TYPE_1 = 0;
  protected final int TYPE_2 = 1;
  protected final int TYPE_3 = 2;
  public static final String ACTION_RECYCLER = "system.action.recycler";
  /**
   * 权限申请回调接口
   */
  private OnPermissionsListener mOnPermissionsListener;

  protected LoadingDialog mDialog;

  /**
   * Only the latest request code is kept. A newer request replaces it, and results for other codes
   * are ignored.
   */
  private int mRequestCode;
  private LocalBroadcastManager mLocalBroadcastManager;
  private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(final Context context, final Intent intent) {
      // Null or empty actions are ignored, and only ACTION_RECYCLER has an effect.
      String action = intent.getAction();
      if (!TextUtils.isEmpty(action)) {
        switch (action) {
          case ACTION_RECYCLER:
            finish();
            break;
          default:
            break;
        }
      }
    }
  };

  /**
   * 获取Activity布局
   *
   * @return Activity布局ID
   */
  public abstract int getContentViewId();

  /**
   * Defined Setting
   */
  public void initSetting() {
  }

  /**
   * Defined Data
   */
  public abstract void initData();

  @Override
  protected void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Order matters here. Settings come before the layout is set, ButterKnife binds after the view
    // exists, and the dialog is built before initData so initData can show it. Any throwable is
    // logged and the remaining steps are skipped, but the receiver below is still registered.
    try {
      initSetting();
      setContentView(getContentViewId());
      ButterKnife.bind(mContext);
      initDialog();
      initData();
    } catch (final Throwable e) {
      Log.e(e);
    }

    final IntentFilter intentFilter = new IntentFilter(ACTION_RECYCLER);
    intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
    mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
    mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
  }

  @Override
  protected void onStart() {
    super.onStart();
    try {
      JAnalyticsInterface.onPageStart(mContext, ClassHelper.getSimpleName(mContext));
    } catch (final Throwable e) {
      Log.e(e);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    try {
      MobclickAgent.onResume(mContext);
    } catch (final Throwable e) {
      Log.e(e);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    try {
      MobclickAgent.onPause(mContext);
    } catch (final Throwable e) {
      Log.e(e);
    }
  }

  @Override
  public Resources getResources() {
    final Resources resources = super.getResources();
    Configuration configuration = new Configuration();
    // setToDefaults puts fontScale at 1. Applying it on every call keeps text at the default size
    // whatever the system font setting is.
    configuration.setToDefaults();
    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    return resources;
  }

  @Override
  public void onConfigurationChanged(final Configuration newConfig) {
    // A non-default scale from the system is overridden by reapplying the defaults before the
    // framework handles the change.
    if (1f != newConfig.fontScale) {//非默认值
      getResources();
    }
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onRequestPermissionsResult(
          final int requestCode,
          @NonNull final String[] permissions,
          @NonNull final int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Results for any other request code, or with no listener set, are ignored.
    if (requestCode == mRequestCode) {
      if (null != mOnPermissionsListener) {
        if (PermissionHelper.checkEachPermissionsGranted(grantResults)) {
          mOnPermissionsListener.onPermissionGranted();
        } else {
          mOnPermissionsListener.onPermissionDenied();
        }
      }
    }
  }

  @Override
  protected void onActivityResult(
          final int requestCode,
          final int resultCode,
          final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onStop() {
    super.onStop();
    try {
      JAnalyticsInterface.onPageEnd(mContext, ClassHelper.getSimpleName(mContext));
    } catch (final Throwable e) {
      Log.e(e);
    }
  }

  @Override
  protected void onDestroy() {
    try {
      // Unregisters the receiver and drops both references. The nulls make sendLocalBroadcast a
      // no-op afterwards and keep a second pass from unregistering again.
      if (null != mLocalBroadcastManager) {
        if (null != mBroadcastReceiver) {
          mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
          mBroadcastReceiver = null;
        }
        mLocalBroadcastManager = null;
      }
    } catch (final Throwable e) {
      try {
        Log.e(e);
      } catch (final Throwable throwable) {
        Log.e(throwable);
      }
    }
    // The dialog is dismissed while the activity is still alive, before super.onDestroy runs.
    dismissDialog();
    super.onDestroy();
  }

  /**
   * Android6.0系统权限申请
   *
   * @param requestCode              申请码
   * @param permissionsListener      申请权限结果回调
   * @param permissions              申请的权限
   */
  public void requestPermissions(
          final int requestCode,
          final OnPermissionsListener permissionsListener,
          final String... permissions) {
    // Uses the R.string.permission text as the tip.
    requestPermissions(ResourcesHelper.getString(R.string.permission),
            requestCode, permissionsListener, permissions);
  }

  /**
   * Android6.0系统权限申请
   *
   * @param tip                      提示信息
   * @param requestCode              申请码
   * @param permissionsListener      申请权限结果回调
   * @param permissions              申请的权限
   */
  public void requestPermissions(
          final String tip,
          final int requestCode,
          final OnPermissionsListener permissionsListener,
          final String... permissions) {
    // Stored so onRequestPermissionsResult can match the result to this request and call this
    // listener.
    mRequestCode = requestCode;
    mOnPermissionsListener = permissionsListener;
    PermissionHelper.requestPermissions(
            mContext, tip, mRequestCode, permissionsListener, permissions);
  }

  /**
   * 定位回调
   *
   * @param completeCallback 定位回调接口
   */
  public void queryLocationPosition(
          final int requestCode, @NonNull final LocationCallback completeCallback) {
    // A null location is reported as failure with the same requestCode. A throwable from either
    // callback is logged, not rethrown.
    BDLocationHelper.getInstance().requestLocation(location -> {
      try {
        if (null == location) {
          completeCallback.failure(requestCode);
        } else {
          completeCallback.successful(requestCode, location);
        }
      } catch (Throwable e) {
        Log.e(e);
      }
    });
  }

  public LoadingDialog initDialog() {
    try {
      // If building fails, the error is logged and mDialog keeps its previous value, which is null
      // on the first call.
      mDialog = new LoadingDialog.Builder(mContext)
              .setMessage(ResourcesHelper.getString(R.string.loading))
              .setCancelable(true)
              .create();
    } catch (Throwable e) {
      Log.e(e);
    }
    return mDialog;
  }

  public LoadingDialog dismissDialog() {
    try {
      if (null != mDialog && mDialog.isShowing()) {
        mDialog.dismiss();
      }
    } catch (final Throwable e) {
      Log.e(e);
    }
    return mDialog;
  }

  @SuppressWarnings("unchecked")
  public <T> LoadingDialog showsDialog(final T... values) {
    try {
      if (null != mDialog) {
        // The message is updated even when the dialog is already showing, and show is only called
        // when it is hidden. With no dialog this does nothing and returns null.
        mDialog.setMessage(values);
        if (!mDialog.isShowing()) {
          mDialog.show();
        }
      }
    } catch (final Throwable e) {
      Log.e(e);
    }
    return mDialog;
  }

  /**
   * 状态栏颜色
   *
   * @param color 颜色
   * @return 是否成功
   */
  public boolean setStatusColor(String color) {
    return StatusBarHelper.setStatusColor(getWindow(), color);
  }

  /**
   * 状态栏颜色
   *
   * @param resId 颜色
   * @return 是否成功
   */
  public boolean setStatusColor(int resId) {
    return StatusBarHelper.setStatusColor(getWindow(), resId);
  }

  /**
   * Toast提示
   *
   * @param value
   */
  public <T> void showToast(T value) {
    ToastHandler.builder.display(value);
  }

  /**
   * Toast提示(短时间)
   *
   * @param value
   */
  public <T> void showToastY(T value) {
    ToastHandler.builder.displayY(value);
  }

  /**
   * 本地通知
   *
   * @param intent
   */
  public void sendLocalBroadcast(Intent intent) {
    try {
      // Does nothing for a null intent or after onDestroy has cleared the manager. Sending
      // ACTION_RECYCLER here also finishes this activity, since it is registered for that action.
      if (null != intent) {
        if (null != mLocalBroadcastManager) {
          mLocalBroadcastManager.sendBroadcast(intent);
        }
      }
    } catch (Throwable e) {
      Log.e(e);
    }
  }

  /**
   * 是否可以连接
   *
   * @return true:可以连接
   */
  public boolean hasConnected() {
    return NetworkHelper.hasConnected();
  }
}
