package sql.adapter;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import n1.h0_2;
import n1.x_2;

public final class SqlDateTypeAdapter
        extends h0_2 {
    public static final q1.a_2  factory = new q1.a_2(3);
    /**
     * Month names follow the default locale, so text written under one locale may not parse under
     * another. SimpleDateFormat is not thread-safe, which is why parse and format run under a
     * lock.
     */
    public final SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy");


    @Override
    public final Object b(u1.a_2 reader) {
        Date date;
        if(reader.A() == 9) {
            reader.w();
            date = null;
        }
        else {
            String s = reader.y();
            try {
                SimpleDateFormat dateFormat = this.format;
                java.util.Date parsed;
                synchronized(this) {
                    parsed = dateFormat.parse(s);
                }

                // Only the millisecond value is kept. The parsed time of day is midnight in the
                // default time zone.
                date = new Date(parsed.getTime());
            }
            catch(ParseException e) {
                StringBuilder message = androidx.activity.d_2.s("Failed parsing \'", s, "\' as SQL Date; at path ");
                message.append(reader.m(true));
                // Wraps the ParseException with the offending text and the reader's path.
                throw new x_2(message.toString(), e);
            }
        }
        return date;
    }

    @Override
    public final void c(u1.b_2 writer, Object value) {
        if(((Date)value) == null) {
            writer.n();
            return;
        }

        SimpleDateFormat dateFormat = this.format;
        String s;
        synchronized(this) {
            s = dateFormat.format(((Date)value));
        }
        writer.t(s);
    }
}
