// Stand-in for DBFlow's SQLite (com.raizlabs.android.dbflow.sql.language): where the app's queries
// start, SELECT * or SELECT COUNT(*).
package com.raizlabs.android.dbflow.sql.language;

public class SQLite {
    public static Select select() {
        return new Select("*");
    }

    public static Select selectCountOf() {
        return new Select("COUNT(*)");
    }
}
