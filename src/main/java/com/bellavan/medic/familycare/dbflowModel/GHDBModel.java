/*
 * Stores one row with two int columns, hour and minute, and two text columns in TabDatabase, while
 * SQLite assigns the id.
 */
package com.bellavan.medic.familycare.dbflowModel;

import com.bellavan.medic.familycare.database.TabDatabase;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

@Table(database = TabDatabase.class)
public class GHDBModel extends BaseModel {
    /**
     * Stays 0 until the row is saved; GHDBModel_Table treats ids of 0 or less as not stored.
     */
    @PrimaryKey(autoincrement = true)
    public int id;
    @Column
    public int hour;
    @Column
    public int minute;
    @Column
    public String title;
    @Column
    public String cf;
}
