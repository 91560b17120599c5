/*
 * Stand-in for LitePal's crud model base (org.litepal.crud.DataSupport). A model's own fields
 * (strings, numbers, booleans; static and transient ones left out) are its columns; each model
 * class has a table of its simple name (made when first used), with the row id in column "id". Rows are really stored
 * in SQLite (LitePal.initialize opens the database).
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSupport {
    private long baseObjId;

    /** The row id, 0 while the model is not saved. */
    public long getId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Inserts the model, or updates its row when it is saved already. */
    public synchronized boolean save() {
        if (isSaved()) {
            return update(baseObjId) == 1;
        }
        long id = database(getClass()).insert(table(getClass()), null, values());
        if (id == -1) {
            return false;
        }
        baseObjId = id;
        return true;
    }

    /** Writes the model's columns into row {@code id}; returns the rows changed. */
    public synchronized int update(long id) {
        return database(getClass()).update(table(getClass()), values(), "id = ?",
                new String[]{Long.toString(id)});
    }

    /** Deletes the model's row; returns the rows deleted. */
    public synchronized int delete() {
        if (!isSaved()) {
            return 0;
        }
        // Only this row goes; LitePal also deletes rows of associated models.
        int rows = database(getClass()).delete(table(getClass()), "id = ?",
                new String[]{Long.toString(baseObjId)});
        baseObjId = 0;
        return rows;
    }

    /** {@code conditions}: a where clause, then its arguments. */
    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        return database(modelClass).delete(table(modelClass), clause(conditions), arguments(conditions));
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    /** A query by a where clause and its arguments. */
    public static class ClusterQuery {
        private final String[] conditions;

        ClusterQuery(String[] conditions) {
            this.conditions = conditions;
        }

        public <T> List<T> find(Class<T> modelClass) {
            List<T> models = new ArrayList<>();
            try (Cursor cursor = database(modelClass).query(table(modelClass), null,
                    clause(conditions), arguments(conditions), null, null, "id")) {
                while (cursor.moveToNext()) {
                    T model = modelClass.getDeclaredConstructor().newInstance();
                    ((DataSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                    for (Field field : columns(modelClass)) {
                        int index = cursor.getColumnIndexOrThrow(field.getName());
                        if (!cursor.isNull(index)) {
                            field.set(model, read(cursor, index, field.getType()));
                        }
                    }
                    models.add(model);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return models;
        }
    }

    private ContentValues values() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else {
                    values.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        return cursor.getString(index);
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                        && !field.getName().equalsIgnoreCase("id") && storable(field.getType())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /**
     * Date fields are left out here, though LitePal stores them.
     */
    private static boolean storable(Class<?> type) {
        return type.isPrimitive() && type != char.class && type != byte.class
                || type == String.class || Number.class.isAssignableFrom(type) || type == Boolean.class;
    }

    private static String type(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        return type == float.class || type == double.class || type == Float.class || type == Double.class
                ? "REAL" : "INTEGER";
    }

    private static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    private static SQLiteDatabase database(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        // A table is made on first use and never gains later-added fields; LitePal builds and
        // upgrades tables from litepal.xml's mapping and version.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(table(modelClass)).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(modelClass)) {
            sql.append(", ").append(field.getName()).append(' ').append(type(field.getType()));
        }
        db.execSQL(sql.append(')').toString());
        return db;
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] arguments(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
