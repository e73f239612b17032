/*
 * Converts java.sql.Date values to and from JSON strings in the pattern "MMM d, yyyy", mapping
 * JSON null to Java null both ways. Reading and writing share one SimpleDateFormat and lock the
 * adapter around each use.
 */
package sql.adapter;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

public final class SqlDateTypeAdapter
        extends TypeAdapter {
    public static final SqlTypeAdapterFactory factory = new SqlTypeAdapterFactory(3);
    /**
     * SimpleDateFormat keeps mutable state and is not thread-safe, hence the locks below; it uses
     * the default locale and time zone, so month names and the stored instant follow device
     * settings.
     */
    public final SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy");


    @Override
    public final Object read(JsonReader reader) throws IOException {
        Date date;
        // A null token must be consumed with nextNull, or the reader would still sit on it at the
        // next read.
        if(reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            date = null;
        }
        else {
            String s = reader.nextString();
            try {
                SimpleDateFormat dateFormat = this.format;
                java.util.Date parsed;
                synchronized(this) {
                    parsed = dateFormat.parse(s);
                }

                // Only the millisecond count is carried over; the pattern has no time-of-day
                // fields, so the value falls at midnight in the default time zone.
                date = new Date(parsed.getTime());
            }
            catch(ParseException e) {
                // The JsonSyntaxException names the failing text and the JSON path and keeps the
                // ParseException as its cause.
                StringBuilder message = androidx.activity.OutlinedHelpers.builderOf("Failed parsing \'", s, "\' as SQL Date; at path ");
                message.append(reader.getPreviousPath());
                throw new JsonSyntaxException(message.toString(), e);
            }
        }
        return date;
    }

    @Override
    public final void write(JsonWriter writer, Object value) throws IOException {
        if(((Date)value) == null) {
            writer.nullValue();
            return;
        }

        SimpleDateFormat dateFormat = this.format;
        String s;
        synchronized(this) {
            s = dateFormat.format(((Date)value));
        }
        writer.value(s);
    }
}
