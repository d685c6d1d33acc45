/*
 * Defines a documented meta-annotation that is kept at runtime and placed only on annotation
 * types. Its value names the element kinds that the marked annotation covers by default.
 */
package app.annotations.qualifier;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The kinds of element that the annotation it marks applies to by default. */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface TargetElements {
    /**
     * Runtime retention lets this array be read by reflection; an empty array names no kinds.
     */
    ElementType[] value();
}
