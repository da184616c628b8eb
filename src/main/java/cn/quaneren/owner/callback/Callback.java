package cn.quaneren.owner.callback;

/**
 * Two-outcome callback: a success value of type T or a failure value of type I.
 */
public interface Callback<T, I> {
    void onSuccessful(T t);
    void onFailure(I i);
}
