/*
 * A final class that declares no members, so it holds no state or behavior.
 */
package com.selbeza.creator.ingameweb;

public final class InGameWebHelper {
}
