/*
 * Adapts ChatInfoModel to the ChatInfoModel SQLite table for DBFlow. It supplies the table's DDL
 * and insert SQL, binds model fields to statement parameters or ContentValues, and reads rows back
 * from a Cursor. The static Property objects name each column for query building. Insert paths
 * leave id out so SQLite assigns it, and updateAutoIncrement then writes the new key back into the
 * model. The full-row paths bind id first and then reuse the insert binders with an offset of one.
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

public final class ChatInfoModel_Table extends ModelAdapter<ChatInfoModel> {

  /**
   * Primary Key
   */
  public static final IntProperty id = new IntProperty(ChatInfoModel.class, "id");

  public static final Property<String> type = new Property<String>(ChatInfoModel.class, "type");

  public static final Property<String> text = new Property<String>(ChatInfoModel.class, "text");

  public static final Property<Boolean> isMe = new Property<Boolean>(ChatInfoModel.class, "isMe");

  public static final Property<String> filepath = new Property<String>(ChatInfoModel.class, "filepath");

  public static final Property<String> date = new Property<String>(ChatInfoModel.class, "date");

  public static final Property<String> userId = new Property<String>(ChatInfoModel.class, "userId");

  public static final Property<String> header = new Property<String>(ChatInfoModel.class, "header");

  /**
   * Order matches the column order of the CREATE TABLE statement and of the full eight-column
   * insert.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,type,text,isMe,filepath,date,userId,header};

  public ChatInfoModel_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    
  }

  @Override
  public final Class<ChatInfoModel> getModelClass() {
    return ChatInfoModel.class;
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    // Unquoted names are wrapped in backticks first, so both "text" and "`text`" resolve to the
    // text property, and any other name throws IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch(columnName) {
      case "`id`": {
        return id;
      }
      case "`type`": {
        return type;
      }
      case "`text`": {
        return text;
      }
      case "`isMe`": {
        return isMe;
      }
      case "`filepath`": {
        return filepath;
      }
      case "`date`": {
        return date;
      }
      case "`userId`": {
        return userId;
      }
      case "`header`": {
        return header;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  /**
   * Narrows the key SQLite returns through intValue, so only its int value is kept.
   */
  @Override
  public final void updateAutoIncrement(ChatInfoModel model, Number id) {
    model.id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(ChatInfoModel model) {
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
  public final void bindToInsertValues(ContentValues values, ChatInfoModel model) {
    // A null string field is stored as SQL NULL. isMe is stored as 1 or 0 because SQLite has no
    // boolean column type.
    values.put("type", model.type != null ? model.type : null);
    values.put("text", model.text != null ? model.text : null);
    values.put("isMe", model.isMe ? 1 : 0);
    values.put("filepath", model.filepath != null ? model.filepath : null);
    values.put("date", model.date != null ? model.date : null);
    values.put("userId", model.userId != null ? model.userId : null);
    values.put("header", model.header != null ? model.header : null);
  }

  @Override
  public final void bindToContentValues(ContentValues values, ChatInfoModel model) {
    // Puts the key ahead of the remaining seven columns, giving all eight columns for full-row
    // writes.
    values.put("id", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, ChatInfoModel model, int start) {
    if (model.type != null) {
      statement.bindString(start + 1, model.type);
    } else {
      statement.bindNull(start + 1);
    }
     
    if (model.text != null) {
      statement.bindString(start + 2, model.text);
    } else {
      statement.bindNull(start + 2);
    }
     
    statement.bindLong(start + 3, model.isMe ? 1 : 0);
     
    if (model.filepath != null) {
      statement.bindString(start + 4, model.filepath);
    } else {
      statement.bindNull(start + 4);
    }
     
    if (model.date != null) {
      statement.bindString(start + 5, model.date);
    } else {
      statement.bindNull(start + 5);
    }
     
    if (model.userId != null) {
      statement.bindString(start + 6, model.userId);
    } else {
      statement.bindNull(start + 6);
    }
     
    if (model.header != null) {
      statement.bindString(start + 7, model.header);
    } else {
      statement.bindNull(start + 7);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, ChatInfoModel model) {
    // Binds id at position 1, then passes start 1, so type lands at 2 and header at 8, matching
    // the eight placeholders of the compiled insert.
    statement.bindLong(1 , model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void loadFromCursor(Cursor cursor, ChatInfoModel model) {
    // Each column is looked up by name. When it is absent from the cursor (index -1) or NULL, the
    // field is reset to 0, false or null, so no value left from an earlier load survives.
    int index_id = cursor.getColumnIndex("id");
    if(index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getInt(index_id);
    } else {
      model.id = 0;
    }
    int index_type = cursor.getColumnIndex("type");
    if(index_type != -1 && !cursor.isNull(index_type)) {
      model.type = cursor.getString(index_type);
    } else {
      model.type = null;
    }
    int index_text = cursor.getColumnIndex("text");
    if(index_text != -1 && !cursor.isNull(index_text)) {
      model.text = cursor.getString(index_text);
    } else {
      model.text = null;
    }
    int index_isMe = cursor.getColumnIndex("isMe");
    if(index_isMe != -1 && !cursor.isNull(index_isMe)) {
      // Only exactly 1 reads back as true; any other stored number, such as 2, gives false.
      model.isMe = cursor.getInt(index_isMe) == 1;
    } else {
      model.isMe = false;
    }
    int index_filepath = cursor.getColumnIndex("filepath");
    if(index_filepath != -1 && !cursor.isNull(index_filepath)) {
      model.filepath = cursor.getString(index_filepath);
    } else {
      model.filepath = null;
    }
    int index_date = cursor.getColumnIndex("date");
    if(index_date != -1 && !cursor.isNull(index_date)) {
      model.date = cursor.getString(index_date);
    } else {
      model.date = null;
    }
    int index_userId = cursor.getColumnIndex("userId");
    if(index_userId != -1 && !cursor.isNull(index_userId)) {
      model.userId = cursor.getString(index_userId);
    } else {
      model.userId = null;
    }
    int index_header = cursor.getColumnIndex("header");
    if(index_header != -1 && !cursor.isNull(index_header)) {
      model.header = cursor.getString(index_header);
    } else {
      model.header = null;
    }
  }

  @Override
  public final boolean exists(ChatInfoModel model, DatabaseWrapper wrapper) {
    // An id of 0 or less is treated as unsaved, so false is returned without running the count
    // query; otherwise it looks for a row with that id.
    return model.id > 0
    && SQLite.selectCountOf()
    .from(ChatInfoModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(ChatInfoModel model) {
    ConditionGroup clause = ConditionGroup.clause();
    // Rows are identified by id alone.
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run again without failing once the table exists; AUTOINCREMENT keeps
    // SQLite from reusing the ids of deleted rows.
    return "CREATE TABLE IF NOT EXISTS `ChatInfoModel`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`type` TEXT,`text` TEXT,`isMe` INTEGER,`filepath` TEXT,`date` TEXT,`userId` TEXT,`header` TEXT);";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Omits id so SQLite assigns it; its seven placeholders line up with bindToInsertStatement at
    // start 0.
    return "INSERT INTO `ChatInfoModel`(`type`,`text`,`isMe`,`filepath`,`date`,`userId`,`header`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`ChatInfoModel`";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Includes id as the first of eight columns, matching the bindings made by bindToStatement.
    return "INSERT INTO `ChatInfoModel`(`id`,`type`,`text`,`isMe`,`filepath`,`date`,`userId`,`header`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final ChatInfoModel newInstance() {
    return new ChatInfoModel();
  }
}
