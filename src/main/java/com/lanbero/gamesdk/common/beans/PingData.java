/*
 * Empty class with no fields or methods.
 */
package com.lanbero.gamesdk.common.beans;

public class PingData {
    /* 心跳数据 */
}
