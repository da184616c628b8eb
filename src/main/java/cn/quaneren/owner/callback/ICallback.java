package cn.quaneren.owner.callback;

/**
 * One-method callback that takes a value and returns an int.
 */
public interface ICallback<I> {
    int callback(I i);
}
