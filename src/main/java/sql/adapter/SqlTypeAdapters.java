/*
 * Checks once, at class initialization, whether java.sql.Date can be loaded, and publishes the SQL
 * date, time and timestamp factories only if it can. When the probe fails, every factory field is
 * null, so callers must test SQL_AVAILABLE before using them.
 */
package sql.adapter;

import java.sql.Date;
import java.sql.Timestamp;

public abstract class SqlTypeAdapters {
    public static final boolean SQL_AVAILABLE;
    public static SqlTypeFactory dateTypeFactory;
    public static SqlTypeFactory timestampTypeFactory;
    public static SqlTypeAdapterFactory dateAdapter;
    public static SqlTypeAdapterFactory timeAdapter;
    public static SqlTypeAdapterFactory timestampAdapter;

    static {
        // java.sql classes may be missing at runtime
        boolean available = false;
        try {
            Class.forName("java.sql.Date");
            available = true;
        }
        catch(ClassNotFoundException ignored) {
        }

        if(available) {
            SqlTypeAdapters.dateTypeFactory = new SqlTypeFactory(Date.class, 0);
            SqlTypeAdapters.timestampTypeFactory = new SqlTypeFactory(Timestamp.class, 1);
            // Reading each adapter class's factory field here initializes that class, which
            // creates its factory.
            SqlTypeAdapters.dateAdapter = SqlDateTypeAdapter.factory;
            SqlTypeAdapters.timeAdapter = SqlTimeTypeAdapter.factory;
            SqlTypeAdapters.timestampAdapter = SqlTimestampTypeAdapter.factory;
        }
        else {
            SqlTypeAdapters.dateTypeFactory = null;
            SqlTypeAdapters.timestampTypeFactory = null;
            SqlTypeAdapters.dateAdapter = null;
            SqlTypeAdapters.timeAdapter = null;
            SqlTypeAdapters.timestampAdapter = null;
        }

        SQL_AVAILABLE = available;
    }
}
