/*
 * Only one constant exists, so every blend index is 0.
 */
package blend;

/**
 * How a texture program draws a layer or stroke over its target; its ordinal is the program's
 * blend index. NORMAL, index 0, draws over with the source's alpha.
 */
public enum BlendMode {
    NORMAL
}
