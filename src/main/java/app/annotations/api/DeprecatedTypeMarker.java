package app.annotations.api;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * 已废弃的标记注解，仅可用于类型（如类、接口、枚举等）。
 */
@Deprecated
@Documented
@Target(ElementType.TYPE)
public @interface DeprecatedTypeMarker {
}
