/*
 * Gson adapter that ExcluderFactory returns for a type excluded in at least one direction. The
 * excluded direction is short-circuited: writing emits JSON null and reading skips the value and
 * yields null. The other direction is handed to a delegate found lazily. The search walks Gson's
 * ordered factory list, read by reflection, from just past the excluder and takes the first
 * factory that creates an adapter; write and read cache and share that delegate.
 */
package app.json.reflect;

import java.util.Iterator;
import java.util.List;

import com.google.gson.TypeAdapter;
import com.google.gson.Gson;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 委托值适配器：被排除的类型直接跳过读写，否则交给工厂列表中排在排除工厂之后、能处理该类型的工厂所创建的适配器。
 */
public final class DelegatingTypeAdapter extends TypeAdapter {
    /**
     * Factory that created this adapter; its position in Gson's factory list marks where the
     * delegate search begins.
     */
    public final ExcluderFactory factory;
    /**
     * 逆序列化否
     */
    public final boolean skipDeserialize;
    /**
     * 序列化否
     */
    public final boolean skipSerialize;
    public final Gson context;
    public final TypeToken typeToken;

    /**
     * Null until the first write or read that is not skipped; whichever runs first fills it, and
     * later calls reuse it.
     */
    public TypeAdapter delegate;

    public DelegatingTypeAdapter(ExcluderFactory factory, boolean skipDeserialize, boolean skipSerialize, Gson context, TypeToken type) {
        super();
        this.factory = factory;
        this.skipDeserialize = skipDeserialize;
        this.skipSerialize = skipSerialize;
        this.context = context;
        this.typeToken = type;
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        // 序列化被排除时写出null
        if (skipSerialize) {
            out.nullValue();
            return;
        }

        TypeAdapter typeAdapter = delegate;
        if (typeAdapter == null) {
            Gson: {
            }
            Gson gson = context;
            List collection = factoriesOf(gson);
            // If this factory is not in the list, the search starts after Gson's JSON-adapter
            // factory instead.
            Object fac = (!collection.contains(factory)) ? jsonAdapterFactoryOf(gson) : factory;

            // Factories at or before the starting point are passed over, so the excluder is not
            // asked again for this type, which would return another adapter of this kind instead
            // of a real one. With factories [A, excluder, B, C], B returning null and C returning
            // an adapter, C's adapter becomes the delegate.
            Iterator iterator = collection.iterator();
            boolean discoverd = false;
            while (true) {
                // Reaching the end without a creating factory, or without ever meeting the
                // starting factory, throws IllegalArgumentException.
                if (!iterator.hasNext()) {
                    // 假如超出发现区间, 则模型无法序列化
                    throw new IllegalArgumentException("GSON cannot serialize " + typeToken);
                } else {
                    TypeAdapterFactory candidate = (TypeAdapterFactory) iterator.next();
                    if (!discoverd) {
                        // 在集合找到本工厂后才开始匹配
                        if (candidate == fac) discoverd = true;
                    } else {
                        TypeAdapter created = candidate.create(gson, typeToken);
                        if (created != null) {
                            delegate = created;
                            break;
                        }
                    }
                }
            }
            typeAdapter = delegate;
        }
        typeAdapter.write(out, value);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        // 逆序列化被排除时跳过该值
        if (skipDeserialize) {
            in.skipValue();
            return null;
        }

        TypeAdapter typeAdapter = delegate;
        if (typeAdapter == null) {
            // 遍历数据源工厂
            Gson gson = context;
            List collection = factoriesOf(gson);
            // Same start selection and search as in write, so both directions resolve to the same
            // delegate.
            Object fac = (!collection.contains(factory)) ? jsonAdapterFactoryOf(gson) : factory;

            Iterator iterator = collection.iterator();
            boolean discoverd = false;
            while (true) {
                if (!iterator.hasNext()) {
                    // 假如超出区间 则无法请求
                    throw new IllegalArgumentException("GSON cannot serialize " + typeToken);
                } else {
                    TypeAdapterFactory candidate = (TypeAdapterFactory) iterator.next();
                    if (!discoverd) {
                        // 查找到本工厂后才转发请求
                        if (candidate == fac)
                            discoverd = true;
                    } else {
                        TypeAdapter created = candidate.create(gson, typeToken);
                        if (created != null) {
                            typeAdapter = created;
                            delegate = typeAdapter;
                            break;
                        }
                    }
                }
            }
        }
        return typeAdapter.read(in);
    }

    /**
     * The factory list of the Gson instance, in its order. Gson keeps it package-private.
     */
    private static List factoriesOf(Gson gson) {
        return (List) fieldOf(gson, "factories");
    }

    /**
     * The JsonAdapter annotation factory of the Gson instance, private in Gson.
     */
    private static Object jsonAdapterFactoryOf(Gson gson) {
        return fieldOf(gson, "jsonAdapterFactory");
    }

    /**
     * Reads a named field declared on Gson through reflection; a missing or inaccessible field
     * surfaces as IllegalStateException wrapping the reflective exception.
     */
    private static Object fieldOf(Gson gson, String name) {
        try {
            java.lang.reflect.Field field = Gson.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(gson);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
