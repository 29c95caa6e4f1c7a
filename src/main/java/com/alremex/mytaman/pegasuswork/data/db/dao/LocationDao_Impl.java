/*
 * Stores Location objects in the locations table through Room. The nested Organization is
 * flattened into organization_id and organization_name, and the nested SimpleUser creator into
 * four created_by_ columns. The constructor prepares insert-or-replace, delete-by-id, update-by-id
 * and delete-all statements. Each write method runs one of these in a single transaction and rolls
 * back on an exception. getAll returns a LiveData that re-reads the whole table on any change. It
 * rebuilds a nested object only when at least one of its columns holds a value, and turns the
 * stored integration flag back into a Boolean.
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

import com.alremex.mytaman.pegasuswork.data.model.Location;
import com.alremex.mytaman.pegasuswork.data.model.ReferenceObjects.Organization;
import com.alremex.mytaman.pegasuswork.data.model.ReferenceObjects.SimpleUser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LocationDao_Impl implements LocationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Location> __insertionAdapterOfLocation;

  private final EntityDeletionOrUpdateAdapter<Location> __deletionAdapterOfLocation;

  private final EntityDeletionOrUpdateAdapter<Location> __updateAdapterOfLocation;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LocationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocation = new EntityInsertionAdapter<Location>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `locations` (`id`,`name`,`defects_liability_period`,`organization_id`,`organization_name`,`created_by_id`,`created_by_name`,`created_by_integration_user`,`created_by_integration_application`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Location value) {
        // Placeholders 1 to 9 follow the column list in the query. Each null value binds SQL NULL
        // rather than reaching bindString or bindLong.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        // The Integer period is bound as a long when present, and as NULL when unset.
        if (value.getDefects_liability_period() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getDefects_liability_period());
        }
        // A null Organization writes NULL to columns 4 and 5. An Organization whose id and name
        // are both null writes the same NULLs, so both cases read back as a null Organization.
        final Organization _tmpOrganization = value.getOrganization();
        if (_tmpOrganization != null) {
          if (_tmpOrganization.getId() == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpOrganization.getId());
          }
          if (_tmpOrganization.getName() == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpOrganization.getName());
          }
        } else {
          stmt.bindNull(4);
          stmt.bindNull(5);
        }
        // The creator's id is bound with bindLong and has no null branch. A non-null creator
        // therefore always leaves a value in created_by_id, so getAll always rebuilds a SimpleUser
        // for that row.
        final SimpleUser _tmpCreated_by = value.getCreated_by();
        if (_tmpCreated_by != null) {
          stmt.bindLong(6, _tmpCreated_by.getId());
          if (_tmpCreated_by.getName() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpCreated_by.getName());
          }
          // The Boolean is stored in three states: 1 for true, 0 for false and NULL when unset.
          final Integer _tmp;
          if (_tmpCreated_by.getIntegration_user() == null) {
            _tmp = null;
          } else {
            _tmp = _tmpCreated_by.getIntegration_user() ? 1 : 0;
          }
          if (_tmp == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindLong(8, _tmp);
          }
          if (_tmpCreated_by.getIntegration_application() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpCreated_by.getIntegration_application());
          }
        } else {
          // A missing creator writes NULL to all four created_by_ columns, which getAll reads back
          // as a null creator.
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
        }
      }
    };
    this.__deletionAdapterOfLocation = new EntityDeletionOrUpdateAdapter<Location>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `locations` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Location value) {
        // Rows are matched by id alone. A null id binds NULL, and since `id = NULL` is never true
        // in SQL, it deletes nothing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfLocation = new EntityDeletionOrUpdateAdapter<Location>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `locations` SET `id` = ?,`name` = ?,`defects_liability_period` = ?,`organization_id` = ?,`organization_name` = ?,`created_by_id` = ?,`created_by_name` = ?,`created_by_integration_user` = ?,`created_by_integration_application` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Location value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDefects_liability_period() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getDefects_liability_period());
        }
        final Organization _tmpOrganization = value.getOrganization();
        if (_tmpOrganization != null) {
          if (_tmpOrganization.getId() == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpOrganization.getId());
          }
          if (_tmpOrganization.getName() == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpOrganization.getName());
          }
        } else {
          stmt.bindNull(4);
          stmt.bindNull(5);
        }
        final SimpleUser _tmpCreated_by = value.getCreated_by();
        if (_tmpCreated_by != null) {
          stmt.bindLong(6, _tmpCreated_by.getId());
          if (_tmpCreated_by.getName() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpCreated_by.getName());
          }
          final Integer _tmp;
          if (_tmpCreated_by.getIntegration_user() == null) {
            _tmp = null;
          } else {
            _tmp = _tmpCreated_by.getIntegration_user() ? 1 : 0;
          }
          if (_tmp == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindLong(8, _tmp);
          }
          if (_tmpCreated_by.getIntegration_application() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpCreated_by.getIntegration_application());
          }
        } else {
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
        }
        // Placeholder 10 fills the WHERE clause from the object's current id. OR ABORT throws on a
        // constraint failure, and update() then rolls back every element.
        if (value.getId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getId());
        }
      }
    };
    // One compiled DELETE is shared across calls. deleteAll borrows it with acquire and returns it
    // with release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM locations";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Location location) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid SQLite reports for the new row, not the text id. An exception skips
      // setTransactionSuccessful, so the insert is rolled back.
      final long _result = __insertionAdapterOfLocation.insertAndReturnId(location);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends Location> locationList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction: either all items land or, on an exception,
      // none do.
      __insertionAdapterOfLocation.insert(locationList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Location... locationList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs one delete per array element. The count of removed rows from handleMultiple is
      // dropped, and an empty array commits an empty transaction.
      __deletionAdapterOfLocation.handleMultiple(locationList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Location... locationList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs one update per element. An element whose id matches no row changes nothing and does
      // not throw.
      __updateAdapterOfLocation.handleMultiple(locationList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction opens. It is released in finally after
    // endTransaction so it returns to the pool even on failure.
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
  public LiveData<List<Location>> getAll() {
    final String _sql = "SELECT * FROM locations";
    // The query takes no arguments. The statement stays held by the Callable across re-runs until
    // finalize releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Any write to locations invalidates this LiveData, which re-runs call() and posts a fresh
    // list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"locations"}, false, new Callable<List<Location>>() {
      @Override
      public List<Location> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // All nine columns are found by name once per run. A missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDefectsLiabilityPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "defects_liability_period");
          final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organization_id");
          final int _cursorIndexOfOrganizationName = CursorUtil.getColumnIndexOrThrow(_cursor, "organization_name");
          final int _cursorIndexOfCreatedById = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_id");
          final int _cursorIndexOfCreatedByName = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_name");
          final int _cursorIndexOfCreatedByIntegrationUser = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_integration_user");
          final int _cursorIndexOfCreatedByIntegrationApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_integration_application");
          final List<Location> _result = new ArrayList<Location>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Location _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final Integer _tmpDefects_liability_period;
            // NULL is checked before getInt so that an unset period stays null instead of becoming
            // a number.
            if (_cursor.isNull(_cursorIndexOfDefectsLiabilityPeriod)) {
              _tmpDefects_liability_period = null;
            } else {
              _tmpDefects_liability_period = _cursor.getInt(_cursorIndexOfDefectsLiabilityPeriod);
            }
            final Organization _tmpOrganization;
            // An Organization is rebuilt if either column holds a value. For example, id "A" with
            // a NULL name gives an Organization with id "A" and a null name, while two NULLs give
            // null.
            if (! (_cursor.isNull(_cursorIndexOfOrganizationId) && _cursor.isNull(_cursorIndexOfOrganizationName))) {
              final String _tmpId_1;
              _tmpId_1 = _cursor.getString(_cursorIndexOfOrganizationId);
              final String _tmpName_1;
              _tmpName_1 = _cursor.getString(_cursorIndexOfOrganizationName);
              _tmpOrganization = new Organization(_tmpId_1,_tmpName_1);
            } else {
              _tmpOrganization = null;
            }
            final SimpleUser _tmpCreated_by;
            // A SimpleUser is rebuilt unless all four created_by_ columns are NULL.
            if (! (_cursor.isNull(_cursorIndexOfCreatedById) && _cursor.isNull(_cursorIndexOfCreatedByName) && _cursor.isNull(_cursorIndexOfCreatedByIntegrationUser) && _cursor.isNull(_cursorIndexOfCreatedByIntegrationApplication))) {
              final long _tmpId_2;
              _tmpId_2 = _cursor.getLong(_cursorIndexOfCreatedById);
              final String _tmpName_2;
              _tmpName_2 = _cursor.getString(_cursorIndexOfCreatedByName);
              final Boolean _tmpIntegration_user;
              final Integer _tmp;
              // The flag reads as null for NULL, false for 0 and true for any other value. For
              // example, a stored 1 and a stored 2 both read as true.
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
              _tmpCreated_by = new SimpleUser(_tmpId_2,_tmpName_2,_tmpIntegration_user,_tmpIntegration_application);
            } else {
              _tmpCreated_by = null;
            }
            // Each row gets a fresh Location filled through setters, with the nested objects built
            // above.
            _item = new Location();
            _item.setId(_tmpId);
            _item.setName(_tmpName);
            _item.setDefects_liability_period(_tmpDefects_liability_period);
            _item.setOrganization(_tmpOrganization);
            _item.setCreated_by(_tmpCreated_by);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run. The statement is kept for the next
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
}
