package com.valleria.bestrecorderformusic;

import androidx.room.RoomDatabase;

import unnamed.ScheduleDao;

/**
 * The app's Room database: one table, schedule_table. Room builds AppDatabase_Impl.
 */
public abstract class AppDatabase extends RoomDatabase {

    public abstract ScheduleDao scheduleDao();
}
