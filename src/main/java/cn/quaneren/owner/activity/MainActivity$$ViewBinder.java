/*
 * Binds MainActivity's refresh layout, title bar, mask, pager, divider and tab bar by view id, on
 * top of the base activity's binding. It also routes clicks on tv_refresh to target.onClick
 * through a debouncing listener. The returned InnerUnbinder keeps that clickable view. Its unbind
 * first lets the base class undo its own bindings, then nulls the six fields and detaches the
 * click listener.
 */
package cn.quaneren.owner.activity;

import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.quaneren.owner.R;
import cn.quaneren.owner.base.WebBaseActivity$$ViewBinder;
import cn.quaneren.owner.widget.MultipleTitleBar;
import cn.quaneren.owner.widget.MultipleViewPager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class MainActivity$$ViewBinder<T extends MainActivity> extends WebBaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // createUnbinder below builds this class's InnerUnbinder, which is the type this cast expects.
    InnerUnbinder unbinder = (InnerUnbinder)super.bind(finder, target, source);

    View view;
    target.srl_container = finder.castView(finder.findRequiredView(source, R.id.srl_container, "field 'srl_container'"), R.id.srl_container, "field 'srl_container'");
    target.mtb_title = finder.castView(finder.findRequiredView(source, R.id.mtb_title, "field 'mtb_title'"), R.id.mtb_title, "field 'mtb_title'");
    target.mask_container = finder.findRequiredView(source, R.id.mask_container, "field 'mask_container'");
    // The pager field is bound to R.id.container, not to an id that matches its name.
    target.vp_container = finder.castView(finder.findRequiredView(source, R.id.container, "field 'vp_container'"), R.id.container, "field 'vp_container'");
    target.view_line = finder.findRequiredView(source, R.id.view_line, "field 'view_line'");
    target.bottom_container = finder.castView(finder.findRequiredView(source, R.id.bottom_container, "field 'bottom_container'"), R.id.bottom_container, "field 'bottom_container'");
    view = finder.findRequiredView(source, R.id.tv_refresh, "method 'onClick'");
    // The view is kept on the unbinder so that unbind can remove this listener later.
    unbinder.tvRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MainActivity> extends WebBaseActivity$$ViewBinder.InnerUnbinder<T> {
    View tvRefresh;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override protected void unbind(T target) {
      super.unbind(target);

      target.srl_container = null;
      target.mtb_title = null;
      target.mask_container = null;
      target.vp_container = null;
      target.view_line = null;
      target.bottom_container = null;

      // Removing the listener releases the anonymous listener, which holds a reference to the
      // activity.
      tvRefresh.setOnClickListener(null);
    }
  }
}
