// Stand-in for DBFlow's QueryBuilder (com.raizlabs.android.dbflow.sql): quoting of column names.
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {
    public static String quoteIfNeeded(String name) {
        return name.startsWith("`") ? name : "`" + name + "`";
    }
}
