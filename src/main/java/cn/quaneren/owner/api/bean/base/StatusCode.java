/*
 * Integer status code constants compared against a response's code field.
 */
package cn.quaneren.owner.api.bean.base;

public interface StatusCode {
    int CODE_200 = 200;
    int CODE_201 = 201;
    int CODE_401 = 401;
    int CODE_404 = 404;
    int CODE_500 = 500;
}
