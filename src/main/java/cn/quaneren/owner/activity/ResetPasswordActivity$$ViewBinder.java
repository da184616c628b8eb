/*
 * Binds the reset-password screen's views to the activity's fields and connects its four clickable
 * labels to the activity's single onClick. Unbinding undoes both. bind looks up each view in the
 * source by resource id, casts it to the field's type and assigns it. For each clickable view it
 * also stores the view in the returned InnerUnbinder, so the listener can be removed later. The
 * activity calls unbind on the returned object once; a second call throws.
 */
package cn.quaneren.owner.activity;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.quaneren.owner.R;
import cn.quaneren.owner.widget.MultipleTitleBar;

/**
 * Implements the ButterKnife ViewBinder contract for ResetPasswordActivity and any subclass of it,
 * which is why the target type is a bounded generic.
 */
public class ResetPasswordActivity$$ViewBinder<T extends ResetPasswordActivity>
  implements ViewBinder<T>
{
  /**
   * Every lookup goes through findRequiredView, so a layout that lacks any of these ids makes bind
   * fail rather than leave a null field. The description string names the field in that error.
   */
  public Unbinder bind(Finder finder, final T target, Object source)
  {
    // The unbinder is created before any lookup so that each click view can be recorded on it as
    // soon as it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.root_container = (View)finder.findRequiredView(source, R.id.root_container, "field 'root_container'");
    target.mtb_title = ((MultipleTitleBar)finder.castView((View)finder.findRequiredView(source, R.id.mtb_title, "field 'mtb_title'"), R.id.mtb_title, "field 'mtb_title'"));
    target.one_container = (View)finder.findRequiredView(source, R.id.one_container, "field 'one_container'");
    target.et_user = ((AppCompatEditText)finder.castView((View)finder.findRequiredView(source, R.id.et_user, "field 'et_user'"), R.id.et_user, "field 'et_user'"));
    // The looked-up view is kept in a local because it is used three times: it is cast into the
    // field, saved for unbind and given the click listener.
    View view = (View)finder.findRequiredView(source, R.id.tv_one, "field 'tv_one' and method 'onClick'");
    target.tv_one = ((AppCompatTextView)finder.castView(view, R.id.tv_one, "field 'tv_one'"));
    unbinder.tv_one_view = view;
    // The debouncing listener drops a click that arrives right after a previous one, so a double
    // tap on tv_one sends one user query. It forwards to the activity's onClick, which switches on
    // the view id.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });
    target.two_container = (View)finder.findRequiredView(source, R.id.two_container, "field 'two_container'");
    target.two_child_container = (View)finder.findRequiredView(source, R.id.two_child_container, "field 'two_child_container'");
    target.iv_image = ((AppCompatImageView)finder.castView((View)finder.findRequiredView(source, R.id.iv_image, "field 'iv_image'"), R.id.iv_image, "field 'iv_image'"));
    target.tv_name = ((AppCompatTextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'"), R.id.tv_name, "field 'tv_name'"));
    target.tv_number = ((AppCompatTextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_number, "field 'tv_number'"), R.id.tv_number, "field 'tv_number'"));
    target.et_user_two = ((AppCompatEditText)finder.castView((View)finder.findRequiredView(source, R.id.et_user_two, "field 'et_user_two'"), R.id.et_user_two, "field 'et_user_two'"));
    // The same local is reused for every later clickable view. Each view is saved on the unbinder
    // before the next lookup overwrites the local.
    view = (View)finder.findRequiredView(source, R.id.tv_user_two_right, "field 'tv_user_two_right' and method 'onClick'");
    target.tv_user_two_right = ((AppCompatTextView)finder.castView(view, R.id.tv_user_two_right, "field 'tv_user_two_right'"));
    unbinder.tv_user_two_right_view = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });
    view = (View)finder.findRequiredView(source, R.id.tv_two, "field 'tv_two' and method 'onClick'");
    target.tv_two = ((AppCompatTextView)finder.castView(view, R.id.tv_two, "field 'tv_two'"));
    unbinder.tv_two_view = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });
    target.three_container = (View)finder.findRequiredView(source, R.id.three_container, "field 'three_container'");
    target.et_user_three = ((AppCompatEditText)finder.castView((View)finder.findRequiredView(source, R.id.et_user_three, "field 'et_user_three'"), R.id.et_user_three, "field 'et_user_three'"));
    view = (View)finder.findRequiredView(source, R.id.tv_three, "field 'tv_three' and method 'onClick'");
    target.tv_three = ((AppCompatTextView)finder.castView(view, R.id.tv_three, "field 'tv_three'"));
    unbinder.tv_three_view = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });
    return unbinder;
  }

  /**
   * Overridable factory, so a subclass binder can return its own unbinder that clears extra
   * fields.
   */
  protected InnerUnbinder<T> createUnbinder(T activity)
  {
    return new InnerUnbinder<>(activity);
  }

  /**
   * Holds the bound activity and the four click views whose listeners unbind must clear. target
   * doubles as the bound/unbound flag.
   */
  protected static class InnerUnbinder<T extends ResetPasswordActivity>
    implements Unbinder
  {
    View tv_one_view;
    View tv_three_view;
    View tv_two_view;
    View tv_user_two_right_view;
    private T target;

    protected InnerUnbinder(T target)
    {
      this.target = target;
    }

    /**
     * target is null after the first call, so a second call throws instead of clearing twice.
     */
    public final void unbind()
    {
      if (this.target == null)
        throw new IllegalStateException("Bindings already cleared.");
      unbind(this.target);
      this.target = null;
    }

    /**
     * Nulls every bound field and removes the four click listeners, so those views stop calling
     * into the activity. The view references saved on this object are left in place.
     */
    protected void unbind(T activity)
    {
      activity.root_container = null;
      activity.mtb_title = null;
      activity.one_container = null;
      activity.et_user = null;
      this.tv_one_view.setOnClickListener(null);
      activity.tv_one = null;
      activity.two_container = null;
      activity.two_child_container = null;
      activity.iv_image = null;
      activity.tv_name = null;
      activity.tv_number = null;
      activity.et_user_two = null;
      this.tv_user_two_right_view.setOnClickListener(null);
      activity.tv_user_two_right = null;
      this.tv_two_view.setOnClickListener(null);
      activity.tv_two = null;
      activity.three_container = null;
      activity.et_user_three = null;
      this.tv_three_view.setOnClickListener(null);
      activity.tv_three = null;
    }
  }
}
