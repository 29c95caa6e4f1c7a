/*
 * Room data-access object for the `unit_owners` table, turning `UnitOwner` objects into SQL rows
 * and back. The constructor builds four reusable statement helpers on one `RoomDatabase`:
 * insert-or-replace, delete by id, update by id, and delete everything. The write methods each run
 * their helper inside a transaction that commits only if no exception escapes. The two read
 * methods return `LiveData` lists that rerun their query whenever the table changes. Dates are
 * stored as numeric timestamps through `DateConverter` in both directions, so the same conversion
 * must be used for writing and reading.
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
import com.alremex.mytaman.pegasuswork.data.model.UnitOwner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements `UnitOwnerDao` by hand-wiring SQL text to entity fields. The column order of 1 to 17
 * is shared by the insert, update and both read paths, so a new column has to be added at the same
 * position in every one of them.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UnitOwnerDao_Impl implements UnitOwnerDao {
  // Every statement, transaction and invalidation tracker used below comes from this single
  // database, so all operations share its connection and transaction state.
  private final RoomDatabase __db;

  // Writes whole rows with INSERT OR REPLACE, so inserting an owner whose row conflicts with an
  // existing one overwrites it instead of failing.
  private final EntityInsertionAdapter<UnitOwner> __insertionAdapterOfUnitOwner;

  // Removes one row per entity, matching only on `id`.
  private final EntityDeletionOrUpdateAdapter<UnitOwner> __deletionAdapterOfUnitOwner;

  // Rewrites all 17 columns of the row whose `id` matches the entity.
  private final EntityDeletionOrUpdateAdapter<UnitOwner> __updateAdapterOfUnitOwner;

  // A single DELETE statement kept in a pool so that repeated `deleteAll` calls can reuse the
  // compiled statement instead of preparing it each time.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Builds every helper once per DAO. They compile their SQL lazily through the given database, so
  // building them here is cheap.
  public UnitOwnerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUnitOwner = new EntityInsertionAdapter<UnitOwner>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 17 follow the column list left to right. `bind` below has to fill them
        // in exactly this order, or values will land in the wrong columns without any error.
        return "INSERT OR REPLACE INTO `unit_owners` (`id`,`location_name`,`floor_plan_name`,`unit_number`,`owner_identification`,`owner_name`,`owner_address`,`owner_contact`,`owner_email`,`location_id`,`floor_plan_id`,`defects_liability_start_date`,`defects_liability_end_date`,`created_by_id`,`last_updated_by_id`,`updated_at`,`created_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UnitOwner value) {
        // Each nullable text field is bound as SQL NULL when absent; binding a null string
        // directly would not write NULL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getLocation_name() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLocation_name());
        }
        if (value.getFloor_plan_name() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFloor_plan_name());
        }
        if (value.getUnit_number() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUnit_number());
        }
        if (value.getOwner_identification() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOwner_identification());
        }
        if (value.getOwner_name() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOwner_name());
        }
        if (value.getOwner_address() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOwner_address());
        }
        if (value.getOwner_contact() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getOwner_contact());
        }
        if (value.getOwner_email() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getOwner_email());
        }
        // `location_id` is written with no null branch, unlike `floor_plan_id` at placeholder 11.
        // The row therefore always gets a number for this column.
        stmt.bindLong(10, value.getLocation_id());
        if (value.getFloor_plan_id() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getFloor_plan_id());
        }
        // Dates go through `DateConverter` to a `Long` first. A null result, such as for an unset
        // liability start date, is stored as NULL rather than as a number.
        final Long _tmp = DateConverter.dateToTimestamp(value.getDefects_liability_start_date());
        if (_tmp == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp);
        }
        final Long _tmp_1 = DateConverter.dateToTimestamp(value.getDefects_liability_end_date());
        if (_tmp_1 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_1);
        }
        // `created_by_id` is bound without a null check, like `location_id`. `last_updated_by_id`,
        // next, may be NULL.
        stmt.bindLong(14, value.getCreated_by_id());
        if (value.getLast_updated_by_id() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getLast_updated_by_id());
        }
        final Long _tmp_2 = DateConverter.dateToTimestamp(value.getUpdated_at());
        if (_tmp_2 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_2);
        }
        // `created_at` takes the last placeholder, 17, matching the final column in the INSERT
        // list.
        final Long _tmp_3 = DateConverter.dateToTimestamp(value.getCreated_at());
        if (_tmp_3 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp_3);
        }
      }
    };
    this.__deletionAdapterOfUnitOwner = new EntityDeletionOrUpdateAdapter<UnitOwner>(__db) {
      @Override
      public String createQuery() {
        // If the entity's `id` is null, NULL is bound. `id` = NULL is never true in SQL, so such
        // an entity deletes nothing.
        return "DELETE FROM `unit_owners` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UnitOwner value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfUnitOwner = new EntityDeletionOrUpdateAdapter<UnitOwner>(__db) {
      @Override
      public String createQuery() {
        // There are 18 placeholders: 17 for the SET list and one more for the WHERE clause. UPDATE
        // OR ABORT rolls back this statement if it breaks a constraint, for example if it collides
        // with another row's unique value.
        return "UPDATE OR ABORT `unit_owners` SET `id` = ?,`location_name` = ?,`floor_plan_name` = ?,`unit_number` = ?,`owner_identification` = ?,`owner_name` = ?,`owner_address` = ?,`owner_contact` = ?,`owner_email` = ?,`location_id` = ?,`floor_plan_id` = ?,`defects_liability_start_date` = ?,`defects_liability_end_date` = ?,`created_by_id` = ?,`last_updated_by_id` = ?,`updated_at` = ?,`created_at` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UnitOwner value) {
        // The SET values are bound in the same 1 to 17 order and null handling as the insert
        // adapter.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getLocation_name() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLocation_name());
        }
        if (value.getFloor_plan_name() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFloor_plan_name());
        }
        if (value.getUnit_number() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUnit_number());
        }
        if (value.getOwner_identification() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOwner_identification());
        }
        if (value.getOwner_name() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOwner_name());
        }
        if (value.getOwner_address() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOwner_address());
        }
        if (value.getOwner_contact() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getOwner_contact());
        }
        if (value.getOwner_email() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getOwner_email());
        }
        stmt.bindLong(10, value.getLocation_id());
        if (value.getFloor_plan_id() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getFloor_plan_id());
        }
        final Long _tmp = DateConverter.dateToTimestamp(value.getDefects_liability_start_date());
        if (_tmp == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp);
        }
        final Long _tmp_1 = DateConverter.dateToTimestamp(value.getDefects_liability_end_date());
        if (_tmp_1 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_1);
        }
        stmt.bindLong(14, value.getCreated_by_id());
        if (value.getLast_updated_by_id() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getLast_updated_by_id());
        }
        final Long _tmp_2 = DateConverter.dateToTimestamp(value.getUpdated_at());
        if (_tmp_2 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_2);
        }
        final Long _tmp_3 = DateConverter.dateToTimestamp(value.getCreated_at());
        if (_tmp_3 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp_3);
        }
        // Placeholder 18 binds the entity's own `id` again for the WHERE clause. An update
        // therefore cannot move a row to a new id; it only rewrites the row that already has this
        // id. A null id matches no row.
        if (value.getId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so every row of the table is removed in one statement.
        final String _query = "DELETE FROM unit_owners";
        return _query;
      }
    };
  }

  @Override
  public long insert(final UnitOwner unitOwner) {
    // Room's guard that fails fast if this blocking call is made inside a coroutine-suspending
    // transaction, where it could deadlock.
    __db.assertNotSuspendingTransaction();
    // Begin, mark successful, then end in `finally`. If the insert throws,
    // `setTransactionSuccessful` is skipped and `endTransaction` rolls the change back.
    __db.beginTransaction();
    try {
      // Returns the SQLite rowid of the written row. Because of REPLACE, a conflicting old row is
      // deleted first, so the id refers to the newly inserted row.
      final long _result = __insertionAdapterOfUnitOwner.insertAndReturnId(unitOwner);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends UnitOwner> unitOwnerList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every element is inserted inside the one transaction, so one failure rolls back the whole
      // list. An empty list just commits an empty transaction.
      __insertionAdapterOfUnitOwner.insert(unitOwnerList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final UnitOwner... unitOwnerList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete once per entity and returns the total number of rows removed; this method
      // discards that count. Entities with no matching row are silently skipped.
      __deletionAdapterOfUnitOwner.handleMultiple(unitOwnerList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final UnitOwner... unitOwnerList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Applies the update to each entity in turn within one transaction. The affected-row count
      // is discarded, so updating an entity whose id is not stored does nothing and reports
      // nothing.
      __updateAdapterOfUnitOwner.handleMultiple(unitOwnerList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The pooled statement is taken before the transaction begins. It is returned in `finally`
    // after `endTransaction`, so it goes back to the pool even when the delete throws.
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
  public LiveData<List<UnitOwner>> getAll() {
    // No arguments are bound, so the query is acquired with zero slots and reused unchanged on
    // every refresh.
    final String _sql = "SELECT * FROM unit_owners";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The callable reruns whenever the invalidation tracker sees a write to `unit_owners` while
    // the `LiveData` is active. `false` means the query is not wrapped in its own transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"unit_owners"}, false, new Callable<List<UnitOwner>>() {
      @Override
      public List<UnitOwner> call() throws Exception {
        // Each run opens a fresh cursor over the same acquired statement.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name on every run rather than fixed. A missing
          // column throws instead of reading the wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "location_name");
          final int _cursorIndexOfFloorPlanName = CursorUtil.getColumnIndexOrThrow(_cursor, "floor_plan_name");
          final int _cursorIndexOfUnitNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_number");
          final int _cursorIndexOfOwnerIdentification = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_identification");
          final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_name");
          final int _cursorIndexOfOwnerAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_address");
          final int _cursorIndexOfOwnerContact = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_contact");
          final int _cursorIndexOfOwnerEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_email");
          final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_id");
          final int _cursorIndexOfFloorPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "floor_plan_id");
          final int _cursorIndexOfDefectsLiabilityStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "defects_liability_start_date");
          final int _cursorIndexOfDefectsLiabilityEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "defects_liability_end_date");
          final int _cursorIndexOfCreatedById = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_id");
          final int _cursorIndexOfLastUpdatedById = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_id");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          // The list is pre-sized to the row count; an empty table yields an empty list, not null.
          final List<UnitOwner> _result = new ArrayList<UnitOwner>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UnitOwner _item;
            final String _tmpId;
            // Text columns need no null branch, because `getString` already returns null for SQL
            // NULL.
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpLocation_name;
            _tmpLocation_name = _cursor.getString(_cursorIndexOfLocationName);
            final String _tmpFloor_plan_name;
            _tmpFloor_plan_name = _cursor.getString(_cursorIndexOfFloorPlanName);
            final String _tmpUnit_number;
            _tmpUnit_number = _cursor.getString(_cursorIndexOfUnitNumber);
            final String _tmpOwner_identification;
            _tmpOwner_identification = _cursor.getString(_cursorIndexOfOwnerIdentification);
            final String _tmpOwner_name;
            _tmpOwner_name = _cursor.getString(_cursorIndexOfOwnerName);
            final String _tmpOwner_address;
            _tmpOwner_address = _cursor.getString(_cursorIndexOfOwnerAddress);
            final String _tmpOwner_contact;
            _tmpOwner_contact = _cursor.getString(_cursorIndexOfOwnerContact);
            final String _tmpOwner_email;
            _tmpOwner_email = _cursor.getString(_cursorIndexOfOwnerEmail);
            final long _tmpLocation_id;
            // This is read as a primitive. A NULL in the column would come back as 0, not null.
            _tmpLocation_id = _cursor.getLong(_cursorIndexOfLocationId);
            final Long _tmpFloor_plan_id;
            // Nullable numeric columns check `isNull` first; otherwise a NULL `floor_plan_id`
            // would read as 0 and look like a real id.
            if (_cursor.isNull(_cursorIndexOfFloorPlanId)) {
              _tmpFloor_plan_id = null;
            } else {
              _tmpFloor_plan_id = _cursor.getLong(_cursorIndexOfFloorPlanId);
            }
            final Date _tmpDefects_liability_start_date;
            final Long _tmp;
            // Each date column is read as a nullable `Long`, then turned back into a `Date` by
            // `DateConverter.fromTimestamp`, the inverse of the conversion used when binding.
            if (_cursor.isNull(_cursorIndexOfDefectsLiabilityStartDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDefectsLiabilityStartDate);
            }
            _tmpDefects_liability_start_date = DateConverter.fromTimestamp(_tmp);
            final Date _tmpDefects_liability_end_date;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfDefectsLiabilityEndDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfDefectsLiabilityEndDate);
            }
            _tmpDefects_liability_end_date = DateConverter.fromTimestamp(_tmp_1);
            final long _tmpCreated_by_id;
            _tmpCreated_by_id = _cursor.getLong(_cursorIndexOfCreatedById);
            final Long _tmpLast_updated_by_id;
            if (_cursor.isNull(_cursorIndexOfLastUpdatedById)) {
              _tmpLast_updated_by_id = null;
            } else {
              _tmpLast_updated_by_id = _cursor.getLong(_cursorIndexOfLastUpdatedById);
            }
            final Date _tmpUpdated_at;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdated_at = DateConverter.fromTimestamp(_tmp_2);
            final Date _tmpCreated_at;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            _tmpCreated_at = DateConverter.fromTimestamp(_tmp_3);
            // The constructor arguments follow the same column order as the insert list, so
            // `UnitOwner`'s constructor must keep this parameter order.
            _item = new UnitOwner(_tmpId,_tmpLocation_name,_tmpFloor_plan_name,_tmpUnit_number,_tmpOwner_identification,_tmpOwner_name,_tmpOwner_address,_tmpOwner_contact,_tmpOwner_email,_tmpLocation_id,_tmpFloor_plan_id,_tmpDefects_liability_start_date,_tmpDefects_liability_end_date,_tmpCreated_by_id,_tmpLast_updated_by_id,_tmpUpdated_at,_tmpCreated_at);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after every run, even if building an item throws. The statement
          // itself stays open for the next refresh.
          _cursor.close();
        }
      }

      // The pooled query is handed back only when this callable is garbage-collected, because the
      // `LiveData` reuses it for every refresh until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<UnitOwner>> getAllByUnitNumber(final String unitNumber) {
    // Filters by exact match on `unit_number`.
    final String _sql = "SELECT * FROM unit_owners WHERE unit_number=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument is bound once, when the `LiveData` is created, and every refresh reuses it. A
    // null `unitNumber` binds NULL, and `unit_number=NULL` is never true, so the list is always
    // empty in that case.
    if (unitNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, unitNumber);
    }
    // Refreshes on any write to `unit_owners`, including writes to rows with other unit numbers.
    // The query then reruns and may deliver an identical list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"unit_owners"}, false, new Callable<List<UnitOwner>>() {
      @Override
      public List<UnitOwner> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Positions are resolved by name just as in `getAll`, so `SELECT *` keeps working if
          // columns are reordered, but it throws if one is dropped.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "location_name");
          final int _cursorIndexOfFloorPlanName = CursorUtil.getColumnIndexOrThrow(_cursor, "floor_plan_name");
          final int _cursorIndexOfUnitNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_number");
          final int _cursorIndexOfOwnerIdentification = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_identification");
          final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_name");
          final int _cursorIndexOfOwnerAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_address");
          final int _cursorIndexOfOwnerContact = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_contact");
          final int _cursorIndexOfOwnerEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_email");
          final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_id");
          final int _cursorIndexOfFloorPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "floor_plan_id");
          final int _cursorIndexOfDefectsLiabilityStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "defects_liability_start_date");
          final int _cursorIndexOfDefectsLiabilityEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "defects_liability_end_date");
          final int _cursorIndexOfCreatedById = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_id");
          final int _cursorIndexOfLastUpdatedById = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_id");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          // Matches no rows → an empty list is delivered, never null.
          final List<UnitOwner> _result = new ArrayList<UnitOwner>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UnitOwner _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpLocation_name;
            _tmpLocation_name = _cursor.getString(_cursorIndexOfLocationName);
            final String _tmpFloor_plan_name;
            _tmpFloor_plan_name = _cursor.getString(_cursorIndexOfFloorPlanName);
            final String _tmpUnit_number;
            _tmpUnit_number = _cursor.getString(_cursorIndexOfUnitNumber);
            final String _tmpOwner_identification;
            _tmpOwner_identification = _cursor.getString(_cursorIndexOfOwnerIdentification);
            final String _tmpOwner_name;
            _tmpOwner_name = _cursor.getString(_cursorIndexOfOwnerName);
            final String _tmpOwner_address;
            _tmpOwner_address = _cursor.getString(_cursorIndexOfOwnerAddress);
            final String _tmpOwner_contact;
            _tmpOwner_contact = _cursor.getString(_cursorIndexOfOwnerContact);
            final String _tmpOwner_email;
            _tmpOwner_email = _cursor.getString(_cursorIndexOfOwnerEmail);
            final long _tmpLocation_id;
            // Reads with no null check, so a NULL `location_id` becomes 0 here too.
            _tmpLocation_id = _cursor.getLong(_cursorIndexOfLocationId);
            final Long _tmpFloor_plan_id;
            // As in `getAll`, the `isNull` checks keep NULL foreign ids and timestamps as null
            // instead of 0.
            if (_cursor.isNull(_cursorIndexOfFloorPlanId)) {
              _tmpFloor_plan_id = null;
            } else {
              _tmpFloor_plan_id = _cursor.getLong(_cursorIndexOfFloorPlanId);
            }
            final Date _tmpDefects_liability_start_date;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDefectsLiabilityStartDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDefectsLiabilityStartDate);
            }
            // The stored timestamp is converted back to a `Date`; NULL stays null.
            _tmpDefects_liability_start_date = DateConverter.fromTimestamp(_tmp);
            final Date _tmpDefects_liability_end_date;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfDefectsLiabilityEndDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfDefectsLiabilityEndDate);
            }
            _tmpDefects_liability_end_date = DateConverter.fromTimestamp(_tmp_1);
            final long _tmpCreated_by_id;
            _tmpCreated_by_id = _cursor.getLong(_cursorIndexOfCreatedById);
            final Long _tmpLast_updated_by_id;
            if (_cursor.isNull(_cursorIndexOfLastUpdatedById)) {
              _tmpLast_updated_by_id = null;
            } else {
              _tmpLast_updated_by_id = _cursor.getLong(_cursorIndexOfLastUpdatedById);
            }
            final Date _tmpUpdated_at;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdated_at = DateConverter.fromTimestamp(_tmp_2);
            final Date _tmpCreated_at;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            _tmpCreated_at = DateConverter.fromTimestamp(_tmp_3);
            // Builds each item with the same 17-argument order as `getAll`; a change to the
            // entity's constructor must be mirrored in both read methods.
            _item = new UnitOwner(_tmpId,_tmpLocation_name,_tmpFloor_plan_name,_tmpUnit_number,_tmpOwner_identification,_tmpOwner_name,_tmpOwner_address,_tmpOwner_contact,_tmpOwner_email,_tmpLocation_id,_tmpFloor_plan_id,_tmpDefects_liability_start_date,_tmpDefects_liability_end_date,_tmpCreated_by_id,_tmpLast_updated_by_id,_tmpUpdated_at,_tmpCreated_at);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is released on every run; the bound query stays alive for later refreshes.
          _cursor.close();
        }
      }

      // Returns the query with its bound `unitNumber` to Room's pool once this callable is
      // collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
