// Stand-in for DBFlow's ConditionGroup (com.raizlabs.android.dbflow.sql.language): conditions joined
// with AND; an empty group writes nothing.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

public class ConditionGroup implements SQLCondition {
    private final List<SQLCondition> conditions = new ArrayList<>();

    public static ConditionGroup clause() {
        return new ConditionGroup();
    }

    /**
     * Conditions can only be joined with AND here, while DBFlow's ConditionGroup also offers or().
     */
    public ConditionGroup and(SQLCondition condition) {
        conditions.add(condition);
        return this;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        for (int i = 0; i < conditions.size(); i++) {
            query.append(i > 0 ? " AND " : "");
            conditions.get(i).appendConditionToQuery(query, args);
        }
    }
}
