/*
 * Binds CommonDialog's views by id, wires its confirm button and returns an unbinder that undoes
 * both. bind looks up each required view through the Finder and casts it into the target's field.
 * For tv_confirm it also keeps the raw view in the unbinder and attaches a debouncing listener
 * that calls target.onClick. unbind only works after bind: it clears those fields and the
 * listener, and a second call throws because the target reference is dropped after the first.
 */
package cn.quaneren.owner.widget;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.quaneren.owner.R;

public class CommonDialog$$ViewBinder<T extends CommonDialog> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder is created first so the confirm view can be stored in it during binding.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView throws when the id is missing from the source, using the quoted
        // description in its message.
        view = (View) (finder.findRequiredView(source, R.id.root_container, "field 'root_container'"));
        target.root_container = (ConstraintLayout) (finder.castView(view, R.id.root_container, "field 'root_container'"));
        view = (View) (finder.findRequiredView(source, R.id.dialog_container, "field 'dialog_container'"));
        target.dialog_container = (ConstraintLayout) (finder.castView(view, R.id.dialog_container, "field 'dialog_container'"));
        view = (View) (finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'"));
        target.tv_title = (AppCompatTextView) (finder.castView(view, R.id.tv_title, "field 'tv_title'"));
        view = (View) (finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'"));
        target.tv_content = (AppCompatTextView) (finder.castView(view, R.id.tv_content, "field 'tv_content'"));
        view = (View) (finder.findRequiredView(source, R.id.tv_confirm, "field 'tv_confirm' and method 'onClick'"));
        target.tv_confirm = (AppCompatTextView) (finder.castView(view, R.id.tv_confirm, "field 'tv_confirm'"));
        unbinder.tvConfirmView = view;
        // DebouncingOnClickListener filters rapid repeated clicks before forwarding to the
        // dialog's onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        return unbinder;
    }

    /**
     * Protected factory so a subclass binder can supply its own unbinder.
     */
    protected CommonDialog$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
        return new CommonDialog$$ViewBinder.InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends CommonDialog> implements Unbinder {

        private T target;
        View tvConfirmView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            this.target = null;
        }

        protected void unbind(T target) {
            target.root_container = null;
            target.dialog_container = null;
            target.tv_title = null;
            target.tv_content = null;

            // tvConfirmView is only set by bind, so this step depends on bind having run.
            tvConfirmView.setOnClickListener(null);
            target.tv_confirm = null;
        }
    }
}
