/*
 * Stores and loads VacantPossession records in the vacant_possessions SQLite table through Room.
 * The constructor builds one insert, one delete and one update adapter plus two shared bulk-delete
 * statements over a single RoomDatabase, and each write method runs its adapter or statement
 * inside its own transaction. Every read method binds a query, walks a Cursor and rebuilds each
 * row column by column. Long columns go back to Date through DateConverter, and each four-column
 * created_by and last_updated_by group goes back to a SimpleUser. The blocking readers release
 * their query before returning, while the LiveData readers keep it and rerun it whenever the table
 * changes.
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
import com.alremex.mytaman.pegasuswork.data.model.ReferenceObjects.SimpleUser;
import com.alremex.mytaman.pegasuswork.data.model.VacantPossession;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Carries out VacantPossessionDao over 28 columns. The insert and update adapters bind them by
 * position and every reader maps them by name, so the positional order in the two bind methods
 * must match the column lists in their SQL. Adding or renaming a column means changing the SQL,
 * both bind methods and all six readers together.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VacantPossessionDao_Impl implements VacantPossessionDao {
  // Database that every adapter, shared statement and query in this class runs against. It also
  // supplies the begin, mark-successful and end transaction calls used by the writers, and the
  // invalidation tracker that drives the LiveData readers.
  private final RoomDatabase __db;

  // Insert adapter built once in the constructor and shared by insert and insertAll. Room compiles
  // its SQL lazily and reuses the compiled statement, calling bind once per entity.
  private final EntityInsertionAdapter<VacantPossession> __insertionAdapterOfVacantPossession;

  // Delete adapter keyed only by localId. Whatever the other fields of the passed entity hold, the
  // row chosen for deletion depends on localId alone.
  private final EntityDeletionOrUpdateAdapter<VacantPossession> __deletionAdapterOfVacantPossession;

  // Update adapter that rewrites all 28 columns of the row whose localId matches the entity's
  // localId. Fields left null on the entity overwrite stored values with NULL, so callers must
  // pass a fully populated object.
  private final EntityDeletionOrUpdateAdapter<VacantPossession> __updateAdapterOfVacantPossession;

  // Shared statement that empties the whole table. It is acquired and released around each
  // deleteAll call so that one compiled statement can be reused.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Shared statement that deletes only the rows with sync_status 2. It is used by deleteAllSynced
  // and follows the same acquire and release discipline as the deleteAll statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSynced;

  // Builds the adapters and statements eagerly but does no database work. The first SQL
  // compilation happens on first use, so constructing this class on any thread is cheap.
  public VacantPossessionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Maps one VacantPossession onto the 28 placeholders of an INSERT OR REPLACE. Positions 1 to
    // 20 are the scalar fields, 21 to 24 hold created_by and 25 to 28 hold last_updated_by.
    this.__insertionAdapterOfVacantPossession = new EntityInsertionAdapter<VacantPossession>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a localId of 0 into NULL, so an unsaved entity with localId 0 gets a
        // fresh key chosen by SQLite instead of being stored under key 0. OR REPLACE means a row
        // that clashes on a unique constraint is deleted and replaced rather than causing an
        // error.
        return "INSERT OR REPLACE INTO `vacant_possessions` (`localId`,`id`,`organization`,`created_at`,`updated_at`,`unit_owner_id`,`calculate_vp_id`,`calculate_dlp`,`local_sign_off_image`,`work_orders_count`,`sync_status`,`sync_error`,`worker_id`,`unit_number`,`location_id`,`floor_plan_id`,`status`,`unique_timestamp_identifier`,`external_reference_id`,`external_reference_name`,`created_by_ref_id`,`created_by_ref_name`,`created_by_ref_integration_user`,`created_by_ref_integration_application`,`last_updated_by_ref_id`,`last_updated_by_ref_name`,`last_updated_by_ref_integration_user`,`last_updated_by_ref_integration_application`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VacantPossession value) {
        // localId is bound with no null check because the getter's value goes straight to
        // bindLong. A value of 0 is what the nullif in the SQL above looks for.
        stmt.bindLong(1, value.getLocalId());
        // Each nullable field follows the same pattern: bind NULL when the getter returns null,
        // otherwise bind the value. Passing a null Long or Integer straight to bindLong would fail
        // while unboxing.
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getOrganization() == null) {
          stmt.bindNull(3);
        } else {
          // organization is bound as an integer, so its stored value is read back with getLong.
          stmt.bindLong(3, value.getOrganization());
        }
        final Long _tmp;
        // Dates are turned into a Long by DateConverter, and the result, not the Date, is
        // null-checked. Whatever the converter returns as null is stored as SQL NULL.
        _tmp = DateConverter.dateToTimestamp(value.getCreated_at());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = DateConverter.dateToTimestamp(value.getUpdated_at());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
        if (value.getUnit_owner_id() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getUnit_owner_id());
        }
        if (value.getCalculate_vp_id() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCalculate_vp_id());
        }
        final Long _tmp_2;
        // calculate_dlp uses the same Date-to-Long conversion as the two timestamp columns, so all
        // three are read back through DateConverter.fromTimestamp.
        _tmp_2 = DateConverter.dateToTimestamp(value.getCalculate_dlp());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_2);
        }
        if (value.getLocal_sign_off_image() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLocal_sign_off_image());
        }
        if (value.getWork_orders_count() == null) {
          stmt.bindNull(10);
        } else {
          // work_orders_count is an Integer widened to long for binding. The readers use getInt,
          // so values outside the int range would not survive a round trip.
          stmt.bindLong(10, value.getWork_orders_count());
        }
        // sync_status is bound without a null check, so every row written by this adapter has a
        // number in this column. That number is what deleteAllSynced and getAllNotSynced compare
        // with 2.
        stmt.bindLong(11, value.getSync_status());
        if (value.getSync_error() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSync_error());
        }
        if (value.getWorker_id() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getWorker_id());
        }
        if (value.getUnit_number() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUnit_number());
        }
        if (value.getLocation_id() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getLocation_id());
        }
        if (value.getFloor_plan_id() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getFloor_plan_id());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getStatus());
        }
        if (value.getUnique_timestamp_identifier() == null) {
          stmt.bindNull(18);
        } else {
          // unique_timestamp_identifier is stored as a plain integer here, not through
          // DateConverter, so it keeps its raw Long value.
          stmt.bindLong(18, value.getUnique_timestamp_identifier());
        }
        if (value.getExternal_reference_id() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getExternal_reference_id());
        }
        if (value.getExternal_reference_name() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getExternal_reference_name());
        }
        // created_by is flattened into four columns. The getter is read once into a local so that
        // the null check and the four binds all see the same object.
        final SimpleUser _tmpCreated_by = value.getCreated_by();
        if (_tmpCreated_by != null) {
          // The user id is bound with no null check. Because of this, a stored non-null SimpleUser
          // always leaves at least column 21 non-NULL, which lets the readers tell a present user
          // from an absent one.
          stmt.bindLong(21, _tmpCreated_by.getId());
          if (_tmpCreated_by.getName() == null) {
            stmt.bindNull(22);
          } else {
            stmt.bindString(22, _tmpCreated_by.getName());
          }
          final Integer _tmp_3;
          if (_tmpCreated_by.getIntegration_user() == null) {
            _tmp_3 = null;
          } else {
            // A Boolean is stored as 1 for true, 0 for false, and NULL when it is unset. For
            // example, TRUE binds 1, FALSE binds 0, and null binds NULL at position 23.
            _tmp_3 = _tmpCreated_by.getIntegration_user() ? 1 : 0;
          }
          if (_tmp_3 == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindLong(23, _tmp_3);
          }
          if (_tmpCreated_by.getIntegration_application() == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindString(24, _tmpCreated_by.getIntegration_application());
          }
        } else {
          // A null created_by writes NULL into all four columns. The readers treat four NULLs as
          // "no user" and set created_by to null, so null round-trips as null.
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
        }
        // last_updated_by uses the same four-column scheme at positions 25 to 28, with the same
        // rule that an absent user becomes four NULLs.
        final SimpleUser _tmpLast_updated_by = value.getLast_updated_by();
        if (_tmpLast_updated_by != null) {
          stmt.bindLong(25, _tmpLast_updated_by.getId());
          if (_tmpLast_updated_by.getName() == null) {
            stmt.bindNull(26);
          } else {
            stmt.bindString(26, _tmpLast_updated_by.getName());
          }
          final Integer _tmp_4;
          if (_tmpLast_updated_by.getIntegration_user() == null) {
            _tmp_4 = null;
          } else {
            // Same 1/0/NULL Boolean encoding as position 23, here for last_updated_by's
            // integration_user flag.
            _tmp_4 = _tmpLast_updated_by.getIntegration_user() ? 1 : 0;
          }
          if (_tmp_4 == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindLong(27, _tmp_4);
          }
          if (_tmpLast_updated_by.getIntegration_application() == null) {
            stmt.bindNull(28);
          } else {
            stmt.bindString(28, _tmpLast_updated_by.getIntegration_application());
          }
        } else {
          // Four NULLs mark an absent last_updated_by, which the readers map back to null.
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
          stmt.bindNull(28);
        }
      }
    };
    // Delete adapter that binds only localId. An entity whose localId matches no row deletes
    // nothing and raises no error.
    this.__deletionAdapterOfVacantPossession = new EntityDeletionOrUpdateAdapter<VacantPossession>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `vacant_possessions` WHERE `localId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VacantPossession value) {
        // A localId of 0 is bound as 0, with no nullif here. An entity that has not been given a
        // key yet matches nothing unless a row really has key 0.
        stmt.bindLong(1, value.getLocalId());
      }
    };
    // Update adapter that binds the same 28 values as the insert adapter, then binds localId once
    // more as the WHERE key at position 29.
    this.__updateAdapterOfVacantPossession = new EntityDeletionOrUpdateAdapter<VacantPossession>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw. Because the update method wraps the call in
        // a transaction whose success flag is never set, the whole batch then rolls back.
        return "UPDATE OR ABORT `vacant_possessions` SET `localId` = ?,`id` = ?,`organization` = ?,`created_at` = ?,`updated_at` = ?,`unit_owner_id` = ?,`calculate_vp_id` = ?,`calculate_dlp` = ?,`local_sign_off_image` = ?,`work_orders_count` = ?,`sync_status` = ?,`sync_error` = ?,`worker_id` = ?,`unit_number` = ?,`location_id` = ?,`floor_plan_id` = ?,`status` = ?,`unique_timestamp_identifier` = ?,`external_reference_id` = ?,`external_reference_name` = ?,`created_by_ref_id` = ?,`created_by_ref_name` = ?,`created_by_ref_integration_user` = ?,`created_by_ref_integration_application` = ?,`last_updated_by_ref_id` = ?,`last_updated_by_ref_name` = ?,`last_updated_by_ref_integration_user` = ?,`last_updated_by_ref_integration_application` = ? WHERE `localId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VacantPossession value) {
        // Positions 1 to 28 mirror the insert binding, except that localId is bound as it is. For
        // example, an entity with localId 7 runs SET localId = 7 ... WHERE localId = 7, leaving
        // the key unchanged.
        stmt.bindLong(1, value.getLocalId());
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getOrganization() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getOrganization());
        }
        final Long _tmp;
        _tmp = DateConverter.dateToTimestamp(value.getCreated_at());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = DateConverter.dateToTimestamp(value.getUpdated_at());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
        if (value.getUnit_owner_id() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getUnit_owner_id());
        }
        if (value.getCalculate_vp_id() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCalculate_vp_id());
        }
        final Long _tmp_2;
        _tmp_2 = DateConverter.dateToTimestamp(value.getCalculate_dlp());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_2);
        }
        if (value.getLocal_sign_off_image() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLocal_sign_off_image());
        }
        if (value.getWork_orders_count() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getWork_orders_count());
        }
        // sync_status is again bound without a null check, so an update always writes a numeric
        // status.
        stmt.bindLong(11, value.getSync_status());
        if (value.getSync_error() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSync_error());
        }
        if (value.getWorker_id() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getWorker_id());
        }
        if (value.getUnit_number() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUnit_number());
        }
        if (value.getLocation_id() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getLocation_id());
        }
        if (value.getFloor_plan_id() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getFloor_plan_id());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getStatus());
        }
        if (value.getUnique_timestamp_identifier() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getUnique_timestamp_identifier());
        }
        if (value.getExternal_reference_id() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getExternal_reference_id());
        }
        if (value.getExternal_reference_name() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getExternal_reference_name());
        }
        // created_by is flattened into columns 21 to 24 exactly as in the insert adapter. If it is
        // null, the update clears any stored user.
        final SimpleUser _tmpCreated_by = value.getCreated_by();
        if (_tmpCreated_by != null) {
          stmt.bindLong(21, _tmpCreated_by.getId());
          if (_tmpCreated_by.getName() == null) {
            stmt.bindNull(22);
          } else {
            stmt.bindString(22, _tmpCreated_by.getName());
          }
          final Integer _tmp_3;
          if (_tmpCreated_by.getIntegration_user() == null) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _tmpCreated_by.getIntegration_user() ? 1 : 0;
          }
          if (_tmp_3 == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindLong(23, _tmp_3);
          }
          if (_tmpCreated_by.getIntegration_application() == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindString(24, _tmpCreated_by.getIntegration_application());
          }
        } else {
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
        }
        // last_updated_by goes into columns 25 to 28 with the same null-means-four-NULLs rule.
        final SimpleUser _tmpLast_updated_by = value.getLast_updated_by();
        if (_tmpLast_updated_by != null) {
          stmt.bindLong(25, _tmpLast_updated_by.getId());
          if (_tmpLast_updated_by.getName() == null) {
            stmt.bindNull(26);
          } else {
            stmt.bindString(26, _tmpLast_updated_by.getName());
          }
          final Integer _tmp_4;
          if (_tmpLast_updated_by.getIntegration_user() == null) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _tmpLast_updated_by.getIntegration_user() ? 1 : 0;
          }
          if (_tmp_4 == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindLong(27, _tmp_4);
          }
          if (_tmpLast_updated_by.getIntegration_application() == null) {
            stmt.bindNull(28);
          } else {
            stmt.bindString(28, _tmpLast_updated_by.getIntegration_application());
          }
        } else {
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
          stmt.bindNull(28);
        }
        // The 29th placeholder is the WHERE key. If it is dropped, the statement's parameter count
        // no longer matches what is bound.
        stmt.bindLong(29, value.getLocalId());
      }
    };
    // Unfiltered DELETE. It removes every row, including rows with any sync_status.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM vacant_possessions";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllSynced = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes exactly the rows whose sync_status equals 2. This is the complement of what
        // getAllNotSynced returns, so rows it reads are never touched by this delete.
        final String _query = "DELETE FROM vacant_possessions WHERE sync_status = 2";
        return _query;
      }
    };
  }

  // Inserts or replaces one entity and returns the SQLite row id of the written row. For an entity
  // with localId 0, that is the newly assigned key.
  @Override
  public long insert(final VacantPossession VP) {
    // Refuses to run from inside Room's suspending-transaction context, where running a blocking
    // call on this thread could deadlock.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId executes the bound statement and returns the row id. A caller can copy
      // it into the entity's localId to track the new row.
      long _result = __insertionAdapterOfVacantPossession.insertAndReturnId(VP);
      // Marking the transaction successful before endTransaction is what commits it. If bind or
      // execute throws, this line is skipped and endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction runs in finally so the transaction is closed on both success and failure.
      // Otherwise the database connection would stay locked in an open transaction.
      __db.endTransaction();
    }
  }

  // Inserts each entity in list order inside one transaction, so the batch is all-or-nothing. An
  // empty list commits an empty transaction, and row ids are not returned.
  @Override
  public void insertAll(final List<? extends VacantPossession> VPs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter reuses one compiled statement for the whole list, rebinding it per element.
      // Entities with localId 0 each get their own new key.
      __insertionAdapterOfVacantPossession.insert(VPs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes each given entity by localId in one transaction. An empty varargs call does nothing
  // but open and commit the transaction.
  @Override
  public void delete(final VacantPossession... vacantPossessions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple returns the total number of rows affected, but that count is discarded
      // here. Callers cannot tell whether any entity actually matched a row.
      __deletionAdapterOfVacantPossession.handleMultiple(vacantPossessions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites each given entity's row in one transaction. Entities whose localId has no row are
  // silently skipped, and no insert happens for them.
  @Override
  public void update(final VacantPossession... vacantPossessions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A constraint failure on any entity throws out of handleMultiple before the success flag is
      // set, so earlier updates in the same call roll back too.
      __updateAdapterOfVacantPossession.handleMultiple(vacantPossessions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes every row in one transaction, using the shared statement so repeated calls do not
  // recompile the SQL.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins. The finally block must release it
    // whether or not the delete succeeds.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, but that number is ignored here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction, inside finally, so the shared statement goes back to
      // its slot even when the delete throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Removes only the rows whose sync_status is 2, using the same acquire, transaction and release
  // order as deleteAll.
  @Override
  public void deleteAllSynced() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSynced.acquire();
    __db.beginTransaction();
    try {
      // The row count from the delete is ignored, and an empty match is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllSynced.release(_stmt);
    }
  }

  // Returns an observable list of all rows. The query runs off the calling thread when observed
  // and runs again whenever the vacant_possessions table changes.
  @Override
  public LiveData<List<VacantPossession>> getAll() {
    final String _sql = "SELECT * FROM vacant_possessions";
    // Zero bind arguments. The RoomSQLiteQuery is acquired from Room's shared pool here and handed
    // back in the Callable's finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table-name array is what the invalidation tracker watches, so writes through any method
    // of this class trigger a rerun. The false argument means the rerun is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"vacant_possessions"}, false, new Callable<List<VacantPossession>>() {
      @Override
      public List<VacantPossession> call() throws Exception {
        // Each rerun opens a fresh cursor over the same bound statement. The cursor is closed in
        // finally, but the statement is kept for later reruns.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run, before the loop. This makes the
          // mapping independent of the table's column order, and a missing column throws rather
          // than reading the wrong data.
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOrganization = CursorUtil.getColumnIndexOrThrow(_cursor, "organization");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfUnitOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_owner_id");
          final int _cursorIndexOfCalculateVpId = CursorUtil.getColumnIndexOrThrow(_cursor, "calculate_vp_id");
          final int _cursorIndexOfCalculateDlp = CursorUtil.getColumnIndexOrThrow(_cursor, "calculate_dlp");
          final int _cursorIndexOfLocalSignOffImage = CursorUtil.getColumnIndexOrThrow(_cursor, "local_sign_off_image");
          final int _cursorIndexOfWorkOrdersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "work_orders_count");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_status");
          final int _cursorIndexOfSyncError = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_error");
          final int _cursorIndexOfWorkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "worker_id");
          final int _cursorIndexOfUnitNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_number");
          final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_id");
          final int _cursorIndexOfFloorPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "floor_plan_id");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUniqueTimestampIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_timestamp_identifier");
          final int _cursorIndexOfExternalReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "external_reference_id");
          final int _cursorIndexOfExternalReferenceName = CursorUtil.getColumnIndexOrThrow(_cursor, "external_reference_name");
          final int _cursorIndexOfCreatedById = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_id");
          final int _cursorIndexOfCreatedByName = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_name");
          final int _cursorIndexOfCreatedByIntegrationUser = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_integration_user");
          final int _cursorIndexOfCreatedByIntegrationApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_integration_application");
          final int _cursorIndexOfLastUpdatedById = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_id");
          final int _cursorIndexOfLastUpdatedByName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_name");
          final int _cursorIndexOfLastUpdatedByIntegrationUser = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_integration_user");
          final int _cursorIndexOfLastUpdatedByIntegrationApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_integration_application");
          // The list is pre-sized from the cursor's row count, so an empty table yields an empty
          // list, not null.
          final List<VacantPossession> _result = new ArrayList<VacantPossession>(_cursor.getCount());
          // moveToNext starts before the first row, so every row is visited once, in the order
          // SQLite returns them. The query has no ORDER BY, so that order is not guaranteed.
          while(_cursor.moveToNext()) {
            final SimpleUser _tmpCreated_by;
            // A SimpleUser is rebuilt unless all four created_by columns are NULL. A row with only
            // a name stored still produces a user, with its id read from the NULL column.
            if (!(_cursor.isNull(_cursorIndexOfCreatedById) && _cursor.isNull(_cursorIndexOfCreatedByName) && _cursor.isNull(_cursorIndexOfCreatedByIntegrationUser) && _cursor.isNull(_cursorIndexOfCreatedByIntegrationApplication))) {
              final long _tmpId;
              // getLong on a NULL column returns 0 on Android's SQLite cursor. For example, a
              // stored name with a NULL id yields SimpleUser(0, name, ...).
              _tmpId = _cursor.getLong(_cursorIndexOfCreatedById);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfCreatedByName);
              final Boolean _tmpIntegration_user;
              final Integer _tmp;
              // The isNull check keeps an unset flag as null. Calling getInt directly would turn
              // NULL into 0 and then false.
              if (_cursor.isNull(_cursorIndexOfCreatedByIntegrationUser)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfCreatedByIntegrationUser);
              }
              if (_tmp == null) {
                _tmpIntegration_user = null;
              } else {
                // Any nonzero integer reads as true. For example, a stored 1 becomes TRUE, 0
                // becomes FALSE, and a stray 5 would also become TRUE.
                _tmpIntegration_user = _tmp != 0;
              }
              final String _tmpIntegration_application;
              _tmpIntegration_application = _cursor.getString(_cursorIndexOfCreatedByIntegrationApplication);
              _tmpCreated_by = new SimpleUser(_tmpId,_tmpName,_tmpIntegration_user,_tmpIntegration_application);
            } else {
              _tmpCreated_by = null;
            }
            final SimpleUser _tmpLast_updated_by;
            // last_updated_by is rebuilt by the same all-four-NULL rule, from columns 25 to 28.
            if (!(_cursor.isNull(_cursorIndexOfLastUpdatedById) && _cursor.isNull(_cursorIndexOfLastUpdatedByName) && _cursor.isNull(_cursorIndexOfLastUpdatedByIntegrationUser) && _cursor.isNull(_cursorIndexOfLastUpdatedByIntegrationApplication))) {
              final long _tmpId_1;
              _tmpId_1 = _cursor.getLong(_cursorIndexOfLastUpdatedById);
              final String _tmpName_1;
              _tmpName_1 = _cursor.getString(_cursorIndexOfLastUpdatedByName);
              final Boolean _tmpIntegration_user_1;
              final Integer _tmp_1;
              if (_cursor.isNull(_cursorIndexOfLastUpdatedByIntegrationUser)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getInt(_cursorIndexOfLastUpdatedByIntegrationUser);
              }
              if (_tmp_1 == null) {
                _tmpIntegration_user_1 = null;
              } else {
                _tmpIntegration_user_1 = _tmp_1 != 0;
              }
              final String _tmpIntegration_application_1;
              _tmpIntegration_application_1 = _cursor.getString(_cursorIndexOfLastUpdatedByIntegrationApplication);
              _tmpLast_updated_by = new SimpleUser(_tmpId_1,_tmpName_1,_tmpIntegration_user_1,_tmpIntegration_application_1);
            } else {
              _tmpLast_updated_by = null;
            }
            final VacantPossession _item;
            _item = new VacantPossession();
            // localId is read with no null check because it is the row key used by delete, update
            // and getByLocalId.
            _item.setLocalId(_cursor.getLong(_cursorIndexOfLocalId));
            // getString returns null for a NULL column, so nullable text fields need no isNull
            // guard.
            _item.setId(_cursor.getString(_cursorIndexOfId));
            final Long _tmpOrganization;
            // Nullable numeric columns are guarded with isNull because getLong would turn NULL
            // into 0, losing the difference between "unset" and zero.
            if (_cursor.isNull(_cursorIndexOfOrganization)) {
              _tmpOrganization = null;
            } else {
              _tmpOrganization = _cursor.getLong(_cursorIndexOfOrganization);
            }
            _item.setOrganization(_tmpOrganization);
            final Date _tmpCreated_at;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            // The Long, or null, is handed back to DateConverter, mirroring dateToTimestamp in the
            // insert and update adapters.
            _tmpCreated_at = DateConverter.fromTimestamp(_tmp_2);
            _item.setCreated_at(_tmpCreated_at);
            final Date _tmpUpdated_at;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdated_at = DateConverter.fromTimestamp(_tmp_3);
            _item.setUpdated_at(_tmpUpdated_at);
            final Long _tmpUnit_owner_id;
            if (_cursor.isNull(_cursorIndexOfUnitOwnerId)) {
              _tmpUnit_owner_id = null;
            } else {
              _tmpUnit_owner_id = _cursor.getLong(_cursorIndexOfUnitOwnerId);
            }
            _item.setUnit_owner_id(_tmpUnit_owner_id);
            _item.setCalculate_vp_id(_cursor.getString(_cursorIndexOfCalculateVpId));
            final Date _tmpCalculate_dlp;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfCalculateDlp)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfCalculateDlp);
            }
            _tmpCalculate_dlp = DateConverter.fromTimestamp(_tmp_4);
            _item.setCalculate_dlp(_tmpCalculate_dlp);
            _item.setLocal_sign_off_image(_cursor.getString(_cursorIndexOfLocalSignOffImage));
            final Integer _tmpWork_orders_count;
            if (_cursor.isNull(_cursorIndexOfWorkOrdersCount)) {
              _tmpWork_orders_count = null;
            } else {
              _tmpWork_orders_count = _cursor.getInt(_cursorIndexOfWorkOrdersCount);
            }
            _item.setWork_orders_count(_tmpWork_orders_count);
            // sync_status is read with getShort with no null check, matching the unconditional
            // bindLong in both writers.
            _item.setSync_status(_cursor.getShort(_cursorIndexOfSyncStatus));
            _item.setSync_error(_cursor.getString(_cursorIndexOfSyncError));
            _item.setWorker_id(_cursor.getString(_cursorIndexOfWorkerId));
            _item.setUnit_number(_cursor.getString(_cursorIndexOfUnitNumber));
            final Integer _tmpLocation_id;
            if (_cursor.isNull(_cursorIndexOfLocationId)) {
              _tmpLocation_id = null;
            } else {
              // location_id is read as an Integer. Values written from a larger long would be
              // narrowed here.
              _tmpLocation_id = _cursor.getInt(_cursorIndexOfLocationId);
            }
            _item.setLocation_id(_tmpLocation_id);
            final Integer _tmpFloor_plan_id;
            if (_cursor.isNull(_cursorIndexOfFloorPlanId)) {
              _tmpFloor_plan_id = null;
            } else {
              _tmpFloor_plan_id = _cursor.getInt(_cursorIndexOfFloorPlanId);
            }
            _item.setFloor_plan_id(_tmpFloor_plan_id);
            _item.setStatus(_cursor.getString(_cursorIndexOfStatus));
            final Long _tmpUnique_timestamp_identifier;
            if (_cursor.isNull(_cursorIndexOfUniqueTimestampIdentifier)) {
              _tmpUnique_timestamp_identifier = null;
            } else {
              _tmpUnique_timestamp_identifier = _cursor.getLong(_cursorIndexOfUniqueTimestampIdentifier);
            }
            _item.setUnique_timestamp_identifier(_tmpUnique_timestamp_identifier);
            _item.setExternal_reference_id(_cursor.getString(_cursorIndexOfExternalReferenceId));
            _item.setExternal_reference_name(_cursor.getString(_cursorIndexOfExternalReferenceName));
            // The two embedded users are built at the top of the loop from the same cursor
            // position and attached last.
            _item.setCreated_by(_tmpCreated_by);
            _item.setLast_updated_by(_tmpLast_updated_by);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The statement must stay open because the LiveData may
          // run this Callable again.
          _cursor.close();
        }
      }

      // The pooled statement goes back to Room's pool only when this Callable is finalised by the
      // garbage collector, that is, once no LiveData still references it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Blocking lookup by key on the calling thread. It returns the matching row, or null when no row
  // has that localId.
  @Override
  public VacantPossession getByLocalId(final long localId) {
    final String _sql = "SELECT * FROM vacant_possessions WHERE localId = ?";
    // Acquires a pooled query with one bind slot. Both the statement and the cursor are released
    // in the finally block at the end.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, localId);
    // Blocking reads are also barred from running inside Room's suspending-transaction context.
    __db.assertNotSuspendingTransaction();
    // The query runs immediately on the calling thread, so callers must avoid the main thread
    // unless the database allows main-thread queries.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOrganization = CursorUtil.getColumnIndexOrThrow(_cursor, "organization");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfUnitOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_owner_id");
      final int _cursorIndexOfCalculateVpId = CursorUtil.getColumnIndexOrThrow(_cursor, "calculate_vp_id");
      final int _cursorIndexOfCalculateDlp = CursorUtil.getColumnIndexOrThrow(_cursor, "calculate_dlp");
      final int _cursorIndexOfLocalSignOffImage = CursorUtil.getColumnIndexOrThrow(_cursor, "local_sign_off_image");
      final int _cursorIndexOfWorkOrdersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "work_orders_count");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_status");
      final int _cursorIndexOfSyncError = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_error");
      final int _cursorIndexOfWorkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "worker_id");
      final int _cursorIndexOfUnitNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_number");
      final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_id");
      final int _cursorIndexOfFloorPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "floor_plan_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUniqueTimestampIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_timestamp_identifier");
      final int _cursorIndexOfExternalReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "external_reference_id");
      final int _cursorIndexOfExternalReferenceName = CursorUtil.getColumnIndexOrThrow(_cursor, "external_reference_name");
      final int _cursorIndexOfCreatedById = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_id");
      final int _cursorIndexOfCreatedByName = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_name");
      final int _cursorIndexOfCreatedByIntegrationUser = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_integration_user");
      final int _cursorIndexOfCreatedByIntegrationApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_integration_application");
      final int _cursorIndexOfLastUpdatedById = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_id");
      final int _cursorIndexOfLastUpdatedByName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_name");
      final int _cursorIndexOfLastUpdatedByIntegrationUser = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_integration_user");
      final int _cursorIndexOfLastUpdatedByIntegrationApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_integration_application");
      final VacantPossession _result;
      // Only the first row is mapped, and with a key lookup there is at most one. An empty cursor
      // falls through to the null result.
      if(_cursor.moveToFirst()) {
        final SimpleUser _tmpCreated_by;
        // The created_by group is rebuilt by the same all-four-NULL rule as in getAll, so a row
        // written with a null user returns a null user.
        if (!(_cursor.isNull(_cursorIndexOfCreatedById) && _cursor.isNull(_cursorIndexOfCreatedByName) && _cursor.isNull(_cursorIndexOfCreatedByIntegrationUser) && _cursor.isNull(_cursorIndexOfCreatedByIntegrationApplication))) {
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfCreatedById);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfCreatedByName);
          final Boolean _tmpIntegration_user;
          final Integer _tmp;
          if (_cursor.isNull(_cursorIndexOfCreatedByIntegrationUser)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfCreatedByIntegrationUser);
          }
          if (_tmp == null) {
            _tmpIntegration_user = null;
          } else {
            _tmpIntegration_user = _tmp != 0;
          }
          final String _tmpIntegration_application;
          _tmpIntegration_application = _cursor.getString(_cursorIndexOfCreatedByIntegrationApplication);
          _tmpCreated_by = new SimpleUser(_tmpId,_tmpName,_tmpIntegration_user,_tmpIntegration_application);
        } else {
          _tmpCreated_by = null;
        }
        final SimpleUser _tmpLast_updated_by;
        if (!(_cursor.isNull(_cursorIndexOfLastUpdatedById) && _cursor.isNull(_cursorIndexOfLastUpdatedByName) && _cursor.isNull(_cursorIndexOfLastUpdatedByIntegrationUser) && _cursor.isNull(_cursorIndexOfLastUpdatedByIntegrationApplication))) {
          final long _tmpId_1;
          _tmpId_1 = _cursor.getLong(_cursorIndexOfLastUpdatedById);
          final String _tmpName_1;
          _tmpName_1 = _cursor.getString(_cursorIndexOfLastUpdatedByName);
          final Boolean _tmpIntegration_user_1;
          final Integer _tmp_1;
          if (_cursor.isNull(_cursorIndexOfLastUpdatedByIntegrationUser)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getInt(_cursorIndexOfLastUpdatedByIntegrationUser);
          }
          if (_tmp_1 == null) {
            _tmpIntegration_user_1 = null;
          } else {
            _tmpIntegration_user_1 = _tmp_1 != 0;
          }
          final String _tmpIntegration_application_1;
          _tmpIntegration_application_1 = _cursor.getString(_cursorIndexOfLastUpdatedByIntegrationApplication);
          _tmpLast_updated_by = new SimpleUser(_tmpId_1,_tmpName_1,_tmpIntegration_user_1,_tmpIntegration_application_1);
        } else {
          _tmpLast_updated_by = null;
        }
        // Fields are copied onto a freshly constructed entity through setters, so the entity needs
        // a no-argument constructor and a setter for each mapped field.
        _result = new VacantPossession();
        _result.setLocalId(_cursor.getLong(_cursorIndexOfLocalId));
        _result.setId(_cursor.getString(_cursorIndexOfId));
        final Long _tmpOrganization;
        if (_cursor.isNull(_cursorIndexOfOrganization)) {
          _tmpOrganization = null;
        } else {
          _tmpOrganization = _cursor.getLong(_cursorIndexOfOrganization);
        }
        _result.setOrganization(_tmpOrganization);
        final Date _tmpCreated_at;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreated_at = DateConverter.fromTimestamp(_tmp_2);
        _result.setCreated_at(_tmpCreated_at);
        final Date _tmpUpdated_at;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        _tmpUpdated_at = DateConverter.fromTimestamp(_tmp_3);
        _result.setUpdated_at(_tmpUpdated_at);
        final Long _tmpUnit_owner_id;
        if (_cursor.isNull(_cursorIndexOfUnitOwnerId)) {
          _tmpUnit_owner_id = null;
        } else {
          _tmpUnit_owner_id = _cursor.getLong(_cursorIndexOfUnitOwnerId);
        }
        _result.setUnit_owner_id(_tmpUnit_owner_id);
        _result.setCalculate_vp_id(_cursor.getString(_cursorIndexOfCalculateVpId));
        final Date _tmpCalculate_dlp;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfCalculateDlp)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfCalculateDlp);
        }
        _tmpCalculate_dlp = DateConverter.fromTimestamp(_tmp_4);
        _result.setCalculate_dlp(_tmpCalculate_dlp);
        _result.setLocal_sign_off_image(_cursor.getString(_cursorIndexOfLocalSignOffImage));
        final Integer _tmpWork_orders_count;
        if (_cursor.isNull(_cursorIndexOfWorkOrdersCount)) {
          _tmpWork_orders_count = null;
        } else {
          _tmpWork_orders_count = _cursor.getInt(_cursorIndexOfWorkOrdersCount);
        }
        _result.setWork_orders_count(_tmpWork_orders_count);
        // sync_status is read without an isNull check, matching how the writers always bind it.
        _result.setSync_status(_cursor.getShort(_cursorIndexOfSyncStatus));
        _result.setSync_error(_cursor.getString(_cursorIndexOfSyncError));
        _result.setWorker_id(_cursor.getString(_cursorIndexOfWorkerId));
        _result.setUnit_number(_cursor.getString(_cursorIndexOfUnitNumber));
        final Integer _tmpLocation_id;
        if (_cursor.isNull(_cursorIndexOfLocationId)) {
          _tmpLocation_id = null;
        } else {
          _tmpLocation_id = _cursor.getInt(_cursorIndexOfLocationId);
        }
        _result.setLocation_id(_tmpLocation_id);
        final Integer _tmpFloor_plan_id;
        if (_cursor.isNull(_cursorIndexOfFloorPlanId)) {
          _tmpFloor_plan_id = null;
        } else {
          _tmpFloor_plan_id = _cursor.getInt(_cursorIndexOfFloorPlanId);
        }
        _result.setFloor_plan_id(_tmpFloor_plan_id);
        _result.setStatus(_cursor.getString(_cursorIndexOfStatus));
        final Long _tmpUnique_timestamp_identifier;
        if (_cursor.isNull(_cursorIndexOfUniqueTimestampIdentifier)) {
          _tmpUnique_timestamp_identifier = null;
        } else {
          _tmpUnique_timestamp_identifier = _cursor.getLong(_cursorIndexOfUniqueTimestampIdentifier);
        }
        _result.setUnique_timestamp_identifier(_tmpUnique_timestamp_identifier);
        _result.setExternal_reference_id(_cursor.getString(_cursorIndexOfExternalReferenceId));
        _result.setExternal_reference_name(_cursor.getString(_cursorIndexOfExternalReferenceName));
        _result.setCreated_by(_tmpCreated_by);
        _result.setLast_updated_by(_tmpLast_updated_by);
      } else {
        // No matching row gives null rather than throwing, so callers must null-check.
        _result = null;
      }
      return _result;
    } finally {
      // Both the cursor and the pooled statement are released in finally, so an exception while
      // mapping does not leak either of them.
      _cursor.close();
      _statement.release();
    }
  }

  // Blocking lookup by the id text column. It returns the first matching row, or null when nothing
  // matches.
  @Override
  public VacantPossession getById(final String id) {
    final String _sql = "SELECT * FROM vacant_possessions WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL, and in SQL "id = NULL" is never true. A null argument therefore
    // always yields a null result, even if rows with a NULL id exist.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    // Same immediate, calling-thread execution as getByLocalId.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOrganization = CursorUtil.getColumnIndexOrThrow(_cursor, "organization");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfUnitOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_owner_id");
      final int _cursorIndexOfCalculateVpId = CursorUtil.getColumnIndexOrThrow(_cursor, "calculate_vp_id");
      final int _cursorIndexOfCalculateDlp = CursorUtil.getColumnIndexOrThrow(_cursor, "calculate_dlp");
      final int _cursorIndexOfLocalSignOffImage = CursorUtil.getColumnIndexOrThrow(_cursor, "local_sign_off_image");
      final int _cursorIndexOfWorkOrdersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "work_orders_count");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_status");
      final int _cursorIndexOfSyncError = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_error");
      final int _cursorIndexOfWorkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "worker_id");
      final int _cursorIndexOfUnitNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_number");
      final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_id");
      final int _cursorIndexOfFloorPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "floor_plan_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUniqueTimestampIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_timestamp_identifier");
      final int _cursorIndexOfExternalReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "external_reference_id");
      final int _cursorIndexOfExternalReferenceName = CursorUtil.getColumnIndexOrThrow(_cursor, "external_reference_name");
      final int _cursorIndexOfCreatedById = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_id");
      final int _cursorIndexOfCreatedByName = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_name");
      final int _cursorIndexOfCreatedByIntegrationUser = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_integration_user");
      final int _cursorIndexOfCreatedByIntegrationApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_integration_application");
      final int _cursorIndexOfLastUpdatedById = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_id");
      final int _cursorIndexOfLastUpdatedByName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_name");
      final int _cursorIndexOfLastUpdatedByIntegrationUser = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_integration_user");
      final int _cursorIndexOfLastUpdatedByIntegrationApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_integration_application");
      final VacantPossession _result;
      // Without an ORDER BY, if several rows share one id, which one comes first depends on
      // SQLite, and the rest are ignored.
      if(_cursor.moveToFirst()) {
        final SimpleUser _tmpCreated_by;
        // created_by is rebuilt unless all four of its columns are NULL, exactly as in the other
        // readers.
        if (!(_cursor.isNull(_cursorIndexOfCreatedById) && _cursor.isNull(_cursorIndexOfCreatedByName) && _cursor.isNull(_cursorIndexOfCreatedByIntegrationUser) && _cursor.isNull(_cursorIndexOfCreatedByIntegrationApplication))) {
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfCreatedById);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfCreatedByName);
          final Boolean _tmpIntegration_user;
          final Integer _tmp;
          if (_cursor.isNull(_cursorIndexOfCreatedByIntegrationUser)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfCreatedByIntegrationUser);
          }
          if (_tmp == null) {
            _tmpIntegration_user = null;
          } else {
            _tmpIntegration_user = _tmp != 0;
          }
          final String _tmpIntegration_application;
          _tmpIntegration_application = _cursor.getString(_cursorIndexOfCreatedByIntegrationApplication);
          _tmpCreated_by = new SimpleUser(_tmpId,_tmpName,_tmpIntegration_user,_tmpIntegration_application);
        } else {
          _tmpCreated_by = null;
        }
        final SimpleUser _tmpLast_updated_by;
        if (!(_cursor.isNull(_cursorIndexOfLastUpdatedById) && _cursor.isNull(_cursorIndexOfLastUpdatedByName) && _cursor.isNull(_cursorIndexOfLastUpdatedByIntegrationUser) && _cursor.isNull(_cursorIndexOfLastUpdatedByIntegrationApplication))) {
          final long _tmpId_1;
          _tmpId_1 = _cursor.getLong(_cursorIndexOfLastUpdatedById);
          final String _tmpName_1;
          _tmpName_1 = _cursor.getString(_cursorIndexOfLastUpdatedByName);
          final Boolean _tmpIntegration_user_1;
          final Integer _tmp_1;
          if (_cursor.isNull(_cursorIndexOfLastUpdatedByIntegrationUser)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getInt(_cursorIndexOfLastUpdatedByIntegrationUser);
          }
          if (_tmp_1 == null) {
            _tmpIntegration_user_1 = null;
          } else {
            _tmpIntegration_user_1 = _tmp_1 != 0;
          }
          final String _tmpIntegration_application_1;
          _tmpIntegration_application_1 = _cursor.getString(_cursorIndexOfLastUpdatedByIntegrationApplication);
          _tmpLast_updated_by = new SimpleUser(_tmpId_1,_tmpName_1,_tmpIntegration_user_1,_tmpIntegration_application_1);
        } else {
          _tmpLast_updated_by = null;
        }
        _result = new VacantPossession();
        _result.setLocalId(_cursor.getLong(_cursorIndexOfLocalId));
        // id may come back null only if the stored row has a NULL id, which cannot match this
        // query. So for a found row, this is the id that was searched for.
        _result.setId(_cursor.getString(_cursorIndexOfId));
        final Long _tmpOrganization;
        if (_cursor.isNull(_cursorIndexOfOrganization)) {
          _tmpOrganization = null;
        } else {
          _tmpOrganization = _cursor.getLong(_cursorIndexOfOrganization);
        }
        _result.setOrganization(_tmpOrganization);
        final Date _tmpCreated_at;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreated_at = DateConverter.fromTimestamp(_tmp_2);
        _result.setCreated_at(_tmpCreated_at);
        final Date _tmpUpdated_at;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        _tmpUpdated_at = DateConverter.fromTimestamp(_tmp_3);
        _result.setUpdated_at(_tmpUpdated_at);
        final Long _tmpUnit_owner_id;
        if (_cursor.isNull(_cursorIndexOfUnitOwnerId)) {
          _tmpUnit_owner_id = null;
        } else {
          _tmpUnit_owner_id = _cursor.getLong(_cursorIndexOfUnitOwnerId);
        }
        _result.setUnit_owner_id(_tmpUnit_owner_id);
        _result.setCalculate_vp_id(_cursor.getString(_cursorIndexOfCalculateVpId));
        final Date _tmpCalculate_dlp;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfCalculateDlp)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfCalculateDlp);
        }
        _tmpCalculate_dlp = DateConverter.fromTimestamp(_tmp_4);
        _result.setCalculate_dlp(_tmpCalculate_dlp);
        _result.setLocal_sign_off_image(_cursor.getString(_cursorIndexOfLocalSignOffImage));
        final Integer _tmpWork_orders_count;
        if (_cursor.isNull(_cursorIndexOfWorkOrdersCount)) {
          _tmpWork_orders_count = null;
        } else {
          _tmpWork_orders_count = _cursor.getInt(_cursorIndexOfWorkOrdersCount);
        }
        _result.setWork_orders_count(_tmpWork_orders_count);
        // sync_status is read straight, without an isNull check, as in every reader.
        _result.setSync_status(_cursor.getShort(_cursorIndexOfSyncStatus));
        _result.setSync_error(_cursor.getString(_cursorIndexOfSyncError));
        _result.setWorker_id(_cursor.getString(_cursorIndexOfWorkerId));
        _result.setUnit_number(_cursor.getString(_cursorIndexOfUnitNumber));
        final Integer _tmpLocation_id;
        if (_cursor.isNull(_cursorIndexOfLocationId)) {
          _tmpLocation_id = null;
        } else {
          _tmpLocation_id = _cursor.getInt(_cursorIndexOfLocationId);
        }
        _result.setLocation_id(_tmpLocation_id);
        final Integer _tmpFloor_plan_id;
        if (_cursor.isNull(_cursorIndexOfFloorPlanId)) {
          _tmpFloor_plan_id = null;
        } else {
          _tmpFloor_plan_id = _cursor.getInt(_cursorIndexOfFloorPlanId);
        }
        _result.setFloor_plan_id(_tmpFloor_plan_id);
        _result.setStatus(_cursor.getString(_cursorIndexOfStatus));
        final Long _tmpUnique_timestamp_identifier;
        if (_cursor.isNull(_cursorIndexOfUniqueTimestampIdentifier)) {
          _tmpUnique_timestamp_identifier = null;
        } else {
          _tmpUnique_timestamp_identifier = _cursor.getLong(_cursorIndexOfUniqueTimestampIdentifier);
        }
        _result.setUnique_timestamp_identifier(_tmpUnique_timestamp_identifier);
        _result.setExternal_reference_id(_cursor.getString(_cursorIndexOfExternalReferenceId));
        _result.setExternal_reference_name(_cursor.getString(_cursorIndexOfExternalReferenceName));
        _result.setCreated_by(_tmpCreated_by);
        _result.setLast_updated_by(_tmpLast_updated_by);
      } else {
        // Reached when no row matched or when the argument was null.
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and pooled statement are both freed here, whatever the outcome of the mapping.
      _cursor.close();
      _statement.release();
    }
  }

  // Observable single-row lookup by key. It emits the mapped row, or null, and emits again after
  // any change to the table, including changes to other rows.
  @Override
  public LiveData<VacantPossession> getLiveDataByLocalId(final long localId) {
    final String _sql = "SELECT * FROM vacant_possessions WHERE localId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // localId is bound once, when the LiveData is created. Every rerun reuses that binding, so a
    // different key needs a new call.
    _statement.bindLong(_argIndex, localId);
    // Watches the whole vacant_possessions table, not the one row, so updates to unrelated rows
    // also rerun the query and emit an equal-looking result.
    return __db.getInvalidationTracker().createLiveData(new String[]{"vacant_possessions"}, false, new Callable<VacantPossession>() {
      @Override
      public VacantPossession call() throws Exception {
        // Each rerun opens a new cursor over the retained statement.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOrganization = CursorUtil.getColumnIndexOrThrow(_cursor, "organization");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfUnitOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_owner_id");
          final int _cursorIndexOfCalculateVpId = CursorUtil.getColumnIndexOrThrow(_cursor, "calculate_vp_id");
          final int _cursorIndexOfCalculateDlp = CursorUtil.getColumnIndexOrThrow(_cursor, "calculate_dlp");
          final int _cursorIndexOfLocalSignOffImage = CursorUtil.getColumnIndexOrThrow(_cursor, "local_sign_off_image");
          final int _cursorIndexOfWorkOrdersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "work_orders_count");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_status");
          final int _cursorIndexOfSyncError = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_error");
          final int _cursorIndexOfWorkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "worker_id");
          final int _cursorIndexOfUnitNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_number");
          final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_id");
          final int _cursorIndexOfFloorPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "floor_plan_id");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUniqueTimestampIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_timestamp_identifier");
          final int _cursorIndexOfExternalReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "external_reference_id");
          final int _cursorIndexOfExternalReferenceName = CursorUtil.getColumnIndexOrThrow(_cursor, "external_reference_name");
          final int _cursorIndexOfCreatedById = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_id");
          final int _cursorIndexOfCreatedByName = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_name");
          final int _cursorIndexOfCreatedByIntegrationUser = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_integration_user");
          final int _cursorIndexOfCreatedByIntegrationApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_integration_application");
          final int _cursorIndexOfLastUpdatedById = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_id");
          final int _cursorIndexOfLastUpdatedByName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_name");
          final int _cursorIndexOfLastUpdatedByIntegrationUser = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_integration_user");
          final int _cursorIndexOfLastUpdatedByIntegrationApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_integration_application");
          final VacantPossession _result;
          // If the row is deleted later, the next run reaches the else branch and the LiveData
          // emits null.
          if(_cursor.moveToFirst()) {
            final SimpleUser _tmpCreated_by;
            // The created_by group follows the same all-four-NULL rule as the other readers.
            if (!(_cursor.isNull(_cursorIndexOfCreatedById) && _cursor.isNull(_cursorIndexOfCreatedByName) && _cursor.isNull(_cursorIndexOfCreatedByIntegrationUser) && _cursor.isNull(_cursorIndexOfCreatedByIntegrationApplication))) {
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfCreatedById);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfCreatedByName);
              final Boolean _tmpIntegration_user;
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfCreatedByIntegrationUser)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfCreatedByIntegrationUser);
              }
              if (_tmp == null) {
                _tmpIntegration_user = null;
              } else {
                _tmpIntegration_user = _tmp != 0;
              }
              final String _tmpIntegration_application;
              _tmpIntegration_application = _cursor.getString(_cursorIndexOfCreatedByIntegrationApplication);
              _tmpCreated_by = new SimpleUser(_tmpId,_tmpName,_tmpIntegration_user,_tmpIntegration_application);
            } else {
              _tmpCreated_by = null;
            }
            final SimpleUser _tmpLast_updated_by;
            if (!(_cursor.isNull(_cursorIndexOfLastUpdatedById) && _cursor.isNull(_cursorIndexOfLastUpdatedByName) && _cursor.isNull(_cursorIndexOfLastUpdatedByIntegrationUser) && _cursor.isNull(_cursorIndexOfLastUpdatedByIntegrationApplication))) {
              final long _tmpId_1;
              _tmpId_1 = _cursor.getLong(_cursorIndexOfLastUpdatedById);
              final String _tmpName_1;
              _tmpName_1 = _cursor.getString(_cursorIndexOfLastUpdatedByName);
              final Boolean _tmpIntegration_user_1;
              final Integer _tmp_1;
              if (_cursor.isNull(_cursorIndexOfLastUpdatedByIntegrationUser)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getInt(_cursorIndexOfLastUpdatedByIntegrationUser);
              }
              if (_tmp_1 == null) {
                _tmpIntegration_user_1 = null;
              } else {
                _tmpIntegration_user_1 = _tmp_1 != 0;
              }
              final String _tmpIntegration_application_1;
              _tmpIntegration_application_1 = _cursor.getString(_cursorIndexOfLastUpdatedByIntegrationApplication);
              _tmpLast_updated_by = new SimpleUser(_tmpId_1,_tmpName_1,_tmpIntegration_user_1,_tmpIntegration_application_1);
            } else {
              _tmpLast_updated_by = null;
            }
            _result = new VacantPossession();
            _result.setLocalId(_cursor.getLong(_cursorIndexOfLocalId));
            _result.setId(_cursor.getString(_cursorIndexOfId));
            final Long _tmpOrganization;
            if (_cursor.isNull(_cursorIndexOfOrganization)) {
              _tmpOrganization = null;
            } else {
              _tmpOrganization = _cursor.getLong(_cursorIndexOfOrganization);
            }
            _result.setOrganization(_tmpOrganization);
            final Date _tmpCreated_at;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            _tmpCreated_at = DateConverter.fromTimestamp(_tmp_2);
            _result.setCreated_at(_tmpCreated_at);
            final Date _tmpUpdated_at;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdated_at = DateConverter.fromTimestamp(_tmp_3);
            _result.setUpdated_at(_tmpUpdated_at);
            final Long _tmpUnit_owner_id;
            if (_cursor.isNull(_cursorIndexOfUnitOwnerId)) {
              _tmpUnit_owner_id = null;
            } else {
              _tmpUnit_owner_id = _cursor.getLong(_cursorIndexOfUnitOwnerId);
            }
            _result.setUnit_owner_id(_tmpUnit_owner_id);
            _result.setCalculate_vp_id(_cursor.getString(_cursorIndexOfCalculateVpId));
            final Date _tmpCalculate_dlp;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfCalculateDlp)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfCalculateDlp);
            }
            _tmpCalculate_dlp = DateConverter.fromTimestamp(_tmp_4);
            _result.setCalculate_dlp(_tmpCalculate_dlp);
            _result.setLocal_sign_off_image(_cursor.getString(_cursorIndexOfLocalSignOffImage));
            final Integer _tmpWork_orders_count;
            if (_cursor.isNull(_cursorIndexOfWorkOrdersCount)) {
              _tmpWork_orders_count = null;
            } else {
              _tmpWork_orders_count = _cursor.getInt(_cursorIndexOfWorkOrdersCount);
            }
            _result.setWork_orders_count(_tmpWork_orders_count);
            _result.setSync_status(_cursor.getShort(_cursorIndexOfSyncStatus));
            _result.setSync_error(_cursor.getString(_cursorIndexOfSyncError));
            _result.setWorker_id(_cursor.getString(_cursorIndexOfWorkerId));
            _result.setUnit_number(_cursor.getString(_cursorIndexOfUnitNumber));
            final Integer _tmpLocation_id;
            if (_cursor.isNull(_cursorIndexOfLocationId)) {
              _tmpLocation_id = null;
            } else {
              _tmpLocation_id = _cursor.getInt(_cursorIndexOfLocationId);
            }
            _result.setLocation_id(_tmpLocation_id);
            final Integer _tmpFloor_plan_id;
            if (_cursor.isNull(_cursorIndexOfFloorPlanId)) {
              _tmpFloor_plan_id = null;
            } else {
              _tmpFloor_plan_id = _cursor.getInt(_cursorIndexOfFloorPlanId);
            }
            _result.setFloor_plan_id(_tmpFloor_plan_id);
            _result.setStatus(_cursor.getString(_cursorIndexOfStatus));
            final Long _tmpUnique_timestamp_identifier;
            if (_cursor.isNull(_cursorIndexOfUniqueTimestampIdentifier)) {
              _tmpUnique_timestamp_identifier = null;
            } else {
              _tmpUnique_timestamp_identifier = _cursor.getLong(_cursorIndexOfUniqueTimestampIdentifier);
            }
            _result.setUnique_timestamp_identifier(_tmpUnique_timestamp_identifier);
            _result.setExternal_reference_id(_cursor.getString(_cursorIndexOfExternalReferenceId));
            _result.setExternal_reference_name(_cursor.getString(_cursorIndexOfExternalReferenceName));
            _result.setCreated_by(_tmpCreated_by);
            _result.setLast_updated_by(_tmpLast_updated_by);
          } else {
            // Null here means no row currently has this localId.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed per run. The statement is kept for the next invalidation and
          // freed only in finalize below.
          _cursor.close();
        }
      }

      // Returns the pooled statement once the Callable is garbage-collected, since no rerun can
      // happen after that.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Observable lookup by the id text column, rerun on every change to the table.
  @Override
  public LiveData<VacantPossession> getLiveDataById(final String id) {
    final String _sql = "SELECT * FROM vacant_possessions WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL, which matches no row under SQL equality, so such a LiveData only
    // ever emits null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // The same whole-table invalidation as getLiveDataByLocalId, with the id binding fixed at
    // creation.
    return __db.getInvalidationTracker().createLiveData(new String[]{"vacant_possessions"}, false, new Callable<VacantPossession>() {
      @Override
      public VacantPossession call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOrganization = CursorUtil.getColumnIndexOrThrow(_cursor, "organization");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfUnitOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_owner_id");
          final int _cursorIndexOfCalculateVpId = CursorUtil.getColumnIndexOrThrow(_cursor, "calculate_vp_id");
          final int _cursorIndexOfCalculateDlp = CursorUtil.getColumnIndexOrThrow(_cursor, "calculate_dlp");
          final int _cursorIndexOfLocalSignOffImage = CursorUtil.getColumnIndexOrThrow(_cursor, "local_sign_off_image");
          final int _cursorIndexOfWorkOrdersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "work_orders_count");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_status");
          final int _cursorIndexOfSyncError = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_error");
          final int _cursorIndexOfWorkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "worker_id");
          final int _cursorIndexOfUnitNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_number");
          final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_id");
          final int _cursorIndexOfFloorPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "floor_plan_id");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUniqueTimestampIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_timestamp_identifier");
          final int _cursorIndexOfExternalReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "external_reference_id");
          final int _cursorIndexOfExternalReferenceName = CursorUtil.getColumnIndexOrThrow(_cursor, "external_reference_name");
          final int _cursorIndexOfCreatedById = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_id");
          final int _cursorIndexOfCreatedByName = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_name");
          final int _cursorIndexOfCreatedByIntegrationUser = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_integration_user");
          final int _cursorIndexOfCreatedByIntegrationApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_integration_application");
          final int _cursorIndexOfLastUpdatedById = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_id");
          final int _cursorIndexOfLastUpdatedByName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_name");
          final int _cursorIndexOfLastUpdatedByIntegrationUser = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_integration_user");
          final int _cursorIndexOfLastUpdatedByIntegrationApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_integration_application");
          final VacantPossession _result;
          // When ids repeat, only the first row SQLite returns is mapped.
          if(_cursor.moveToFirst()) {
            final SimpleUser _tmpCreated_by;
            // created_by is rebuilt unless all four of its columns are NULL.
            if (!(_cursor.isNull(_cursorIndexOfCreatedById) && _cursor.isNull(_cursorIndexOfCreatedByName) && _cursor.isNull(_cursorIndexOfCreatedByIntegrationUser) && _cursor.isNull(_cursorIndexOfCreatedByIntegrationApplication))) {
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfCreatedById);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfCreatedByName);
              final Boolean _tmpIntegration_user;
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfCreatedByIntegrationUser)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfCreatedByIntegrationUser);
              }
              if (_tmp == null) {
                _tmpIntegration_user = null;
              } else {
                _tmpIntegration_user = _tmp != 0;
              }
              final String _tmpIntegration_application;
              _tmpIntegration_application = _cursor.getString(_cursorIndexOfCreatedByIntegrationApplication);
              _tmpCreated_by = new SimpleUser(_tmpId,_tmpName,_tmpIntegration_user,_tmpIntegration_application);
            } else {
              _tmpCreated_by = null;
            }
            final SimpleUser _tmpLast_updated_by;
            if (!(_cursor.isNull(_cursorIndexOfLastUpdatedById) && _cursor.isNull(_cursorIndexOfLastUpdatedByName) && _cursor.isNull(_cursorIndexOfLastUpdatedByIntegrationUser) && _cursor.isNull(_cursorIndexOfLastUpdatedByIntegrationApplication))) {
              final long _tmpId_1;
              _tmpId_1 = _cursor.getLong(_cursorIndexOfLastUpdatedById);
              final String _tmpName_1;
              _tmpName_1 = _cursor.getString(_cursorIndexOfLastUpdatedByName);
              final Boolean _tmpIntegration_user_1;
              final Integer _tmp_1;
              if (_cursor.isNull(_cursorIndexOfLastUpdatedByIntegrationUser)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getInt(_cursorIndexOfLastUpdatedByIntegrationUser);
              }
              if (_tmp_1 == null) {
                _tmpIntegration_user_1 = null;
              } else {
                _tmpIntegration_user_1 = _tmp_1 != 0;
              }
              final String _tmpIntegration_application_1;
              _tmpIntegration_application_1 = _cursor.getString(_cursorIndexOfLastUpdatedByIntegrationApplication);
              _tmpLast_updated_by = new SimpleUser(_tmpId_1,_tmpName_1,_tmpIntegration_user_1,_tmpIntegration_application_1);
            } else {
              _tmpLast_updated_by = null;
            }
            // Mapping matches getById field for field, so a row read through either path produces
            // an equal set of field values.
            _result = new VacantPossession();
            _result.setLocalId(_cursor.getLong(_cursorIndexOfLocalId));
            _result.setId(_cursor.getString(_cursorIndexOfId));
            final Long _tmpOrganization;
            if (_cursor.isNull(_cursorIndexOfOrganization)) {
              _tmpOrganization = null;
            } else {
              _tmpOrganization = _cursor.getLong(_cursorIndexOfOrganization);
            }
            _result.setOrganization(_tmpOrganization);
            final Date _tmpCreated_at;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            _tmpCreated_at = DateConverter.fromTimestamp(_tmp_2);
            _result.setCreated_at(_tmpCreated_at);
            final Date _tmpUpdated_at;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdated_at = DateConverter.fromTimestamp(_tmp_3);
            _result.setUpdated_at(_tmpUpdated_at);
            final Long _tmpUnit_owner_id;
            if (_cursor.isNull(_cursorIndexOfUnitOwnerId)) {
              _tmpUnit_owner_id = null;
            } else {
              _tmpUnit_owner_id = _cursor.getLong(_cursorIndexOfUnitOwnerId);
            }
            _result.setUnit_owner_id(_tmpUnit_owner_id);
            _result.setCalculate_vp_id(_cursor.getString(_cursorIndexOfCalculateVpId));
            final Date _tmpCalculate_dlp;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfCalculateDlp)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfCalculateDlp);
            }
            _tmpCalculate_dlp = DateConverter.fromTimestamp(_tmp_4);
            _result.setCalculate_dlp(_tmpCalculate_dlp);
            _result.setLocal_sign_off_image(_cursor.getString(_cursorIndexOfLocalSignOffImage));
            final Integer _tmpWork_orders_count;
            if (_cursor.isNull(_cursorIndexOfWorkOrdersCount)) {
              _tmpWork_orders_count = null;
            } else {
              _tmpWork_orders_count = _cursor.getInt(_cursorIndexOfWorkOrdersCount);
            }
            _result.setWork_orders_count(_tmpWork_orders_count);
            _result.setSync_status(_cursor.getShort(_cursorIndexOfSyncStatus));
            _result.setSync_error(_cursor.getString(_cursorIndexOfSyncError));
            _result.setWorker_id(_cursor.getString(_cursorIndexOfWorkerId));
            _result.setUnit_number(_cursor.getString(_cursorIndexOfUnitNumber));
            final Integer _tmpLocation_id;
            if (_cursor.isNull(_cursorIndexOfLocationId)) {
              _tmpLocation_id = null;
            } else {
              _tmpLocation_id = _cursor.getInt(_cursorIndexOfLocationId);
            }
            _result.setLocation_id(_tmpLocation_id);
            final Integer _tmpFloor_plan_id;
            if (_cursor.isNull(_cursorIndexOfFloorPlanId)) {
              _tmpFloor_plan_id = null;
            } else {
              _tmpFloor_plan_id = _cursor.getInt(_cursorIndexOfFloorPlanId);
            }
            _result.setFloor_plan_id(_tmpFloor_plan_id);
            _result.setStatus(_cursor.getString(_cursorIndexOfStatus));
            final Long _tmpUnique_timestamp_identifier;
            if (_cursor.isNull(_cursorIndexOfUniqueTimestampIdentifier)) {
              _tmpUnique_timestamp_identifier = null;
            } else {
              _tmpUnique_timestamp_identifier = _cursor.getLong(_cursorIndexOfUniqueTimestampIdentifier);
            }
            _result.setUnique_timestamp_identifier(_tmpUnique_timestamp_identifier);
            _result.setExternal_reference_id(_cursor.getString(_cursorIndexOfExternalReferenceId));
            _result.setExternal_reference_name(_cursor.getString(_cursorIndexOfExternalReferenceName));
            _result.setCreated_by(_tmpCreated_by);
            _result.setLast_updated_by(_tmpLast_updated_by);
          } else {
            // Null is emitted when the id matches nothing at run time.
            _result = null;
          }
          return _result;
        } finally {
          // Cursor closed per run; the statement is released in finalize.
          _cursor.close();
        }
      }

      // The pooled statement is returned only on garbage collection of the Callable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Blocking read of every row whose sync_status is not 2, returned as a list that is empty when
  // there are none.
  @Override
  public List<VacantPossession> getAllNotSynced() {
    // "<> 2" is the exact complement of deleteAllSynced's "= 2" for non-NULL statuses. A row with
    // a NULL sync_status would match neither, but the writers here always bind a number.
    final String _sql = "SELECT * FROM vacant_possessions WHERE sync_status <> 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs immediately on the calling thread, like the other blocking readers.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOrganization = CursorUtil.getColumnIndexOrThrow(_cursor, "organization");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfUnitOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_owner_id");
      final int _cursorIndexOfCalculateVpId = CursorUtil.getColumnIndexOrThrow(_cursor, "calculate_vp_id");
      final int _cursorIndexOfCalculateDlp = CursorUtil.getColumnIndexOrThrow(_cursor, "calculate_dlp");
      final int _cursorIndexOfLocalSignOffImage = CursorUtil.getColumnIndexOrThrow(_cursor, "local_sign_off_image");
      final int _cursorIndexOfWorkOrdersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "work_orders_count");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_status");
      final int _cursorIndexOfSyncError = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_error");
      final int _cursorIndexOfWorkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "worker_id");
      final int _cursorIndexOfUnitNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_number");
      final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_id");
      final int _cursorIndexOfFloorPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "floor_plan_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUniqueTimestampIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_timestamp_identifier");
      final int _cursorIndexOfExternalReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "external_reference_id");
      final int _cursorIndexOfExternalReferenceName = CursorUtil.getColumnIndexOrThrow(_cursor, "external_reference_name");
      final int _cursorIndexOfCreatedById = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_id");
      final int _cursorIndexOfCreatedByName = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_name");
      final int _cursorIndexOfCreatedByIntegrationUser = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_integration_user");
      final int _cursorIndexOfCreatedByIntegrationApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_integration_application");
      final int _cursorIndexOfLastUpdatedById = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_id");
      final int _cursorIndexOfLastUpdatedByName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_name");
      final int _cursorIndexOfLastUpdatedByIntegrationUser = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_integration_user");
      final int _cursorIndexOfLastUpdatedByIntegrationApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_integration_application");
      // The list is pre-sized from the row count, so an empty result allocates an empty list and
      // never null.
      final List<VacantPossession> _result = new ArrayList<VacantPossession>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SimpleUser _tmpCreated_by;
        // Each row's created_by group is rebuilt unless all four of its columns are NULL.
        if (!(_cursor.isNull(_cursorIndexOfCreatedById) && _cursor.isNull(_cursorIndexOfCreatedByName) && _cursor.isNull(_cursorIndexOfCreatedByIntegrationUser) && _cursor.isNull(_cursorIndexOfCreatedByIntegrationApplication))) {
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfCreatedById);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfCreatedByName);
          final Boolean _tmpIntegration_user;
          final Integer _tmp;
          if (_cursor.isNull(_cursorIndexOfCreatedByIntegrationUser)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfCreatedByIntegrationUser);
          }
          if (_tmp == null) {
            _tmpIntegration_user = null;
          } else {
            _tmpIntegration_user = _tmp != 0;
          }
          final String _tmpIntegration_application;
          _tmpIntegration_application = _cursor.getString(_cursorIndexOfCreatedByIntegrationApplication);
          _tmpCreated_by = new SimpleUser(_tmpId,_tmpName,_tmpIntegration_user,_tmpIntegration_application);
        } else {
          _tmpCreated_by = null;
        }
        final SimpleUser _tmpLast_updated_by;
        if (!(_cursor.isNull(_cursorIndexOfLastUpdatedById) && _cursor.isNull(_cursorIndexOfLastUpdatedByName) && _cursor.isNull(_cursorIndexOfLastUpdatedByIntegrationUser) && _cursor.isNull(_cursorIndexOfLastUpdatedByIntegrationApplication))) {
          final long _tmpId_1;
          _tmpId_1 = _cursor.getLong(_cursorIndexOfLastUpdatedById);
          final String _tmpName_1;
          _tmpName_1 = _cursor.getString(_cursorIndexOfLastUpdatedByName);
          final Boolean _tmpIntegration_user_1;
          final Integer _tmp_1;
          if (_cursor.isNull(_cursorIndexOfLastUpdatedByIntegrationUser)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getInt(_cursorIndexOfLastUpdatedByIntegrationUser);
          }
          if (_tmp_1 == null) {
            _tmpIntegration_user_1 = null;
          } else {
            _tmpIntegration_user_1 = _tmp_1 != 0;
          }
          final String _tmpIntegration_application_1;
          _tmpIntegration_application_1 = _cursor.getString(_cursorIndexOfLastUpdatedByIntegrationApplication);
          _tmpLast_updated_by = new SimpleUser(_tmpId_1,_tmpName_1,_tmpIntegration_user_1,_tmpIntegration_application_1);
        } else {
          _tmpLast_updated_by = null;
        }
        final VacantPossession _item;
        _item = new VacantPossession();
        // localId is copied so that callers can later pass these entities to update or delete,
        // which both match on it.
        _item.setLocalId(_cursor.getLong(_cursorIndexOfLocalId));
        _item.setId(_cursor.getString(_cursorIndexOfId));
        final Long _tmpOrganization;
        if (_cursor.isNull(_cursorIndexOfOrganization)) {
          _tmpOrganization = null;
        } else {
          _tmpOrganization = _cursor.getLong(_cursorIndexOfOrganization);
        }
        _item.setOrganization(_tmpOrganization);
        final Date _tmpCreated_at;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreated_at = DateConverter.fromTimestamp(_tmp_2);
        _item.setCreated_at(_tmpCreated_at);
        final Date _tmpUpdated_at;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        _tmpUpdated_at = DateConverter.fromTimestamp(_tmp_3);
        _item.setUpdated_at(_tmpUpdated_at);
        final Long _tmpUnit_owner_id;
        if (_cursor.isNull(_cursorIndexOfUnitOwnerId)) {
          _tmpUnit_owner_id = null;
        } else {
          _tmpUnit_owner_id = _cursor.getLong(_cursorIndexOfUnitOwnerId);
        }
        _item.setUnit_owner_id(_tmpUnit_owner_id);
        _item.setCalculate_vp_id(_cursor.getString(_cursorIndexOfCalculateVpId));
        final Date _tmpCalculate_dlp;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfCalculateDlp)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfCalculateDlp);
        }
        _tmpCalculate_dlp = DateConverter.fromTimestamp(_tmp_4);
        _item.setCalculate_dlp(_tmpCalculate_dlp);
        _item.setLocal_sign_off_image(_cursor.getString(_cursorIndexOfLocalSignOffImage));
        final Integer _tmpWork_orders_count;
        if (_cursor.isNull(_cursorIndexOfWorkOrdersCount)) {
          _tmpWork_orders_count = null;
        } else {
          _tmpWork_orders_count = _cursor.getInt(_cursorIndexOfWorkOrdersCount);
        }
        _item.setWork_orders_count(_tmpWork_orders_count);
        // The status read here is, by the query's filter, never 2.
        _item.setSync_status(_cursor.getShort(_cursorIndexOfSyncStatus));
        _item.setSync_error(_cursor.getString(_cursorIndexOfSyncError));
        _item.setWorker_id(_cursor.getString(_cursorIndexOfWorkerId));
        _item.setUnit_number(_cursor.getString(_cursorIndexOfUnitNumber));
        final Integer _tmpLocation_id;
        if (_cursor.isNull(_cursorIndexOfLocationId)) {
          _tmpLocation_id = null;
        } else {
          _tmpLocation_id = _cursor.getInt(_cursorIndexOfLocationId);
        }
        _item.setLocation_id(_tmpLocation_id);
        final Integer _tmpFloor_plan_id;
        if (_cursor.isNull(_cursorIndexOfFloorPlanId)) {
          _tmpFloor_plan_id = null;
        } else {
          _tmpFloor_plan_id = _cursor.getInt(_cursorIndexOfFloorPlanId);
        }
        _item.setFloor_plan_id(_tmpFloor_plan_id);
        _item.setStatus(_cursor.getString(_cursorIndexOfStatus));
        final Long _tmpUnique_timestamp_identifier;
        if (_cursor.isNull(_cursorIndexOfUniqueTimestampIdentifier)) {
          _tmpUnique_timestamp_identifier = null;
        } else {
          _tmpUnique_timestamp_identifier = _cursor.getLong(_cursorIndexOfUniqueTimestampIdentifier);
        }
        _item.setUnique_timestamp_identifier(_tmpUnique_timestamp_identifier);
        _item.setExternal_reference_id(_cursor.getString(_cursorIndexOfExternalReferenceId));
        _item.setExternal_reference_name(_cursor.getString(_cursorIndexOfExternalReferenceName));
        _item.setCreated_by(_tmpCreated_by);
        _item.setLast_updated_by(_tmpLast_updated_by);
        _result.add(_item);
      }
      // Rows appear in the order SQLite returns them, with no explicit ordering.
      return _result;
    } finally {
      _cursor.close();
      // The pooled statement is released together with the cursor, since this read is not observed
      // and will not rerun.
      _statement.release();
    }
  }
}
