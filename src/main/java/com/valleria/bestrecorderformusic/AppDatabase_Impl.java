/*
 * Supplies the concrete Room database behind AppDatabase. A version-1 open-helper callback creates
 * schedule_table the first time the file is opened, the invalidation tracker is told that
 * schedule_table is the only table to watch, clearAllTables empties it, and scheduleDao hands out
 * one ScheduleDaoImpl bound to this database. Room calls createOpenHelper and
 * createInvalidationTracker itself while the database is built.
 */
package com.valleria.bestrecorderformusic;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

import unnamed.ScheduleDao;
import unnamed.ScheduleDaoImpl;

/**
 * Written by hand in place of Room's generated class: Room.databaseBuilder loads it by name.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Built once with the instance, so every scheduleDao call returns this same object.
     */
    private final ScheduleDao scheduleDao = new ScheduleDaoImpl(this);

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The schema version is 1; onUpgrade only runs once that number is raised.
        SupportSQLiteOpenHelper.Callback callback = new SupportSQLiteOpenHelper.Callback(1) {
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // The columns ScheduleDaoImpl reads and writes; an id of NULL gets the next one.
                db.execSQL("CREATE TABLE IF NOT EXISTS `schedule_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                        + "`name` TEXT, `date` INTEGER NOT NULL, `time` INTEGER NOT NULL, "
                        + "`duration` INTEGER NOT NULL, `isMissed` INTEGER NOT NULL)");
            }

            @Override
            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // The file name comes from config.name, which is the "recorder.db" that App passes to
        // Room.databaseBuilder.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(callback)
                .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because there are no shadow tables or views, only schedule_table.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "schedule_table");
    }

    @Override
    public void clearAllTables() {
        // DELETE removes the rows but keeps the table and its AUTOINCREMENT counter, so ids given
        // after a clear keep counting up from the last one.
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `schedule_table`");
    }

    @Override
    public ScheduleDao scheduleDao() {
        return scheduleDao;
    }
}
