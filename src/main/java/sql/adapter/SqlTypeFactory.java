package sql.adapter;

import java.sql.Timestamp;
import java.util.Date;

/**
 * The date type a date adapter produces: kind 0 java.sql.Date, 1 java.sql.Timestamp.
 */
public final class SqlTypeFactory {
    public final Class<? extends Date> dateClass;

    public final int kind;

    public SqlTypeFactory(Class<? extends Date> dateClass, int kind) {
        this.dateClass = dateClass;
        this.kind = kind;
    }

    /**
     * The parsed date as this factory's type.
     */
    public Date deserialize(Date date) {
        // Any kind other than 0 yields a Timestamp. Only the millisecond value is carried over,
        // and a null date throws NullPointerException.
        return kind == 0 ? new java.sql.Date(date.getTime()) : new Timestamp(date.getTime());
    }
}
