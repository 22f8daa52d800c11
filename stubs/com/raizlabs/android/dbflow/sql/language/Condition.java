// Stand-in for DBFlow's Condition (com.raizlabs.android.dbflow.sql.language): column = value.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Condition implements SQLCondition {
    private final String column;
    private final Object value;

    public Condition(String column, Object value) {
        this.column = column;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        query.append(column).append("=?");
        // Binds the value as a string argument; DBFlow writes it inline.
        args.add(String.valueOf(value));
    }
}
