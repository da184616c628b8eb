package cn.quaneren.owner.callback;

/**
 * Success, cancel and failure outcomes, each tagged by an int type; four type constants, 0 to 3,
 * are defined.
 */
public interface MultiCallback<A, B, C> {
    int TYPE_SHARE = 0;
    int TYPE_PAY_ALI = 1;
    int TYPE_PAY_WE_CHAT = 2;
    int TYPE_AUTH = 3;

    void onMultiSuccessful(int type, C c);
    void onMultiCancel(int type, A a);
    void onMultiFailure(int type, B b);
}
