/*
 * Declares a repeatable postcondition for methods and constructors. When the annotated code
 * returns, each expression named in value carries TypeQualifier, with fields passed as that
 * qualifier's list of names. Overriding methods inherit it, and MethodFieldsList holds repeated
 * uses.
 */
package app.annotations;

import org.checkerframework.framework.qual.InheritedAnnotation;
import org.checkerframework.framework.qual.PostconditionAnnotation;
import org.checkerframework.framework.qual.QualifierArgument;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@PostconditionAnnotation(qualifier = TypeQualifier.class)
@InheritedAnnotation
@Documented
@Repeatable(MethodFields.MethodFieldsList.class)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.RUNTIME)

public @interface MethodFields {
  // Copied into the value element of TypeQualifier for each listed expression.
  @QualifierArgument("value") String[] fields();

  // Expressions that gain the qualifier; by default only the receiver.
  String[] value() default {"this"};

  /**
   * Container for repeated @MethodFields annotations.
   */
  @PostconditionAnnotation(qualifier = TypeQualifier.class)
  @InheritedAnnotation
  @Documented
  @Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
  @Retention(RetentionPolicy.RUNTIME)
  @interface MethodFieldsList {
    MethodFields[] value();
  }
}
