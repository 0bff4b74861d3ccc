/*
 * Keeps app-wide static state: a favourites list, a database handler reference and a current
 * language number. retrieveFromDB copies each row of the "favorites" table into favoriteList, and
 * containsFavorite looks up a favourite by name.
 */
package org.ralteto.de.lobgesangwjg;

import android.database.Cursor;

import java.util.ArrayList;

public class SharedObj {
    static public ArrayList<SingleRow> favoriteList = new ArrayList<SingleRow>();
    static public SQLDBHandler myDBHandler;
    /**
     * The current language starts at 1 until code elsewhere changes it.
     */
    static public int iCurrentLanguage = 1;

    static public void retrieveFromDB(SQLDBHandler newMyDBHandler){
        if(newMyDBHandler.numberOfRows("favorites")>0) {
        Cursor cr = newMyDBHandler.getAllRows("favorites");
        cr.moveToFirst();
        while (!cr.isAfterLast()) {
            SingleRow aRow = new SingleRow("", "", 0);

            // The idx column is read as text and parsed, so a non-numeric value throws
            // NumberFormatException.
            aRow.index = Integer.parseInt(cr.getString(cr.getColumnIndex("idx")));
            aRow.name = cr.getString(cr.getColumnIndex("name"));
            aRow.number = (cr.getString(cr.getColumnIndex("hymnid")));
            // Rows are appended without clearing the list first, so a second call adds each
            // favourite again.
            favoriteList.add(aRow);
            cr.moveToNext();
        }
        cr.close();
        }
        // The passed handler is closed even when the table is empty.
        newMyDBHandler.close();

    };

    static public boolean containsFavorite(ArrayList<SingleRow> favList, String aName){
        for (SingleRow aRow : favList) {
            // Matching is exact and case-sensitive on name, and an empty list returns false.
            if (aRow.getName().equals(aName)) return true;
        }
        return false;
    };
}
