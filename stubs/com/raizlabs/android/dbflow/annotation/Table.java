// Stand-in for DBFlow's @Table (com.raizlabs.android.dbflow.annotation): marks a model class stored in
// the given database. Its table adapter (Model_Table) is checked in.
package com.raizlabs.android.dbflow.annotation;

public @interface Table {
    Class<?> database();
}
