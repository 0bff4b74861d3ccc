/*
 * Tests SQLDBHandler on a real SQLite database. favorites rows are keyed by hymn number in column
 * hymnid, and playlist rows by their first value. Any other table name writes to and reads from
 * testilist. The last test opens and closes MyDBHandler's static database.
 */
package org.ralteto.de.lobgesangwjg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SQLDBHandlerTest extends AppTest {
    private final SQLDBHandler db = new SQLDBHandler(RuntimeEnvironment.getApplication());

    private static String[] listRow(String sID, String name) {
        // Eight values for a list table: the key, the name, then six filler values.
        return new String[]{sID, name, "author", "church", "type", "no", "url", "video"};
    }

    private static String first(Cursor cursor, String column) {
        assertTrue(cursor.moveToFirst());
        return cursor.getString(cursor.getColumnIndex(column));
    }

    @Test
    public void favoritesAreKeyedByHymnNumber() {
        // A favorites row is name, number and index, in that order.
        db.insertDB("favorites", new String[]{"Morgenlob", "001", "0"});
        db.insertDB("favorites", new String[]{"Abendruhe", "003", "1"});
        // The row is found by its number, 003, and all three values are replaced.
        db.updateDB("favorites", "003", new String[]{"Abendlied", "003", "1"});
        assertEquals("Abendlied", first(db.getOneRow("favorites", "003"), "name"));
        // deleteDB reports the one row it removed.
        assertEquals(1, (int) db.deleteDB("favorites", "001"));
        assertEquals(1, db.numberOfRows("favorites"));
        assertEquals("003", first(db.getAllRows("favorites"), "hymnid"));
        db.deleteAll("favorites");
        assertEquals(0, db.numberOfRows("favorites"));
    }

    @Test
    public void listTablesAreKeyedBySidAndOtherNamesMeanTestilist() {
        db.insertDB("playlist", listRow("p1", "Lied"));
        db.updateDB("playlist", "p1", listRow("p1", "Neues Lied"));
        assertEquals("Neues Lied", first(db.getOneRow("playlist", "p1"), "name"));
        assertEquals(1, (int) db.deleteDB("playlist", "p1"));
        assertEquals(0, db.numberOfRows("playlist"));

        // "other" is no known table name, so the row lands in testilist, which numberOfRows then
        // counts.
        db.insertDB("other", listRow("t1", "Zeugnis"));
        db.updateDB("other", "t1", listRow("t1", "Bericht"));
        assertEquals(1, db.numberOfRows("testilist"));
        assertEquals("Bericht", first(db.getAllRows("other"), "name"));
        // testilist holds only t1, so p1 is not found there.
        assertFalse(db.getOneRow("testilist", "p1").moveToFirst());
        assertEquals(1, (int) db.deleteDB("testilist", "t1"));
    }

    @Test
    public void myDBHandlerOpensAndClosesTheDatabase() {
        MyDBHandler handler = new MyDBHandler(RuntimeEnvironment.getApplication());
        // close runs first, so open must also work on a handler that is already closed; m_db is a
        // static field.
        handler.close();
        handler.open();
        assertTrue(MyDBHandler.m_db.isOpen());
        handler.close();
        assertFalse(MyDBHandler.m_db.isOpen());
    }
}
