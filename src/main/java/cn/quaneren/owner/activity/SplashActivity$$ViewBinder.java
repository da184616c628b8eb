/*
 * Wires the splash screen's image and version text views into a SplashActivity. bind looks up each
 * required view in the source, casts it into the activity's field, records it in an InnerUnbinder
 * and attaches a debounced click listener that forwards to the activity's onClick. The returned
 * unbinder later detaches those listeners and nulls the fields, and can be used only once.
 */
package cn.quaneren.owner.activity;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.quaneren.owner.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);

        // The same local is reused for both views, so each view is stored on the unbinder before
        // the next lookup overwrites it.
        View view;
        view = finder.findRequiredView(source, R.id.iv_image, "field 'iv_image' and method 'onClick'");
        target.iv_image = finder.castView(view, R.id.iv_image, "field 'iv_image'");
        unbinder.ivImageView = view;
        // Clicks pass through ButterKnife's debouncing listener before they reach the activity's
        // onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name' and method 'onClick'");
        target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
        unbinder.tvNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        return unbinder;
    }

    /** Creates a unbinder for UI. */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    /** Unbinder that holds the bound views for UI. */
    protected static class InnerUnbinder<T extends SplashActivity> implements Unbinder {

        /**
         * Set to null after the first unbind; that null is what makes a second unbind call throw.
         */
        private T target;

        View ivImageView;

        View tvNameView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            T target = this.target;
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }

            unbind(target);

            this.target = null;
        }

        /**
         * Clears listeners through the views kept on this object rather than through the
         * activity's fields, because those fields are nulled here too.
         */
        protected void unbind(T target) {
            ivImageView.setOnClickListener(null);

            target.iv_image = null;

            tvNameView.setOnClickListener(null);

            target.tv_name = null;

        }

    }

}
