/*
 * Reads and writes java.sql.Timestamp by reusing a delegate adapter for java.util.Date.
 */
package sql.adapter;

import java.sql.Timestamp;
import java.util.Date;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

public final class SqlTimestampTypeAdapter
         extends TypeAdapter {
    public static final SqlTypeAdapterFactory factory = new SqlTypeAdapterFactory(5);
    /**
     * Adapter for java.util.Date that does the actual JSON reading and writing.
     */
    public final TypeAdapter delegate;

    public SqlTimestampTypeAdapter(TypeAdapter delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object read(JsonReader reader) throws IOException {
        Date date = (Date)this.delegate.read(reader);
        // The delegate's Date is copied into a Timestamp by its millisecond count, so precision
        // below a millisecond is lost; null passes through.
        return date == null ? null : new Timestamp(date.getTime());
    }

    @Override
    public final void write(JsonWriter writer, Object value) throws IOException {
        // A Timestamp is a Date, so it goes to the delegate unchanged.
        this.delegate.write(writer, ((Timestamp)value));
    }
}
