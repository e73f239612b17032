/*
 * Converts java.sql.Time values to and from JSON strings in the 12-hour pattern "hh:mm:ss a",
 * mapping JSON null to Java null both ways.
 */
package sql.adapter;

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

public final class SqlTimeTypeAdapter
        extends TypeAdapter {
    public static final SqlTypeAdapterFactory factory = new SqlTypeAdapterFactory(4);
    /**
     * Shared, non-thread-safe formatter, used only while holding this adapter's lock; the AM/PM
     * marker text follows the default locale.
     */
    public final SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss a");


    @Override
    public final Object read(JsonReader reader) throws IOException {
        Time time;
        if(reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            time = null;
        }
        else {
            String s = reader.nextString();
            try {
                SimpleDateFormat dateFormat = this.format;
                synchronized(this) {
                    // Only time-of-day fields are parsed, so the date part falls on the epoch day;
                    // "03:15:00 PM", for example, gives hour 15, minute 15 in the default time
                    // zone.
                    Date parsed = dateFormat.parse(s);
                    time = new Time(parsed.getTime());
                }
            }
            catch(ParseException e) {
                // On bad text the message names the input and the JSON path, keeping the
                // ParseException as cause.
                StringBuilder message = androidx.activity.OutlinedHelpers.builderOf("Failed parsing \'", s, "\' as SQL Time; at path ");
                message.append(reader.getPreviousPath());
                throw new JsonSyntaxException(message.toString(), e);
            }
        }
        return time;
    }

    @Override
    public final void write(JsonWriter writer, Object value) throws IOException {
        // A null value becomes JSON null rather than a formatted string.
        if(((Time)value) == null) {
            writer.nullValue();
            return;
        }

        SimpleDateFormat dateFormat = this.format;
        String s;
        synchronized(this) {
            s = dateFormat.format(((Time)value));
        }
        writer.value(s);
    }
}
