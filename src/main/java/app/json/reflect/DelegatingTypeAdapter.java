package app.json.reflect;

import java.util.Iterator;
import java.util.List;

import n1.h0_2;
import n1.i0_2;

/**
 * 委托值适配器：被排除的类型直接跳过读写，否则交给工厂列表中排在排除工厂之后、能处理该类型的工厂所创建的适配器。
 */
public final class DelegatingTypeAdapter extends h0_2 {
    public final ExcluderFactory factory;
    /**
     * 逆序列化否
     */
    public final boolean skipDeserialize;
    /**
     * 序列化否
     */
    public final boolean skipSerialize;
    public final n1.p context;
    public final t1.a_2 typeToken;

    /**
     * Found on first read or write and then cached. Reads and writes share the same delegate.
     */
    public h0_2 delegate;

    public DelegatingTypeAdapter(ExcluderFactory factory, boolean skipDeserialize, boolean skipSerialize, n1.p context, t1.a_2 type) {
        super();
        this.factory = factory;
        this.skipDeserialize = skipDeserialize;
        this.skipSerialize = skipSerialize;
        this.context = context;
        this.typeToken = type;
    }

    @Override
    public void c(u1.b_2 out, Object value) {
        // 序列化被排除时写出null
        if (skipSerialize) {
            out.n();
            return;
        }

        h0_2 typeAdapter = delegate;
        if (typeAdapter == null) {
            Gson: {
            }
            n1.p gson = context;
            List collection = gson.e;
            // If this factory is not in the list, the search starts after gson.d instead.
            Object fac = (!collection.contains(factory)) ? gson.d : factory;

            // Factories up to and including the start point are skipped. Asking this factory again
            // would return another DelegatingTypeAdapter for the same excluded type.
            Iterator iterator = collection.iterator();
            boolean discoverd = false;
            while (true) {
                if (!iterator.hasNext()) {
                    // 假如超出发现区间, 则模型无法序列化
                    throw new IllegalArgumentException("GSON cannot serialize " + typeToken);
                } else {
                    i0_2 candidate = (i0_2) iterator.next();
                    if (!discoverd) {
                        // 在集合找到本工厂后才开始匹配
                        if (candidate == fac) discoverd = true;
                    } else {
                        h0_2 created = candidate.a(gson, typeToken);
                        if (created != null) {
                            delegate = created;
                            break;
                        }
                    }
                }
            }
            typeAdapter = delegate;
        }
        typeAdapter.c(out, value);
    }

    @Override
    public Object b(u1.a_2 in) {
        // 逆序列化被排除时跳过该值
        if (skipDeserialize) {
            in.F();
            return null;
        }

        h0_2 typeAdapter = delegate;
        // Same search as the write path. Whichever path runs first fills the shared delegate.
        if (typeAdapter == null) {
            // 遍历数据源工厂
            n1.p gson = context;
            List collection = gson.e;
            Object fac = (!collection.contains(factory)) ? gson.d : factory;

            Iterator iterator = collection.iterator();
            boolean discoverd = false;
            while (true) {
                if (!iterator.hasNext()) {
                    // 假如超出区间 则无法请求
                    throw new IllegalArgumentException("GSON cannot serialize " + typeToken);
                } else {
                    i0_2 candidate = (i0_2) iterator.next();
                    if (!discoverd) {
                        // 查找到本工厂后才转发请求
                        if (candidate == fac)
                            discoverd = true;
                    } else {
                        h0_2 created = candidate.a(gson, typeToken);
                        if (created != null) {
                            typeAdapter = created;
                            delegate = typeAdapter;
                            break;
                        }
                    }
                }
            }
        }
        return typeAdapter.b(in);
    }
}
