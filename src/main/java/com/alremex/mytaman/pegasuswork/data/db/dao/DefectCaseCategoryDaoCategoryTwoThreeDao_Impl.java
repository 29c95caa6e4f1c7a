/*
 * Maps CategoryTwoThree objects to rows of the category_two_threes table through Room, with all
 * six columns stored as nullable text. The constructor builds four reusable statements: an
 * insert-or-replace, a delete by id, an update by id and a delete of the whole table. Each write
 * method runs its statement inside its own database transaction, which rolls back if the statement
 * throws. Both read methods run the same select of every row and rebuild objects through the same
 * six-column loop. getAll returns a LiveData that runs the query again whenever the table changes,
 * while getAllNonLiveData returns a plain list at once on the calling thread.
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

import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryTwoThree;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DefectCaseCategoryDaoCategoryTwoThreeDao_Impl implements DefectCaseCategoryDao.CategoryTwoThreeDao {
  private final RoomDatabase __db;

  // Writes all six fields. If the new row clashes with an existing row on a unique or primary key
  // constraint, SQLite deletes the old row before inserting, so the later values win.
  private final EntityInsertionAdapter<CategoryTwoThree> __insertionAdapterOfCategoryTwoThree;

  private final EntityDeletionOrUpdateAdapter<CategoryTwoThree> __deletionAdapterOfCategoryTwoThree;

  private final EntityDeletionOrUpdateAdapter<CategoryTwoThree> __updateAdapterOfCategoryTwoThree;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DefectCaseCategoryDaoCategoryTwoThreeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCategoryTwoThree = new EntityInsertionAdapter<CategoryTwoThree>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `category_two_threes` (`id`,`organization_id`,`category_two_id`,`category_three_id`,`created_at`,`updated_at`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CategoryTwoThree value) {
        // A null getter binds SQL NULL instead of passing null to bindString. Placeholders 1 to 6
        // must keep the same order as the column list in the query above.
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
        if (value.getCategory_two_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCategory_two_id());
        }
        if (value.getCategory_three_id() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCategory_three_id());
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
    this.__deletionAdapterOfCategoryTwoThree = new EntityDeletionOrUpdateAdapter<CategoryTwoThree>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by id alone. An object whose id is null binds NULL, and because `id =
        // NULL` is never true in SQL, it deletes nothing.
        return "DELETE FROM `category_two_threes` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CategoryTwoThree value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfCategoryTwoThree = new EntityDeletionOrUpdateAdapter<CategoryTwoThree>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure throw. In update() the throw skips
        // setTransactionSuccessful, so every element in the batch rolls back, not just the failing
        // one.
        return "UPDATE OR ABORT `category_two_threes` SET `id` = ?,`organization_id` = ?,`category_two_id` = ?,`category_three_id` = ?,`created_at` = ?,`updated_at` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CategoryTwoThree value) {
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
        if (value.getCategory_two_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCategory_two_id());
        }
        if (value.getCategory_three_id() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCategory_three_id());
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
        // Placeholder 7 fills the WHERE clause from the same getter as placeholder 1. The row is
        // therefore found by the id the object holds now, and the id column is rewritten with the
        // same value.
        if (value.getId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getId());
        }
      }
    };
    // One compiled DELETE is shared across calls. deleteAll borrows it with acquire and must
    // return it with release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM category_two_threes";
        return _query;
      }
    };
  }

  @Override
  public long insert(final CategoryTwoThree categoryTwoThree) {
    // Fails if the call is made from inside a suspending (coroutine) transaction, before a
    // blocking transaction is opened here.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid SQLite reports for the new row, not the text id. If the insert throws,
      // setTransactionSuccessful is skipped and endTransaction rolls back.
      final long _result = __insertionAdapterOfCategoryTwoThree.insertAndReturnId(categoryTwoThree);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends CategoryTwoThree> categoryTwoThreeList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All list items are written in one transaction, so either every item lands or, on an
      // exception, none do. An empty list commits an empty transaction.
      __insertionAdapterOfCategoryTwoThree.insert(categoryTwoThreeList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CategoryTwoThree... categoryTwoThreeList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete once for each array element. handleMultiple returns the count of removed
      // rows, and that count is dropped here.
      __deletionAdapterOfCategoryTwoThree.handleMultiple(categoryTwoThreeList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final CategoryTwoThree... categoryTwoThreeList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the update once for each element. An element with no matching row changes nothing and
      // does not throw.
      __updateAdapterOfCategoryTwoThree.handleMultiple(categoryTwoThreeList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction opens. It is released in the finally block
    // after endTransaction, so it goes back to the pool even when the delete throws.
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
  public LiveData<List<CategoryTwoThree>> getAll() {
    final String _sql = "SELECT * FROM category_two_threes";
    // The query takes no arguments, so it has zero slots. The statement stays held by the Callable
    // below because the LiveData may run the query many times while it is observed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches category_two_threes: every write to that table makes Room run call() again in the
    // background and post a fresh list. The false flag means the query is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"category_two_threes"}, false, new Callable<List<CategoryTwoThree>>() {
      @Override
      public List<CategoryTwoThree> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run, so the order of SELECT * does not
          // matter. A missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organization_id");
          final int _cursorIndexOfCategoryTwoId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_two_id");
          final int _cursorIndexOfCategoryThreeId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_three_id");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          // The list is sized to the row count, so zero rows give an empty list.
          final List<CategoryTwoThree> _result = new ArrayList<CategoryTwoThree>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CategoryTwoThree _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpOrganization_id;
            _tmpOrganization_id = _cursor.getString(_cursorIndexOfOrganizationId);
            final String _tmpCategory_two_id;
            _tmpCategory_two_id = _cursor.getString(_cursorIndexOfCategoryTwoId);
            final String _tmpCategory_three_id;
            _tmpCategory_three_id = _cursor.getString(_cursorIndexOfCategoryThreeId);
            final String _tmpCreated_at;
            _tmpCreated_at = _cursor.getString(_cursorIndexOfCreatedAt);
            final String _tmpUpdated_at;
            _tmpUpdated_at = _cursor.getString(_cursorIndexOfUpdatedAt);
            _item = new CategoryTwoThree(_tmpId,_tmpOrganization_id,_tmpCategory_two_id,_tmpCategory_three_id,_tmpCreated_at,_tmpUpdated_at);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run. The statement stays open for the next
          // invalidation.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<CategoryTwoThree> getAllNonLiveData() {
    final String _sql = "SELECT * FROM category_two_threes";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs synchronously on the calling thread, unlike getAll.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organization_id");
      final int _cursorIndexOfCategoryTwoId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_two_id");
      final int _cursorIndexOfCategoryThreeId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_three_id");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final List<CategoryTwoThree> _result = new ArrayList<CategoryTwoThree>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CategoryTwoThree _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpOrganization_id;
        _tmpOrganization_id = _cursor.getString(_cursorIndexOfOrganizationId);
        final String _tmpCategory_two_id;
        _tmpCategory_two_id = _cursor.getString(_cursorIndexOfCategoryTwoId);
        final String _tmpCategory_three_id;
        _tmpCategory_three_id = _cursor.getString(_cursorIndexOfCategoryThreeId);
        final String _tmpCreated_at;
        _tmpCreated_at = _cursor.getString(_cursorIndexOfCreatedAt);
        final String _tmpUpdated_at;
        _tmpUpdated_at = _cursor.getString(_cursorIndexOfUpdatedAt);
        _item = new CategoryTwoThree(_tmpId,_tmpOrganization_id,_tmpCategory_two_id,_tmpCategory_three_id,_tmpCreated_at,_tmpUpdated_at);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is used once here, so it is released right after the cursor closes.
      _statement.release();
    }
  }
}
