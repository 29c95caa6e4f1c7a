/*
 * Maps WorkOrderImage objects to and from rows of the work_order_images table, where the nested
 * uploaded_by user is stored as four flat uploaded_by_ref_* columns and dates as numbers through
 * DateConverter. The constructor builds the SQL helpers once; the insert, update, delete and
 * bulk-change methods then reuse them, each inside its own transaction that is committed only if
 * the statement finishes. Three reads return LiveData that re-runs its query whenever
 * work_order_images changes, and one read runs at once on the calling thread. Every read rebuilds
 * objects with the same column-by-column mapping, which must stay in step with the fifteen columns
 * written by the insert and update bindings.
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
import com.alremex.mytaman.pegasuswork.data.model.ReferenceObjects;
import com.alremex.mytaman.pegasuswork.data.model.WorkOrderImage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The class keeps no per-call state besides the helpers built in the constructor, so one instance
 * serves all calls against the given database.
 */
@SuppressWarnings("unchecked")
public final class WorkOrderImageDao_Impl implements WorkOrderImageDao {
  /**
   * Database that owns every helper below; all transactions, queries and change tracking in this
   * class go through it.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole image row; built once so its SQL is compiled once and reused by insert and
   * insertAll.
   */
  private final EntityInsertionAdapter<WorkOrderImage> __insertionAdapterOfWorkOrderImage;

  /**
   * Removes rows by localId alone, so only that field of the passed objects matters for delete.
   */
  private final EntityDeletionOrUpdateAdapter<WorkOrderImage> __deletionAdapterOfWorkOrderImage;

  /**
   * Rewrites all fifteen columns of the row whose localId matches the passed object.
   */
  private final EntityDeletionOrUpdateAdapter<WorkOrderImage> __updateAdapterOfWorkOrderImage;

  /**
   * Reusable compiled statement with no parameters that empties the table.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Reusable statement with one parameter, the work order local id.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByWorkOrderLocalId;

  /**
   * Reusable statement with two parameters, bound in order as work order id and then sync status.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByWorkOrderId;

  /**
   * Reusable statement with two parameters, bound in order as the new sync status and then the
   * work order local id.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAllSyncStatusByWorkOrderLocalId;

  /**
   * Only builds the helpers; no SQL is compiled or run until a DAO method first uses one of them.
   */
  public WorkOrderImageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWorkOrderImage = new EntityInsertionAdapter<WorkOrderImage>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound localId of 0 into NULL, so 0 acts as "no key yet" and any other
        // value is written as given; OR REPLACE means a row that clashes with an existing key is
        // overwritten instead of failing the insert.
        return "INSERT OR REPLACE INTO `work_order_images` (`localId`,`id`,`image_url`,`uploaded_by_id`,`created_at`,`updated_at`,`work_order_id`,`work_order_local_id`,`batch_identification`,`work_order_history_id`,`sync_status`,`uploaded_by_ref_id`,`uploaded_by_ref_name`,`uploaded_by_ref_integration_user`,`uploaded_by_ref_integration_application`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorkOrderImage value) {
        // Placeholder numbers follow the column list in the SQL above, so adding or moving a
        // column means renumbering every bind in this method and in the update binding.
        stmt.bindLong(1, value.getLocalId());
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getImage_url() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getImage_url());
        }
        // uploaded_by_id is a primitive long, so it is always bound as a number and can never be
        // stored as NULL from here.
        stmt.bindLong(4, value.getUploaded_by_id());
        final Long _tmp;
        // A Date is stored as the Long that DateConverter returns; a null result is written as SQL
        // NULL instead of being unboxed.
        _tmp = DateConverter.dateToTimestamp(value.getCreated_at());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = DateConverter.dateToTimestamp(value.getUpdated_at());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        if (value.getWork_order_id() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getWork_order_id());
        }
        // work_order_local_id is a nullable Long, so a missing local work order link is stored as
        // NULL rather than 0.
        if (value.getWork_order_local_id() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getWork_order_local_id());
        }
        if (value.getBatch_identification() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBatch_identification());
        }
        if (value.getWork_order_history_id() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getWork_order_history_id());
        }
        // The short sync status is widened to a long for binding; the read methods narrow it back
        // with getShort.
        stmt.bindLong(11, value.getSync_status());
        // The nested user is flattened into placeholders 12 to 15; a null user writes NULL into
        // all four, which the readers treat as "no user".
        final ReferenceObjects.SimpleUser _tmp_2 = value.getUploaded_by();
        if (_tmp_2 != null) {
          stmt.bindLong(12, _tmp_2.getId());
          if (_tmp_2.getName() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmp_2.getName());
          }
          final Integer _tmp_3;
          // A Boolean has three states here: true is stored as 1, false as 0 and null as NULL.
          if (_tmp_2.getIntegration_user() == null) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _tmp_2.getIntegration_user() ? 1 : 0;
          }
          if (_tmp_3 == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindLong(14, _tmp_3);
          }
          if (_tmp_2.getIntegration_application() == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmp_2.getIntegration_application());
          }
        } else {
          // All four columns must be NULL together for the readers to rebuild uploaded_by as null;
          // a non-null user always writes its id at placeholder 12, so it can never read back as
          // null.
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
        }
      }
    };
    this.__deletionAdapterOfWorkOrderImage = new EntityDeletionOrUpdateAdapter<WorkOrderImage>(__db) {
      @Override
      public String createQuery() {
        // Matches on localId only, so deleting a copy of an image with other fields changed still
        // removes the stored row.
        return "DELETE FROM `work_order_images` WHERE `localId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorkOrderImage value) {
        // The one placeholder is the row key taken from the object.
        stmt.bindLong(1, value.getLocalId());
      }
    };
    this.__updateAdapterOfWorkOrderImage = new EntityDeletionOrUpdateAdapter<WorkOrderImage>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail the statement; since the caller wraps it in a
        // transaction, a failure on any object undoes the earlier ones in the same call.
        return "UPDATE OR ABORT `work_order_images` SET `localId` = ?,`id` = ?,`image_url` = ?,`uploaded_by_id` = ?,`created_at` = ?,`updated_at` = ?,`work_order_id` = ?,`work_order_local_id` = ?,`batch_identification` = ?,`work_order_history_id` = ?,`sync_status` = ?,`uploaded_by_ref_id` = ?,`uploaded_by_ref_name` = ?,`uploaded_by_ref_integration_user` = ?,`uploaded_by_ref_integration_application` = ? WHERE `localId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorkOrderImage value) {
        // Placeholders 1 to 15 are bound exactly as in the insert binding, so the same null and
        // Boolean rules apply to updates.
        stmt.bindLong(1, value.getLocalId());
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getImage_url() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getImage_url());
        }
        stmt.bindLong(4, value.getUploaded_by_id());
        final Long _tmp;
        _tmp = DateConverter.dateToTimestamp(value.getCreated_at());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = DateConverter.dateToTimestamp(value.getUpdated_at());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        if (value.getWork_order_id() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getWork_order_id());
        }
        if (value.getWork_order_local_id() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getWork_order_local_id());
        }
        if (value.getBatch_identification() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBatch_identification());
        }
        if (value.getWork_order_history_id() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getWork_order_history_id());
        }
        stmt.bindLong(11, value.getSync_status());
        final ReferenceObjects.SimpleUser _tmp_2 = value.getUploaded_by();
        if (_tmp_2 != null) {
          stmt.bindLong(12, _tmp_2.getId());
          if (_tmp_2.getName() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmp_2.getName());
          }
          final Integer _tmp_3;
          if (_tmp_2.getIntegration_user() == null) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _tmp_2.getIntegration_user() ? 1 : 0;
          }
          if (_tmp_3 == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindLong(14, _tmp_3);
          }
          if (_tmp_2.getIntegration_application() == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmp_2.getIntegration_application());
          }
        } else {
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
        }
        // The 16th placeholder is the WHERE key; because it is the same localId written at
        // placeholder 1, an update can change every column except which row it targets.
        stmt.bindLong(16, value.getLocalId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every image row is removed regardless of work order or sync status.
        final String _query = "DELETE FROM work_order_images";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByWorkOrderLocalId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every image linked to one local work order, whatever its sync status.
        final String _query = "DELETE FROM work_order_images WHERE work_order_local_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByWorkOrderId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both conditions must hold, so images of the work order with a different sync status are
        // kept.
        final String _query = "DELETE FROM work_order_images WHERE work_order_id=? AND sync_status=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAllSyncStatusByWorkOrderLocalId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes only sync_status, leaving all other columns of the matching rows as they are.
        final String _query = "UPDATE work_order_images SET sync_status=? WHERE work_order_local_id=?";
        return _query;
      }
    };
  }

  /**
   * Inserts one image and returns the new row id from insertAndReturnId; with a localId of 0 this
   * is the key the database chose, which the caller needs to learn the stored key.
   */
  @Override
  public long insert(final WorkOrderImage workOrderImage) {
    // Room throws here if called inside a suspending transaction, so this blocking call cannot run
    // within one.
    __db.assertNotSuspendingTransaction();
    // The transaction makes the write atomic; if binding or the insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfWorkOrderImage.insertAndReturnId(workOrderImage);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both success and failure, so the transaction is always closed and the connection
      // is not left inside it.
      __db.endTransaction();
    }
  }

  /**
   * Inserts the list in a single transaction, so either all images are stored or, if one insert
   * throws, none are; an empty list commits nothing.
   */
  @Override
  public void insertAll(final List<? extends WorkOrderImage> workOrders) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element goes through the same OR REPLACE statement, so two elements with the same
      // non-zero localId leave only the later one.
      __insertionAdapterOfWorkOrderImage.insert(workOrders);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes each passed image by its localId within one transaction; an object whose localId
   * matches no row is skipped without error.
   */
  @Override
  public void delete(final WorkOrderImage... workOrders) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per object; the affected-row count it can report is
      // not passed on to the caller.
      __deletionAdapterOfWorkOrderImage.handleMultiple(workOrders);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites each passed image by localId within one transaction; objects whose localId matches no
   * row change nothing and raise no error.
   */
  @Override
  public void update(final WorkOrderImage... workOrders) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A constraint failure on any object aborts and, through the missing
      // setTransactionSuccessful, rolls back the objects already updated in this call.
      __updateAdapterOfWorkOrderImage.handleMultiple(workOrders);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Clears the table inside a transaction; observers of the LiveData reads are refreshed once it
   * commits.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, so it must be given back with release once
    // this call is done.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The count of removed rows is ignored; the method returns nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction and in finally, so the shared statement is returned
      // even when the delete throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Binds the id before the transaction opens; the statement is reused across calls, so each call
   * rebinds every parameter it needs.
   */
  @Override
  public void deleteByWorkOrderLocalId(final long workOrderLocalId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByWorkOrderLocalId.acquire();
    int _argIndex = 1;
    // Parameter indexes start at 1, following the SQLite binding rule.
    _stmt.bindLong(_argIndex, workOrderLocalId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByWorkOrderLocalId.release(_stmt);
    }
  }

  /**
   * Removes images of one server work order that also carry the given sync status, for example
   * work order "A" with status 2 leaves its images with status 0 untouched.
   */
  @Override
  public void deleteByWorkOrderId(final String workOrderId, final short sync_status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByWorkOrderId.acquire();
    int _argIndex = 1;
    // A null id is bound as SQL NULL, and work_order_id=NULL is never true in SQL, so a null id
    // deletes no rows.
    if (workOrderId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, workOrderId);
    }
    _argIndex = 2;
    // The short status is widened to long and compared with the stored sync_status column.
    _stmt.bindLong(_argIndex, sync_status);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByWorkOrderId.release(_stmt);
    }
  }

  /**
   * Sets one sync status on every image of a local work order and returns how many rows matched,
   * for example 3 if three images carry that local id, or 0 if none do.
   */
  @Override
  public int updateAllSyncStatusByWorkOrderLocalId(final long workOrderLocalId,
      final short sync_status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllSyncStatusByWorkOrderLocalId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, sync_status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, workOrderLocalId);
    __db.beginTransaction();
    try {
      // executeUpdateDelete reports the number of rows the UPDATE touched, which becomes the
      // return value once the transaction is marked successful.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAllSyncStatusByWorkOrderLocalId.release(_stmt);
    }
  }

  @Override
  public LiveData<List<WorkOrderImage>> getAll() {
    // Rows with a NULL updated_at sort last, since SQLite orders NULL below every number and DESC
    // reverses that.
    final String _sql = "SELECT * FROM work_order_images ORDER BY updated_at DESC";
    // The query object is acquired once for the life of the LiveData and reused on every re-run of
    // the callable below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData watches work_order_images and re-runs call() after any committed change to that
    // table while it has observers; false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"work_order_images"}, false, new Callable<List<WorkOrderImage>>() {
      @Override
      public List<WorkOrderImage> call() throws Exception {
        // Reads run on the LiveData's background thread, not the caller's; each run opens a fresh
        // cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run; a missing column throws instead
          // of reading the wrong field.
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
          final int _cursorIndexOfUploadedById = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_by_id");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfWorkOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "work_order_id");
          final int _cursorIndexOfWorkOrderLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "work_order_local_id");
          final int _cursorIndexOfBatchIdentification = CursorUtil.getColumnIndexOrThrow(_cursor, "batch_identification");
          final int _cursorIndexOfWorkOrderHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "work_order_history_id");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_status");
          final int _cursorIndexOfUploadedByRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_by_ref_id");
          final int _cursorIndexOfUploadedByRefName = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_by_ref_name");
          final int _cursorIndexOfUploadedByRefIntegrationUser = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_by_ref_integration_user");
          final int _cursorIndexOfUploadedByRefIntegrationApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_by_ref_integration_application");
          // The list is sized from the row count, so an empty table gives an empty list, never
          // null.
          final List<WorkOrderImage> _result = new ArrayList<WorkOrderImage>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ReferenceObjects.SimpleUser _tmpUploaded_by;
            // Only when all four user columns are NULL is uploaded_by left null; one non-null
            // column among them is enough to build a user.
            if (_cursor.isNull(_cursorIndexOfUploadedByRefId) && _cursor.isNull(_cursorIndexOfUploadedByRefName) && _cursor.isNull(_cursorIndexOfUploadedByRefIntegrationUser) && _cursor.isNull(_cursorIndexOfUploadedByRefIntegrationApplication)) {
              _tmpUploaded_by = null;
            } else {
              final long _tmpId;
              // Read as a primitive long, so a NULL id among otherwise filled user columns reads
              // as 0.
              _tmpId = _cursor.getLong(_cursorIndexOfUploadedByRefId);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfUploadedByRefName);
              final Boolean _tmpIntegration_user;
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfUploadedByRefIntegrationUser)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfUploadedByRefIntegrationUser);
              }
              // Any non-zero stored value reads as true, 0 as false and NULL as null, undoing the
              // 1/0/NULL encoding used when writing.
              _tmpIntegration_user = _tmp == null ? null : _tmp != 0;
              final String _tmpIntegration_application;
              _tmpIntegration_application = _cursor.getString(_cursorIndexOfUploadedByRefIntegrationApplication);
              _tmpUploaded_by = new ReferenceObjects.SimpleUser(_tmpId,_tmpName,_tmpIntegration_user,_tmpIntegration_application);
            }
            final WorkOrderImage _item;
            _item = new WorkOrderImage();
            final long _tmpLocalId;
            // localId is read before the other fields; the order of the setter calls does not
            // matter, only that each column maps to its own setter.
            _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);
            _item.setLocalId(_tmpLocalId);
            final String _tmpId_1;
            _tmpId_1 = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId_1);
            final String _tmpImage_url;
            _tmpImage_url = _cursor.getString(_cursorIndexOfImageUrl);
            _item.setImage_url(_tmpImage_url);
            final long _tmpUploaded_by_id;
            _tmpUploaded_by_id = _cursor.getLong(_cursorIndexOfUploadedById);
            _item.setUploaded_by_id(_tmpUploaded_by_id);
            final Date _tmpCreated_at;
            final Long _tmp_1;
            // The NULL check comes first because getLong would turn a NULL into a number; a NULL
            // date passes null to DateConverter.
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            // DateConverter turns the stored Long back into a Date, the reverse of dateToTimestamp
            // used when writing.
            _tmpCreated_at = DateConverter.fromTimestamp(_tmp_1);
            _item.setCreated_at(_tmpCreated_at);
            final Date _tmpUpdated_at;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdated_at = DateConverter.fromTimestamp(_tmp_2);
            _item.setUpdated_at(_tmpUpdated_at);
            final String _tmpWork_order_id;
            _tmpWork_order_id = _cursor.getString(_cursorIndexOfWorkOrderId);
            _item.setWork_order_id(_tmpWork_order_id);
            final Long _tmpWork_order_local_id;
            // Kept as null rather than 0 so an image with no local work order link reads back the
            // same way it was written.
            if (_cursor.isNull(_cursorIndexOfWorkOrderLocalId)) {
              _tmpWork_order_local_id = null;
            } else {
              _tmpWork_order_local_id = _cursor.getLong(_cursorIndexOfWorkOrderLocalId);
            }
            _item.setWork_order_local_id(_tmpWork_order_local_id);
            final String _tmpBatch_identification;
            _tmpBatch_identification = _cursor.getString(_cursorIndexOfBatchIdentification);
            _item.setBatch_identification(_tmpBatch_identification);
            final String _tmpWork_order_history_id;
            _tmpWork_order_history_id = _cursor.getString(_cursorIndexOfWorkOrderHistoryId);
            _item.setWork_order_history_id(_tmpWork_order_history_id);
            final short _tmpSync_status;
            // Narrowed back to short, matching the widening done when the status was bound.
            _tmpSync_status = _cursor.getShort(_cursorIndexOfSyncStatus);
            _item.setSync_status(_tmpSync_status);
            _item.setUploaded_by(_tmpUploaded_by);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The shared query object is released only when this callable is garbage-collected, since
      // every re-run of the LiveData needs it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Runs the query once, immediately, on the calling thread and returns a plain list; unlike the
   * LiveData reads it does not follow later changes.
   */
  @Override
  public List<WorkOrderImage> getAllByWorkOrderLocalIdNonLiveData(final long id) {
    // No ORDER BY, so the order of the returned images is whatever SQLite yields.
    final String _sql = "SELECT * FROM work_order_images WHERE work_order_local_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The check comes after binding but before the query runs, so a call inside a suspending
    // transaction fails before touching the database.
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly here rather than in a callable, so any query error reaches the
    // caller of this method.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      final int _cursorIndexOfUploadedById = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_by_id");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfWorkOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "work_order_id");
      final int _cursorIndexOfWorkOrderLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "work_order_local_id");
      final int _cursorIndexOfBatchIdentification = CursorUtil.getColumnIndexOrThrow(_cursor, "batch_identification");
      final int _cursorIndexOfWorkOrderHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "work_order_history_id");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_status");
      final int _cursorIndexOfUploadedByRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_by_ref_id");
      final int _cursorIndexOfUploadedByRefName = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_by_ref_name");
      final int _cursorIndexOfUploadedByRefIntegrationUser = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_by_ref_integration_user");
      final int _cursorIndexOfUploadedByRefIntegrationApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_by_ref_integration_application");
      // An id with no matching images returns an empty list rather than null.
      final List<WorkOrderImage> _result = new ArrayList<WorkOrderImage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ReferenceObjects.SimpleUser _tmpUploaded_by;
        // Same rule as the other reads: uploaded_by is null only when all four of its columns are
        // NULL.
        if (_cursor.isNull(_cursorIndexOfUploadedByRefId) && _cursor.isNull(_cursorIndexOfUploadedByRefName) && _cursor.isNull(_cursorIndexOfUploadedByRefIntegrationUser) && _cursor.isNull(_cursorIndexOfUploadedByRefIntegrationApplication)) {
          _tmpUploaded_by = null;
        } else {
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfUploadedByRefId);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfUploadedByRefName);
          final Boolean _tmpIntegration_user;
          final Integer _tmp;
          if (_cursor.isNull(_cursorIndexOfUploadedByRefIntegrationUser)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfUploadedByRefIntegrationUser);
          }
          // Converts the stored integer back to a three-state Boolean, with any non-zero value
          // meaning true.
          _tmpIntegration_user = _tmp == null ? null : _tmp != 0;
          final String _tmpIntegration_application;
          _tmpIntegration_application = _cursor.getString(_cursorIndexOfUploadedByRefIntegrationApplication);
          _tmpUploaded_by = new ReferenceObjects.SimpleUser(_tmpId,_tmpName,_tmpIntegration_user,_tmpIntegration_application);
        }
        final WorkOrderImage _item;
        _item = new WorkOrderImage();
        final long _tmpLocalId;
        _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);
        _item.setLocalId(_tmpLocalId);
        final String _tmpId_1;
        _tmpId_1 = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId_1);
        final String _tmpImage_url;
        _tmpImage_url = _cursor.getString(_cursorIndexOfImageUrl);
        _item.setImage_url(_tmpImage_url);
        final long _tmpUploaded_by_id;
        _tmpUploaded_by_id = _cursor.getLong(_cursorIndexOfUploadedById);
        _item.setUploaded_by_id(_tmpUploaded_by_id);
        final Date _tmpCreated_at;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreated_at = DateConverter.fromTimestamp(_tmp_1);
        _item.setCreated_at(_tmpCreated_at);
        final Date _tmpUpdated_at;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        _tmpUpdated_at = DateConverter.fromTimestamp(_tmp_2);
        _item.setUpdated_at(_tmpUpdated_at);
        final String _tmpWork_order_id;
        _tmpWork_order_id = _cursor.getString(_cursorIndexOfWorkOrderId);
        _item.setWork_order_id(_tmpWork_order_id);
        final Long _tmpWork_order_local_id;
        if (_cursor.isNull(_cursorIndexOfWorkOrderLocalId)) {
          _tmpWork_order_local_id = null;
        } else {
          _tmpWork_order_local_id = _cursor.getLong(_cursorIndexOfWorkOrderLocalId);
        }
        _item.setWork_order_local_id(_tmpWork_order_local_id);
        final String _tmpBatch_identification;
        _tmpBatch_identification = _cursor.getString(_cursorIndexOfBatchIdentification);
        _item.setBatch_identification(_tmpBatch_identification);
        final String _tmpWork_order_history_id;
        _tmpWork_order_history_id = _cursor.getString(_cursorIndexOfWorkOrderHistoryId);
        _item.setWork_order_history_id(_tmpWork_order_history_id);
        final short _tmpSync_status;
        _tmpSync_status = _cursor.getShort(_cursorIndexOfSyncStatus);
        _item.setSync_status(_tmpSync_status);
        _item.setUploaded_by(_tmpUploaded_by);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The query object is used once, so it is released here together with the cursor instead of
      // at garbage collection.
      _statement.release();
    }
  }

  /**
   * Returns a live view of the images for one local work order, re-queried after each committed
   * change to the table; the id is fixed when this method is called.
   */
  @Override
  public LiveData<List<WorkOrderImage>> getAllByWorkOrderLocalId(final long id) {
    final String _sql = "SELECT * FROM work_order_images WHERE work_order_local_id=?";
    // One bind slot for the local work order id, filled once here and reused by every re-run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Any change to work_order_images triggers a re-run, even a change to images of other work
    // orders, since tracking is per table.
    return __db.getInvalidationTracker().createLiveData(new String[]{"work_order_images"}, false, new Callable<List<WorkOrderImage>>() {
      @Override
      public List<WorkOrderImage> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
          final int _cursorIndexOfUploadedById = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_by_id");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfWorkOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "work_order_id");
          final int _cursorIndexOfWorkOrderLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "work_order_local_id");
          final int _cursorIndexOfBatchIdentification = CursorUtil.getColumnIndexOrThrow(_cursor, "batch_identification");
          final int _cursorIndexOfWorkOrderHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "work_order_history_id");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_status");
          final int _cursorIndexOfUploadedByRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_by_ref_id");
          final int _cursorIndexOfUploadedByRefName = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_by_ref_name");
          final int _cursorIndexOfUploadedByRefIntegrationUser = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_by_ref_integration_user");
          final int _cursorIndexOfUploadedByRefIntegrationApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_by_ref_integration_application");
          final List<WorkOrderImage> _result = new ArrayList<WorkOrderImage>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ReferenceObjects.SimpleUser _tmpUploaded_by;
            // An image stored with a null uploaded_by wrote NULL into all four columns, so it
            // rebuilds as null here.
            if (_cursor.isNull(_cursorIndexOfUploadedByRefId) && _cursor.isNull(_cursorIndexOfUploadedByRefName) && _cursor.isNull(_cursorIndexOfUploadedByRefIntegrationUser) && _cursor.isNull(_cursorIndexOfUploadedByRefIntegrationApplication)) {
              _tmpUploaded_by = null;
            } else {
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfUploadedByRefId);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfUploadedByRefName);
              final Boolean _tmpIntegration_user;
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfUploadedByRefIntegrationUser)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfUploadedByRefIntegrationUser);
              }
              // A stored 1 becomes true, 0 false and NULL null, so a null integration flag
              // survives the round trip.
              _tmpIntegration_user = _tmp == null ? null : _tmp != 0;
              final String _tmpIntegration_application;
              _tmpIntegration_application = _cursor.getString(_cursorIndexOfUploadedByRefIntegrationApplication);
              _tmpUploaded_by = new ReferenceObjects.SimpleUser(_tmpId,_tmpName,_tmpIntegration_user,_tmpIntegration_application);
            }
            final WorkOrderImage _item;
            _item = new WorkOrderImage();
            final long _tmpLocalId;
            _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);
            _item.setLocalId(_tmpLocalId);
            final String _tmpId_1;
            _tmpId_1 = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId_1);
            final String _tmpImage_url;
            _tmpImage_url = _cursor.getString(_cursorIndexOfImageUrl);
            _item.setImage_url(_tmpImage_url);
            final long _tmpUploaded_by_id;
            _tmpUploaded_by_id = _cursor.getLong(_cursorIndexOfUploadedById);
            _item.setUploaded_by_id(_tmpUploaded_by_id);
            final Date _tmpCreated_at;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            _tmpCreated_at = DateConverter.fromTimestamp(_tmp_1);
            _item.setCreated_at(_tmpCreated_at);
            final Date _tmpUpdated_at;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdated_at = DateConverter.fromTimestamp(_tmp_2);
            _item.setUpdated_at(_tmpUpdated_at);
            final String _tmpWork_order_id;
            _tmpWork_order_id = _cursor.getString(_cursorIndexOfWorkOrderId);
            _item.setWork_order_id(_tmpWork_order_id);
            final Long _tmpWork_order_local_id;
            if (_cursor.isNull(_cursorIndexOfWorkOrderLocalId)) {
              _tmpWork_order_local_id = null;
            } else {
              _tmpWork_order_local_id = _cursor.getLong(_cursorIndexOfWorkOrderLocalId);
            }
            _item.setWork_order_local_id(_tmpWork_order_local_id);
            final String _tmpBatch_identification;
            _tmpBatch_identification = _cursor.getString(_cursorIndexOfBatchIdentification);
            _item.setBatch_identification(_tmpBatch_identification);
            final String _tmpWork_order_history_id;
            _tmpWork_order_history_id = _cursor.getString(_cursorIndexOfWorkOrderHistoryId);
            _item.setWork_order_history_id(_tmpWork_order_history_id);
            final short _tmpSync_status;
            _tmpSync_status = _cursor.getShort(_cursorIndexOfSyncStatus);
            _item.setSync_status(_tmpSync_status);
            _item.setUploaded_by(_tmpUploaded_by);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound query stays alive as long as this callable does, since each re-run reuses the id
      // bound above.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns a live view of images for one server work order id, re-queried after each committed
   * change to the table.
   */
  @Override
  public LiveData<List<WorkOrderImage>> getAllByWorkOrderId(final String id) {
    final String _sql = "SELECT * FROM work_order_images WHERE work_order_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as SQL NULL; since work_order_id=NULL is never true, the LiveData then
    // always holds an empty list.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // As with the other live reads, the query runs on a background thread the first time the
    // LiveData becomes active, not during this call.
    return __db.getInvalidationTracker().createLiveData(new String[]{"work_order_images"}, false, new Callable<List<WorkOrderImage>>() {
      @Override
      public List<WorkOrderImage> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
          final int _cursorIndexOfUploadedById = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_by_id");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfWorkOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "work_order_id");
          final int _cursorIndexOfWorkOrderLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "work_order_local_id");
          final int _cursorIndexOfBatchIdentification = CursorUtil.getColumnIndexOrThrow(_cursor, "batch_identification");
          final int _cursorIndexOfWorkOrderHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "work_order_history_id");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_status");
          final int _cursorIndexOfUploadedByRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_by_ref_id");
          final int _cursorIndexOfUploadedByRefName = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_by_ref_name");
          final int _cursorIndexOfUploadedByRefIntegrationUser = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_by_ref_integration_user");
          final int _cursorIndexOfUploadedByRefIntegrationApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_by_ref_integration_application");
          final List<WorkOrderImage> _result = new ArrayList<WorkOrderImage>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ReferenceObjects.SimpleUser _tmpUploaded_by;
            // Rebuilds the nested user only if at least one of its four columns holds a value.
            if (_cursor.isNull(_cursorIndexOfUploadedByRefId) && _cursor.isNull(_cursorIndexOfUploadedByRefName) && _cursor.isNull(_cursorIndexOfUploadedByRefIntegrationUser) && _cursor.isNull(_cursorIndexOfUploadedByRefIntegrationApplication)) {
              _tmpUploaded_by = null;
            } else {
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfUploadedByRefId);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfUploadedByRefName);
              final Boolean _tmpIntegration_user;
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfUploadedByRefIntegrationUser)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfUploadedByRefIntegrationUser);
              }
              // Decodes the stored 1/0/NULL flag back to true, false or null.
              _tmpIntegration_user = _tmp == null ? null : _tmp != 0;
              final String _tmpIntegration_application;
              _tmpIntegration_application = _cursor.getString(_cursorIndexOfUploadedByRefIntegrationApplication);
              _tmpUploaded_by = new ReferenceObjects.SimpleUser(_tmpId,_tmpName,_tmpIntegration_user,_tmpIntegration_application);
            }
            final WorkOrderImage _item;
            _item = new WorkOrderImage();
            final long _tmpLocalId;
            _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);
            _item.setLocalId(_tmpLocalId);
            final String _tmpId_1;
            _tmpId_1 = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId_1);
            final String _tmpImage_url;
            _tmpImage_url = _cursor.getString(_cursorIndexOfImageUrl);
            _item.setImage_url(_tmpImage_url);
            final long _tmpUploaded_by_id;
            _tmpUploaded_by_id = _cursor.getLong(_cursorIndexOfUploadedById);
            _item.setUploaded_by_id(_tmpUploaded_by_id);
            final Date _tmpCreated_at;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            _tmpCreated_at = DateConverter.fromTimestamp(_tmp_1);
            _item.setCreated_at(_tmpCreated_at);
            final Date _tmpUpdated_at;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            // A NULL timestamp gives null through DateConverter, matching the null check just
            // above.
            _tmpUpdated_at = DateConverter.fromTimestamp(_tmp_2);
            _item.setUpdated_at(_tmpUpdated_at);
            final String _tmpWork_order_id;
            _tmpWork_order_id = _cursor.getString(_cursorIndexOfWorkOrderId);
            _item.setWork_order_id(_tmpWork_order_id);
            final Long _tmpWork_order_local_id;
            if (_cursor.isNull(_cursorIndexOfWorkOrderLocalId)) {
              _tmpWork_order_local_id = null;
            } else {
              _tmpWork_order_local_id = _cursor.getLong(_cursorIndexOfWorkOrderLocalId);
            }
            _item.setWork_order_local_id(_tmpWork_order_local_id);
            final String _tmpBatch_identification;
            _tmpBatch_identification = _cursor.getString(_cursorIndexOfBatchIdentification);
            _item.setBatch_identification(_tmpBatch_identification);
            final String _tmpWork_order_history_id;
            _tmpWork_order_history_id = _cursor.getString(_cursorIndexOfWorkOrderHistoryId);
            _item.setWork_order_history_id(_tmpWork_order_history_id);
            final short _tmpSync_status;
            _tmpSync_status = _cursor.getShort(_cursorIndexOfSyncStatus);
            _item.setSync_status(_tmpSync_status);
            _item.setUploaded_by(_tmpUploaded_by);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releasing in finalize ties the query object's reuse to the callable's garbage collection
        // rather than to any explicit close.
        _statement.release();
      }
    });
  }
}
