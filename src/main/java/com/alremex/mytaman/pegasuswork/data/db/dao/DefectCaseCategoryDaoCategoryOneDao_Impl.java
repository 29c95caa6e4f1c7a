/*
 * Implements CategoryOneDao on a Room database for the category_ones table. Three entity adapters,
 * built once in the constructor, hold the insert, delete and update statements and bind a
 * CategoryOne's five string fields into them, while a shared statement serves deleteAll. Every
 * write runs in its own transaction that commits only if setTransactionSuccessful is reached, so a
 * failure part way through a batch leaves the table unchanged. Reads come either as LiveData that
 * re-queries when the table changes or as a one-off list on the calling thread.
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

import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryOne;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DefectCaseCategoryDaoCategoryOneDao_Impl implements DefectCaseCategoryDao.CategoryOneDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CategoryOne> __insertionAdapterOfCategoryOne;

  private final EntityDeletionOrUpdateAdapter<CategoryOne> __deletionAdapterOfCategoryOne;

  private final EntityDeletionOrUpdateAdapter<CategoryOne> __updateAdapterOfCategoryOne;

  // Compiled statement that deletes every row, reused across deleteAll calls through acquire and
  // release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DefectCaseCategoryDaoCategoryOneDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCategoryOne = new EntityInsertionAdapter<CategoryOne>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, an insert that clashes with a unique or primary key replaces the
        // existing row instead of failing.
        return "INSERT OR REPLACE INTO `category_ones` (`id`,`organization_id`,`name`,`created_at`,`updated_at`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CategoryOne value) {
        // Each field is checked for null and bound with bindNull, since bindString does not take a
        // null value. Positions 1 to 5 follow the column list above.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getOrganization_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getOrganization_id());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getCreated_at() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCreated_at());
        }
        if (value.getUpdated_at() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUpdated_at());
        }
      }
    };
    this.__deletionAdapterOfCategoryOne = new EntityDeletionOrUpdateAdapter<CategoryOne>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched only by id, so the other fields of the passed object play no part in a
        // delete.
        return "DELETE FROM `category_ones` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CategoryOne value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfCategoryOne = new EntityDeletionOrUpdateAdapter<CategoryOne>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT stops this statement on a constraint violation. The exception then skips
        // setTransactionSuccessful in update, so the whole batch rolls back.
        return "UPDATE OR ABORT `category_ones` SET `id` = ?,`organization_id` = ?,`name` = ?,`created_at` = ?,`updated_at` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CategoryOne value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getOrganization_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getOrganization_id());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getCreated_at() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCreated_at());
        }
        if (value.getUpdated_at() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUpdated_at());
        }
        // Position 6 feeds the WHERE clause from the same id as position 1. An object with id a
        // therefore yields SET id = a ... WHERE id = a, so the row is found by its id and its id
        // never changes.
        if (value.getId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM category_ones";
        return _query;
      }
    };
  }

  @Override
  public long insert(final CategoryOne categoryOne) {
    // This is Room's check that this blocking call is not made from inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the written row.
      final long _result = __insertionAdapterOfCategoryOne.insertAndReturnId(categoryOne);
      // Marking success before endTransaction is what commits the write. If the insert throws,
      // this line is skipped and endTransaction rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends CategoryOne> categoryOneList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items go through one statement inside one transaction, so the batch is all or nothing.
      // An empty list commits nothing.
      __insertionAdapterOfCategoryOne.insert(categoryOneList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CategoryOne... categoryOneList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete once per object, and an object whose id matches no row changes nothing.
      __deletionAdapterOfCategoryOne.handleMultiple(categoryOneList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final CategoryOne... categoryOneList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An object whose id matches no row updates nothing and raises no error.
      __updateAdapterOfCategoryOne.handleMultiple(categoryOneList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after it ends, so
    // it is handed back even when the delete throws.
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
  public LiveData<List<CategoryOne>> getAll() {
    final String _sql = "SELECT * FROM category_ones";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData watches category_ones through the invalidation tracker and runs the callable
    // again after each write to that table. The false flag means the query is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"category_ones"}, false, new Callable<List<CategoryOne>>() {
      @Override
      public List<CategoryOne> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run, and a missing column throws
          // instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organization_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          // The list is sized to the row count, and an empty table yields an empty list, not null.
          final List<CategoryOne> _result = new ArrayList<CategoryOne>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CategoryOne _item;
            final String _tmpId;
            // getString gives null for a NULL column, so null fields written by bind come back as
            // null.
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpOrganization_id;
            _tmpOrganization_id = _cursor.getString(_cursorIndexOfOrganizationId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpCreated_at;
            _tmpCreated_at = _cursor.getString(_cursorIndexOfCreatedAt);
            final String _tmpUpdated_at;
            _tmpUpdated_at = _cursor.getString(_cursorIndexOfUpdatedAt);
            _item = new CategoryOne(_tmpId,_tmpOrganization_id,_tmpName,_tmpCreated_at,_tmpUpdated_at);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query object is reused on every re-run, so it is handed back only when the callable
        // itself is collected.
        _statement.release();
      }
    });
  }

  @Override
  public List<CategoryOne> getAllNonLiveData() {
    final String _sql = "SELECT * FROM category_ones";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organization_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final List<CategoryOne> _result = new ArrayList<CategoryOne>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CategoryOne _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpOrganization_id;
        _tmpOrganization_id = _cursor.getString(_cursorIndexOfOrganizationId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpCreated_at;
        _tmpCreated_at = _cursor.getString(_cursorIndexOfCreatedAt);
        final String _tmpUpdated_at;
        _tmpUpdated_at = _cursor.getString(_cursorIndexOfUpdatedAt);
        _item = new CategoryOne(_tmpId,_tmpOrganization_id,_tmpName,_tmpCreated_at,_tmpUpdated_at);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // It is released here, unlike in getAll, because no later run needs it.
      _statement.release();
    }
  }
}
