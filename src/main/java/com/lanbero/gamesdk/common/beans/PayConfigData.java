/*
 * Response wrapper with an error meta and a list of strings. It has only getters, so nothing shown
 * here assigns its fields.
 */
package com.lanbero.gamesdk.common.beans;

import java.util.List;

public class PayConfigData {
    private Meta meta;
    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public Meta getMeta() {
        return meta;
    }

    public static class Meta {
        private int errCode;
        private String errMsg;

        /**
         * getCode and getMessage expose errCode and errMsg under different names.
         */
        public int getCode() {
            return errCode;
        }

        public String getMessage() {
            return errMsg;
        }
    }
}
