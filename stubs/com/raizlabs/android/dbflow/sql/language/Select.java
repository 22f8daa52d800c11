// Stand-in for DBFlow's Select (com.raizlabs.android.dbflow.sql.language): the columns of a query.
package com.raizlabs.android.dbflow.sql.language;

public class Select {
    private final String columns;

    Select(String columns) {
        this.columns = columns;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(columns, table);
    }
}
