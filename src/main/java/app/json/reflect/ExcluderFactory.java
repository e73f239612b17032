/*
 * Gson factory that marks types to be skipped when serializing, deserializing, or both, and hands
 * them a DelegatingTypeAdapter that does the skipping. Anonymous and local non-enum classes are
 * skipped both ways; otherwise each direction consults its own list of ExclusionStrategy objects.
 */
package app.json.reflect;

import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.google.gson.TypeAdapter;
import com.google.gson.ExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * 按排除策略跳过匿名类、局部类等类型的适配器工厂
 */
public final class ExcluderFactory implements TypeAdapterFactory, Cloneable {
    public static final ExcluderFactory INSTANCE = new ExcluderFactory();

    /**
     * Both lists start empty, so by default only the anonymous/local rule excludes anything.
     */
    public List serializationStrategies = Collections.emptyList();
    public List deserializationStrategies = Collections.emptyList();

    public static boolean isAnonymousOrLocal(Class<?> clazz) {
        return !Enum.class.isAssignableFrom(clazz) && !Modifier.isStatic(clazz.getModifiers())
                && (clazz.isAnonymousClass() || clazz.isLocalClass());
    }

    /**
     * Shallow copy: the clone shares the same strategy list objects until a field is reassigned.
     */
    @Override
    public ExcluderFactory clone() {
        try {
            return (ExcluderFactory) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public boolean excludeClassChecks(Class<?> clazz, boolean serialize) {
        // True as soon as one strategy skips the class; an empty list gives false.
        Iterator strategies = (serialize ? this.serializationStrategies : this.deserializationStrategies).iterator();
        while (strategies.hasNext()) {
            if (((ExclusionStrategy) strategies.next()).shouldSkipClass(clazz)) return true;
        }

        return false;
    }

    @Override
    public TypeAdapter create(final Gson context, final TypeToken type) {
        Class<?> rawType = type.getRawType();
        boolean excludeClass = isAnonymousOrLocal(rawType);
        boolean skipSerialize = excludeClass || excludeClassChecks(rawType, true);
        boolean skipDeserialize = excludeClass || excludeClassChecks(rawType, false);
        // Null tells Gson to try the next factory, so a type excluded in neither direction never
        // gets a wrapping adapter.
        if (!skipSerialize && !skipDeserialize) return null;

        return new DelegatingTypeAdapter(this, skipDeserialize, skipSerialize, context, type);
    }
}
