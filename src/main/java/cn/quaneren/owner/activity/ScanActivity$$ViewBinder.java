/*
 * Binds ScanActivity's container and title bar fields and routes clicks on tv_other to the
 * activity's onClick. tv_other has no field on the activity, so the view is held only by the
 * unbinder for later listener removal. unbind clears both fields and that listener, and throws if
 * called a second time.
 */
package cn.quaneren.owner.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.quaneren.owner.R;
import cn.quaneren.owner.widget.MultipleTitleBar;

public class ScanActivity$$ViewBinder<T extends ScanActivity>
  implements ViewBinder<T>
{
  public Unbinder bind(Finder finder, final T target, Object source)
  {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.container = ((FrameLayout)finder.castView((View)finder.findRequiredView(source, R.id.container, "field 'container'"), R.id.container, "field 'container'"));
    target.mtb_title = ((MultipleTitleBar)finder.castView((View)finder.findRequiredView(source, R.id.mtb_title, "field 'mtb_title'"), R.id.mtb_title, "field 'mtb_title'"));
    // A required lookup: a layout without tv_other makes bind fail.
    unbinder.tv_other_view = (View)finder.findRequiredView(source, R.id.tv_other, "method 'onClick'");
    unbinder.tv_other_view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T activity)
  {
    return new InnerUnbinder<>(activity);
  }

  protected static class InnerUnbinder<T extends ScanActivity>
    implements Unbinder
  {
    View tv_other_view;
    private T target;

    protected InnerUnbinder(T target)
    {
      this.target = target;
    }

    public final void unbind()
    {
      if (this.target == null)
        throw new IllegalStateException("Bindings already cleared.");
      unbind(this.target);
      this.target = null;
    }

    /**
     * Only the listener is removed from tv_other_view; the reference itself stays in the unbinder.
     */
    protected void unbind(T activity)
    {
      activity.container = null;
      activity.mtb_title = null;
      this.tv_other_view.setOnClickListener(null);
    }
  }
}
