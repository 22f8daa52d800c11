/*
 * Maps GHDBModel to the GHDBModel SQLite table for DBFlow. It provides the table SQL, parameter
 * and ContentValues binding, cursor loading and an existence check by primary key. Inserts leave
 * id to SQLite and write it back through updateAutoIncrement. Full-row writes bind id at position
 * 1 and shift the other four columns by one. The column Property constants serve query building
 * and are listed in table order in ALL_COLUMN_PROPERTIES.
 */
package com.bellavan.medic.familycare.dbflowModel;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class GHDBModel_Table extends ModelAdapter<GHDBModel> {

  /**
   * Primary Key
   */
  public static final IntProperty id = new IntProperty(GHDBModel.class, "id");

  public static final IntProperty hour = new IntProperty(GHDBModel.class, "hour");

  public static final IntProperty minute = new IntProperty(GHDBModel.class, "minute");

  public static final Property<String> title = new Property<String>(GHDBModel.class, "title");

  public static final Property<String> cf = new Property<String>(GHDBModel.class, "cf");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,hour,minute,title,cf};

  public GHDBModel_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    
  }

  @Override
  public final Class<GHDBModel> getModelClass() {
    return GHDBModel.class;
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    // Accepts quoted or unquoted names, such as "cf" or "`cf`"; unknown names throw
    // IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch(columnName) {
      case "`id`": {
        return id;
      }
      case "`hour`": {
        return hour;
      }
      case "`minute`": {
        return minute;
      }
      case "`title`": {
        return title;
      }
      case "`cf`": {
        return cf;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  /**
   * Keeps only the intValue of the key that SQLite returns.
   */
  @Override
  public final void updateAutoIncrement(GHDBModel model, Number id) {
    model.id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(GHDBModel model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, GHDBModel model) {
    // hour and minute are primitives, so they are always written as numbers; only title and cf can
    // become SQL NULL.
    values.put("hour", model.hour);
    values.put("minute", model.minute);
    values.put("title", model.title != null ? model.title : null);
    values.put("cf", model.cf != null ? model.cf : null);
  }

  @Override
  public final void bindToContentValues(ContentValues values, GHDBModel model) {
    values.put("id", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, GHDBModel model, int start) {
    statement.bindLong(start + 1, model.hour);
    statement.bindLong(start + 2, model.minute);
    if (model.title != null) {
      statement.bindString(start + 3, model.title);
    } else {
      statement.bindNull(start + 3);
    }
     
    if (model.cf != null) {
      statement.bindString(start + 4, model.cf);
    } else {
      statement.bindNull(start + 4);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, GHDBModel model) {
    // id takes position 1, so start 1 puts hour at 2 and cf at 5.
    statement.bindLong(1 , model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void loadFromCursor(Cursor cursor, GHDBModel model) {
    // Missing or NULL columns are reset to 0 or null. A NULL hour therefore reads back as 0, the
    // same as a stored 0.
    int index_id = cursor.getColumnIndex("id");
    if(index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getInt(index_id);
    } else {
      model.id = 0;
    }
    int index_hour = cursor.getColumnIndex("hour");
    if(index_hour != -1 && !cursor.isNull(index_hour)) {
      model.hour = cursor.getInt(index_hour);
    } else {
      model.hour = 0;
    }
    int index_minute = cursor.getColumnIndex("minute");
    if(index_minute != -1 && !cursor.isNull(index_minute)) {
      model.minute = cursor.getInt(index_minute);
    } else {
      model.minute = 0;
    }
    int index_title = cursor.getColumnIndex("title");
    if(index_title != -1 && !cursor.isNull(index_title)) {
      model.title = cursor.getString(index_title);
    } else {
      model.title = null;
    }
    int index_cf = cursor.getColumnIndex("cf");
    if(index_cf != -1 && !cursor.isNull(index_cf)) {
      model.cf = cursor.getString(index_cf);
    } else {
      model.cf = null;
    }
  }

  @Override
  public final boolean exists(GHDBModel model, DatabaseWrapper wrapper) {
    // Ids of 0 or less skip the query and return false; otherwise the result is whether a row with
    // this id exists.
    return model.id > 0
    && SQLite.selectCountOf()
    .from(GHDBModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(GHDBModel model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // hour and minute carry no range constraint, so any int value is stored as given.
    return "CREATE TABLE IF NOT EXISTS `GHDBModel`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`hour` INTEGER,`minute` INTEGER,`title` TEXT,`cf` TEXT);";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves id out so SQLite assigns it on insert.
    return "INSERT INTO `GHDBModel`(`hour`,`minute`,`title`,`cf`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`GHDBModel`";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Lists all five columns with id first, matching the order that bindToStatement binds.
    return "INSERT INTO `GHDBModel`(`id`,`hour`,`minute`,`title`,`cf`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final GHDBModel newInstance() {
    return new GHDBModel();
  }
}
