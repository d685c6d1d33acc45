package app.annotations.api;

import app.annotations.qualifier.TargetElements;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 可用于类型和包的注解，保留策略为 CLASS（保留在字节码中，运行时不可用）。
 * <p>
 * 自身带有 {@link TargetElements}（方法、参数）与 {@link ApiMarker} 标记。
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.PACKAGE})
@TargetElements({ElementType.METHOD, ElementType.PARAMETER})
@ApiMarker
public @interface ScopeMarker {
}
