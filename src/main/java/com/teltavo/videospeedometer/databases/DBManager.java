/*
 * Keeps one shared Room database for trips per process: Companion.getDatabase() builds it on the
 * first call with double-checked locking and stores it through setInstance, and later calls return
 * the stored instance. The database file is named "VideoSpeedoMeter", is built from
 * App.getContext() and allows queries on the main thread.
 */
package com.teltavo.videospeedometer.databases;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;

import com.teltavo.videospeedometer.App;
import com.teltavo.videospeedometer.dao.TripDao;

public abstract class DBManager extends RoomDatabase {
    public static final DBManager.Companion Companion = new DBManager.Companion();
    /**
     * Volatile so that an instance stored inside the lock in getDatabase is seen by the unlocked
     * first check on other threads.
     */
    private static volatile DBManager instance;

    public static final void setInstance(DBManager instance) {
        DBManager.instance = instance;
    }

    public static final DBManager getInstance() {
        return instance;
    }

    public abstract TripDao getTripDao();

    public static final class Companion {
        private Companion() {
        }

        public final DBManager getDatabase() {
            DBManager database = DBManager.getInstance();
            if (database != null) {
                return database;
            }
            DBManager created;
            synchronized (this) {
                // Another thread may have stored one while this one waited for the lock.
                database = DBManager.getInstance();
                if (database != null) {
                    return database;
                }
                created = Room.databaseBuilder(App.getContext(), DBManager.class, "VideoSpeedoMeter").allowMainThreadQueries().build();
                DBManager.setInstance(created);
            }
            return created;
        }
    }
}
