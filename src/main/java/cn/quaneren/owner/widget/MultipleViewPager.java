/*
 * One flag gates both touch paths.
 */
package cn.quaneren.owner.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止左右滑动的ViewPager
 */
public class MultipleViewPager extends ViewPager {

    private boolean mScrollable = true;

    public MultipleViewPager(Context context) {
        super(context);
    }

    public MultipleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, super never sees the events, so swiping cannot page. Returning false here
        // still lets children get touches.
        return mScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Both overrides must check the flag; otherwise a drag started inside the pager could
        // still page.
        return mScrollable && super.onTouchEvent(ev);
    }
}
