// Stand-in for the QQ Connect SDK (sign-in and share through the QQ app: a service that is not rebuilt).
package com.tencent.tauth;

public final class UiError {
    public final int errorCode;
    public final String errorMessage;
    public final String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
