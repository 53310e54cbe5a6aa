/*
 * Implements the schedule DAO on a Room database, mapping Schedule objects to rows of
 * schedule_table with the columns id, name, date, time, duration and isMissed. Each write (insert,
 * update, deleteById) runs in its own transaction, which is marked successful only if the
 * statement finishes without throwing. Reads run a query through DBUtil and map each cursor row to
 * a new Schedule. Each method first asserts it is not inside a suspending transaction, and each
 * acquired statement or cursor is released or closed in a finally block.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valleria.bestrecorderformusic.model.Schedule;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ScheduleDaoImpl implements ScheduleDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<Schedule> __insertionAdapterOfSchedule;

    private final EntityDeletionOrUpdateAdapter<Schedule> __updateAdapterOfSchedule;

    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    // Creates the statement holders once per DAO, bound to this database, so each method reuses
    // them.
    public ScheduleDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSchedule = new EntityInsertionAdapter<Schedule>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so a Schedule with id 0 is inserted
                // without an explicit id. OR IGNORE makes a constraint conflict skip the row
                // instead of raising an error.
                return "INSERT OR IGNORE INTO `schedule_table` (`id`,`name`,`date`,`time`,`duration`,`isMissed`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final Schedule entity) {
                // Bind indexes follow the column list in createQuery, starting at 1.
                statement.bindLong(1, entity.getId());
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
                statement.bindLong(3, entity.getDate());
                statement.bindLong(4, entity.getTime());
                statement.bindLong(5, entity.getDuration());
                // The boolean is stored as 1 or 0 and read back by comparing with 0.
                statement.bindLong(6, entity.isMissed() ? 1 : 0);
            }
        };
        this.__updateAdapterOfSchedule = new EntityDeletionOrUpdateAdapter<Schedule>(__db) {
            @Override
            public String createQuery() {
                // Sets every column, including id, and matches on id; OR ABORT undoes this
                // statement on a constraint violation.
                return "UPDATE OR ABORT `schedule_table` SET `id` = ?,`name` = ?,`date` = ?,`time` = ?,`duration` = ?,`isMissed` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final Schedule entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
                statement.bindLong(3, entity.getDate());
                statement.bindLong(4, entity.getTime());
                statement.bindLong(5, entity.getDuration());
                statement.bindLong(6, entity.isMissed() ? 1 : 0);
                // The seventh placeholder is the WHERE id, bound to the entity's own id; if no row
                // has that id, nothing changes.
                statement.bindLong(7, entity.getId());
            }
        };
        // A shared statement reused across calls to deleteById; each acquire must be paired with a
        // release.
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE  FROM schedule_table WHERE id=?";
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE  FROM schedule_table";
            }
        };
    }

    @Override
    public void deleteById(final int id) {
        // Checks that the call is not made inside a suspending transaction before doing blocking
        // database work.
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement statement = this.__preparedStmtOfDeleteById.acquire();
        // Deleting an id that has no row affects nothing and is not an error.
        statement.bindLong(1, id);
        this.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            // If executeUpdateDelete throws, setTransactionSuccessful is skipped and ending the
            // transaction rolls it back; the statement is released either way so it can be reused.
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteById.release(statement);
        }
    }

    @Override
    public Schedule getById(final int id) {
        final String _sql = "SELECT * FROM schedule_table WHERE id=?";
        // The 1 is the number of bind arguments; the query object is given back by release in the
        // finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, id);
        this.__db.assertNotSuspendingTransaction();
        // Runs the query without copying the cursor and without a cancellation signal.
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Column indexes are looked up once by name; a missing column throws instead of
            // reading the wrong field.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfIsMissed = CursorUtil.getColumnIndexOrThrow(_cursor, "isMissed");
            final Schedule _result;
            // Only the first row is read; when no row matches, the method returns null rather than
            // throwing.
            if (_cursor.moveToFirst()) {
                _result = new Schedule();
                _result.setId(_cursor.getInt(_cursorIndexOfId));
                _result.setName(_cursor.getString(_cursorIndexOfName));
                _result.setDate(_cursor.getLong(_cursorIndexOfDate));
                _result.setTime(_cursor.getLong(_cursorIndexOfTime));
                _result.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                _result.setMissed(_cursor.getInt(_cursorIndexOfIsMissed) != 0);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Schedule> getAll() {
        // Rows come back in descending id order, for example ids 3, 2, 1.
        final String _sql = "SELECT * FROM schedule_table ORDER BY id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfIsMissed = CursorUtil.getColumnIndexOrThrow(_cursor, "isMissed");
            // Presized to the row count; an empty table gives an empty list, not null.
            final List<Schedule> _result = new ArrayList<Schedule>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Schedule _item = new Schedule();
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setName(_cursor.getString(_cursorIndexOfName));
                _item.setDate(_cursor.getLong(_cursorIndexOfDate));
                _item.setTime(_cursor.getLong(_cursorIndexOfTime));
                _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                _item.setMissed(_cursor.getInt(_cursorIndexOfIsMissed) != 0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void update(final Schedule schedule) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Binds and runs the UPDATE for this one entity inside the transaction opened above.
            this.__updateAdapterOfSchedule.handle(schedule);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void insert(final Schedule schedule) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Uses the OR IGNORE insert, so a conflicting row leaves the table unchanged without
            // an exception.
            this.__insertionAdapterOfSchedule.insert(schedule);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
