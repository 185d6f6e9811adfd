/*
 * Supplies the Room workings behind DBManager for a single trips table of fifteen columns: an
 * integer autoincrement id and fourteen nullable TEXT columns. createOpenHelper wraps a
 * RoomOpenHelper delegate that creates or drops the table, checks after a migration that the table
 * on disk matches the expected layout, and runs the registered callbacks on create and open. The
 * helper is then built through the configuration's factory. The invalidation tracker watches
 * trips, clearAllTables empties trips inside a transaction, and getTripDao lazily makes one
 * TripDaoImpl that all callers share.
 */
package com.teltavo.videospeedometer.databases;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.teltavo.videospeedometer.dao.TripDao;
import com.teltavo.videospeedometer.dao.TripDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public class DBManager_Impl extends DBManager {
    /**
     * Volatile so that the unlocked read in getTripDao sees a TripDaoImpl that another thread
     * stored.
     */
    private volatile TripDao tripDao;

    @Override
    protected android.arch.persistence.db.SupportSQLiteOpenHelper createOpenHelper(android.arch.persistence.room.DatabaseConfiguration configuration) {
        // The first hash string passed to RoomOpenHelper is the same value written to row 42 of
        // room_master_table. Change both together whenever the table layout changes.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void dropAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
                // Drops only trips; room_master_table stays, and createAllTables rewrites its
                // single row with INSERT OR REPLACE.
                _db.execSQL("DROP TABLE IF EXISTS `trips`");
            }

            @Override
            public void createAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
                // Every column except id is nullable TEXT, so distances, speeds, times and
                // coordinates are stored as strings; validateMigration below must list the same
                // fifteen columns with the same types.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `trips` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `date` TEXT, `distance` TEXT, `avgSpeed` TEXT, `maxSpeed` TEXT, `start_date_time` TEXT, `end_date_time` TEXT, `start_time` TEXT, `end_time` TEXT, `duration` TEXT, `start_lat` TEXT, `start_lng` TEXT, `end_lat` TEXT, `end_lng` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"6f838d4950c29ea04d4ae75f40fa7cd8\")");
            }

            @Override
            public void onOpen(android.arch.persistence.db.SupportSQLiteDatabase _db) {
                // Stores _db before calling internalInitInvalidationTracker(_db) and the registered callbacks, so they all run
                // with it already set.
                DBManager_Impl.this.mDatabase = _db;
                DBManager_Impl.this.internalInitInvalidationTracker(_db);
                // mCallbacks may be null, in which case no callback is called.
                if (DBManager_Impl.this.mCallbacks != null) {
                    // The size is read once, so a callback added to mCallbacks during the loop is
                    // not run for this open.
                    for (int _i = 0, _size = DBManager_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        DBManager_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void onCreate(android.arch.persistence.db.SupportSQLiteDatabase _db) {
                // Unlike onOpen, this neither stores _db nor starts the invalidation tracker; it
                // only runs each callback's onCreate in list order.
                if (DBManager_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = DBManager_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        DBManager_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(android.arch.persistence.db.SupportSQLiteDatabase _db) {
                // Each Column takes a name, an SQL type, a not-null flag and a primary-key
                // position, so id is the only NOT NULL column and the only key column, at position
                // 1; 0 marks a column outside the key.
                HashMap<String, TableInfo.Column> _columnsTrips = new HashMap<String, TableInfo.Column>(15);
                _columnsTrips.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTrips.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                _columnsTrips.put("date", new TableInfo.Column("date", "TEXT", false, 0));
                _columnsTrips.put("distance", new TableInfo.Column("distance", "TEXT", false, 0));
                _columnsTrips.put("avgSpeed", new TableInfo.Column("avgSpeed", "TEXT", false, 0));
                _columnsTrips.put("maxSpeed", new TableInfo.Column("maxSpeed", "TEXT", false, 0));
                _columnsTrips.put("start_date_time", new TableInfo.Column("start_date_time", "TEXT", false, 0));
                _columnsTrips.put("end_date_time", new TableInfo.Column("end_date_time", "TEXT", false, 0));
                _columnsTrips.put("start_time", new TableInfo.Column("start_time", "TEXT", false, 0));
                _columnsTrips.put("end_time", new TableInfo.Column("end_time", "TEXT", false, 0));
                _columnsTrips.put("duration", new TableInfo.Column("duration", "TEXT", false, 0));
                _columnsTrips.put("start_lat", new TableInfo.Column("start_lat", "TEXT", false, 0));
                _columnsTrips.put("start_lng", new TableInfo.Column("start_lng", "TEXT", false, 0));
                _columnsTrips.put("end_lat", new TableInfo.Column("end_lat", "TEXT", false, 0));
                _columnsTrips.put("end_lng", new TableInfo.Column("end_lng", "TEXT", false, 0));
                // Empty sets mean the expected trips table has no foreign keys and no indices.
                HashSet<TableInfo.ForeignKey> _foreignKeysTrips = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> _indicesTrips = new HashSet<TableInfo.Index>(0);
                TableInfo _infoTrips = new TableInfo("trips", _columnsTrips, _foreignKeysTrips, _indicesTrips);
                TableInfo _existingTrips = TableInfo.read(_db, "trips");
                // A mismatch throws with both layouts printed, so a migration that left distance
                // as REAL instead of TEXT fails when the database opens rather than on a later
                // read.
                if (!_infoTrips.equals(_existingTrips)) {
                    throw new IllegalStateException("Migration didn't properly handle trips(com.teltavo.videospeedometer.entities.TripsEntity).\n"
                            + " Expected:\n" + _infoTrips + "\n"
                            + " Found:\n" + _existingTrips);
                }
            }
        }, "6f838d4950c29ea04d4ae75f40fa7cd8", "1e41a622c876c21450678ba051b1af6a");
        // Registers the RoomOpenHelper as the SQLite callback for the file named in configuration,
        // so the create, upgrade and open events reach the delegate above.
        final android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected android.arch.persistence.room.InvalidationTracker createInvalidationTracker() {
        // trips is the only table observed for changes.
        return new android.arch.persistence.room.InvalidationTracker(this, "trips");
    }

    @Override
    public void clearAllTables() {
        android.arch.persistence.db.SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
        beginTransaction();
        try {
            // DELETE removes the rows but keeps the table; because id is AUTOINCREMENT, SQLite
            // does not reuse ids, so after rows 1 to 5 are deleted the next insert still gets 6.
            _db.execSQL("DELETE FROM `trips`");
            setTransactionSuccessful();
        } finally {
            // Runs even if the delete throws; setTransactionSuccessful is then skipped, so the
            // delete is rolled back.
            endTransaction();
        }
    }

    @Override
    public TripDao getTripDao() {
        // The first check skips the lock once a DAO exists, and the second check, under the lock,
        // stops two threads from each making a TripDaoImpl.
        if (tripDao != null) {
            return tripDao;
        } else {
            synchronized (this) {
                if (tripDao == null) {
                    tripDao = new TripDaoImpl(this);
                }
                return tripDao;
            }
        }
    }
}
