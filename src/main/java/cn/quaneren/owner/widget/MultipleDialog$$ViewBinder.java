/*
 * Binds MultipleDialog's two text views, three buttons and two divider views by id, and wires each
 * button to target.onClick through a debouncing listener. The raw button views are kept in the
 * unbinder so that unbind can detach their listeners before nulling the fields. unbind works once,
 * then throws, because it clears the target reference.
 */
package cn.quaneren.owner.widget;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.quaneren.owner.R;

public class MultipleDialog$$ViewBinder<T extends MultipleDialog> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Created first so each button view can be stored in it as that button is bound.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = (View) (finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'"));
        target.tv_title = (TextView) (finder.castView(view, R.id.tv_title, "field 'tv_title'"));
        view = (View) (finder.findRequiredView(source, R.id.tv_tips, "field 'tv_tips'"));
        target.tv_tips = (TextView) (finder.castView(view, R.id.tv_tips, "field 'tv_tips'"));
        // The description names both the field and the method, so a missing button is reported
        // with both.
        view = (View) (finder.findRequiredView(source, R.id.btn_left, "field 'btn_left' and method 'onClick'"));
        target.btn_left = (Button) (finder.castView(view, R.id.btn_left, "field 'btn_left'"));
        unbinder.btnLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = (View) (finder.findRequiredView(source, R.id.btn_right, "field 'btn_right' and method 'onClick'"));
        target.btn_right = (Button) (finder.castView(view, R.id.btn_right, "field 'btn_right'"));
        unbinder.btnRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = (View) (finder.findRequiredView(source, R.id.btn_middle, "field 'btn_middle' and method 'onClick'"));
        target.btn_middle = (Button) (finder.castView(view, R.id.btn_middle, "field 'btn_middle'"));
        unbinder.btnMiddleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // Divider views need no cast because their fields are typed as View.
        view = (View) (finder.findRequiredView(source, R.id.view_line, "field 'viewLine'"));
        target.viewLine = (View) view;
        view = (View) (finder.findRequiredView(source, R.id.view_two_line, "field 'view_two_line'"));
        target.view_two_line = (View) view;
        return unbinder;
    }

    /**
     * Protected factory so a subclass binder can extend the unbinder.
     */
    protected MultipleDialog$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
        return new MultipleDialog$$ViewBinder.InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends MultipleDialog> implements Unbinder {

        private T target;
        View btnLeftView;
        View btnRightView;
        View btnMiddleView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            T target = this.target;
            // Reading the field into a local and nulling it after unbinding makes unbind a
            // one-time call.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            this.target = null;
        }

        protected void unbind(T target) {
            target.tv_title = null;
            target.tv_tips = null;
            // Listeners are removed through the stored views, which stay reachable after the
            // target fields are nulled.
            btnLeftView.setOnClickListener(null);
            target.btn_left = null;
            btnRightView.setOnClickListener(null);
            target.btn_right = null;
            btnMiddleView.setOnClickListener(null);
            target.btn_middle=null;
            target.viewLine = null;
            target.view_two_line = null;
        }
    }

}
