/*
 * Implements CategoryThreeDao on a Room database for the category_threes table, whose rows carry
 * category_two_id besides the id, organization_id, name and timestamps. The constructor prepares
 * insert, delete and update adapters plus a shared delete-all statement. Each write method wraps
 * its work in one transaction and commits only after setTransactionSuccessful. getAll returns
 * LiveData that re-runs the SELECT whenever category_threes changes, while getAllNonLiveData runs
 * it once and returns the rows directly.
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

import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryThree;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DefectCaseCategoryDaoCategoryThreeDao_Impl implements DefectCaseCategoryDao.CategoryThreeDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CategoryThree> __insertionAdapterOfCategoryThree;

  private final EntityDeletionOrUpdateAdapter<CategoryThree> __deletionAdapterOfCategoryThree;

  private final EntityDeletionOrUpdateAdapter<CategoryThree> __updateAdapterOfCategoryThree;

  // One compiled DELETE for the whole table, shared between deleteAll calls.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DefectCaseCategoryDaoCategoryThreeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCategoryThree = new EntityInsertionAdapter<CategoryThree>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that clashes on a unique or primary key is removed and this one
        // is written in its place, so saving a category whose key already exists overwrites the
        // stored row rather than throwing.
        return "INSERT OR REPLACE INTO `category_threes` (`id`,`organization_id`,`name`,`category_two_id`,`created_at`,`updated_at`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CategoryThree value) {
        // Fields are null-checked one by one because bindString rejects null. Positions 1 to 6
        // match the column list, with category_two_id at 4.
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
        if (value.getCategory_two_id() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCategory_two_id());
        }
        if (value.getCreated_at() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreated_at());
        }
        if (value.getUpdated_at() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUpdated_at());
        }
      }
    };
    this.__deletionAdapterOfCategoryThree = new EntityDeletionOrUpdateAdapter<CategoryThree>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so any object with the right id deletes the row whatever its other
        // fields hold.
        return "DELETE FROM `category_threes` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CategoryThree value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfCategoryThree = new EntityDeletionOrUpdateAdapter<CategoryThree>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT stops the statement at a constraint violation. The exception skips
        // setTransactionSuccessful in update, so the whole batch rolls back.
        return "UPDATE OR ABORT `category_threes` SET `id` = ?,`organization_id` = ?,`name` = ?,`category_two_id` = ?,`created_at` = ?,`updated_at` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CategoryThree value) {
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
        if (value.getCategory_two_id() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCategory_two_id());
        }
        if (value.getCreated_at() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreated_at());
        }
        if (value.getUpdated_at() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUpdated_at());
        }
        // Position 7 is the WHERE id, taken from the same getter as position 1. An object with id
        // b turns into SET id = b ... WHERE id = b, so the row is located by id and the id is left
        // as it was.
        if (value.getId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM category_threes";
        return _query;
      }
    };
  }

  @Override
  public long insert(final CategoryThree categoryThree) {
    // Room's guard against calling this blocking method from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfCategoryThree.insertAndReturnId(categoryThree);
      // Success is marked before the finally block ends the transaction. An exception from the
      // insert skips it, and the write is rolled back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends CategoryThree> categoryThreeList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every item is bound into the one insert statement in turn within this transaction, so a
      // failure on any item leaves none of them stored.
      __insertionAdapterOfCategoryThree.insert(categoryThreeList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CategoryThree... categoryThreeList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs one DELETE per object, and an id with no matching row simply deletes nothing.
      __deletionAdapterOfCategoryThree.handleMultiple(categoryThreeList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final CategoryThree... categoryThreeList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Objects are updated in order within the transaction. One whose id matches no row changes
      // nothing and raises no error.
      __updateAdapterOfCategoryThree.handleMultiple(categoryThreeList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction and given back in finally after
    // endTransaction, so the next call can reuse it even after a failure.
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
  public LiveData<List<CategoryThree>> getAll() {
    final String _sql = "SELECT * FROM category_threes";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches category_threes through the invalidation tracker and re-runs the callable after each
    // write to that table. The false flag keeps the query outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"category_threes"}, false, new Callable<List<CategoryThree>>() {
      @Override
      public List<CategoryThree> call() throws Exception {
        // The callable reruns this on each invalidation, so the cursor is opened and closed per
        // run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organization_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          // Indexes are resolved by column name, so the order of columns in the table does not
          // matter, and a missing one throws.
          final int _cursorIndexOfCategoryTwoId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_two_id");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          // Capacity is the row count, so the list never resizes, and an empty table returns an
          // empty list.
          final List<CategoryThree> _result = new ArrayList<CategoryThree>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CategoryThree _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpOrganization_id;
            _tmpOrganization_id = _cursor.getString(_cursorIndexOfOrganizationId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpCategory_two_id;
            // getString returns null for a NULL column, matching the bindNull used when writing.
            _tmpCategory_two_id = _cursor.getString(_cursorIndexOfCategoryTwoId);
            final String _tmpCreated_at;
            _tmpCreated_at = _cursor.getString(_cursorIndexOfCreatedAt);
            final String _tmpUpdated_at;
            _tmpUpdated_at = _cursor.getString(_cursorIndexOfUpdatedAt);
            // The constructor order is id, organization_id, name, category_two_id, created_at,
            // updated_at, the same order as the insert columns.
            _item = new CategoryThree(_tmpId,_tmpOrganization_id,_tmpName,_tmpCategory_two_id,_tmpCreated_at,_tmpUpdated_at);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query object outlives each run, so it is released only when the callable is garbage
        // collected.
        _statement.release();
      }
    });
  }

  @Override
  public List<CategoryThree> getAllNonLiveData() {
    final String _sql = "SELECT * FROM category_threes";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organization_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCategoryTwoId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_two_id");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final List<CategoryThree> _result = new ArrayList<CategoryThree>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CategoryThree _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpOrganization_id;
        _tmpOrganization_id = _cursor.getString(_cursorIndexOfOrganizationId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpCategory_two_id;
        _tmpCategory_two_id = _cursor.getString(_cursorIndexOfCategoryTwoId);
        final String _tmpCreated_at;
        _tmpCreated_at = _cursor.getString(_cursorIndexOfCreatedAt);
        final String _tmpUpdated_at;
        _tmpUpdated_at = _cursor.getString(_cursorIndexOfUpdatedAt);
        _item = new CategoryThree(_tmpId,_tmpOrganization_id,_tmpName,_tmpCategory_two_id,_tmpCreated_at,_tmpUpdated_at);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right after the single run, since nothing reuses this query object.
      _statement.release();
    }
  }
}
