package app.annotations;

import bb.f0_2;
import bb.g0_2;
import bb.i0_2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Applies to explicit lower and upper bounds under the TypeQualifier hierarchy.
 */
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@f0_2(TypeQualifier.class)
@g0_2({i0_2.EXPLICIT_LOWER_BOUND,
      i0_2.EXPLICIT_UPPER_BOUND})
@Retention(RetentionPolicy.RUNTIME)
public @interface ExplicitBounds {
}
