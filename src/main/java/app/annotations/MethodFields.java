package app.annotations;

import bb.a0_2;
import bb.p_2;
import bb.x_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@x_2(qualifier = TypeQualifier.class)
@p_2
@Documented
@Repeatable(MethodFields.MethodFieldsList.class)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.RUNTIME)

public @interface MethodFields {
  // Bound to the element named "value", so fields and value name the same targets.
  @a0_2("value") String[] fields();

  // With no explicit targets the annotation applies to the receiver, named "this".
  String[] value() default {"this"};

  /**
   * Container for repeated @MethodFields annotations.
   */
  @x_2(qualifier = TypeQualifier.class)
  @p_2
  @Documented
  @Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
  @Retention(RetentionPolicy.RUNTIME)
  @interface MethodFieldsList {
    // Holds every MethodFields on one method or constructor when the annotation is repeated.
    MethodFields[] value();
  }
}
