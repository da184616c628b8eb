/*
 * Binds the optional wv_container WebView of a WebBaseActivity from its source by id. The field
 * may be null if the layout lacks that id.
 */
package cn.quaneren.owner.base;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.quaneren.owner.R;

public class WebBaseActivity$$ViewBinder<T extends WebBaseActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findOptionalView tolerates a missing view, so binding does not fail for layouts without the
    // WebView.
    view = finder.findOptionalView(source, R.id.wv_container, null);
    target.wv_container = finder.castView(view, R.id.wv_container, "field 'wv_container'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  public static class InnerUnbinder<T extends WebBaseActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, because the first one cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.wv_container = null;
    }
  }
}
