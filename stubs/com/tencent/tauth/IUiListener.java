// Stand-in for the QQ Connect SDK (sign-in and share through the QQ app: a service that is not rebuilt).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
