package sql.adapter;

import java.sql.Timestamp;
import java.util.Date;

import n1.h0_2;

public final class SqlTimestampTypeAdapter
         extends h0_2 {
    public static final q1.a_2 factory = new q1.a_2(5);
    /**
     * All reading and writing goes through this adapter; this class only converts to and from
     * Timestamp.
     */
    public final h0_2 delegate;

    public SqlTimestampTypeAdapter(h0_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object b(u1.a_2 reader) {
        Date date = (Date)this.delegate.b(reader);
        // Null stays null. Otherwise the Timestamp carries the same milliseconds.
        return date == null ? null : new Timestamp(date.getTime());
    }

    @Override
    public final void c(u1.b_2 writer, Object value) {
        this.delegate.c(writer, ((Timestamp)value));
    }
}
