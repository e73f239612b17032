package sql.adapter;

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import n1.h0_2;
import n1.x_2;

public final class SqlTimeTypeAdapter
        extends h0_2 {
    public static final q1.a_2 factory = new q1.a_2(4);
    /**
     * Uses a 12-hour clock with an AM/PM marker, e.g. "03:07:09 PM". The marker text follows the
     * default locale.
     */
    public final SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss a");


    @Override
    public final Object b(u1.a_2 reader) {
        Time time;
        if(reader.A() == 9) {
            reader.w();
            time = null;
        }
        else {
            String s = reader.y();
            try {
                SimpleDateFormat dateFormat = this.format;
                // Locked because SimpleDateFormat keeps mutable state and is not thread-safe.
                synchronized(this) {
                    Date parsed = dateFormat.parse(s);
                    // The pattern has no date part, so the result's date fields fall on the epoch
                    // day in the default time zone.
                    time = new Time(parsed.getTime());
                }
            }
            catch(ParseException e) {
                StringBuilder message = androidx.activity.d_2.s("Failed parsing \'", s, "\' as SQL Time; at path ");
                message.append(reader.m(true));
                throw new x_2(message.toString(), e);
            }
        }
        return time;
    }

    @Override
    public final void c(u1.b_2 writer, Object value) {
        if(((Time)value) == null) {
            writer.n();
            return;
        }

        SimpleDateFormat dateFormat = this.format;
        String s;
        synchronized(this) {
            s = dateFormat.format(((Time)value));
        }
        writer.t(s);
    }
}
