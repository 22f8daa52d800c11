// Stand-in for DBFlow's @PrimaryKey (com.raizlabs.android.dbflow.annotation): marks the key column.
package com.raizlabs.android.dbflow.annotation;

public @interface PrimaryKey {
    boolean autoincrement() default false;
}
