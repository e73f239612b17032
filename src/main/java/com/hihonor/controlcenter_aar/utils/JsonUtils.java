/*
 * Converts between JSON text and Java objects through two shared Gson instances built once in the
 * static initializer. sGson handles every field, while sGsonWithExclusionStrategy drops fields
 * marked DccExclude and values of type DccAarCallBack. Each public method checks its input first
 * and returns Optional.empty() after logging an error, so callers get an Optional instead of null.
 * The parsing methods also turn a JsonSyntaxException into an empty result.
 */
package com.hihonor.controlcenter_aar.utils;

import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.hihonor.controlcenter_aar.DccAarCallBack;
import com.hihonor.controlcenter_aar.annotation.DccExclude;
import com.hihonor.controlcenter_aar.common.DccAarLog;

import java.lang.reflect.Type;
import java.util.Optional;

/**
 * 进行json相关的操作工具类
 */
public class JsonUtils {
    private static final String TAG = JsonUtils.class.getSimpleName();
    /**
     * Used by both fromJson overloads and both toJson overloads; Gson instances are thread-safe,
     * so this one instance serves every caller.
     */
    public static Gson sGson;
    /**
     * Used only by the two WithExclusionStrategy methods, so the same skip rules apply when
     * reading and when writing.
     */
    public static Gson sGsonWithExclusionStrategy;

    /**
     * A field is skipped when it carries DccExclude, and a class only when it is exactly
     * DccAarCallBack; the == test does not match subclasses or implementations.
     */
    private static ExclusionStrategy exclusionStrategy = new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            if (f.getAnnotation(DccExclude.class) != null) {
                return true;
            }
            return false;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            if (clazz == DccAarCallBack.class) {
                return true;
            }
            return false;
        }
    };

    static {
        sGson = new GsonBuilder().create();

        GsonBuilder builder = new GsonBuilder();
        builder.setExclusionStrategies(exclusionStrategy);
        sGsonWithExclusionStrategy = builder.create();
    }

    private JsonUtils() {
    }

    /**
     * 把一个json格式的字符串转成一个实体bean
     *
     * @param json 需转换的json字符串
     * @param c 转成对应的实体bean的类型
     * @param <T> 传入参数的具体类型
     * @return 返回实体bean
     */
    public static <T> Optional<T> fromJson(String json, Class<T> c) {
        // TextUtils.isEmpty is true for both null and "", so either returns empty without calling
        // Gson.
        if (TextUtils.isEmpty(json)) {
            DccAarLog.error(TAG, "json is null");
            return Optional.empty();
        }

        try {
            // Gson can return null, for example for the JSON text null; ofNullable turns that into
            // an empty Optional instead of throwing.
            return Optional.ofNullable(sGson.fromJson(json, c));
        } catch (JsonSyntaxException e) {
            DccAarLog.error(TAG, "parse json to bean JsonSyntaxException in fromJson class");
            return Optional.empty();
        }

    }

    /**
     * 把一个json格式的字符串转成一个实体bean
     *
     * @param json 需转换的json字符串
     * @param type 转成对应的实体bean的类型
     * @param <T> 传入参数的具体类型
     * @return 返回实体bean
     */
    public static <T> Optional<T> fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            DccAarLog.error(TAG, "json is null");
            return Optional.empty();
        }
        try {
            // A Type can describe a generic target such as a list of beans, which a Class cannot.
            return Optional.ofNullable(sGson.fromJson(json, type));
        } catch (JsonSyntaxException e) {
            DccAarLog.error(TAG, "parse json to bean JsonSyntaxException in fromJson type ");
            return Optional.empty();
        }

    }

    /**
     * 把一个实体类转换成json字符串
     *
     * @param src 需要转换的实体bean
     * @param <T> 传入参数的具体类型
     * @return json字符串
     */
    public static <T> Optional<String> toJson(T src) {
        if (src == null) {
            DccAarLog.error(TAG, "src is null");
            return Optional.empty();
        }

        return Optional.of(sGson.toJson(src));
    }

    /**
     * 把一个实体类转换成带有一个json根节点的json字符串
     *
     * @param src 需要转换的实体bean
     * @param root 最外层的节点名
     * @param <T> 传入参数的具体类型
     * @return json字符串
     */
    public static <T> Optional<String> toJson(T src, String root) {
        if (src == null || root == null) {
            DccAarLog.error(TAG, "src or root is null ");
            return Optional.empty();
        }

        // Wraps the serialized tree under one key; with root "data" and a bean whose only field is
        // id = 3, the result is {"data":{"id":3}}.
        JsonObject json = new JsonObject();
        json.add(root, sGson.toJsonTree(src));
        return Optional.of(json.toString());
    }

    /**
     * 根据exclusionStrategy去除不需要的字段后将一个json格式的字符串转成实体bean
     *
     * @param json 需转换的json字符串
     * @param c 转成对应的实体bean的类型
     * @param <T> 传入参数的具体类型
     * @return 转换过后的实体bean
     */
    public static <T> Optional<T> fromJsonWithExclusionStrategy(String json, Class<T> c) {
        if (TextUtils.isEmpty(json)) {
            DccAarLog.error(TAG, "json is null");
            return Optional.empty();
        }

        try {
            // Fields marked DccExclude are not filled from the JSON even when the text contains
            // them.
            return Optional.ofNullable(sGsonWithExclusionStrategy.fromJson(json, c));
        } catch (JsonSyntaxException e) {
            DccAarLog.error(TAG, "parse json to bean JsonSyntaxException in fromJson class");
            return Optional.empty();
        }
    }

    /**
     * 根据exclusionStrategy去除不需要的字段后把一个实体类转换成json字符串
     *
     * @param src 需要转换的实体bean
     * @param <T> 传入参数的具体类型
     * @return json字符串
     */
    public static <T> Optional<String> toJsonWithExclusionStrategy(T src) {
        if (src == null) {
            DccAarLog.error(TAG, "src is null");
            return Optional.empty();
        }

        // The output leaves out DccExclude fields and DccAarCallBack values.
        return Optional.of(sGsonWithExclusionStrategy.toJson(src));
    }
}
