/*
 * Declares a qualifier that sits below TypeQualifier in its hierarchy. The Checker Framework
 * accepts it only on explicitly written lower and upper bounds, and it is kept at runtime.
 */
package app.annotations;

import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.TargetLocations;
import org.checkerframework.framework.qual.TypeUseLocation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@SubtypeOf(TypeQualifier.class)
@TargetLocations({TypeUseLocation.EXPLICIT_LOWER_BOUND,
      TypeUseLocation.EXPLICIT_UPPER_BOUND})
@Retention(RetentionPolicy.RUNTIME)
public @interface ExplicitBounds {
}
