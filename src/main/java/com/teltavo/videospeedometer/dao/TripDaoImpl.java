/*
 * Room data access for the trips table: one insert, two deletes and three reads, all mapped to and
 * from Trip objects. The constructor builds reusable statement adapters that bind the id plus
 * fourteen string columns of a Trip. insert, delete and deleteAll each run inside a database
 * transaction, and that transaction commits only when the statement returns normally. getTrips and
 * getAllTrips both run "SELECT * FROM trips" and turn the rows into Trips through readTrips.
 * getAllTrips wraps the query in LiveData that recomputes when the table changes, while
 * getTripById maps at most one row itself.
 */
package com.teltavo.videospeedometer.dao;

import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.lifecycle.LiveData;
import android.database.Cursor;

import com.teltavo.videospeedometer.model.Trip;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TripDaoImpl implements TripDao {
    /**
     * Database used for every transaction and query here, and the source of the invalidation
     * tracker that getAllTrips subscribes to.
     */
    private final RoomDatabase __db;
    /**
     * Builds and binds the insert statement used by insert(). The statement is prepared from
     * createQuery() and reused.
     */
    private final android.arch.persistence.room.EntityInsertionAdapter __insertionAdapterOfTrip;
    /**
     * Deletes a single row, matched by the Trip's id alone.
     */
    private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter __deletionAdapterOfTrip;
    /**
     * Statement for rewriting a whole row by id. No method of TripDao shown here invokes it.
     */
    private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter __updateAdapterOfTrip;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public TripDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTrip = new android.arch.persistence.room.EntityInsertionAdapter<Trip>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so the database picks a new id for that
                // row. Under OR REPLACE, a nonzero id that already exists has its row replaced
                // instead. For example, id 0 inserts a new row, while id 7 overwrites row 7.
                return "INSERT OR REPLACE INTO `trips`(`id`,`name`,`date`,`distance`,`avgSpeed`,`maxSpeed`,`start_date_time`,`end_date_time`,`start_time`,`end_time`,`duration`,`start_lat`,`start_lng`,`end_lat`,`end_lng`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Trip value) {
                // Parameter positions follow the column list in createQuery. Each string field is
                // bound as NULL when it is null, because bindString does not take a null value.
                stmt.bindLong(1, value.getId());
                if(value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }

                if(value.getDate() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDate());
                }

                if(value.getDistance() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDistance());
                }

                if(value.getAvgSpeed() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getAvgSpeed());
                }

                if(value.getMaxSpeed() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getMaxSpeed());
                }

                if(value.getStartDateTime() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getStartDateTime());
                }

                if(value.getEndDateTime() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getEndDateTime());
                }

                if(value.getStartTime() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getStartTime());
                }

                if(value.getEndTime() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getEndTime());
                }

                if(value.getDuration() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getDuration());
                }

                if(value.getStartLat() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getStartLat());
                }

                if(value.getStartLng() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getStartLng());
                }

                if(value.getEndLat() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getEndLat());
                }

                if(value.getEndLng() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getEndLng());
                }

            }
        };
        // Only the id is bound, so the other fields of the Trip passed in do not affect which row
        // is deleted.
        this.__deletionAdapterOfTrip = new android.arch.persistence.room.EntityDeletionOrUpdateAdapter<Trip>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `trips` WHERE `id` = ?";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Trip value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfTrip = new android.arch.persistence.room.EntityDeletionOrUpdateAdapter<Trip>(__db) {
            @Override
            public String createQuery() {
                // Sixteen parameters: the first fifteen set every column, including id, and the
                // sixteenth picks the row to change.
                return "UPDATE OR REPLACE `trips` SET `id` = ?,`name` = ?,`date` = ?,`distance` = ?,`avgSpeed` = ?,`maxSpeed` = ?,`start_date_time` = ?,`end_date_time` = ?,`start_time` = ?,`end_time` = ?,`duration` = ?,`start_lat` = ?,`start_lng` = ?,`end_lat` = ?,`end_lng` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Trip value) {
                stmt.bindLong(1, value.getId());
                if(value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }

                if(value.getDate() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDate());
                }

                if(value.getDistance() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDistance());
                }

                if(value.getAvgSpeed() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getAvgSpeed());
                }

                if(value.getMaxSpeed() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getMaxSpeed());
                }

                if(value.getStartDateTime() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getStartDateTime());
                }

                if(value.getEndDateTime() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getEndDateTime());
                }

                if(value.getStartTime() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getStartTime());
                }

                if(value.getEndTime() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getEndTime());
                }

                if(value.getDuration() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getDuration());
                }

                if(value.getStartLat() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getStartLat());
                }

                if(value.getStartLng() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getStartLng());
                }

                if(value.getEndLat() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getEndLat());
                }

                if(value.getEndLng() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getEndLng());
                }

                // The id is bound a second time for the WHERE clause, so the row keeps the id it
                // is matched by.
                stmt.bindLong(16, value.getId());
            }
        };
        // A single statement object. It is taken with acquire() and handed back with release(...) after each
        // use.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM trips";
            }
        };
    }

    @Override
    public long insert(Trip trip) {
        // setTransactionSuccessful() is reached only when the insert returns without throwing. endTransaction() runs on both paths,
        // and any exception still propagates to the caller.
        this.__db.beginTransaction();

        long _result;
        try {
            // Returns the row id of the new or replaced row as given by the insert adapter.
            _result = this.__insertionAdapterOfTrip.insertAndReturnId(trip);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

        return _result;
    }

    @Override
    public LiveData<List<Trip>> getAllTrips() {
        // Acquired once per LiveData and reused by every recompute. It is released only when the
        // LiveData wrapper is finalized, not after each query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM trips", 0);
        return (new android.arch.lifecycle.ComputableLiveData<List<Trip>>() {

            // Created on the first compute. Keeping it in this field holds the weakly registered
            // observer alive for as long as the LiveData object exists.
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<Trip> compute() {
                // Re-runs the query whenever the trips table changes.
                if(this._observer == null) {
                    this._observer = new InvalidationTracker.Observer("trips") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    // Registered weakly, so the tracker alone does not keep this observer, or the
                    // LiveData, from being collected.
                    TripDaoImpl.this.__db.getInvalidationTracker().addWeakObserver(this._observer);
                }

                // Runs again on every invalidation and opens a fresh cursor, which is closed in
                // the finally block below.
                Cursor _cursor = TripDaoImpl.this.__db.query(_statement);

                List trips;
                try {
                    trips = readTrips(_cursor);
                } finally {
                    _cursor.close();
                }

                return trips;
            }

            @Override
            protected void finalize() {
                // Hands the reused query back to Room's pool once the LiveData wrapper is garbage
                // collected.
                _statement.release();
            }
        }).getLiveData();
    }

    @Override
    public List<Trip> getTrips() {
        // Unlike getAllTrips, each call acquires its own query, reads the table on the caller's
        // thread and sends no change notifications.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM trips", 0);
        Cursor _cursor = this.__db.query(_statement);

        try {
            return readTrips(_cursor);
        } finally {
            _cursor.close();
            // The query is released only after the cursor is closed, and both happen even if
            // reading a row throws.
            _statement.release();
        }
    }

    @Override
    public Trip getTripById(int id) {
        // Binds the id to the single parameter. LIMIT 1 caps the result at one row, so at most one
        // Trip is built.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM trips WHERE id = ? LIMIT 1", 1);
        _statement.bindLong(1, id);
        Cursor _cursor = this.__db.query(_statement);

        Trip trip;
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
            int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
            int _cursorIndexOfAvgSpeed = _cursor.getColumnIndexOrThrow("avgSpeed");
            int _cursorIndexOfMaxSpeed = _cursor.getColumnIndexOrThrow("maxSpeed");
            int _cursorIndexOfStartDateTime = _cursor.getColumnIndexOrThrow("start_date_time");
            int _cursorIndexOfEndDateTime = _cursor.getColumnIndexOrThrow("end_date_time");
            int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("start_time");
            int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("end_time");
            int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            int _cursorIndexOfStartLat = _cursor.getColumnIndexOrThrow("start_lat");
            int _cursorIndexOfStartLng = _cursor.getColumnIndexOrThrow("start_lng");
            int _cursorIndexOfEndLat = _cursor.getColumnIndexOrThrow("end_lat");
            int _cursorIndexOfEndLng = _cursor.getColumnIndexOrThrow("end_lng");
            Trip _result = null;
            // With no matching row, moveToFirst() is false and null is returned. For example,
            // asking for an id that was never inserted yields null, not an exception.
            if(_cursor.moveToFirst()) {
                String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                String _tmpDate;
                _tmpDate = _cursor.getString(_cursorIndexOfDate);
                String _tmpDistance;
                _tmpDistance = _cursor.getString(_cursorIndexOfDistance);
                String _tmpAvgSpeed;
                _tmpAvgSpeed = _cursor.getString(_cursorIndexOfAvgSpeed);
                String _tmpMaxSpeed;
                _tmpMaxSpeed = _cursor.getString(_cursorIndexOfMaxSpeed);
                String _tmpStartDateTime;
                _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
                String _tmpEndDateTime;
                _tmpEndDateTime = _cursor.getString(_cursorIndexOfEndDateTime);
                String _tmpStartTime;
                _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
                String _tmpEndTime;
                _tmpEndTime = _cursor.getString(_cursorIndexOfEndTime);
                String _tmpDuration;
                _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
                String _tmpStartLat;
                _tmpStartLat = _cursor.getString(_cursorIndexOfStartLat);
                String _tmpStartLng;
                _tmpStartLng = _cursor.getString(_cursorIndexOfStartLng);
                String _tmpEndLat;
                _tmpEndLat = _cursor.getString(_cursorIndexOfEndLat);
                String _tmpEndLng;
                _tmpEndLng = _cursor.getString(_cursorIndexOfEndLng);

                _result = new Trip(_tmpName, _tmpDate, _tmpDistance, _tmpAvgSpeed, _tmpMaxSpeed, _tmpStartDateTime, _tmpEndDateTime, _tmpStartTime, _tmpEndTime, _tmpDuration, _tmpStartLat, _tmpStartLng, _tmpEndLat, _tmpEndLng);
                // The Trip constructor takes only the fourteen data fields, so the id is set
                // afterwards from the id column.
                _result.setId(_cursor.getInt(_cursorIndexOfId));
            }

            trip = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return trip;
    }

    @Override
    public void deleteAll() {
        // Taken before beginTransaction() and handed back in the finally block, even if the delete throws.
        android.arch.persistence.db.SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();

        try {
            // Removes every row of trips in one statement. An empty table is not an error and
            // simply deletes nothing.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(_stmt);
        }

    }

    @Override
    public void delete(Trip trip) {
        this.__db.beginTransaction();

        try {
            // A Trip whose id matches no row changes nothing and throws nothing, and the
            // transaction still commits.
            this.__deletionAdapterOfTrip.handle(trip);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    /** Every row of the cursor as a Trip, with its id. */
    private static List<Trip> readTrips(Cursor _cursor) {
        // Indices are resolved by name once per query. getColumnIndexOrThrow throws if
        // a column is missing, and the caller's finally block still closes the cursor.
        int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
        int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
        int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
        int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
        int _cursorIndexOfAvgSpeed = _cursor.getColumnIndexOrThrow("avgSpeed");
        int _cursorIndexOfMaxSpeed = _cursor.getColumnIndexOrThrow("maxSpeed");
        int _cursorIndexOfStartDateTime = _cursor.getColumnIndexOrThrow("start_date_time");
        int _cursorIndexOfEndDateTime = _cursor.getColumnIndexOrThrow("end_date_time");
        int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("start_time");
        int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("end_time");
        int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
        int _cursorIndexOfStartLat = _cursor.getColumnIndexOrThrow("start_lat");
        int _cursorIndexOfStartLng = _cursor.getColumnIndexOrThrow("start_lng");
        int _cursorIndexOfEndLat = _cursor.getColumnIndexOrThrow("end_lat");
        int _cursorIndexOfEndLng = _cursor.getColumnIndexOrThrow("end_lng");
        // Pre-sized to the row count. An empty result gives an empty list, never null.
        ArrayList _result = new ArrayList(_cursor.getCount());

        // The cursor comes in unread, so the first moveToNext() lands on row one and the loop
        // visits each row once, in query order.
        while(_cursor.moveToNext()) {
            String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            String _tmpDistance;
            _tmpDistance = _cursor.getString(_cursorIndexOfDistance);
            String _tmpAvgSpeed;
            _tmpAvgSpeed = _cursor.getString(_cursorIndexOfAvgSpeed);
            String _tmpMaxSpeed;
            _tmpMaxSpeed = _cursor.getString(_cursorIndexOfMaxSpeed);
            String _tmpStartDateTime;
            _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
            String _tmpEndDateTime;
            _tmpEndDateTime = _cursor.getString(_cursorIndexOfEndDateTime);
            String _tmpStartTime;
            _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
            String _tmpEndTime;
            _tmpEndTime = _cursor.getString(_cursorIndexOfEndTime);
            String _tmpDuration;
            _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
            String _tmpStartLat;
            _tmpStartLat = _cursor.getString(_cursorIndexOfStartLat);
            String _tmpStartLng;
            _tmpStartLng = _cursor.getString(_cursorIndexOfStartLng);
            String _tmpEndLat;
            _tmpEndLat = _cursor.getString(_cursorIndexOfEndLat);
            String _tmpEndLng;
            _tmpEndLng = _cursor.getString(_cursorIndexOfEndLng);
            Trip _item = new Trip(_tmpName, _tmpDate, _tmpDistance, _tmpAvgSpeed, _tmpMaxSpeed, _tmpStartDateTime, _tmpEndDateTime, _tmpStartTime, _tmpEndTime, _tmpDuration, _tmpStartLat, _tmpStartLng, _tmpEndLat, _tmpEndLng);
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _result.add(_item);
        }
        // The list is built fresh on every call and is not cached.
        return _result;
    }
}
