package com.tapsdk.tapad.internal.json;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonMapper {

    /**
     * 将json字符串转换为某一个模型的对象.
     *
     * @param json     需要将的json字符串
     * @param typeToken 需要转换的类型的对象
     * @param <T>      需要转换的模型
     * @return 返回指定type的实例
     * @throws JSONException 将json文本字符串转换为json对象失败
     */
    public static <T> T fromJson(String json, TypeToken<T> typeToken) throws JSONException {
        try {
            return newGenericInstance(json, typeToken);
        } catch (Exception ex) {
            if (ex instanceof JSONException) {
                throw (JSONException) ex;
            }
            // Non-JSON failures such as a missing constructor are wrapped, keeping the input text
            // as the message and the original as the cause.
            throw (JSONException) new JSONException(json).initCause(ex);
        }
    }

    /**
     * 将json字符串转换为某一个模型的对象.
     *
     * @param message 需要将的json字符串
     * @param type    需要转换的类型的对象
     * @param <T>     需要转换的模型
     * @return 返回指定type的实例
     * @throws JSONException 将json文本字符串转换为json对象失败
     */
    public static <T> T fromJsonToClass(String message, Class<T> type) throws JSONException {
        try {
            return parseType(message, type);
        } catch (Exception ex) {
            if (ex instanceof JSONException) {
                throw (JSONException) ex;
            }
            // The message text is kept as the message, with the reflection or parse error attached
            // as the cause.
            throw (JSONException) new JSONException(message).initCause(ex);
        }
    }

    /**
     * 将一段json字符串转换为某一个模型的对象.
     *
     * @param json 需要将的json字符串
     * @param type 需要转换的类型的对象
     * @param <T>  需要转换的模型
     * @return 返回指定type的实例
     * @throws JSONException 将json文本字符串转换为json对象失败
     */
    public static <T> T fromJsonObject(JSONObject json, Class<T> type) throws JSONException {
        try {
            return instantiateFromJson(json, type);
        } catch (Exception ex) {
            if (ex instanceof JSONException) {
                throw (JSONException) ex;
            }
            // The object is re-serialized for the message, so this path calls toString on a
            // possibly large object.
            throw (JSONException) new JSONException(json.toString()).initCause(ex);
        }
    }

    /**
     * 剥离String的首尾部分字符串
     *
     * @param s 待处理的字符串
     * @return 返回处理后的，不包含首尾字符的字符串
     */
    private static String stripEnds(String s) {
        // Drops the first and last characters after trimming, such as the quotes of "\"abc\""; no
        // unescaping is done, and input shorter than two characters throws.
        return s.trim().substring(1, s.trim().length() - 1);
    }

    /**
     * 将一个JSONArray转换为List<Object>.该方法是递归方法
     *
     * @param array json array
     * @return 返回转换后的List
     * @throws JSONException 将json文本字符串转换为json对象失败
     */
    public static List<Object> toList(JSONArray array) throws JSONException {
        // Nested arrays and objects are converted recursively, so the result holds only lists,
        // maps and JSON leaf values.
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    /**
     * 将一个json object转换为Map.该方法是递归的
     *
     * @param object json object
     * @return 返回转换后的Map
     * @throws JSONException 将json文本字符串转换为json对象失败
     */
    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();

        Iterator<String> keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            // JSONObject.NULL values are kept as they are, not turned into null.
            Object value = object.get(key);

            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * 返回给定type的实例
     *
     * @param json 需要转换的json字符串
     * @param token   构建类型实例需要的类型token
     * @param <T>  类型
     * @return 返回给定type的实例
     * @throws NoSuchMethodException 未找到方法
     * @throws JSONException         json解析异常
     * @throws IllegalAccessException 方法不能使用
     * @throws InvocationTargetException 方法异常
     * @throws InstantiationException 类型不能实例化
     */
    @SuppressWarnings("unchecked")
    private static <T> T newGenericInstance(String json,
                                            TypeToken<T> token) throws NoSuchMethodException,
            JSONException,
            IllegalAccessException,
            InvocationTargetException,
            InstantiationException {
        // The target class needs a constructor taking a JSONObject followed by one Class parameter
        // per type argument, for example (JSONObject, Class) for a type with one argument.
        Class rawType = (Class) token.type.getRawType();
        Type[] genericTypes = token.type.getActualTypeArguments();
        int genericLength = genericTypes.length;

        Class[] types = new Class[genericLength + 1];
        types[0] = JSONObject.class;
        for (int i = 1; i < types.length; i++) {
            types[i] = Class.class;
        }

        Constructor ctor = rawType.getDeclaredConstructor(types);
        ctor.setAccessible(true);
        Object[] initargs = new Object[genericLength + 1];
        initargs[0] = new JSONObject(json);
        for (int i = 1; i < initargs.length; i++) {
            // The type arguments are passed as given; a nested parameterized argument is not a
            // Class and makes newInstance fail.
            initargs[i] = genericTypes[i - 1];
        }
        return (T) ctor.newInstance(initargs);
    }

    /**
     * 将json字符串转换为数组
     *
     * @param json array的json字符串
     * @param type    array的类型
     * @param <T>     返回的类型
     * @return 返回给定type的数组
     * @throws JSONException             解析异常
     * @throws InvocationTargetException 方法异常
     * @throws NoSuchMethodException     未找到方法
     * @throws InstantiationException    类型不能实例化
     * @throws IllegalAccessException    方法不能使用
     */
    @SuppressWarnings("unchecked")
    private static <T> T parseArray(String json, Class<T> type) throws JSONException,
            InvocationTargetException, NoSuchMethodException, InstantiationException,
            IllegalAccessException {
        Class<?> componentType = type.getComponentType();

        JSONArray jsonArray = new JSONArray(json);
        int len = jsonArray.length();
        Object arrayObject = Array.newInstance(componentType, len);
        // Only boolean, int, long, float and double primitives are supported; float values are
        // narrowed from double.
        if (componentType.isPrimitive()) {
            if (componentType == boolean.class) {
                for (int i = 0; i < len; i++) {
                    Array.setBoolean(arrayObject, i, jsonArray.getBoolean(i));
                }
            } else if (componentType == int.class) {
                for (int i = 0; i < len; i++) {
                    Array.setInt(arrayObject, i, jsonArray.getInt(i));
                }
            } else if (componentType == long.class) {
                for (int i = 0; i < len; i++) {
                    Array.setLong(arrayObject, i, jsonArray.getLong(i));
                }
            } else if (componentType == float.class) {
                for (int i = 0; i < len; i++) {
                    Array.setFloat(arrayObject, i, (float) jsonArray.getDouble(i));
                }
            } else if (componentType == double.class) {
                for (int i = 0; i < len; i++) {
                    Array.setDouble(arrayObject, i, jsonArray.getDouble(i));
                }
            } else {
                throw new UnsupportedOperationException(json
                        + " - " + componentType.toString());
            }

        } else {
            // Object elements need a JSONObject constructor, and every element must be a JSON
            // object.
            Constructor<?> ctor = componentType.getDeclaredConstructor(JSONObject.class);
            ctor.setAccessible(true);
            for (int i = 0; i < len; i++) {
                Object val = ctor.newInstance(jsonArray.getJSONObject(i));
                Array.set(arrayObject, i, val);
            }
        }

        return (T) arrayObject;
    }

    /**
     * 返回个自给定type的实例
     *
     * @param json 构造参数
     * @param type 需要构造的对象的类型
     * @param <T>  需要构造的对象的类型
     * @return 返回给定type的实例
     * @throws NoSuchMethodException 未找到方法
     * @throws JSONException         json解析异常
     * @throws IllegalAccessException 方法不能使用
     * @throws InvocationTargetException 方法异常
     * @throws InstantiationException 类型不能实例化
     */
    private static <T> T instantiateFromJson(JSONObject json,
                                             Class<T> type) throws NoSuchMethodException, JSONException,
            IllegalAccessException,
            InvocationTargetException,
            InstantiationException {
        // 找到相应的构造方法
        Constructor<T> ctor = type.getDeclaredConstructor(JSONObject.class);
        ctor.setAccessible(true);
        return ctor.newInstance(json);
    }

    /**
     * 创建给定type的实例，如果type不是原始类型，将会以json字符串为构造参数
     *
     * @param json json string
     * @param type 需要创建的对象的type
     * @param <T>  需要创建的对象的type类型
     * @return 返回给定type的实例
     * @throws NoSuchMethodException 未找到方法
     * @throws InstantiationException 类型不能实例化
     * @throws IllegalAccessException 方法不能使用
     * @throws JSONException         json解析异常
     * @throws InvocationTargetException 方法异常
     */
    @SuppressWarnings("unchecked")
    private static <T> T parseType(String json,
                                   Class<T> type) throws NoSuchMethodException, InstantiationException,
            IllegalAccessException, JSONException, InvocationTargetException {
        if (type.isArray()) {
            return parseArray(json, type);
        } else if (type.isPrimitive()) {
            return parsePrimitive(json, type);
        } else if (type == String.class) {
            // String targets expect the JSON text of a quoted string, such as "\"abc\"".
            return (T) stripEnds(json);
        } else {
            return parseObject(json, type);
        }
    }

    /**
     * 返回一个给定type的实例
     *
     * @param json json string
     * @param type 需要创建的对象的type
     * @param <T>  需要创建的对象的type类型
     * @return 返回给定type的实例
     * @throws NoSuchMethodException 未找到方法
     * @throws InstantiationException 类型不能实例化
     * @throws IllegalAccessException 方法不能使用
     * @throws JSONException         json解析异常
     * @throws InvocationTargetException 方法异常
     */
    private static <T> T parseObject(String json,
                                     Class<T> type) throws NoSuchMethodException,
            JSONException,
            IllegalAccessException,
            InvocationTargetException,
            InstantiationException {
        JSONObject obj = new JSONObject(json);
        return instantiateFromJson(obj, type);
    }

    /**
     * 返回一个@code<type>的原始类型的对象
     *
     * @param value 需要转换的字符串
     * @param type  指定的原始类型
     * @param <T>   转换后得到的对象的类型
     * @return 返回一个@code<type>的原始类型的对象
     */
    @SuppressWarnings("unchecked")
    private static <T> T parsePrimitive(String value, Class<T> type) {
        if (type == boolean.class) {
            // Boolean.valueOf never throws and gives false for any text other than "true"; the
            // numeric parsers throw NumberFormatException.
            return (T) Boolean.valueOf(value);
        } else if (type == int.class) {
            return (T) Integer.valueOf(value);
        } else if (type == long.class) {
            return (T) Long.valueOf(value);
        } else if (type == float.class) {
            return (T) Float.valueOf(value);
        } else if (type == double.class) {
            return (T) Double.valueOf(value);
        } else {
            throw new UnsupportedOperationException(value + " - " + type.toString());
        }

    }
}
