/*
 * Public holder pairing an int errMsg with a result string.
 */
package com.lanbero.gamesdk.common.beans;

public class ResultData {
    public int errMsg;
    public String result;
}
