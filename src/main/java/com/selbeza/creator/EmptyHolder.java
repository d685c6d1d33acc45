/*
 * Declares a final class with no fields or methods.
 */
package com.selbeza.creator;

public final class EmptyHolder {
}
