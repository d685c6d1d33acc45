package com.tapsdk.tapad.internal.json;

import java.lang.reflect.ParameterizedType;

/**
 * 类型推导
 * <p>
 * 通过匿名子类捕获泛型参数类型，供{@linkplain JsonMapper}使用，例如
 *
 * <pre class="code">
 * new TypeToken<List<Integer>>(){}
 * </pre>
 *
 * @param <T> 类型推导.
 */
public class TypeToken<T> {
    /**
     * 类型.
     */
    public final ParameterizedType type;

    /**
     * 构造方法.
     */
    protected TypeToken() {
        // Works only on a direct anonymous subclass whose type argument is itself parameterized,
        // for example new TypeToken<List<Integer>>(){}; a plain class argument fails the cast.
        type = (ParameterizedType) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
    }
}
