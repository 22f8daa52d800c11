// Stand-in for DBFlow's IProperty (com.raizlabs.android.dbflow.sql.language.property): a column of a
// model table.
package com.raizlabs.android.dbflow.sql.language.property;

/**
 * No methods are declared here, while DBFlow's IProperty declares the column's name and the query
 * methods built on it.
 */
public interface IProperty {
}
