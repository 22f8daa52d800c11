/*
 * Names and versions the DBFlow database that the ChatInfoModel and GHDBModel tables declare as
 * theirs.
 */
package com.bellavan.medic.familycare.database;

import com.raizlabs.android.dbflow.annotation.Database;

//数据库名称，数据库版本
@Database(name = TabDatabase.NAME, version = TabDatabase.VERSION)
public class TabDatabase {
    public static final String NAME = "TabDatabase";
    public static final int VERSION = 1;
}
