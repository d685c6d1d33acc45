/*
 * Declares an empty final class with no constants or methods.
 */
package com.tapsdk.tapad.internal.install;

public final class InstallConstants {
}
