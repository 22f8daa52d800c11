// Stand-in for DBFlow's IntProperty (com.raizlabs.android.dbflow.sql.language.property): an int column.
package com.raizlabs.android.dbflow.sql.language.property;

public class IntProperty extends BaseProperty<Integer> {
    public IntProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }
}
