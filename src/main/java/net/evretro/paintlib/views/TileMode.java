/*
 * CLAMP is the only mode defined, and every DrawItem starts with it.
 */
package net.evretro.paintlib.views;

/** How a key's image is sampled at its edges when drawn. */
public enum TileMode {
    CLAMP
}
