// Stand-in for DBFlow's BaseProperty (com.raizlabs.android.dbflow.sql.language.property): a quoted
// column name that makes conditions.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Condition;

public class BaseProperty<P> implements IProperty {
    private final String column;

    /**
     * The table argument is ignored and the column name is kept without its table, unlike DBFlow's
     * Property, which keeps the table it belongs to.
     */
    BaseProperty(Class<?> table, String columnName) {
        column = QueryBuilder.quoteIfNeeded(columnName);
    }

    public Condition eq(P value) {
        return new Condition(column, value);
    }
}
