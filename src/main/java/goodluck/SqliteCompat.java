/*
 * Compatibility helpers for two SQLite calls that Honeycomb added: the number of rows a statement
 * changed and the type of a cursor column. On older levels the first is reached through private
 * framework members by reflection. The second is guessed by trying typed getters in turn.
 */
package goodluck;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class SqliteCompat {

    @SuppressLint("NewApi")
    public static final int getChangeCount(SQLiteStatement statement) {
        if (SdkVersions.hasHoneycomb) {
            return statement.executeUpdateDelete();
        } else {
            // Executes the statement, reads its database from SQLiteProgram's private mDatabase
            // field and calls the private lastChangeCount method; any failure is logged and gives
            // -1.
            try {
                statement.execute();
                Field dbField = SQLiteProgram.class.getDeclaredField("mDatabase");
                dbField.setAccessible(true);

                Method changeCountMethod = SQLiteDatabase.class.getDeclaredMethod("lastChangeCount");
                changeCountMethod.setAccessible(true);
                return (Integer) changeCountMethod.invoke(dbField.get(statement));
            } catch (Throwable e1) {
                AppLog.logErrorWithTrace("COMPAT PROBLEM", e1);
                return -1;
            }
        }
    }

    @SuppressLint("NewApi")
    public static final int getColumnType(Cursor cursor, int columnIndex) {
        if (SdkVersions.hasHoneycomb)
            return cursor.getType(columnIndex);
        else {
            // Tries blob, float, integer, then string; the first getter that does not throw
            // decides the result, so this order settles values that several getters accept. If all
            // of them throw, the column is reported as null.
            if (cursor.isNull(columnIndex))
                return Cursor.FIELD_TYPE_NULL;

            try {
                cursor.getBlob(columnIndex);
                return Cursor.FIELD_TYPE_BLOB;
            } catch (Throwable e1) {
                try {
                    cursor.getFloat(columnIndex);
                    return Cursor.FIELD_TYPE_FLOAT;
                } catch (Throwable e2) {
                    try {
                        cursor.getInt(columnIndex);
                        return Cursor.FIELD_TYPE_INTEGER;
                    } catch (Throwable e3) {
                        try {
                            cursor.getString(columnIndex);
                            return Cursor.FIELD_TYPE_STRING;
                        } catch (Throwable e4) {
                            return Cursor.FIELD_TYPE_NULL;
                        }
                    }
                }
            }
        }
    }
}
