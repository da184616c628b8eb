/*
 * Base for the app's fragments. onCreateView runs initialData, inflates the layout from
 * getLayoutId, binds views and calls initialView. It falls back to a text view with the app name
 * when there is no layout or setup fails. Dialog, toast, status bar, permission and network calls
 * go to the host when it is a BaseActivity, so the fragment shares that activity's loading dialog
 * and permission handling; otherwise they call the helpers directly. onStart and onStop report
 * page start and end to analytics under the fragment's class name.
 */
package cn.quaneren.owner.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.quaneren.owner.R;
import cn.quaneren.owner.callback.OnPermissionsListener;
import cn.quaneren.owner.handler.ToastHandler;
import cn.quaneren.owner.helper.ClassHelper;
import cn.quaneren.owner.helper.Log;
import cn.quaneren.owner.helper.NetworkHelper;
import cn.quaneren.owner.helper.PermissionHelper;
import cn.quaneren.owner.helper.ResourcesHelper;
import cn.quaneren.owner.helper.StatusBarHelper;
import cn.quaneren.owner.widget.LoadingDialog;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

/**
 * 基础Fragment
 *
 */
@SuppressWarnings("unused")
public abstract class BaseFragment extends Fragment {

  /**
   * Gives onStart and onStop the fragment itself as the source of the analytics page name.
   */
  protected final Fragment mInstance = this;
  /**
   * 上下文Activity
   */
  protected Activity mContext;
  /**
   * 权限申请回调接口
   */
  private OnPermissionsListener mOnPermissionsListener;

  protected LoadingDialog mDialog;

  private int mRequestCode;

  /**
   * 获取Fragment布局ID
   *
   * @return 布局ID
   */
  public int getLayoutId() {
    // -1 means no layout, and onCreateView then falls back to the default view or a placeholder.
    return -1;
  }

  /**
   * 数据初始化
   */
  @CallSuper
  public void initialData() {
  }

  /**
   * UI与事件绑定
   */
  @CallSuper
  public void initialView() {
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Every method that uses mContext depends on it being set here; before attachment it is null.
    mContext = getActivity();
  }

  @SuppressWarnings("unchecked")
  @CallSuper
  @Nullable
  @Override
  public View onCreateView(
          @NonNull final LayoutInflater inflater,
          @Nullable final ViewGroup container,
          @Nullable final Bundle savedInstanceState) {
    View view;
    try {
      try {
        // initialData runs before inflation, so bound views are not available to it yet. A
        // throwable here or during inflation is logged and the fallback path below is taken.
        initialData();
        int layoutId = getLayoutId();
        if (-1 != layoutId) {
          return getInflateView(inflater, layoutId, container);
        }
      } catch (final Throwable e) {
        Log.e(e);
      }
      // Fragment's own onCreateView is tried next. If it returns null, a TextView showing the app
      // name is returned instead of null.
      if (null != (view = super.onCreateView(inflater, container, savedInstanceState))) {
        return view;
      }
    } catch (final Throwable e) {
      Log.e(e);
    }
    TextView textView = new TextView(mContext);
    textView.setText(getText(R.string.app_name));
    return textView;
  }

  @Override
  public void onRequestPermissionsResult(
          final int requestCode, @NonNull final String[] permissions,
          @NonNull final int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
  public void onStart() {
    super.onStart();
    try {
      JAnalyticsInterface.onPageStart(mContext, ClassHelper.getSimpleName(mInstance));
    } catch (final Throwable e) {
      Log.e(e);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    try {
      JAnalyticsInterface.onPageEnd(mContext, ClassHelper.getSimpleName(mInstance));
    } catch (final Throwable e) {
      Log.e(e);
    }
  }

  @SuppressWarnings("unchecked")
  protected View getInflateView(@NonNull LayoutInflater inflater, int layoutId, ViewGroup container) {
    View view = inflater.inflate(layoutId, container, false);
    /*bind ButterKnife*/
    ButterKnife.bind(this, view);
    // Runs after ButterKnife binding, so bound fields are ready inside initialView.
    initialView();
    return view;
  }

  @SuppressWarnings("unchecked")
  public <T> LoadingDialog showsDialog(T... values) {
    try {
      // A BaseActivity host shows its own dialog, and that instance is stored here. Otherwise
      // LoadingDialog.showDialog supplies one.
      if (mContext instanceof BaseActivity) {//using default activity dialog
        mDialog = ((BaseActivity) mContext).showsDialog(values);
      } else {//using current fragment dialog
        mDialog = LoadingDialog.showDialog(values);
      }
    } catch (final Throwable e) {
      Log.e(e);
    }
    return mDialog;
  }

  public LoadingDialog dismissDialog() {
    try {
      // Mirrors showsDialog. A BaseActivity host dismisses its shared dialog; otherwise only the
      // fragment's own dialog is dismissed, and only if it is showing.
      if (mContext instanceof BaseActivity) {
        mDialog = ((BaseActivity) mContext).dismissDialog();
      } else if (null != mDialog && mDialog.isShowing()) {
        mDialog.dismiss();
      }
    } catch (final Throwable e) {
      Log.e(e);
    }
    return mDialog;
  }

  public <T> void showToast(T value) {
    try {
      if (mContext instanceof BaseActivity) {
        ((BaseActivity) mContext).showToast(value);
      } else {
        ToastHandler.builder.display(value);
      }
    } catch (final Throwable e) {
      Log.e(e);
    }
  }

  public <T> void showToastY(T value) {
    try {
      if (mContext instanceof BaseActivity) {
        ((BaseActivity) mContext).showToastY(value);
      } else {
        ToastHandler.builder.displayY(value);
      }
    } catch (final Throwable e) {
      Log.e(e);
    }
  }

  /**
   * 状态栏颜色
   *
   * @param color 颜色
   * @return 是否成功
   */
  public boolean setStatusColor(String color) {
    boolean result;
    if (mContext instanceof BaseActivity) {
      result = ((BaseActivity) mContext).setStatusColor(color);
    } else {
      // Outside a BaseActivity, the three-argument StatusBarHelper overload is used with 0 as its
      // last argument.
      result = StatusBarHelper.setStatusColor(mContext.getWindow(), color, 0);
    }
    return result;
  }

  /**
   * 状态栏颜色
   *
   * @param resId 颜色
   * @return 是否成功
   */
  public boolean setStatusColor(int resId) {
    boolean result;
    if (mContext instanceof BaseActivity) {
      result = ((BaseActivity) mContext).setStatusColor(resId);
    } else {
      result = StatusBarHelper.setStatusColor(mContext.getWindow(), resId, 0);
    }
    return result;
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
    String tip = ResourcesHelper.getString(R.string.permission);
    // Stored on the fragment before delegating. When the host is a BaseActivity, the activity also
    // stores them and matches the result in its own onRequestPermissionsResult.
    mRequestCode = requestCode;
    mOnPermissionsListener = permissionsListener;
    requestPermissions(tip, requestCode, permissionsListener, permissions);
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
    if (mContext instanceof BaseActivity) {//using default activity dialog
      ((BaseActivity) mContext).requestPermissions(
              tip, requestCode, permissionsListener, permissions);
    } else {//using current fragment dialog
      mRequestCode = requestCode;
      mOnPermissionsListener = permissionsListener;
      // Requested through the host activity, with the fragment keeping the code and listener for
      // its own onRequestPermissionsResult.
      PermissionHelper.requestPermissions(
              mContext, tip, requestCode, permissionsListener, permissions);
    }
  }

  /**
   * 是否可以连接
   *
   * @return true:可以连接
   */
  @SuppressWarnings("all")
  public boolean hasConnected() {
    boolean result;
    // Both branches end at NetworkHelper.hasConnected, since BaseActivity.hasConnected calls it
    // directly.
    if (mContext instanceof BaseActivity) {
      result = ((BaseActivity) mContext).hasConnected();
    } else {
      result = NetworkHelper.hasConnected();
    }
    return result;
  }
}
