/*
 * Static helpers that turn a server error response into a code and message pair, build and edit
 * URL query strings with Android's Uri and Uri.Builder, strip parts of a URL with java.net.URI,
 * read fragments, and turn DynamicHeader lists into header maps. overrideQueryParams and
 * replaceQueryValues read the existing query through getQueryParams and then rebuild a cleared
 * query, so they keep its filtering of empty names and values and its HashMap ordering.
 * mergeQueryParams, overrideQueryParams and setQueryParams remove the keys they consume from the
 * caller's map, so callers must not reuse that map expecting it unchanged.
 */
package com.tapsdk.tapad.internal.json;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import app.error.ServerException;

import com.tapsdk.tapad.model.entities.DynamicHeader;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

/**
 * 提供对url相关的操作.
 */
public class UriHelper {
    private static Random random = new Random();

    /**
     * 解析服务端错误响应，返回错误码和错误信息
     *
     * @param e 服务端异常
     * @return 错误码和错误信息
     */
    public static Pair<Integer, String> parseResponse(ServerException e) {
        // -1 and "" are the results when the body parses but has no "data" object; a status of 400
        // or more does not replace -1.
        int code = -1;
        String reason = "";
        JSONObject obj = null;
        try {
            // A body that is not JSON throws here, leaving obj null and sending control to the
            // catch.
            obj = new JSONObject(e.responseBody);
            if (obj.has("data")) {
                JSONObject objData = obj.getJSONObject("data");
                code = objData.has("code") ? objData.getInt("code") : code;
                // error_description wins over msg; msg is read only when error_description is
                // absent or empty.
                reason = objData.has("error_description") ? objData.getString("error_description") : "";

                if (reason.length() == 0) {
                    reason = objData.has("msg") ? objData.getString("msg") : "";
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            obj = null;
            // Prefers the ServerException's own message and falls back to the parse error's
            // message.
            reason = TextUtils.isEmpty(e.getMessage()) ? ex.getMessage() : e.getMessage();
        }
        // obj is null only after the catch, so an unparsable body with status 400 or more returns
        // the status and the raw body, e.g. (502, "<html>...").
        if (obj == null && e.statusCode >= 400) {
            return new Pair<>(e.statusCode, e.responseBody);
        }
        // A JSON code of 0 alongside an HTTP error is replaced by the status, e.g. status 403 with
        // data.code 0 gives (403, reason).
        if (e.statusCode >= 400 && code == 0) {
            code = e.statusCode;
        }
        return new Pair<>(code, reason);
    }

    public static String buildUrl(String scheme, String domain, String path) {
        Uri.Builder builder = new Uri.Builder().scheme(scheme).authority(domain).path(path);
        try {
            return builder.build().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty string signals that building the Uri threw.
        return "";
    }

    /**
     * 将sourceUrl中的参数合并到url上，queryParams中的值优先
     *
     * @param sourceUrl   提供参数的url
     * @param url         目标url
     * @param queryParams 需要覆盖或追加的参数
     * @return 返回合并后的url
     */
    public static String mergeQueryParams(String sourceUrl, String url, Map<String, Object> queryParams) {
        // Only the parameter names of sourceUrl are used; url keeps its own query, and these are
        // appended after it.
        Uri originalUri = Uri.parse(sourceUrl);
        Set<String> paramNames = originalUri.getQueryParameterNames();
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (String name : paramNames) {
            // A matching key takes its value from queryParams and is removed, so the loop below
            // appends only keys sourceUrl lacked.
            if (queryParams.containsKey(name)) {
                builder.appendQueryParameter(name, String.valueOf(queryParams.get(name)));
                queryParams.remove(name);
            } else {
                builder.appendQueryParameter(name, originalUri.getQueryParameter(name));
            }
        }
        // 增加新移入的
        for (Map.Entry<String, Object> entry : queryParams.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }

        return builder.build().toString();
    }

    /**
     * 添加或者修改url中的参数
     *
     * @param url        需要修改的url
     * @param pairValues 参数和值的映射，如果key和value均不为空，
     *                   则如果url中存在key对应的参数则修改对应值为该value；
     *                   如果url中不存在key对应的参数则将该参数和其值添加到url中
     * @return 返回修改后的url
     */
    public static String overrideQueryParams(String url, Map<String, String> pairValues) {
        if (pairValues == null || pairValues.size() == 0) {
            return url;
        }

        // Rebuilding from getQueryParams drops parameters with empty values and follows HashMap
        // order rather than the original order.
        Map<String, Object> params = getQueryParams(url);

        Uri originalUri = Uri.parse(url);
        Uri.Builder builder = originalUri.buildUpon().clearQuery();

        for (Map.Entry<String, Object> param : params.entrySet()) {
            String key = param.getKey();
            Object value = param.getValue();
            // A null or empty override keeps the original value and stays in pairValues, where the
            // loop below skips it again.
            if (pairValues.containsKey(key)) {
                String paramValue = pairValues.get(key);
                if (paramValue != null && paramValue.length() > 0) {
                    builder.appendQueryParameter(key, paramValue);
                    pairValues.remove(key);
                } else {
                    builder.appendQueryParameter(key, String.valueOf(value));
                }
            } else {
                builder.appendQueryParameter(key, String.valueOf(value));
            }
        }

        // 增加新移入的
        for (Map.Entry<String, String> param : pairValues.entrySet()) {
            String key = param.getKey();
            String value = param.getValue();

            // Only new keys with non-empty names and values are appended; e.g. url "?a=1" with
            // {a:"2", b:"3", c:""} gives "a=2&b=3".
            if (key != null && key.length() > 0 && value != null && value.length() > 0) {
                builder.appendQueryParameter(key, value);
            }
        }

        return builder.build().toString();
    }

    /**
     * 剥离出url的各组成部分
     *
     * @param url       需要剥离的url
     * @param isPathDel true：表示去掉path部分
     * @param isQueryDel true：表示去掉query部分
     * @param isFragmentDel true：表示去掉fragment部分
     * @return 返回剥离后的url
     * @throws URISyntaxException URI语法 exception
     */
    public static String stripUrlParts(String url, boolean isPathDel, boolean isQueryDel,
                                       boolean isFragmentDel) throws URISyntaxException {
        // Throws URISyntaxException for malformed input instead of returning an empty string.
        URI originalUri = new URI(url);
        // Scheme and authority are always kept; passing null for a part makes the URI constructor
        // omit it.
        URI newUri =
                new URI(originalUri.getScheme(), originalUri.getAuthority(),
                        isPathDel ? null : originalUri.getPath(),
                        isQueryDel ? null : originalUri.getQuery(),
                        isFragmentDel ? null : originalUri.getFragment());
        return newUri.toString();
    }

    /**
     * 从url中获取所有的参数和值
     *
     * @param url 需要分析的url
     * @return 返回参数和值的映射关系
     */
    public static Map<String, Object> getQueryParams(String url) {
        Map<String, Object> queryParams = new HashMap<>();
        Uri originalUri = Uri.parse(url);
        // For a repeated name only getQueryParameter's first value is kept.
        Set<String> paramNames = originalUri.getQueryParameterNames();
        for (String paramName : paramNames) {
            String value = originalUri.getQueryParameter(paramName);
            // Parameters whose name or value is empty are left out, so "?a=&b=2" yields only
            // {b=2}.
            if (paramName != null && paramName.length() > 0
                    && value != null && value.length() > 0) {
                queryParams.put(paramName, value);
            }
        }
        return queryParams;
    }

    /**
     * 从Header列表中构建映射
     *
     * @param headers http headers
     * @return headers的映射{key: String, value: String}
     */
    public static Map<String, String> buildHeaderMap(@Nullable List<DynamicHeader> headers) {
        Map<String, String> results = new HashMap<>();

        // A null list gives an empty map rather than failing.
        if (headers == null) {
            return results;
        }

        for (int j = 0; j < headers.size(); j++) {
            DynamicHeader dh = headers.get(j);
            String key = "";
            String value = "";
            // Type 0 joins every non-empty value with ";", e.g. ["x", "", "y"] becomes "x;y".
            if (dh.type == 0) {
                key = dh.name;
                StringBuilder joinValue = new StringBuilder();
                if (dh.values != null) {
                    for (int i = 0; i < dh.values.size(); i++) {
                        String iv = dh.values.get(i);
                        if (iv != null && iv.length() > 0) {
                            if (joinValue.length() > 0) {
                                joinValue.append(";");
                            }
                            joinValue.append(iv);
                        }
                    }
                }
                value = joinValue.toString();
            } else if (dh.type == 1) {
                int randomIndex;
                if (dh.values != null && dh.values.size() > 0) {
                    randomIndex = new Random().nextInt(dh.values.size());
                } else {
                    // With no values, Integer.MAX_VALUE is larger than any size, so the check
                    // below fails and the value stays empty.
                    randomIndex = Integer.MAX_VALUE;
                }
                key = dh.name;
                // Type 1 picks one value at random; an empty or null pick leaves the header out.
                if (dh.values != null && dh.values.size() > randomIndex && dh.values.get(randomIndex) != null
                        && dh.values.get(randomIndex).length() > 0) {
                    value = dh.values.get(randomIndex);
                }
            }

            // Headers of other types, or with empty names or values, are skipped; a later header
            // with the same name overwrites an earlier one.
            if (key == null || key.length() == 0 || value == null || value.length() == 0) {
                continue;
            }
            results.put(key, value);
        }
        return results;
    }

    /**
     * 从url中解析出fragment
     *
     * @param url 需要解析的url
     * @return 返回解析出到fragment，如果无效，则返回空字符串
     */
    public static String getFragment(String url) {
        try {
            // java.net.URL rejects strings with unknown or missing protocols, which end up as the
            // empty string below.
            URL u = new URL(url);
            if (u.getRef() != null) {
                return u.getRef();
            }
        } catch (MalformedURLException e) {
            // ignore
        }
        return "";
    }

    /**
     * 补充url中未匹配的参数
     *
     * @param url    需要处理的url
     * @param params 参数和值的映射
     * @return 返回补充后的url
     */
    public static String appendQueryParams(String url, Map<String, Object> params) {
        Uri originalUri = Uri.parse(url);
        Uri.Builder builder = originalUri.buildUpon();
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                // Appends without checking for existing names, so a key already in url appears
                // twice; null values become the text "null".
                builder.appendQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
        }

        return builder.build().toString();
    }

    /**
     * 替换url中参数指定的value为另一个value
     *
     * @param url        需要替换的url
     * @param replaceMap 需要被替换的值的映射。key：需要被替换的值 value：替换后的值
     * @return 返回替换后的url
     */
    public static String replaceQueryValues(String url, Map<String, String> replaceMap) {
        if (replaceMap == null || replaceMap.size() == 0) {
            return url;
        }

        // Parameters with empty values are dropped and order follows HashMap iteration, as in
        // overrideQueryParams.
        Map<String, Object> params = getQueryParams(url);

        Uri originalUri = Uri.parse(url);
        Uri.Builder builder = originalUri.buildUpon().clearQuery();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            String key = param.getKey();
            Object value = param.getValue();
            String finalVal = String.valueOf(value);
            // Matching is by value, not by name: "?a=x&b=y" with {x:"z"} gives "a=z&b=y".
            if (value instanceof String && replaceMap.containsKey(finalVal)) {
                finalVal = replaceMap.get(value);
            }
            builder.appendQueryParameter(key, finalVal);
        }

        return builder.build().toString();
    }

    /**
     * 判断一个url是否是http or https协议的url
     *
     * @param url 需要判断的url字符串
     * @return true：是 false：不是
     */
    public static boolean isHttpUrl(String url) {
        // Only the prefix is checked; null and empty strings give false.
        return url != null && url.length() != 0 && (url.startsWith("http")
                || url.startsWith("https"));
    }

    /**
     * 设置url中指定参数的值，url中不存在的参数将被追加.
     *
     * @param url   需要替换的url
     * @param pairs 替换规则 ,key为参数名，value为新的值
     * @return 返回替换后的url
     */
    public static String setQueryParams(String url, Map<String, Object> pairs) {
        // Unlike overrideQueryParams, the query names come straight from the Uri, so empty-valued
        // parameters are kept.
        Uri originalUri = Uri.parse(url);
        Set<String> paramsName = originalUri.getQueryParameterNames();
        if (pairs == null || pairs.size() == 0) {
            return url;
        }

        Uri.Builder builder = originalUri.buildUpon().clearQuery();
        for (String paramName : paramsName) {
            // A supplied value replaces the old one even if it is null or empty, becoming "null"
            // or an empty value; the key is then removed from pairs.
            if (pairs.containsKey(paramName)) {
                builder.appendQueryParameter(paramName, String.valueOf(pairs.get(paramName)));
                pairs.remove(paramName);
            } else {
                String paramValue = originalUri.getQueryParameter(paramName);
                builder.appendQueryParameter(paramName, paramValue);
            }
        }

        // Whatever is left in pairs is new and goes at the end, e.g. "?a=1" with {a:2, b:3} gives
        // "?a=2&b=3".
        for (Map.Entry<String, Object> pair : pairs.entrySet()) {
            builder.appendQueryParameter(pair.getKey(), String.valueOf(pair.getValue()));
        }

        return builder.build().toString();
    }
}
