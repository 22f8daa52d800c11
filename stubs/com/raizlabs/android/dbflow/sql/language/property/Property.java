// Stand-in for DBFlow's Property (com.raizlabs.android.dbflow.sql.language.property): a column of
// type T.
package com.raizlabs.android.dbflow.sql.language.property;

public class Property<T> extends BaseProperty<T> {
    public Property(Class<?> table, String columnName) {
        super(table, columnName);
    }
}
