/*
 * Gson calls create for each type it needs; this factory answers only when its fixed kind matches
 * the requested raw class, returning a new adapter each time, and otherwise returns null so Gson
 * moves on to its other factories.
 */
package sql.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Type adapter factory of the java.sql types: kind 3 java.sql.Date, 4 java.sql.Time, 5
 * java.sql.Timestamp (read and written through the java.util.Date adapter). Other types get null.
 */
public final class SqlTypeAdapterFactory implements TypeAdapterFactory {
    public final int kind;

    public SqlTypeAdapterFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        Class<? super T> rawType = typeToken.getRawType();
        switch (kind) {
            case 3:
                // The raw class is compared with ==, so a subclass of java.sql.Date gets null
                // here.
                return rawType == java.sql.Date.class ? (TypeAdapter<T>) new SqlDateTypeAdapter() : null;
            case 4:
                return rawType == Time.class ? (TypeAdapter<T>) new SqlTimeTypeAdapter() : null;
            case 5:
                // The timestamp adapter is handed this Gson instance's own java.util.Date adapter
                // to delegate to.
                return rawType == Timestamp.class
                        ? (TypeAdapter<T>) new SqlTimestampTypeAdapter(gson.getAdapter(Date.class)) : null;
            default:
                return null;
        }
    }
}
