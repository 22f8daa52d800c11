// Stands in for the holder that DBFlow's annotation processor generates from the app's @Database and
// @Table classes (no processor runs here): TabDatabase and the checked-in adapters of its two tables.
package com.raizlabs.android.dbflow.config;

import com.bellavan.medic.familycare.database.TabDatabase;
import com.bellavan.medic.familycare.dbflowModel.ChatInfoModel_Table;
import com.bellavan.medic.familycare.dbflowModel.GHDBModel_Table;

public final class GeneratedDatabaseHolder extends DatabaseHolder {
    public GeneratedDatabaseHolder(DatabaseDefinition definition) {
        super(TabDatabase.class);
        putModelAdapter(new GHDBModel_Table(this, definition));
        putModelAdapter(new ChatInfoModel_Table(this, definition));
    }
}
