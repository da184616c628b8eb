/*
 * The fullscreen window flag is set before IBaseActivity.onCreate runs, so the parent's setup
 * already works on a fullscreen window.
 */
package cn.quaneren.owner.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

/**
 * 全屏Activity，无布局，登记在应用的Activity栈中
 */
public abstract class FullScreenActivity extends IBaseActivity {

  @Override
  protected void onCreate(@Nullable final Bundle savedInstanceState) {
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    super.onCreate(savedInstanceState);
  }
}
