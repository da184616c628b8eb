/*
 * Builds its children in code. A full-size centered title goes first, then a 48dp left image, then
 * a LinearLayout at the end holding three 48dp images. Because the images are added after the
 * title, they sit above it and receive touches. The bar itself is the click listener of all four
 * images. It forwards each click to TitleListener, putting the left image in the first argument
 * and any right image in the second. Setters return this so calls can be chained.
 */
package cn.quaneren.owner.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quaneren.owner.helper.ResourcesHelper;

/**
 * 标题栏：左侧图片、居中标题、右侧三个图片
 */
public class MultipleTitleBar extends FrameLayout implements View.OnClickListener {

    /**
     * 左侧或右侧图片点击，未点击的一侧为 null
     */
    public interface TitleListener {
        /**
         * The right view is the clicked image itself, so a listener can tell the three apart by
         * identity.
         */
        void onClick(View leftView, View rightView);
    }

    private final ImageView mLeftImage;
    private final TextView mTitle;
    private final ImageView[] mRightImages = new ImageView[3];
    /**
     * May be null; clicks are then ignored.
     */
    private TitleListener mTitleListener;

    public MultipleTitleBar(Context context) {
        this(context, null);
    }

    public MultipleTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setTextColor(Color.WHITE);
        // MATCH_PARENT with centered gravity keeps the title centered on the whole bar, whatever
        // is visible at the sides.
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mLeftImage = addImage(this, Gravity.START);
        LinearLayout right = new LinearLayout(context);
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        // The right images start visible with no drawable, so each still takes 48dp and can be
        // clicked.
        for (int i = 0; i < mRightImages.length; i++) {
            mRightImages[i] = addImage(right, Gravity.CENTER_VERTICAL);
        }
    }

    private ImageView addImage(android.view.ViewGroup parent, int gravity) {
        // 48dp converted to pixels. Example: 96 px at xhdpi, density 2.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER);
        image.setOnClickListener(this);
        parent.addView(image, new LayoutParams(size, size, gravity | Gravity.CENTER_VERTICAL));
        return image;
    }

    /**
     * 不显示左侧图片
     */
    public MultipleTitleBar setLeftImage() {
        // INVISIBLE hides it from clicks but keeps its place in the layout.
        mLeftImage.setVisibility(View.INVISIBLE);
        return this;
    }

    public MultipleTitleBar setLeftImage(int resId) {
        mLeftImage.setImageResource(resId);
        mLeftImage.setVisibility(View.VISIBLE);
        return this;
    }

    public MultipleTitleBar setTitle(int resId) {
        return setTitle(ResourcesHelper.getString(resId));
    }

    public MultipleTitleBar setTitle(String title) {
        mTitle.setText(title);
        return this;
    }

    public MultipleTitleBar setTitle(String title, int color) {
        // The color stays for later setTitle calls, not just for this text.
        mTitle.setTextColor(color);
        return setTitle(title);
    }

    /**
     * 右侧三个图片不显示
     */
    public MultipleTitleBar setRightThreeInvisibleImage() {
        for (ImageView image : mRightImages) {
            image.setVisibility(View.INVISIBLE);
        }
        return this;
    }

    public MultipleTitleBar setTitleListener(TitleListener listener) {
        mTitleListener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        if (mTitleListener != null) {
            // Any view that is not the left image is treated as a right-side click.
            mTitleListener.onClick(view == mLeftImage ? view : null, view == mLeftImage ? null : view);
        }
    }
}
