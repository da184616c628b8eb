/*
 * Base activity that records each instance with the application object. The activity is added
 * before super.onCreate runs and removed in onDestroy before super.onDestroy, so the application's
 * list covers it for its whole lifecycle; mContext is the activity itself.
 */
package cn.quaneren.owner.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import cn.quaneren.owner.IntrepidApplication;

/**
 * 基础Activity抽象类-集成全部都不需要依赖的基类属性和方法
 *
 */
public abstract class IBaseActivity extends AppCompatActivity {

  protected final Activity mContext = this;

  /**
   * 入口函数，登记当前Activity
   */
  @Override
  protected void onCreate(@Nullable final Bundle savedInstanceState) {
    IntrepidApplication.getInstance().addActivity(mContext);
    super.onCreate(savedInstanceState);
  }

  /**
   * 出口函数，移除当前Activity
   */
  @Override
  protected void onDestroy() {
    IntrepidApplication.getInstance().removeActivity(mContext);
    super.onDestroy();
  }
}
