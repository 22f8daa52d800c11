// Stand-in for DBFlow's From (com.raizlabs.android.dbflow.sql.language): the model table of a query.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class From<T> {
    final String columns;
    final Class<T> table;

    From(String columns, Class<T> table) {
        this.columns = columns;
        this.table = table;
    }

    public Where<T> where(SQLCondition... conditions) {
        ConditionGroup group = ConditionGroup.clause();
        for (SQLCondition condition : conditions) {
            group.and(condition);
        }
        return new Where<>(this, group);
    }

    public List<T> queryList() {
        return where().queryList();
    }
}
