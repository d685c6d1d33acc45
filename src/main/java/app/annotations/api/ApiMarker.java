package app.annotations.api;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * 该注解支持以下目标：
 * - 类型（接口、类、注解等）
 * - 字段
 * - 方法
 * - 构造函数
 */
@Documented
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface ApiMarker {
}
