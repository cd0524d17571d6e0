/*
 * Converts a parsed JSON object into a bean of the given class by delegating to fastjson's own
 * castToJavaBean.
 */
package com.garnetia.imsdk.presentation.http.JSONUtil;

/** JSON objects to beans, by fastjson. */
public class TypeUtils {
    public static <T> T castToJavaBean(Object obj, Class<T> clazz) {
        return com.alibaba.fastjson.util.TypeUtils.castToJavaBean(obj, clazz);
    }
}
