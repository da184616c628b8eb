/*
 * Runs at bind time. Finder looks up each view by id in source; findRequiredView fails when a view
 * is missing. The two edit texts are cast into the target's fields. The returned InnerUnbinder
 * keeps the two clickable views, so unbind can detach their listeners and clear the fields.
 */
package cn.quaneren.owner.activity;

import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.quaneren.owner.R;

/**
 * Binds LoginActivity's two fields, and sends clicks on tv_login and tv_forget to onClick.
 */
public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = new InnerUnbinder<>(target);
        target.et_user = finder.castView(finder.findRequiredView(source, R.id.et_user, "field 'et_user'"), R.id.et_user, "field 'et_user'");
        target.et_password = finder.castView(finder.findRequiredView(source, R.id.et_password, "field 'et_password'"), R.id.et_password, "field 'et_password'");
        // A single debouncing listener serves both buttons. After one click, further clicks are
        // dropped until it re-enables on a later main-loop pass.
        DebouncingOnClickListener listener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        };
        unbinder.tvLoginView = finder.findRequiredView(source, R.id.tv_login, "method 'onClick'");
        unbinder.tvLoginView.setOnClickListener(listener);
        unbinder.tvForgetView = finder.findRequiredView(source, R.id.tv_forget, "method 'onClick'");
        unbinder.tvForgetView.setOnClickListener(listener);
        return unbinder;
    }

    protected static class InnerUnbinder<T extends LoginActivity> implements Unbinder {
        private T target;
        View tvLoginView;
        View tvForgetView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // target doubles as the "still bound" flag, so a second unbind throws instead of
            // clearing the views twice.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            tvLoginView.setOnClickListener(null);
            tvForgetView.setOnClickListener(null);
            target.et_user = null;
            target.et_password = null;
            // Listeners are removed and fields nulled first; only then is target cleared to mark
            // the bindings as gone.
            target = null;
        }
    }
}
