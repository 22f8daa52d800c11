// Stand-in for DBFlow's SQLCondition (com.raizlabs.android.dbflow.sql.language): a WHERE condition
// that writes its SQL with ? and adds its values to args.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * DBFlow's SQLCondition writes into a QueryBuilder and puts the values into the SQL text itself,
 * while here the text gets a ? for each value and the value goes into args.
 */
public interface SQLCondition {
    void appendConditionToQuery(StringBuilder query, List<String> args);
}
