/*
 * Declaration order gives LINEAR ordinal 0 and RADIAL ordinal 1.
 */
package net.evretro.paintlib.module.gradient;

/** The shape of a gradient fill. */
public enum GradientType {
    LINEAR,
    RADIAL
}
