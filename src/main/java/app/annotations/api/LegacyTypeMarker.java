package app.annotations.api;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * 已废弃的标记注解，目标为类型
 */
@Deprecated
@Documented
@Target(ElementType.TYPE)
public @interface LegacyTypeMarker {
}
