/*
 * Declares an empty class with no fields or methods.
 */
package com.lanbero.gamesdk.common.config;

public class ShareConfig {
}
