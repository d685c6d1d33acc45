package app.annotations;

import bb.w_2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Tied to TypeQualifier; usable on type uses and type parameters only.
 */
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@w_2(TypeQualifier.class)
public @interface QualifierMarker {
}
