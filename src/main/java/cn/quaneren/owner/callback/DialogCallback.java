package cn.quaneren.owner.callback;

/**
 * Reports a dialog click by button index, plus any extra arguments.
 */
public interface DialogCallback {
    void onClick(int which, Object... params);
}
