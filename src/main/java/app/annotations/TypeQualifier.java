package app.annotations;

import bb.f0_2;
import bb.h_2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Type qualifier carrying a list of names; it has no supertypes.
 */
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@f0_2({})
@h_2
@Retention(RetentionPolicy.RUNTIME)
public @interface TypeQualifier {
  // An empty list is the default, so a bare use of the qualifier carries no names.
  String[] value() default {};
}
