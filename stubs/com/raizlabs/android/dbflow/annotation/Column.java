// Stand-in for DBFlow's @Column (com.raizlabs.android.dbflow.annotation): marks a stored field.
package com.raizlabs.android.dbflow.annotation;

public @interface Column {
}
