/*
 * Binds WebFragment's own views on top of the bindings made by the base fragment's binder. bind
 * first calls super.bind, then looks up the five required views by id. It keeps the refresh view
 * in the unbinder so that view's click listener can be removed later. Clicks on tv_refresh reach
 * target.onClick through a debouncing listener. InnerUnbinder.unbind runs the superclass unbind,
 * then nulls each field and clears the listener, so bind must have run before unbind.
 */
package cn.quaneren.owner.fragment;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.quaneren.owner.R;
import cn.quaneren.owner.base.WebBaseFragment$$ViewBinder;

public class WebFragment$$ViewBinder<T extends WebFragment> extends WebBaseFragment$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The cast relies on super.bind returning the object made by createUnbinder below, which
        // this class overrides to build the subclass InnerUnbinder.
        InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
        target.root_container = finder.findRequiredView(source, R.id.root_container, "field 'root_container'");
        target.mask_container = finder.findRequiredView(source, R.id.mask_container, "field 'mask_container'");
        target.tips_container = finder.findRequiredView(source, R.id.tips_container, "field 'tips_container'");
        target.tv_tips = finder.castView(finder.findRequiredView(source, R.id.tv_tips, "field 'tv_tips'"), R.id.tv_tips, "field 'tv_tips'");
        View view;
        target.tv_refresh = finder.castView(view = finder.findRequiredView(source, R.id.tv_refresh, "field 'tv_refresh' and method 'onClick'"), R.id.tv_refresh, "field 'tv_refresh'");
        // The view is stored because target.tv_refresh is nulled in unbind, and the listener still
        // has to be cleared through a live reference.
        unbinder.refreshView = view;
        // DebouncingOnClickListener drops rapid repeat clicks before doClick forwards to the
        // fragment's onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        return unbinder;
    }

    @Override
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends WebFragment> extends WebBaseFragment$$ViewBinder.InnerUnbinder<T> {
        View refreshView;

        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(T target) {
            super.unbind(target);
            target.root_container = null;
            target.mask_container = null;
            target.tips_container = null;
            target.tv_tips = null;
            // The listener is cleared through the stored view before the field is nulled, so the
            // view no longer holds the fragment through the anonymous listener.
            refreshView.setOnClickListener(null);
            target.tv_refresh = null;
        }
    }
}
