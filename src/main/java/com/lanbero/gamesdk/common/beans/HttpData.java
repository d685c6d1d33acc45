/*
 * Read-only holder: there are no setters, so only reflection-based parsing fills the fields, and
 * either may be null when the reply lacks it.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * The reply of the SDK's servers: {"meta":{"errCode","errMsg"},"data":...}; errCode 0 is success.
 */
public class HttpData<T> {
    private Meta meta;
    private T data;

    public Meta getMeta() {
        return meta;
    }

    public T getData() {
        return data;
    }

    public static class Meta {
        private int errCode;
        private String errMsg;

        public int getErrCode() {
            return errCode;
        }

        /**
         * Returns errMsg despite the getter's name.
         */
        public String getMessage() {
            return errMsg;
        }
    }
}
