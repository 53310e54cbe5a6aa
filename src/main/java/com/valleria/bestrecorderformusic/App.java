package com.valleria.bestrecorderformusic;

import android.app.Application;

import androidx.room.Room;

/**
 * The application. It holds the schedule database, built on first use.
 */
public class App extends Application {

    private static App instance;
    private AppDatabase database;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The screens and receivers read and write schedules on the main thread.
     */
    public AppDatabase getDatabase() {
        if (database == null) {
            database = Room.databaseBuilder(this, AppDatabase.class, "recorder.db")
                    .allowMainThreadQueries()
                    .build();
        }
        return database;
    }
}
