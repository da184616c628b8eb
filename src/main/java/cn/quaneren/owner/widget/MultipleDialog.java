/*
 * Inflates its layout and binds views at construction, then fills them through one of two
 * showDialog forms: two side buttons, or a single middle button with the side buttons and dividers
 * hidden. Any button click goes to the last callback given, with code 1 for the right button and 0
 * for left or middle.
 */
package cn.quaneren.owner.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.quaneren.owner.R;
import cn.quaneren.owner.callback.DialogCallback;

/**
 * Confirm dialog with left and right buttons, or a single middle button. Outside touch never
 * closes it; back does only after setBackCancel(true).
 */
public class MultipleDialog extends Dialog {

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_tips)
    TextView tv_tips;

    @BindView(R.id.btn_left)
    Button btn_left;

    @BindView(R.id.btn_right)
    Button btn_right;

    @BindView(R.id.view_line)
    View viewLine;

    @BindView(R.id.view_two_line)
    View view_two_line;

    @BindView(R.id.btn_middle)
    Button btn_middle;

    /**
     * Read by onKeyDown; true lets back reach the superclass.
     */
    private boolean mBackCancel;

    private DialogCallback mDialogCallback;

    public MultipleDialog(@NonNull Context context) {
        this(context, R.style.Dialog);
    }

    public MultipleDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected MultipleDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        setContentView(View.inflate(context, R.layout.dialog_multiple_layout, null));
        ButterKnife.bind(this);

        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }


    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (!mBackCancel && KeyEvent.KEYCODE_BACK == keyCode) return true;
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.btn_left, R.id.btn_right,R.id.btn_middle})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
            case R.id.btn_right:
            case R.id.btn_middle:
                if (null != mDialogCallback)
                    mDialogCallback.onClick(R.id.btn_right == view.getId() ? 1 : 0, view, this);
                break;
        }
    }

    public MultipleDialog setBackCancel(boolean backCancel) {
        mBackCancel = backCancel;
        // Cancelable follows the flag so the superclass can cancel on back once it is enabled.
        setCancelable(backCancel);
        return this;
    }

    public MultipleDialog showDialog(CharSequence title, CharSequence tips, CharSequence left, CharSequence right, DialogCallback callback) {
        // Each show resets back handling to ignored.
        setBackCancel(false);
        tv_title.setText(title);
        tv_tips.setText(tips);
        btn_left.setText(left);
        btn_right.setText(right);
        mDialogCallback = callback;
        show();
        return this;
    }

    public MultipleDialog showDialog(CharSequence title, CharSequence tips,CharSequence middle, DialogCallback callback) {
        setBackCancel(false);
        tv_title.setText(title);
        tv_tips.setText(tips);
        // Hiding both dividers and side buttons leaves btn_middle as the only action; its
        // visibility is set explicitly, so the layout's default does not matter.
        viewLine.setVisibility(View.GONE);
        btn_left.setVisibility(View.GONE);
        view_two_line.setVisibility(View.GONE);
        btn_right.setVisibility(View.GONE);
        btn_middle.setText(middle);
        btn_middle.setVisibility(View.VISIBLE);
        mDialogCallback = callback;
        show();
        return this;
    }
}
