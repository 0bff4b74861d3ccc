package org.ralteto.de.lobgesangwjg;

/**
 * One hymn of the title list: its title, its number and its position in R.array.EnglishHymnTitle.
 */
public class SingleRow {
    /**
     * number is a String because hymn numbers such as 012A and A2 contain letters.
     */
    String name;
    String number;
    int index;

    public SingleRow(String name, String number, int index) {
        this.name = name;
        this.number = number;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public int getIndex() {
        return index;
    }
}
