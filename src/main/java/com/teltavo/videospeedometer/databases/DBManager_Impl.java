package com.teltavo.videospeedometer.databases;

import android.arch.b.b.f;
import android.arch.b.b.h;

import com.teltavo.videospeedometer.dao.TripDao;
import com.teltavo.videospeedometer.dao.TripDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Declares the trips table, creates it and checks it on open. The CREATE statement and the column
 * map in the check must describe the same 15 columns.
 */
public class DBManager_Impl extends DBManager {
    private volatile TripDao tripDao;

    @Override
    protected android.arch.b.a.c b(android.arch.b.b.a_2 configuration) {
        // The first hash string passed to h is the same value written to row 42 of
        // room_master_table. Change both together whenever the table layout changes.
        h _openCallback = new h(configuration, new h.a_2(1) {
            @Override
            public void a(android.arch.b.a.b_2 _db) {
                // Drops trips, which discards every stored trip.
                _db.c("DROP TABLE IF EXISTS `trips`");
            }

            @Override
            public void b(android.arch.b.a.b_2 _db) {
                // id is assigned by AUTOINCREMENT. Every other column is nullable TEXT, including
                // the distances, speeds and coordinates.
                _db.c("CREATE TABLE IF NOT EXISTS `trips` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `date` TEXT, `distance` TEXT, `avgSpeed` TEXT, `maxSpeed` TEXT, `start_date_time` TEXT, `end_date_time` TEXT, `start_time` TEXT, `end_time` TEXT, `duration` TEXT, `start_lat` TEXT, `start_lng` TEXT, `end_lat` TEXT, `end_lng` TEXT)");
                _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"6f838d4950c29ea04d4ae75f40fa7cd8\")");
            }

            @Override
            public void c(android.arch.b.a.b_2 _db) {
                // Stores _db before calling a(_db) and the registered callbacks, so they all run
                // with it already set.
                DBManager_Impl.this.a = _db;
                DBManager_Impl.this.a(_db);
                // c_3 may be null, in which case no callback is called.
                if (DBManager_Impl.this.c_3 != null) {
                    for (int _i = 0, _size = DBManager_Impl.this.c_3.size(); _i < _size; _i++) {
                        ((f.b_2) DBManager_Impl.this.c_3.get(_i)).b(_db);
                    }
                }
            }

            @Override
            protected void d(android.arch.b.a.b_2 _db) {
                if (DBManager_Impl.this.c_3 != null) {
                    for (int _i = 0, _size = DBManager_Impl.this.c_3.size(); _i < _size; _i++) {
                        ((f.b_2) DBManager_Impl.this.c_3.get(_i)).a(_db);
                    }
                }
            }

            @Override
            protected void e(android.arch.b.a.b_2 _db) {
                // A capacity of 15 matches the 15 columns put below.
                HashMap<String, android.arch.b.b.b.a_2.a_3> _columnsTrips = new HashMap<String, android.arch.b.b.b.a_2.a_3>(15);
                _columnsTrips.put("id", new android.arch.b.b.b.a_2.a_3("id", "INTEGER", true, 1));
                _columnsTrips.put("name", new android.arch.b.b.b.a_2.a_3("name", "TEXT", false, 0));
                _columnsTrips.put("date", new android.arch.b.b.b.a_2.a_3("date", "TEXT", false, 0));
                _columnsTrips.put("distance", new android.arch.b.b.b.a_2.a_3("distance", "TEXT", false, 0));
                _columnsTrips.put("avgSpeed", new android.arch.b.b.b.a_2.a_3("avgSpeed", "TEXT", false, 0));
                _columnsTrips.put("maxSpeed", new android.arch.b.b.b.a_2.a_3("maxSpeed", "TEXT", false, 0));
                _columnsTrips.put("start_date_time", new android.arch.b.b.b.a_2.a_3("start_date_time", "TEXT", false, 0));
                _columnsTrips.put("end_date_time", new android.arch.b.b.b.a_2.a_3("end_date_time", "TEXT", false, 0));
                _columnsTrips.put("start_time", new android.arch.b.b.b.a_2.a_3("start_time", "TEXT", false, 0));
                _columnsTrips.put("end_time", new android.arch.b.b.b.a_2.a_3("end_time", "TEXT", false, 0));
                _columnsTrips.put("duration", new android.arch.b.b.b.a_2.a_3("duration", "TEXT", false, 0));
                _columnsTrips.put("start_lat", new android.arch.b.b.b.a_2.a_3("start_lat", "TEXT", false, 0));
                _columnsTrips.put("start_lng", new android.arch.b.b.b.a_2.a_3("start_lng", "TEXT", false, 0));
                _columnsTrips.put("end_lat", new android.arch.b.b.b.a_2.a_3("end_lat", "TEXT", false, 0));
                _columnsTrips.put("end_lng", new android.arch.b.b.b.a_2.a_3("end_lng", "TEXT", false, 0));
                HashSet<android.arch.b.b.b.a_2.b_2> _foreignKeysTrips = new HashSet<android.arch.b.b.b.a_2.b_2>(0);
                HashSet<android.arch.b.b.b.a_2.d> _indicesTrips = new HashSet<android.arch.b.b.b.a_2.d>(0);
                android.arch.b.b.b.a_2 _infoTrips = new android.arch.b.b.b.a_2("trips", _columnsTrips, _foreignKeysTrips, _indicesTrips);
                android.arch.b.b.b.a_2 _existingTrips = android.arch.b.b.b.a_2.a(_db, "trips");
                // Any difference between the expected layout and the one read from _db throws and
                // stops the open. A renamed, added or retyped column is enough.
                if (!_infoTrips.equals(_existingTrips)) {
                    throw new IllegalStateException("Migration didn't properly handle trips(com.teltavo.videospeedometer.entities.TripsEntity).\n"
                            + " Expected:\n" + _infoTrips + "\n"
                            + " Found:\n" + _existingTrips);
                }
            }
        }, "6f838d4950c29ea04d4ae75f40fa7cd8", "1e41a622c876c21450678ba051b1af6a");
        final android.arch.b.a.c.b_2 _sqliteConfig = android.arch.b.a.c.b_2.a(configuration.b).a(configuration.c).a(_openCallback).a();
        final android.arch.b.a.c _helper = configuration.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    protected android.arch.b.b.d c() {
        return new android.arch.b.b.d(this, "trips");
    }

    @Override
    public TripDao getTripDao() {
        // Creates one TripDaoImpl per database on first use. The volatile field and the second
        // null check inside the lock keep two threads from each creating one.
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
