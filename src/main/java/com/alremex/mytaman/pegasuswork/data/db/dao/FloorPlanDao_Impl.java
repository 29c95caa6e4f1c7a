/*
 * Stores FloorPlan objects in the floor_plans table through Room. id, organization and location id
 * are stored as integers and name as text. The Date updated_at passes through DateConverter to a
 * nullable integer, and the nested Image is flattened to a single url column. The constructor
 * prepares insert-or-replace, delete-by-id, update-by-id and delete-all statements, and each write
 * method runs them in its own transaction. getAll and getById return LiveData lists that rebuild
 * FloorPlan and Image objects from each row whenever the table changes.
 */
package com.alremex.mytaman.pegasuswork.data.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.alremex.mytaman.pegasuswork.data.db.DateConverter;
import com.alremex.mytaman.pegasuswork.data.model.FloorPlan;
import com.alremex.mytaman.pegasuswork.data.model.ReferenceObjects.Image;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FloorPlanDao_Impl implements FloorPlanDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FloorPlan> __insertionAdapterOfFloorPlan;

  private final EntityDeletionOrUpdateAdapter<FloorPlan> __deletionAdapterOfFloorPlan;

  private final EntityDeletionOrUpdateAdapter<FloorPlan> __updateAdapterOfFloorPlan;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FloorPlanDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFloorPlan = new EntityInsertionAdapter<FloorPlan>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `floor_plans` (`id`,`organization`,`name`,`location_id`,`updated_at`,`url`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FloorPlan value) {
        // id, organization and location_id are bound with bindLong and have no null branch. The
        // placeholder numbers follow the column list in the query.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getOrganization());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        stmt.bindLong(4, value.getLocation_id());
        // DateConverter turns the Date into a Long, and a null result binds NULL. Reads reverse
        // this through DateConverter.fromTimestamp.
        final Long _tmp = DateConverter.dateToTimestamp(value.getUpdated_at());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        // The Image is flattened to its url. A null Image and an Image whose url is null both
        // write NULL, so a read cannot tell them apart.
        final Image _tmpImage = value.getImage();
        if (_tmpImage != null) {
          if (_tmpImage.getUrl() == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpImage.getUrl());
          }
        } else {
          stmt.bindNull(6);
        }
      }
    };
    this.__deletionAdapterOfFloorPlan = new EntityDeletionOrUpdateAdapter<FloorPlan>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `floor_plans` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FloorPlan value) {
        // Only the id is bound, so an object carrying just the right id is enough to delete its
        // row.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfFloorPlan = new EntityDeletionOrUpdateAdapter<FloorPlan>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `floor_plans` SET `id` = ?,`organization` = ?,`name` = ?,`location_id` = ?,`updated_at` = ?,`url` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FloorPlan value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getOrganization());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        stmt.bindLong(4, value.getLocation_id());
        final Long _tmp = DateConverter.dateToTimestamp(value.getUpdated_at());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        final Image _tmpImage = value.getImage();
        if (_tmpImage != null) {
          if (_tmpImage.getUrl() == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpImage.getUrl());
          }
        } else {
          stmt.bindNull(6);
        }
        // Placeholder 7 repeats the id for the WHERE clause, so the row is found by the object's
        // current id. OR ABORT throws on a constraint failure, and update() then rolls back the
        // whole batch.
        stmt.bindLong(7, value.getId());
      }
    };
    // One compiled DELETE is shared across calls. It is borrowed with acquire and returned with
    // release in deleteAll.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM floor_plans";
        return _query;
      }
    };
  }

  @Override
  public long insert(final FloorPlan floorPlan) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid SQLite reports for the inserted row. On an exception,
      // setTransactionSuccessful is skipped and endTransaction rolls back.
      final long _result = __insertionAdapterOfFloorPlan.insertAndReturnId(floorPlan);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends FloorPlan> floorPlanList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction: all items land, or none do if any insert
      // throws.
      __insertionAdapterOfFloorPlan.insert(floorPlanList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final FloorPlan... floorPlanList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs one delete per array element. The count of removed rows returned by handleMultiple is
      // dropped.
      __deletionAdapterOfFloorPlan.handleMultiple(floorPlanList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final FloorPlan... floorPlanList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs one update per element. An element with no matching id changes nothing and does not
      // throw.
      __updateAdapterOfFloorPlan.handleMultiple(floorPlanList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction opens and released in finally, so the
    // shared statement is returned even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<FloorPlan>> getAll() {
    final String _sql = "SELECT * FROM floor_plans";
    // The statement takes no arguments. It is kept by the Callable and released only in finalize,
    // because the LiveData re-runs it on each table change.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Every write to floor_plans invalidates this LiveData, which re-runs call() and posts a new
    // list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"floor_plans"}, false, new Callable<List<FloorPlan>>() {
      @Override
      public List<FloorPlan> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name once per run, so the order of SELECT * does not matter. A
          // missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOrganization = CursorUtil.getColumnIndexOrThrow(_cursor, "organization");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_id");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final List<FloorPlan> _result = new ArrayList<FloorPlan>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FloorPlan _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpOrganization;
            _tmpOrganization = _cursor.getLong(_cursorIndexOfOrganization);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final long _tmpLocation_id;
            _tmpLocation_id = _cursor.getLong(_cursorIndexOfLocationId);
            final Date _tmpUpdated_at;
            final Long _tmp;
            // NULL is checked before getLong so that an unset timestamp reaches fromTimestamp as a
            // null Long rather than as a number.
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdated_at = DateConverter.fromTimestamp(_tmp);
            final Image _tmpImage;
            // An Image is built only when url is not NULL. For example, a FloorPlan saved with an
            // Image whose url is null is stored as NULL and reads back with a null image.
            if (! (_cursor.isNull(_cursorIndexOfUrl))) {
              final String _tmpUrl;
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              _tmpImage = new Image(_tmpUrl);
            } else {
              _tmpImage = null;
            }
            // Each row gets a fresh FloorPlan filled through setters, one field per column.
            _item = new FloorPlan();
            _item.setId(_tmpId);
            _item.setOrganization(_tmpOrganization);
            _item.setName(_tmpName);
            _item.setLocation_id(_tmpLocation_id);
            _item.setUpdated_at(_tmpUpdated_at);
            _item.setImage(_tmpImage);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the statement to the pool once the Callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<FloorPlan>> getById(final long id) {
    final String _sql = "SELECT * FROM floor_plans WHERE id = ?";
    // There is one argument slot, and the id is bound here once. Every later re-run therefore
    // queries the same id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Yields a list that is empty when no row has this id. It still refreshes on any write to
    // floor_plans, including writes to rows with other ids.
    return __db.getInvalidationTracker().createLiveData(new String[]{"floor_plans"}, false, new Callable<List<FloorPlan>>() {
      @Override
      public List<FloorPlan> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOrganization = CursorUtil.getColumnIndexOrThrow(_cursor, "organization");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_id");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final List<FloorPlan> _result = new ArrayList<FloorPlan>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FloorPlan _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpOrganization;
            _tmpOrganization = _cursor.getLong(_cursorIndexOfOrganization);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final long _tmpLocation_id;
            _tmpLocation_id = _cursor.getLong(_cursorIndexOfLocationId);
            final Date _tmpUpdated_at;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdated_at = DateConverter.fromTimestamp(_tmp);
            final Image _tmpImage;
            if (! (_cursor.isNull(_cursorIndexOfUrl))) {
              final String _tmpUrl;
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              _tmpImage = new Image(_tmpUrl);
            } else {
              _tmpImage = null;
            }
            _item = new FloorPlan();
            _item.setId(_tmpId);
            _item.setOrganization(_tmpOrganization);
            _item.setName(_tmpName);
            _item.setLocation_id(_tmpLocation_id);
            _item.setUpdated_at(_tmpUpdated_at);
            _item.setImage(_tmpImage);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run. The bound statement is kept for re-runs until
          // finalize.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
