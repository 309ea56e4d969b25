/*
 * Maps Record objects to the RECORD table for greenDAO. createTable and dropTable issue the schema
 * SQL. The Properties ordinals 0 to 6 fix the order in which bindValues writes and readEntity
 * reads, so each field lands in its matching column and comes back from it. After an insert,
 * updateKeyAfterInsert copies the SQLite row id into the entity, and getKey and hasKey let the
 * base class tell stored entities from new ones.
 */
package com.mivelor.voicerecorder.data.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RECORD".
 */
public class RecordDao extends AbstractDao<Record, Long> {

    public static final String TABLENAME = "RECORD";

    /**
     * Properties of entity Record.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in column _id. The ordinals here match the column
         * order in createTable and the cursor offsets in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        public final static Property Duration = new Property(3, long.class, "duration", false, "DURATION");
        public final static Property Size = new Property(4, long.class, "size", false, "SIZE");
        public final static Property Timestamp = new Property(5, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property Category = new Property(6, String.class, "category", false, "CATEGORY");
    }

    public RecordDao(DaoConfig config) {
        super(config);
    }

    public RecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "RECORD", so a
        // call on an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PATH\" TEXT," + // 2: path
                "\"DURATION\" INTEGER NOT NULL ," + // 3: duration
                "\"SIZE\" INTEGER NOT NULL ," + // 4: size
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 5: timestamp
                "\"CATEGORY\" TEXT);"); // 6: category
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Record entity) {
        // Clearing first matters because a reused statement keeps its old bindings. A null id,
        // name, path or category is then left unbound and stored as NULL, and a null id lets
        // AUTOINCREMENT pick a new key.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
        // Bind positions are one more than the column ordinal: duration is ordinal 3 and binds at
        // 4, and category is ordinal 6 and binds at 7. The three primitive fields are always
        // bound, matching their NOT NULL columns.
        stmt.bindLong(4, entity.getDuration());
        stmt.bindLong(5, entity.getSize());
        stmt.bindLong(6, entity.getTimestamp());
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(7, category);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Record entity) {
        // This binds the same way as the DatabaseStatement overload, for a plain Android
        // SQLiteStatement, so both must change together when a column is added.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
        stmt.bindLong(4, entity.getDuration());
        stmt.bindLong(5, entity.getSize());
        stmt.bindLong(6, entity.getTimestamp());
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(7, category);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, 0 for a plain query. A
        // NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Record readEntity(Cursor cursor, int offset) {
        // The id and text columns are checked for NULL. The primitive columns are read with
        // getLong directly because the schema declares them NOT NULL.
        Record entity = new Record( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // path
            cursor.getLong(offset + 3), // duration
            cursor.getLong(offset + 4), // size
            cursor.getLong(offset + 5), // timestamp
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // category
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Record entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDuration(cursor.getLong(offset + 3));
        entity.setSize(cursor.getLong(offset + 4));
        entity.setTimestamp(cursor.getLong(offset + 5));
        entity.setCategory(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(Record entity, long rowId) {
        // rowId is the value SQLite returned for the insert. With _id as INTEGER PRIMARY KEY this
        // is the new key, so the entity now counts as stored.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Record entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Record entity) {
        // Unlike getKey, this dereferences entity without a null check, so callers must pass a
        // non-null Record.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
