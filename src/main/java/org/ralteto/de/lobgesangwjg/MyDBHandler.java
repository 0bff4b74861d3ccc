/*
 * Wraps an SQLDBHandler, opens its writable database into a static field shared by every instance,
 * and closes both again.
 */
package org.ralteto.de.lobgesangwjg;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class MyDBHandler {
    private SQLDBHandler m_dbHandler;
    public static SQLiteDatabase m_db;

    private final Context m_context;

    public MyDBHandler(Context ctx) {
        this.m_context = ctx;
        m_dbHandler = new SQLDBHandler(m_context);
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public MyDBHandler open() throws SQLException {
        m_db = m_dbHandler.getWritableDatabase();
        return this;
    }

    public void close()
    {
        if (m_db != null)
            m_db.close();
        if (m_dbHandler != null)
            m_dbHandler.close();
    }
}
