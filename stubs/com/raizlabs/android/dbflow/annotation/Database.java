// Stand-in for DBFlow's @Database (com.raizlabs.android.dbflow.annotation): names a database and its
// version; FlowManager reads it at run time.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Database {
    String name();

    int version();
}
