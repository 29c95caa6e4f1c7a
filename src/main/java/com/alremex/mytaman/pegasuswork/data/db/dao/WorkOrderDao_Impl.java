/*
 * Stores and loads work orders in one SQLite table through Room. Each order's signature image, its
 * location (with that location's organization and creator) and four user references are flattened
 * into prefixed columns, so one row holds the whole object graph. Writes go through entity
 * adapters or reusable compiled statements, and each write runs in its own transaction that
 * commits only if the statement finishes without throwing. Reads either block the calling thread
 * and return a list or a single order, or return LiveData whose query Room re-runs when the
 * work_orders table changes. Each read rebuilds a nested reference only when at least one of its
 * columns is non-NULL.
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
import com.alremex.mytaman.pegasuswork.data.model.Location;
import com.alremex.mytaman.pegasuswork.data.model.ReferenceObjects;
import com.alremex.mytaman.pegasuswork.data.model.WorkOrder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Data access implementation for work orders.
 * Room implementation of {@link WorkOrderDao}: maps each cursor row of the
 * work_orders table, with its nested reference objects, into a WorkOrder.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WorkOrderDao_Impl implements WorkOrderDao {
  // The database that every adapter, shared statement and query below is bound to. Transactions
  // are opened on it, and the LiveData queries register their table dependency through its
  // invalidation tracker.
  private final RoomDatabase __db;

  // Binds a whole WorkOrder into the 61 parameters of an INSERT OR REPLACE. It is used by both
  // insert and insertAll, so both methods depend on the same column order.
  private final EntityInsertionAdapter<WorkOrder> __insertionAdapterOfWorkOrder;

  // Deletes a row by matching the entity's localId alone. No other field of the passed WorkOrder
  // affects which row is removed.
  private final EntityDeletionOrUpdateAdapter<WorkOrder> __deletionAdapterOfWorkOrder;

  // Rewrites all 61 columns of the row whose localId matches, using the same slot layout as the
  // insertion adapter plus one extra WHERE parameter.
  private final EntityDeletionOrUpdateAdapter<WorkOrder> __updateAdapterOfWorkOrder;

  // A reusable compiled statement with no parameters that empties the work_orders table. It is
  // acquired and released around each deleteAll call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // A compiled four-parameter UPDATE that copies a vpId into vacant_possession_id for rows
  // selected by vacant_possession_local_id and a workflow range.
  private final SharedSQLiteStatement __preparedStmtOfUpdateAllServerIdByLocalVPId;

  // The reverse of the previous statement. It writes a local id into vacant_possession_local_id
  // for rows selected by vacant_possession_id and a workflow range.
  private final SharedSQLiteStatement __preparedStmtOfUpdateAllLocalVPIdByVPId;

  // A compiled six-parameter UPDATE that sets status, workflow and sync_status together for rows
  // selected by vacant_possession_local_id and a workflow range.
  private final SharedSQLiteStatement __preparedStmtOfUpdateAllPendingAssignByLocalVPId;

  // A compiled three-parameter DELETE that removes rows by workflow range and an exact sync_status
  // value.
  private final SharedSQLiteStatement __preparedStmtOfDeleteItem;

  // Builds every adapter and shared statement once, up front. Each one only holds SQL text and
  // binding logic, and compiles its statement later, on first acquire.
  public WorkOrderDao_Impl(RoomDatabase __db) {
    // Keeps the database so the adapters and queries can open transactions and cursors on it
    // later.
    this.__db = __db;
    // The insert binder fills all 61 placeholders for every entity. Every index gets a value or an
    // explicit NULL on every branch, because insertAll reuses one compiled statement for the whole
    // list and a skipped index would keep the value bound for the previous entity.
    this.__insertionAdapterOfWorkOrder = new EntityInsertionAdapter<WorkOrder>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a localId of 0 into NULL. For example, localId 0 inserts NULL and
        // localId 17 inserts 17. If localId is an integer primary key, SQLite assigns a fresh
        // rowid for the NULL. OR REPLACE means a row that clashes on a uniqueness constraint is
        // deleted and replaced by this one instead of failing.
        return "INSERT OR REPLACE INTO `work_orders` (`localId`,`id`,`title`,`description`,`feedback`,`priority`,`category`,`due_date`,`cost`,`currency`,`coordinate_x`,`coordinate_y`,`coordinate_z`,`status`,`workflow`,`case_running_number`,`location_id`,`asset_id`,`organization_id`,`vacant_possession_id`,`category_one_id`,`category_two_id`,`category_three_id`,`category_four_id`,`created_at`,`updated_at`,`assigned_to_id`,`last_updated_by_id`,`external_reference_id`,`external_reference_name`,`unique_timestamp_identifier`,`vacant_possession_local_id`,`sync_status`,`sync_error`,`temp`,`url`,`location_ref_id`,`location_ref_name`,`location_ref_defects_liability_period`,`location_ref_organization_id`,`location_ref_organization_name`,`location_ref_created_by_id`,`location_ref_created_by_name`,`location_ref_created_by_integration_user`,`location_ref_created_by_integration_application`,`created_by_ref_id`,`created_by_ref_name`,`created_by_ref_integration_user`,`created_by_ref_integration_application`,`assigned_to_ref_id`,`assigned_to_ref_name`,`assigned_to_ref_integration_user`,`assigned_to_ref_integration_application`,`assigned_by_ref_id`,`assigned_by_ref_name`,`assigned_by_ref_integration_user`,`assigned_by_ref_integration_application`,`last_updated_by_ref_id`,`last_updated_by_ref_name`,`last_updated_by_ref_integration_user`,`last_updated_by_ref_integration_application`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Slot numbers follow the column list in createQuery exactly. Slot 1 is localId, slot 8 is
      // due_date, slots 37 to 45 hold the location, and slots 58 to 61 hold last_updated_by.
      // Reordering a column in the SQL without moving its bind call would silently store values in
      // the wrong columns.
      @Override
      public void bind(SupportSQLiteStatement stmt, WorkOrder value) {
        // localId is bound as a plain long with no null check. The nullif wrapper in the SQL
        // handles the zero case.
        stmt.bindLong(1, value.getLocalId());
        // Nullable strings are checked before binding because Android's bindString rejects a null
        // value. Each null is bound as SQL NULL instead.
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        if (value.getFeedback() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFeedback());
        }
        if (value.getPriority() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPriority());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCategory());
        }
        // The date goes through DateConverter to a Long before binding. Whatever Long comes back
        // is stored, and a null result becomes SQL NULL.
        final Long _tmp;
        _tmp = DateConverter.dateToTimestamp(value.getDue_date());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
        if (value.getCost() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCost());
        }
        if (value.getCurrency() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCurrency());
        }
        if (value.getCoordinate_x() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCoordinate_x());
        }
        if (value.getCoordinate_y() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCoordinate_y());
        }
        if (value.getCoordinate_z() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCoordinate_z());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getStatus());
        }
        // workflow is bound with no null check, unlike most columns here. The range filters in the
        // shared statements and queries match against this value.
        stmt.bindLong(15, value.getWorkflow());
        // case_running_number is a nullable number. It is stored as an integer when present and as
        // NULL otherwise.
        if (value.getCase_running_number() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getCase_running_number());
        }
        if (value.getLocation_id() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getLocation_id());
        }
        if (value.getAsset_id() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getAsset_id());
        }
        if (value.getOrganization_id() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getOrganization_id());
        }
        if (value.getVacant_possession_id() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getVacant_possession_id());
        }
        if (value.getCategory_one_id() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getCategory_one_id());
        }
        if (value.getCategory_two_id() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getCategory_two_id());
        }
        if (value.getCategory_three_id() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getCategory_three_id());
        }
        if (value.getCategory_four_id() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getCategory_four_id());
        }
        // created_at and updated_at go through the same converter as due_date. updated_at is the
        // sort key for getAll.
        final Long _tmp_1;
        _tmp_1 = DateConverter.dateToTimestamp(value.getCreated_at());
        if (_tmp_1 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, _tmp_1);
        }
        final Long _tmp_2;
        _tmp_2 = DateConverter.dateToTimestamp(value.getUpdated_at());
        if (_tmp_2 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, _tmp_2);
        }
        // assigned_to_id and last_updated_by_id are stored as integers, separately from the
        // embedded assigned_to and last_updated_by user columns in slots 50 and 58. Nothing here
        // keeps the two in step.
        if (value.getAssigned_to_id() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getAssigned_to_id());
        }
        if (value.getLast_updated_by_id() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, value.getLast_updated_by_id());
        }
        if (value.getExternal_reference_id() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getExternal_reference_id());
        }
        if (value.getExternal_reference_name() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getExternal_reference_name());
        }
        // unique_timestamp_identifier and vacant_possession_local_id are nullable longs.
        // vacant_possession_local_id is the key the bulk updates and getAllOrdersByLocalVPId
        // select rows by.
        if (value.getUnique_timestamp_identifier() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, value.getUnique_timestamp_identifier());
        }
        if (value.getVacant_possession_local_id() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindLong(32, value.getVacant_possession_local_id());
        }
        // sync_status is widened to long with no null check. The readers get it back with
        // getShort, so values outside the short range would not round-trip.
        stmt.bindLong(33, (long) value.getSync_status());
        if (value.getSync_error() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getSync_error());
        }
        // temp is a nullable Boolean stored as 1, 0 or NULL. For example, true becomes 1, false
        // becomes 0 and null becomes NULL. The readers reverse this, treating any non-zero integer
        // as true.
        final Integer _tmp_3;
        final Boolean _tmp_4 = value.getTemp();
        if (_tmp_4 == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _tmp_4 ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindLong(35, _tmp_3);
        }
        // Only the image's url is stored, in the url column. A null image and an image whose url
        // is null both give NULL, so both read back as a null image.
        final ReferenceObjects.Image _tmpSignature_image = value.getSignature_image();
        if (_tmpSignature_image != null) {
          if (_tmpSignature_image.getUrl() == null) {
            stmt.bindNull(36);
          } else {
            stmt.bindString(36, _tmpSignature_image.getUrl());
          }
        } else {
          stmt.bindNull(36);
        }
        // The location fills nine columns, 37 to 45: its own id, name and period, its organization
        // in 40 and 41, and its creator in 42 to 45. Readers rebuild a Location only if at least
        // one of these nine is non-NULL.
        final Location _tmpLocation = value.getLocation();
        if (_tmpLocation != null) {
          if (_tmpLocation.getId() == null) {
            stmt.bindNull(37);
          } else {
            stmt.bindString(37, _tmpLocation.getId());
          }
          if (_tmpLocation.getName() == null) {
            stmt.bindNull(38);
          } else {
            stmt.bindString(38, _tmpLocation.getName());
          }
          if (_tmpLocation.getDefects_liability_period() == null) {
            stmt.bindNull(39);
          } else {
            stmt.bindLong(39, _tmpLocation.getDefects_liability_period());
          }
          // A nested organization fills slots 40 and 41. When it is absent, both slots are set to
          // NULL explicitly so the reused statement carries nothing over.
          final ReferenceObjects.Organization _tmpOrganization = _tmpLocation.getOrganization();
          if (_tmpOrganization != null) {
            if (_tmpOrganization.getId() == null) {
              stmt.bindNull(40);
            } else {
              stmt.bindString(40, _tmpOrganization.getId());
            }
            if (_tmpOrganization.getName() == null) {
              stmt.bindNull(41);
            } else {
              stmt.bindString(41, _tmpOrganization.getName());
            }
          } else {
            // Without an organization, both organization columns become NULL. On read, an
            // Organization is rebuilt only if at least one of them is non-NULL.
            stmt.bindNull(40);
            stmt.bindNull(41);
          }
          // The location's creator is a SimpleUser in slots 42 to 45. Its id is bound without a
          // null check, so a stored creator always has a non-NULL id column.
          final ReferenceObjects.SimpleUser _tmpCreated_by = _tmpLocation.getCreated_by();
          if (_tmpCreated_by != null) {
            // The numeric id is always written when the user exists. Readers depend on this,
            // because they read the id with getLong without checking it for NULL.
            stmt.bindLong(42, _tmpCreated_by.getId());
            if (_tmpCreated_by.getName() == null) {
              stmt.bindNull(43);
            } else {
              stmt.bindString(43, _tmpCreated_by.getName());
            }
            // integration_user is stored as 1, 0 or NULL with the same encoding as temp.
            final Integer _tmp_5;
            if (_tmpCreated_by.getIntegration_user() == null) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _tmpCreated_by.getIntegration_user() ? 1 : 0;
            }
            if (_tmp_5 == null) {
              stmt.bindNull(44);
            } else {
              stmt.bindLong(44, _tmp_5);
            }
            // integration_application is a nullable string. It is bound the same way as the
            // top-level text columns.
            if (_tmpCreated_by.getIntegration_application() == null) {
              stmt.bindNull(45);
            } else {
              stmt.bindString(45, _tmpCreated_by.getIntegration_application());
            }
          } else {
            // No location creator means slots 42 to 45 are all NULL. On read, that leaves the
            // location's created_by null.
            stmt.bindNull(42);
            stmt.bindNull(43);
            stmt.bindNull(44);
            stmt.bindNull(45);
          }
        } else {
          // With no location, all nine location slots are set to NULL. A Location whose own fields
          // and nested objects are all null also produces nine NULLs, so it too reads back as null
          // rather than as an empty Location.
          stmt.bindNull(37);
          stmt.bindNull(38);
          stmt.bindNull(39);
          stmt.bindNull(40);
          stmt.bindNull(41);
          stmt.bindNull(42);
          stmt.bindNull(43);
          stmt.bindNull(44);
          stmt.bindNull(45);
        }
        // The order's own creator fills slots 46 to 49. The same four-column SimpleUser layout
        // repeats for assigned_to (50 to 53), assigned_by (54 to 57) and last_updated_by (58 to
        // 61).
        final ReferenceObjects.SimpleUser _tmpCreated_by_1 = value.getCreated_by();
        if (_tmpCreated_by_1 != null) {
          // As with the location's creator, the id is written unconditionally whenever the user
          // object exists.
          stmt.bindLong(46, _tmpCreated_by_1.getId());
          if (_tmpCreated_by_1.getName() == null) {
            stmt.bindNull(47);
          } else {
            stmt.bindString(47, _tmpCreated_by_1.getName());
          }
          final Integer _tmp_6;
          if (_tmpCreated_by_1.getIntegration_user() == null) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _tmpCreated_by_1.getIntegration_user() ? 1 : 0;
          }
          if (_tmp_6 == null) {
            stmt.bindNull(48);
          } else {
            stmt.bindLong(48, _tmp_6);
          }
          if (_tmpCreated_by_1.getIntegration_application() == null) {
            stmt.bindNull(49);
          } else {
            stmt.bindString(49, _tmpCreated_by_1.getIntegration_application());
          }
        } else {
          stmt.bindNull(46);
          stmt.bindNull(47);
          stmt.bindNull(48);
          stmt.bindNull(49);
        }
        // assigned_to uses slots 50 to 53, with id, name, integration flag and application in that
        // order.
        final ReferenceObjects.SimpleUser _tmpAssigned_to = value.getAssigned_to();
        if (_tmpAssigned_to != null) {
          stmt.bindLong(50, _tmpAssigned_to.getId());
          if (_tmpAssigned_to.getName() == null) {
            stmt.bindNull(51);
          } else {
            stmt.bindString(51, _tmpAssigned_to.getName());
          }
          final Integer _tmp_7;
          if (_tmpAssigned_to.getIntegration_user() == null) {
            _tmp_7 = null;
          } else {
            _tmp_7 = _tmpAssigned_to.getIntegration_user() ? 1 : 0;
          }
          if (_tmp_7 == null) {
            stmt.bindNull(52);
          } else {
            stmt.bindLong(52, _tmp_7);
          }
          if (_tmpAssigned_to.getIntegration_application() == null) {
            stmt.bindNull(53);
          } else {
            stmt.bindString(53, _tmpAssigned_to.getIntegration_application());
          }
        } else {
          stmt.bindNull(50);
          stmt.bindNull(51);
          stmt.bindNull(52);
          stmt.bindNull(53);
        }
        // assigned_by uses slots 54 to 57. A null reference writes four NULLs so nothing leaks
        // from a previously bound entity.
        final ReferenceObjects.SimpleUser _tmpAssigned_by = value.getAssigned_by();
        if (_tmpAssigned_by != null) {
          stmt.bindLong(54, _tmpAssigned_by.getId());
          if (_tmpAssigned_by.getName() == null) {
            stmt.bindNull(55);
          } else {
            stmt.bindString(55, _tmpAssigned_by.getName());
          }
          final Integer _tmp_8;
          if (_tmpAssigned_by.getIntegration_user() == null) {
            _tmp_8 = null;
          } else {
            _tmp_8 = _tmpAssigned_by.getIntegration_user() ? 1 : 0;
          }
          if (_tmp_8 == null) {
            stmt.bindNull(56);
          } else {
            stmt.bindLong(56, _tmp_8);
          }
          if (_tmpAssigned_by.getIntegration_application() == null) {
            stmt.bindNull(57);
          } else {
            stmt.bindString(57, _tmpAssigned_by.getIntegration_application());
          }
        } else {
          stmt.bindNull(54);
          stmt.bindNull(55);
          stmt.bindNull(56);
          stmt.bindNull(57);
        }
        // last_updated_by takes the final four slots, 58 to 61. These match the last four names in
        // the INSERT column list.
        final ReferenceObjects.SimpleUser _tmpLast_updated_by = value.getLast_updated_by();
        if (_tmpLast_updated_by != null) {
          stmt.bindLong(58, _tmpLast_updated_by.getId());
          if (_tmpLast_updated_by.getName() == null) {
            stmt.bindNull(59);
          } else {
            stmt.bindString(59, _tmpLast_updated_by.getName());
          }
          final Integer _tmp_9;
          if (_tmpLast_updated_by.getIntegration_user() == null) {
            _tmp_9 = null;
          } else {
            _tmp_9 = _tmpLast_updated_by.getIntegration_user() ? 1 : 0;
          }
          if (_tmp_9 == null) {
            stmt.bindNull(60);
          } else {
            stmt.bindLong(60, _tmp_9);
          }
          if (_tmpLast_updated_by.getIntegration_application() == null) {
            stmt.bindNull(61);
          } else {
            stmt.bindString(61, _tmpLast_updated_by.getIntegration_application());
          }
        } else {
          stmt.bindNull(58);
          stmt.bindNull(59);
          stmt.bindNull(60);
          stmt.bindNull(61);
        }
      }
    };
    // Deletion matches only the primary localId. An entity whose localId matches no row deletes
    // nothing and raises no error.
    this.__deletionAdapterOfWorkOrder = new EntityDeletionOrUpdateAdapter<WorkOrder>(__db) {
      @Override
      public String createQuery() {
        // One parameter, the localId. Room's handleMultiple binds and executes this statement once
        // per entity passed in.
        return "DELETE FROM `work_orders` WHERE `localId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorkOrder value) {
        // Only localId is read from the entity. Every other field of the passed WorkOrder is
        // irrelevant to deletion.
        stmt.bindLong(1, value.getLocalId());
      }
    };
    // The update binder writes every column, including the nested reference columns. Passing an
    // entity with a null location or user reference therefore clears those columns in the stored
    // row.
    this.__updateAdapterOfWorkOrder = new EntityDeletionOrUpdateAdapter<WorkOrder>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a constraint violation aborts this statement with an exception. The
        // surrounding transaction in update is then not marked successful, so every change made in
        // that call is rolled back. A localId that matches no row updates nothing and does not
        // fail.
        return "UPDATE OR ABORT `work_orders` SET `localId` = ?,`id` = ?,`title` = ?,`description` = ?,`feedback` = ?,`priority` = ?,`category` = ?,`due_date` = ?,`cost` = ?,`currency` = ?,`coordinate_x` = ?,`coordinate_y` = ?,`coordinate_z` = ?,`status` = ?,`workflow` = ?,`case_running_number` = ?,`location_id` = ?,`asset_id` = ?,`organization_id` = ?,`vacant_possession_id` = ?,`category_one_id` = ?,`category_two_id` = ?,`category_three_id` = ?,`category_four_id` = ?,`created_at` = ?,`updated_at` = ?,`assigned_to_id` = ?,`last_updated_by_id` = ?,`external_reference_id` = ?,`external_reference_name` = ?,`unique_timestamp_identifier` = ?,`vacant_possession_local_id` = ?,`sync_status` = ?,`sync_error` = ?,`temp` = ?,`url` = ?,`location_ref_id` = ?,`location_ref_name` = ?,`location_ref_defects_liability_period` = ?,`location_ref_organization_id` = ?,`location_ref_organization_name` = ?,`location_ref_created_by_id` = ?,`location_ref_created_by_name` = ?,`location_ref_created_by_integration_user` = ?,`location_ref_created_by_integration_application` = ?,`created_by_ref_id` = ?,`created_by_ref_name` = ?,`created_by_ref_integration_user` = ?,`created_by_ref_integration_application` = ?,`assigned_to_ref_id` = ?,`assigned_to_ref_name` = ?,`assigned_to_ref_integration_user` = ?,`assigned_to_ref_integration_application` = ?,`assigned_by_ref_id` = ?,`assigned_by_ref_name` = ?,`assigned_by_ref_integration_user` = ?,`assigned_by_ref_integration_application` = ?,`last_updated_by_ref_id` = ?,`last_updated_by_ref_name` = ?,`last_updated_by_ref_integration_user` = ?,`last_updated_by_ref_integration_application` = ? WHERE `localId` = ?";
      }

      // Slots 1 to 61 mirror the insertion binder's layout. Slot 62 is the WHERE localId.
      @Override
      public void bind(SupportSQLiteStatement stmt, WorkOrder value) {
        // Here localId is bound as-is without nullif. SET localId = ? therefore writes the same
        // key back, and a localId of 0 only updates a row stored with key 0.
        stmt.bindLong(1, value.getLocalId());
        // Null strings become NULL in the SET list, which clears the stored column rather than
        // leaving it unchanged.
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        if (value.getFeedback() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFeedback());
        }
        if (value.getPriority() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPriority());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCategory());
        }
        // Dates are converted the same way as on insert, so a stored timestamp round-trips through
        // DateConverter in both directions.
        final Long _tmp;
        _tmp = DateConverter.dateToTimestamp(value.getDue_date());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
        if (value.getCost() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCost());
        }
        if (value.getCurrency() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCurrency());
        }
        if (value.getCoordinate_x() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCoordinate_x());
        }
        if (value.getCoordinate_y() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCoordinate_y());
        }
        if (value.getCoordinate_z() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCoordinate_z());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getStatus());
        }
        // workflow is written unconditionally. The bulk statements and the range queries select
        // rows by this value.
        stmt.bindLong(15, value.getWorkflow());
        if (value.getCase_running_number() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getCase_running_number());
        }
        if (value.getLocation_id() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getLocation_id());
        }
        if (value.getAsset_id() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getAsset_id());
        }
        if (value.getOrganization_id() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getOrganization_id());
        }
        if (value.getVacant_possession_id() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getVacant_possession_id());
        }
        if (value.getCategory_one_id() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getCategory_one_id());
        }
        if (value.getCategory_two_id() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getCategory_two_id());
        }
        if (value.getCategory_three_id() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getCategory_three_id());
        }
        if (value.getCategory_four_id() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getCategory_four_id());
        }
        final Long _tmp_1;
        _tmp_1 = DateConverter.dateToTimestamp(value.getCreated_at());
        if (_tmp_1 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, _tmp_1);
        }
        final Long _tmp_2;
        _tmp_2 = DateConverter.dateToTimestamp(value.getUpdated_at());
        if (_tmp_2 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, _tmp_2);
        }
        // These two id columns are updated independently of the embedded user columns further
        // down.
        if (value.getAssigned_to_id() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getAssigned_to_id());
        }
        if (value.getLast_updated_by_id() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, value.getLast_updated_by_id());
        }
        if (value.getExternal_reference_id() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getExternal_reference_id());
        }
        if (value.getExternal_reference_name() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getExternal_reference_name());
        }
        if (value.getUnique_timestamp_identifier() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, value.getUnique_timestamp_identifier());
        }
        if (value.getVacant_possession_local_id() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindLong(32, value.getVacant_possession_local_id());
        }
        // sync_status is widened to long here too. deleteItem matches this column exactly and the
        // bulk pending-assign update overwrites it.
        stmt.bindLong(33, (long) value.getSync_status());
        if (value.getSync_error() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getSync_error());
        }
        // temp is encoded as 1, 0 or NULL, matching the encoding on insert.
        final Integer _tmp_3;
        final Boolean _tmp_4 = value.getTemp();
        if (_tmp_4 == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _tmp_4 ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindLong(35, _tmp_3);
        }
        // An absent image or a null url clears the url column. After the update, the order reads
        // back with no signature image.
        final ReferenceObjects.Image _tmpSignature_image = value.getSignature_image();
        if (_tmpSignature_image != null) {
          if (_tmpSignature_image.getUrl() == null) {
            stmt.bindNull(36);
          } else {
            stmt.bindString(36, _tmpSignature_image.getUrl());
          }
        } else {
          stmt.bindNull(36);
        }
        // The location block rewrites all nine location columns. Any sub-object that is missing
        // becomes NULLs in its slots.
        final Location _tmpLocation = value.getLocation();
        if (_tmpLocation != null) {
          if (_tmpLocation.getId() == null) {
            stmt.bindNull(37);
          } else {
            stmt.bindString(37, _tmpLocation.getId());
          }
          if (_tmpLocation.getName() == null) {
            stmt.bindNull(38);
          } else {
            stmt.bindString(38, _tmpLocation.getName());
          }
          if (_tmpLocation.getDefects_liability_period() == null) {
            stmt.bindNull(39);
          } else {
            stmt.bindLong(39, _tmpLocation.getDefects_liability_period());
          }
          // Organization slots 40 and 41 are set from the nested object, or to NULL when it is
          // absent.
          final ReferenceObjects.Organization _tmpOrganization = _tmpLocation.getOrganization();
          if (_tmpOrganization != null) {
            if (_tmpOrganization.getId() == null) {
              stmt.bindNull(40);
            } else {
              stmt.bindString(40, _tmpOrganization.getId());
            }
            if (_tmpOrganization.getName() == null) {
              stmt.bindNull(41);
            } else {
              stmt.bindString(41, _tmpOrganization.getName());
            }
          } else {
            stmt.bindNull(40);
            stmt.bindNull(41);
          }
          // The location's creator id is always written when the creator exists, so slot 42 is
          // non-NULL whenever a creator is stored.
          final ReferenceObjects.SimpleUser _tmpCreated_by = _tmpLocation.getCreated_by();
          if (_tmpCreated_by != null) {
            stmt.bindLong(42, _tmpCreated_by.getId());
            if (_tmpCreated_by.getName() == null) {
              stmt.bindNull(43);
            } else {
              stmt.bindString(43, _tmpCreated_by.getName());
            }
            final Integer _tmp_5;
            if (_tmpCreated_by.getIntegration_user() == null) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _tmpCreated_by.getIntegration_user() ? 1 : 0;
            }
            if (_tmp_5 == null) {
              stmt.bindNull(44);
            } else {
              stmt.bindLong(44, _tmp_5);
            }
            if (_tmpCreated_by.getIntegration_application() == null) {
              stmt.bindNull(45);
            } else {
              stmt.bindString(45, _tmpCreated_by.getIntegration_application());
            }
          } else {
            stmt.bindNull(42);
            stmt.bindNull(43);
            stmt.bindNull(44);
            stmt.bindNull(45);
          }
        } else {
          // A null location clears every location column in the existing row, including the
          // organization and creator parts.
          stmt.bindNull(37);
          stmt.bindNull(38);
          stmt.bindNull(39);
          stmt.bindNull(40);
          stmt.bindNull(41);
          stmt.bindNull(42);
          stmt.bindNull(43);
          stmt.bindNull(44);
          stmt.bindNull(45);
        }
        // The top-level created_by, assigned_to, assigned_by and last_updated_by blocks follow in
        // slot order 46 to 61.
        final ReferenceObjects.SimpleUser _tmpCreated_by_1 = value.getCreated_by();
        if (_tmpCreated_by_1 != null) {
          stmt.bindLong(46, _tmpCreated_by_1.getId());
          if (_tmpCreated_by_1.getName() == null) {
            stmt.bindNull(47);
          } else {
            stmt.bindString(47, _tmpCreated_by_1.getName());
          }
          final Integer _tmp_6;
          if (_tmpCreated_by_1.getIntegration_user() == null) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _tmpCreated_by_1.getIntegration_user() ? 1 : 0;
          }
          if (_tmp_6 == null) {
            stmt.bindNull(48);
          } else {
            stmt.bindLong(48, _tmp_6);
          }
          if (_tmpCreated_by_1.getIntegration_application() == null) {
            stmt.bindNull(49);
          } else {
            stmt.bindString(49, _tmpCreated_by_1.getIntegration_application());
          }
        } else {
          stmt.bindNull(46);
          stmt.bindNull(47);
          stmt.bindNull(48);
          stmt.bindNull(49);
        }
        // assigned_to rewrites slots 50 to 53. A null user clears the row's stored assignee
        // columns.
        final ReferenceObjects.SimpleUser _tmpAssigned_to = value.getAssigned_to();
        if (_tmpAssigned_to != null) {
          stmt.bindLong(50, _tmpAssigned_to.getId());
          if (_tmpAssigned_to.getName() == null) {
            stmt.bindNull(51);
          } else {
            stmt.bindString(51, _tmpAssigned_to.getName());
          }
          final Integer _tmp_7;
          if (_tmpAssigned_to.getIntegration_user() == null) {
            _tmp_7 = null;
          } else {
            _tmp_7 = _tmpAssigned_to.getIntegration_user() ? 1 : 0;
          }
          if (_tmp_7 == null) {
            stmt.bindNull(52);
          } else {
            stmt.bindLong(52, _tmp_7);
          }
          if (_tmpAssigned_to.getIntegration_application() == null) {
            stmt.bindNull(53);
          } else {
            stmt.bindString(53, _tmpAssigned_to.getIntegration_application());
          }
        } else {
          stmt.bindNull(50);
          stmt.bindNull(51);
          stmt.bindNull(52);
          stmt.bindNull(53);
        }
        // assigned_by rewrites slots 54 to 57 under the same null rule.
        final ReferenceObjects.SimpleUser _tmpAssigned_by = value.getAssigned_by();
        if (_tmpAssigned_by != null) {
          stmt.bindLong(54, _tmpAssigned_by.getId());
          if (_tmpAssigned_by.getName() == null) {
            stmt.bindNull(55);
          } else {
            stmt.bindString(55, _tmpAssigned_by.getName());
          }
          final Integer _tmp_8;
          if (_tmpAssigned_by.getIntegration_user() == null) {
            _tmp_8 = null;
          } else {
            _tmp_8 = _tmpAssigned_by.getIntegration_user() ? 1 : 0;
          }
          if (_tmp_8 == null) {
            stmt.bindNull(56);
          } else {
            stmt.bindLong(56, _tmp_8);
          }
          if (_tmpAssigned_by.getIntegration_application() == null) {
            stmt.bindNull(57);
          } else {
            stmt.bindString(57, _tmpAssigned_by.getIntegration_application());
          }
        } else {
          stmt.bindNull(54);
          stmt.bindNull(55);
          stmt.bindNull(56);
          stmt.bindNull(57);
        }
        // last_updated_by rewrites slots 58 to 61, the last values in the SET list.
        final ReferenceObjects.SimpleUser _tmpLast_updated_by = value.getLast_updated_by();
        if (_tmpLast_updated_by != null) {
          stmt.bindLong(58, _tmpLast_updated_by.getId());
          if (_tmpLast_updated_by.getName() == null) {
            stmt.bindNull(59);
          } else {
            stmt.bindString(59, _tmpLast_updated_by.getName());
          }
          final Integer _tmp_9;
          if (_tmpLast_updated_by.getIntegration_user() == null) {
            _tmp_9 = null;
          } else {
            _tmp_9 = _tmpLast_updated_by.getIntegration_user() ? 1 : 0;
          }
          if (_tmp_9 == null) {
            stmt.bindNull(60);
          } else {
            stmt.bindLong(60, _tmp_9);
          }
          if (_tmpLast_updated_by.getIntegration_application() == null) {
            stmt.bindNull(61);
          } else {
            stmt.bindString(61, _tmpLast_updated_by.getIntegration_application());
          }
        } else {
          stmt.bindNull(58);
          stmt.bindNull(59);
          stmt.bindNull(60);
          stmt.bindNull(61);
        }
        // Slot 62 is the WHERE localId. It must stay last because the SQL places its placeholder
        // after all 61 SET placeholders.
        stmt.bindLong(62, value.getLocalId());
      }
    };
    // The statement has no parameters, so it can be reused across calls with nothing to rebind.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A DELETE with no WHERE clause removes every work order row.
        final String _query = "DELETE FROM work_orders";
        return _query;
      }
    };
    // Parameter order in this SQL is vacant_possession_id, vacant_possession_local_id, then the
    // lower and upper workflow bounds. This is not the order of the method's arguments.
    this.__preparedStmtOfUpdateAllServerIdByLocalVPId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // BETWEEN is inclusive on both ends. For example, bounds 2 and 4 match workflow 2, 3 and
        // 4, while bounds 4 and 2 match nothing.
        final String _query = "UPDATE work_orders SET vacant_possession_id=? WHERE vacant_possession_local_id=? AND workflow BETWEEN ? AND ?";
        return _query;
      }
    };
    // This statement selects rows by vacant_possession_id and fills in vacant_possession_local_id,
    // the reverse direction of the previous statement.
    this.__preparedStmtOfUpdateAllLocalVPIdByVPId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter 1 is the local id to write and parameter 2 is the id to match. The last two
        // are the inclusive workflow bounds.
        final String _query = "UPDATE work_orders SET vacant_possession_local_id=? WHERE vacant_possession_id=? AND workflow BETWEEN ? AND ?";
        return _query;
      }
    };
    // This statement changes three columns at once for rows selected by vacant_possession_local_id
    // and a workflow range.
    this.__preparedStmtOfUpdateAllPendingAssignByLocalVPId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite evaluates the WHERE against each row's current workflow, so a new workflow value
        // outside the range does not stop the matching rows from being updated.
        final String _query = "UPDATE work_orders SET status=?, workflow=?, sync_status=? WHERE vacant_possession_local_id=? AND workflow BETWEEN ? AND ?";
        return _query;
      }
    };
    // This statement deletes by workflow range combined with an exact sync_status match.
    this.__preparedStmtOfDeleteItem = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both conditions must hold. For example, range 0 to 5 with syncStatus 2 deletes only rows
        // whose workflow is 0 to 5 and whose sync_status is exactly 2.
        final String _query = "DELETE FROM work_orders WHERE workflow BETWEEN ? AND ? AND sync_status=?";
        return _query;
      }
    };
  }

  // Returns the row id SQLite reports for the insert. With INSERT OR REPLACE, a replaced row comes
  // back under the id of the newly written row.
  @Override
  public long insert(final WorkOrder obj) {
    // Room's guard against running this blocking call inside a suspending transaction. It fails
    // before any SQL runs.
    __db.assertNotSuspendingTransaction();
    // If the caller already holds a transaction, this nests inside it. Otherwise the single insert
    // gets its own transaction.
    __db.beginTransaction();
    try {
      // insertAndReturnId binds obj with the insertion adapter's bind method, executes the
      // statement and returns the new rowid.
      long _result = __insertionAdapterOfWorkOrder.insertAndReturnId(obj);
      // The transaction is marked successful only after the insert returns. An exception skips
      // this line, and endTransaction then rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction always runs, committing if marked successful and rolling back otherwise.
      // This keeps the connection from being left inside an open transaction.
      __db.endTransaction();
    }
  }

  // All objects are written in one transaction. One failing insert throws and rolls back the whole
  // list, so either every object is stored or none is.
  @Override
  public void insertAll(final List<? extends WorkOrder> objects) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One compiled statement is reused and rebound for each element. This is why the insertion
      // binder writes every index on every branch.
      __insertionAdapterOfWorkOrder.insert(objects);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes each passed order by localId in one transaction. An empty array runs no statements and
  // commits nothing.
  @Override
  public void delete(final WorkOrder... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per element. The count of deleted rows it returns is
      // discarded here.
      __deletionAdapterOfWorkOrder.handleMultiple(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Updates each passed order by localId in one transaction, so any failure rolls back every order
  // in this call.
  @Override
  public void update(final WorkOrder... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity is bound and executed in turn. An OR ABORT constraint failure throws here
      // before the transaction is marked successful.
      __updateAdapterOfWorkOrder.handleMultiple(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes every work order row. Any LiveData query on work_orders is then re-run by Room and
  // delivers an empty list.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction begins and is released in finally,
    // so it can be reused by the next call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The number of deleted rows is ignored.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction ends, on both the success path and the
      // failure path.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Copies vpId into vacant_possession_id for every row whose vacant_possession_local_id equals
  // localVPId and whose workflow lies within the inclusive bounds. Returns the number of rows
  // changed.
  @Override
  public int updateAllServerIdByLocalVPId(final long localVPId, final String vpId,
      final int workFlowFrom, final int workFlowTo) {
    __db.assertNotSuspendingTransaction();
    // The acquired statement may already hold bindings from an earlier call. All four parameters
    // are set below before it executes.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllServerIdByLocalVPId.acquire();
    int _argIndex = 1;
    // A null vpId is bound as NULL, so matching rows get their vacant_possession_id cleared.
    if (vpId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, vpId);
    }
    _argIndex = 2;
    // localVPId goes to parameter 2, the WHERE match, even though it is the first method argument.
    _stmt.bindLong(_argIndex, localVPId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, workFlowFrom);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, workFlowTo);
    // Binding happens before the transaction opens, and execution happens inside it.
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows SQLite changed. For example, three matching
      // orders in range return 3.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The statement is released after endTransaction so the next caller can reuse the compiled
      // SQL.
      __preparedStmtOfUpdateAllServerIdByLocalVPId.release(_stmt);
    }
  }

  // Writes localVPId into vacant_possession_local_id for rows whose vacant_possession_id equals
  // vpId, within the inclusive workflow bounds. Returns how many rows changed.
  @Override
  public int updateAllLocalVPIdByVPId(final String vpId, final long localVPId,
      final int workFlowFrom, final int workFlowTo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllLocalVPIdByVPId.acquire();
    int _argIndex = 1;
    // The local id is the value being set, so it is parameter 1 even though it is the second
    // method argument.
    _stmt.bindLong(_argIndex, localVPId);
    _argIndex = 2;
    // A null vpId is bound as NULL, and SQL's "= NULL" is never true, so the call changes no rows
    // and returns 0.
    if (vpId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, vpId);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, workFlowFrom);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, workFlowTo);
    __db.beginTransaction();
    try {
      // The changed-row count is returned only after it is read inside the transaction. The commit
      // happens in finally.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAllLocalVPIdByVPId.release(_stmt);
    }
  }

  // Sets status, workflow and syncStatus together on the rows selected by localVPId and the
  // workflow range, in one statement inside one transaction. Returns the number of rows changed.
  @Override
  public int updateAllPendingAssignByLocalVPId(final long localVPId, final String status,
      final int workflow, final short syncStatus, final int workFlowFrom, final int workFlowTo) {
    __db.assertNotSuspendingTransaction();
    // Parameters are bound in SQL order: the three SET values first, then the three WHERE values.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllPendingAssignByLocalVPId.acquire();
    int _argIndex = 1;
    // A null status clears the column on every matching row.
    if (status == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, status);
    }
    _argIndex = 2;
    // The new workflow is bound to the SET slot. The range bounds bound below apply to each row's
    // existing workflow.
    _stmt.bindLong(_argIndex, workflow);
    _argIndex = 3;
    // The short syncStatus is widened to long for binding. The readers narrow it back with
    // getShort.
    _stmt.bindLong(_argIndex, syncStatus);
    _argIndex = 4;
    // localVPId selects the rows. Orders with a different or NULL vacant_possession_local_id are
    // not touched.
    _stmt.bindLong(_argIndex, localVPId);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, workFlowFrom);
    _argIndex = 6;
    _stmt.bindLong(_argIndex, workFlowTo);
    __db.beginTransaction();
    try {
      // For example, two orders with local id 7, workflows 1 and 3, and range 1 to 2 change one
      // row, so 1 is returned.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAllPendingAssignByLocalVPId.release(_stmt);
    }
  }

  // Deletes the orders whose workflow is within the inclusive range and whose sync_status equals
  // syncStatus. No count is reported back to the caller.
  @Override
  public void deleteItem(final int workFlowFrom, final int workFlowTo, final short syncStatus) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired once here and rebound with all three parameters before it
    // executes.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteItem.acquire();
    int _argIndex = 1;
    // The workflow bounds come first, matching the BETWEEN placeholders in the SQL.
    _stmt.bindLong(_argIndex, workFlowFrom);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, workFlowTo);
    _argIndex = 3;
    // The sync status is the third parameter and is compared for exact equality.
    _stmt.bindLong(_argIndex, syncStatus);
    __db.beginTransaction();
    try {
      // The deleted-row count returned by executeUpdateDelete is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction closes, whether the delete succeeded or
      // threw.
      __preparedStmtOfDeleteItem.release(_stmt);
    }
  }

  // Reads every work order row, newest update first, and maps the columns onto WorkOrder objects.
  @Override
  public LiveData<List<WorkOrder>> getAll() {
    // Rows are ordered by the stored updated_at value, largest first. Under SQLite's ordering,
    // rows with a NULL updated_at come last.
    final String _sql = "SELECT * FROM work_orders ORDER BY updated_at DESC";
    // Acquires a pooled query object with zero arguments. It is held for as long as the returned
    // LiveData is reachable.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room runs the callable when the LiveData becomes active, and runs it again each time a write
    // invalidates the work_orders table. Each run builds a fresh list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"work_orders"}, false, new Callable<List<WorkOrder>>() {
      @Override
      public List<WorkOrder> call() throws Exception {
        // A new cursor is opened for each run. The false flag asks DBUtil not to copy the cursor
        // into memory first, and no cancellation signal is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved once per run, before the row loop. A missing column
          // throws immediately instead of failing part-way through mapping.
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfFeedback = CursorUtil.getColumnIndexOrThrow(_cursor, "feedback");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "due_date");
          final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "cost");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfCoordinateX = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinate_x");
          final int _cursorIndexOfCoordinateY = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinate_y");
          final int _cursorIndexOfCoordinateZ = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinate_z");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfWorkflow = CursorUtil.getColumnIndexOrThrow(_cursor, "workflow");
          final int _cursorIndexOfCaseRunningNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "case_running_number");
          final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_id");
          final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "asset_id");
          final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organization_id");
          final int _cursorIndexOfVacantPossessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "vacant_possession_id");
          final int _cursorIndexOfCategoryOneId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_one_id");
          final int _cursorIndexOfCategoryTwoId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_two_id");
          final int _cursorIndexOfCategoryThreeId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_three_id");
          final int _cursorIndexOfCategoryFourId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_four_id");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfAssignedToId = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_to_id");
          final int _cursorIndexOfLastUpdatedById = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_id");
          final int _cursorIndexOfExternalReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "external_reference_id");
          final int _cursorIndexOfExternalReferenceName = CursorUtil.getColumnIndexOrThrow(_cursor, "external_reference_name");
          final int _cursorIndexOfUniqueTimestampIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_timestamp_identifier");
          final int _cursorIndexOfVacantPossessionLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "vacant_possession_local_id");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_status");
          final int _cursorIndexOfSyncError = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_error");
          final int _cursorIndexOfTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "temp");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          // Nested-object columns get numbered index names. Here _1 is the location id, _2 its
          // organization, _3 its creator, and _4 to _7 the four top-level users.
          final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_name");
          final int _cursorIndexOfDefectsLiabilityPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_defects_liability_period");
          final int _cursorIndexOfId_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_organization_id");
          final int _cursorIndexOfName_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_organization_name");
          final int _cursorIndexOfId_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_created_by_id");
          final int _cursorIndexOfName_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_created_by_name");
          final int _cursorIndexOfIntegrationUser = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_created_by_integration_user");
          final int _cursorIndexOfIntegrationApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_created_by_integration_application");
          final int _cursorIndexOfId_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_id");
          final int _cursorIndexOfName_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_name");
          final int _cursorIndexOfIntegrationUser_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_integration_user");
          final int _cursorIndexOfIntegrationApplication_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_integration_application");
          final int _cursorIndexOfId_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_to_ref_id");
          final int _cursorIndexOfName_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_to_ref_name");
          final int _cursorIndexOfIntegrationUser_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_to_ref_integration_user");
          final int _cursorIndexOfIntegrationApplication_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_to_ref_integration_application");
          final int _cursorIndexOfId_6 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_by_ref_id");
          final int _cursorIndexOfName_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_by_ref_name");
          final int _cursorIndexOfIntegrationUser_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_by_ref_integration_user");
          final int _cursorIndexOfIntegrationApplication_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_by_ref_integration_application");
          final int _cursorIndexOfId_7 = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_id");
          final int _cursorIndexOfName_6 = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_name");
          final int _cursorIndexOfIntegrationUser_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_integration_user");
          final int _cursorIndexOfIntegrationApplication_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_integration_application");
          // The list is presized to the cursor's row count to avoid growing it during the loop.
          final List<WorkOrder> _result = new ArrayList<WorkOrder>(_cursor.getCount());
          // moveToNext starts before the first row, so an empty result leaves the loop at once and
          // returns an empty list.
          while(_cursor.moveToNext()) {
            final ReferenceObjects.Image _tmpSignature_image;
            // The image object exists only when url is non-NULL. This matches the writer, which
            // stores only the url.
            if (! (_cursor.isNull(_cursorIndexOfUrl))) {
              final String _tmpUrl;
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              _tmpSignature_image = new ReferenceObjects.Image(_tmpUrl);
            }  else  {
              _tmpSignature_image = null;
            }
            final Location _tmpLocation;
            // A Location is built if any of its nine columns is non-NULL. For example, a row with
            // only location_ref_name set yields a Location with that name, a null id and period,
            // and null organization and creator.
            if (! (_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfDefectsLiabilityPeriod) && _cursor.isNull(_cursorIndexOfId_2) && _cursor.isNull(_cursorIndexOfName_1) && _cursor.isNull(_cursorIndexOfId_3) && _cursor.isNull(_cursorIndexOfName_2) && _cursor.isNull(_cursorIndexOfIntegrationUser) && _cursor.isNull(_cursorIndexOfIntegrationApplication))) {
              final String _tmpId;
              // getString on a NULL column returns null, so the location's id and name need no
              // explicit null check.
              _tmpId = _cursor.getString(_cursorIndexOfId_1);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              final Integer _tmpDefects_liability_period;
              // The period is an Integer, so NULL is checked first and kept as null rather than
              // read as a number.
              if (_cursor.isNull(_cursorIndexOfDefectsLiabilityPeriod)) {
                _tmpDefects_liability_period = null;
              } else {
                _tmpDefects_liability_period = _cursor.getInt(_cursorIndexOfDefectsLiabilityPeriod);
              }
              final ReferenceObjects.Organization _tmpOrganization;
              // The organization inside the location is rebuilt only if its id or name is
              // non-NULL, so both NULL gives a null organization.
              if (! (_cursor.isNull(_cursorIndexOfId_2) && _cursor.isNull(_cursorIndexOfName_1))) {
                final String _tmpId_1;
                _tmpId_1 = _cursor.getString(_cursorIndexOfId_2);
                final String _tmpName_1;
                _tmpName_1 = _cursor.getString(_cursorIndexOfName_1);
                _tmpOrganization = new ReferenceObjects.Organization(_tmpId_1,_tmpName_1);
              }  else  {
                _tmpOrganization = null;
              }
              final ReferenceObjects.SimpleUser _tmpCreated_by;
              // The location's creator is rebuilt if any of its four columns is non-NULL.
              if (! (_cursor.isNull(_cursorIndexOfId_3) && _cursor.isNull(_cursorIndexOfName_2) && _cursor.isNull(_cursorIndexOfIntegrationUser) && _cursor.isNull(_cursorIndexOfIntegrationApplication))) {
                final long _tmpId_2;
                // The id is read with getLong without a NULL check. The writers always store an id
                // whenever they store the user, so a stored user has one.
                _tmpId_2 = _cursor.getLong(_cursorIndexOfId_3);
                final String _tmpName_2;
                _tmpName_2 = _cursor.getString(_cursorIndexOfName_2);
                final Boolean _tmpIntegration_user;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIntegrationUser)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfIntegrationUser);
                }
                // The conditional yields a Boolean, so a NULL column stays null. Otherwise any
                // non-zero integer becomes true. For example, 1 gives true, 0 gives false and NULL
                // gives null.
                _tmpIntegration_user = _tmp == null ? null : _tmp != 0;
                final String _tmpIntegration_application;
                // integration_application is passed through as stored. NULL arrives as null.
                _tmpIntegration_application = _cursor.getString(_cursorIndexOfIntegrationApplication);
                _tmpCreated_by = new ReferenceObjects.SimpleUser(_tmpId_2,_tmpName_2,_tmpIntegration_user,_tmpIntegration_application);
              }  else  {
                _tmpCreated_by = null;
              }
              // The creator and organization are attached through the Location constructor rather
              // than through setters.
              _tmpLocation = new Location(_tmpId,_tmpName,_tmpDefects_liability_period,_tmpOrganization,_tmpCreated_by);
            }  else  {
              _tmpLocation = null;
            }
            final ReferenceObjects.SimpleUser _tmpCreated_by_1;
            // The order's own creator and the three other user references repeat the location
            // creator's rule: build only if any of the four columns is non-NULL.
            if (! (_cursor.isNull(_cursorIndexOfId_4) && _cursor.isNull(_cursorIndexOfName_3) && _cursor.isNull(_cursorIndexOfIntegrationUser_1) && _cursor.isNull(_cursorIndexOfIntegrationApplication_1))) {
              final long _tmpId_3;
              _tmpId_3 = _cursor.getLong(_cursorIndexOfId_4);
              final String _tmpName_3;
              _tmpName_3 = _cursor.getString(_cursorIndexOfName_3);
              final Boolean _tmpIntegration_user_1;
              final Integer _tmp_1;
              if (_cursor.isNull(_cursorIndexOfIntegrationUser_1)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getInt(_cursorIndexOfIntegrationUser_1);
              }
              _tmpIntegration_user_1 = _tmp_1 == null ? null : _tmp_1 != 0;
              final String _tmpIntegration_application_1;
              _tmpIntegration_application_1 = _cursor.getString(_cursorIndexOfIntegrationApplication_1);
              _tmpCreated_by_1 = new ReferenceObjects.SimpleUser(_tmpId_3,_tmpName_3,_tmpIntegration_user_1,_tmpIntegration_application_1);
            }  else  {
              _tmpCreated_by_1 = null;
            }
            final ReferenceObjects.SimpleUser _tmpAssigned_to;
            if (! (_cursor.isNull(_cursorIndexOfId_5) && _cursor.isNull(_cursorIndexOfName_4) && _cursor.isNull(_cursorIndexOfIntegrationUser_2) && _cursor.isNull(_cursorIndexOfIntegrationApplication_2))) {
              final long _tmpId_4;
              _tmpId_4 = _cursor.getLong(_cursorIndexOfId_5);
              final String _tmpName_4;
              _tmpName_4 = _cursor.getString(_cursorIndexOfName_4);
              final Boolean _tmpIntegration_user_2;
              final Integer _tmp_2;
              if (_cursor.isNull(_cursorIndexOfIntegrationUser_2)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getInt(_cursorIndexOfIntegrationUser_2);
              }
              _tmpIntegration_user_2 = _tmp_2 == null ? null : _tmp_2 != 0;
              final String _tmpIntegration_application_2;
              _tmpIntegration_application_2 = _cursor.getString(_cursorIndexOfIntegrationApplication_2);
              _tmpAssigned_to = new ReferenceObjects.SimpleUser(_tmpId_4,_tmpName_4,_tmpIntegration_user_2,_tmpIntegration_application_2);
            }  else  {
              _tmpAssigned_to = null;
            }
            final ReferenceObjects.SimpleUser _tmpAssigned_by;
            if (! (_cursor.isNull(_cursorIndexOfId_6) && _cursor.isNull(_cursorIndexOfName_5) && _cursor.isNull(_cursorIndexOfIntegrationUser_3) && _cursor.isNull(_cursorIndexOfIntegrationApplication_3))) {
              final long _tmpId_5;
              _tmpId_5 = _cursor.getLong(_cursorIndexOfId_6);
              final String _tmpName_5;
              _tmpName_5 = _cursor.getString(_cursorIndexOfName_5);
              final Boolean _tmpIntegration_user_3;
              final Integer _tmp_3;
              if (_cursor.isNull(_cursorIndexOfIntegrationUser_3)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getInt(_cursorIndexOfIntegrationUser_3);
              }
              _tmpIntegration_user_3 = _tmp_3 == null ? null : _tmp_3 != 0;
              final String _tmpIntegration_application_3;
              _tmpIntegration_application_3 = _cursor.getString(_cursorIndexOfIntegrationApplication_3);
              _tmpAssigned_by = new ReferenceObjects.SimpleUser(_tmpId_5,_tmpName_5,_tmpIntegration_user_3,_tmpIntegration_application_3);
            }  else  {
              _tmpAssigned_by = null;
            }
            final ReferenceObjects.SimpleUser _tmpLast_updated_by;
            if (! (_cursor.isNull(_cursorIndexOfId_7) && _cursor.isNull(_cursorIndexOfName_6) && _cursor.isNull(_cursorIndexOfIntegrationUser_4) && _cursor.isNull(_cursorIndexOfIntegrationApplication_4))) {
              final long _tmpId_6;
              _tmpId_6 = _cursor.getLong(_cursorIndexOfId_7);
              final String _tmpName_6;
              _tmpName_6 = _cursor.getString(_cursorIndexOfName_6);
              final Boolean _tmpIntegration_user_4;
              final Integer _tmp_4;
              if (_cursor.isNull(_cursorIndexOfIntegrationUser_4)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getInt(_cursorIndexOfIntegrationUser_4);
              }
              _tmpIntegration_user_4 = _tmp_4 == null ? null : _tmp_4 != 0;
              final String _tmpIntegration_application_4;
              _tmpIntegration_application_4 = _cursor.getString(_cursorIndexOfIntegrationApplication_4);
              _tmpLast_updated_by = new ReferenceObjects.SimpleUser(_tmpId_6,_tmpName_6,_tmpIntegration_user_4,_tmpIntegration_application_4);
            }  else  {
              _tmpLast_updated_by = null;
            }
            final WorkOrder _item;
            // Unlike the nested objects, the WorkOrder is created empty and filled through
            // setters, one column at a time.
            _item = new WorkOrder();
            final long _tmpLocalId;
            // localId is read with getLong without a NULL check. It is the key the update, delete
            // and lookup statements match on.
            _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);
            _item.setLocalId(_tmpLocalId);
            final String _tmpId_7;
            _tmpId_7 = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId_7);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
            final String _tmpFeedback;
            _tmpFeedback = _cursor.getString(_cursorIndexOfFeedback);
            _item.setFeedback(_tmpFeedback);
            final String _tmpPriority;
            _tmpPriority = _cursor.getString(_cursorIndexOfPriority);
            _item.setPriority(_tmpPriority);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            _item.setCategory(_tmpCategory);
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfDueDate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfDueDate);
            }
            final Date _tmpDue_date;
            // NULL timestamps are passed to DateConverter as null. What it returns for null
            // decides the due date's value.
            _tmpDue_date = com.alremex.mytaman.pegasuswork.data.db.DateConverter.fromTimestamp(_tmp_5);
            _item.setDue_date(_tmpDue_date);
            final String _tmpCost;
            _tmpCost = _cursor.getString(_cursorIndexOfCost);
            _item.setCost(_tmpCost);
            final String _tmpCurrency;
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            _item.setCurrency(_tmpCurrency);
            final String _tmpCoordinate_x;
            _tmpCoordinate_x = _cursor.getString(_cursorIndexOfCoordinateX);
            _item.setCoordinate_x(_tmpCoordinate_x);
            final String _tmpCoordinate_y;
            _tmpCoordinate_y = _cursor.getString(_cursorIndexOfCoordinateY);
            _item.setCoordinate_y(_tmpCoordinate_y);
            final String _tmpCoordinate_z;
            _tmpCoordinate_z = _cursor.getString(_cursorIndexOfCoordinateZ);
            _item.setCoordinate_z(_tmpCoordinate_z);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            final int _tmpWorkflow;
            // workflow is read as a primitive int, without a NULL check.
            _tmpWorkflow = _cursor.getInt(_cursorIndexOfWorkflow);
            _item.setWorkflow(_tmpWorkflow);
            final Integer _tmpCase_running_number;
            if (_cursor.isNull(_cursorIndexOfCaseRunningNumber)) {
              _tmpCase_running_number = null;
            } else {
              _tmpCase_running_number = _cursor.getInt(_cursorIndexOfCaseRunningNumber);
            }
            _item.setCase_running_number(_tmpCase_running_number);
            final String _tmpLocation_id;
            _tmpLocation_id = _cursor.getString(_cursorIndexOfLocationId);
            _item.setLocation_id(_tmpLocation_id);
            final String _tmpAsset_id;
            _tmpAsset_id = _cursor.getString(_cursorIndexOfAssetId);
            _item.setAsset_id(_tmpAsset_id);
            final String _tmpOrganization_id;
            _tmpOrganization_id = _cursor.getString(_cursorIndexOfOrganizationId);
            _item.setOrganization_id(_tmpOrganization_id);
            final String _tmpVacant_possession_id;
            _tmpVacant_possession_id = _cursor.getString(_cursorIndexOfVacantPossessionId);
            _item.setVacant_possession_id(_tmpVacant_possession_id);
            final String _tmpCategory_one_id;
            _tmpCategory_one_id = _cursor.getString(_cursorIndexOfCategoryOneId);
            _item.setCategory_one_id(_tmpCategory_one_id);
            final String _tmpCategory_two_id;
            _tmpCategory_two_id = _cursor.getString(_cursorIndexOfCategoryTwoId);
            _item.setCategory_two_id(_tmpCategory_two_id);
            final String _tmpCategory_three_id;
            _tmpCategory_three_id = _cursor.getString(_cursorIndexOfCategoryThreeId);
            _item.setCategory_three_id(_tmpCategory_three_id);
            final String _tmpCategory_four_id;
            _tmpCategory_four_id = _cursor.getString(_cursorIndexOfCategoryFourId);
            _item.setCategory_four_id(_tmpCategory_four_id);
            final Long _tmp_6;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            final Date _tmpCreated_at;
            _tmpCreated_at = com.alremex.mytaman.pegasuswork.data.db.DateConverter.fromTimestamp(_tmp_6);
            _item.setCreated_at(_tmpCreated_at);
            final Long _tmp_7;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            final Date _tmpUpdated_at;
            _tmpUpdated_at = com.alremex.mytaman.pegasuswork.data.db.DateConverter.fromTimestamp(_tmp_7);
            _item.setUpdated_at(_tmpUpdated_at);
            final Long _tmpAssigned_to_id;
            if (_cursor.isNull(_cursorIndexOfAssignedToId)) {
              _tmpAssigned_to_id = null;
            } else {
              _tmpAssigned_to_id = _cursor.getLong(_cursorIndexOfAssignedToId);
            }
            _item.setAssigned_to_id(_tmpAssigned_to_id);
            final Long _tmpLast_updated_by_id;
            if (_cursor.isNull(_cursorIndexOfLastUpdatedById)) {
              _tmpLast_updated_by_id = null;
            } else {
              _tmpLast_updated_by_id = _cursor.getLong(_cursorIndexOfLastUpdatedById);
            }
            _item.setLast_updated_by_id(_tmpLast_updated_by_id);
            final String _tmpExternal_reference_id;
            _tmpExternal_reference_id = _cursor.getString(_cursorIndexOfExternalReferenceId);
            _item.setExternal_reference_id(_tmpExternal_reference_id);
            final String _tmpExternal_reference_name;
            _tmpExternal_reference_name = _cursor.getString(_cursorIndexOfExternalReferenceName);
            _item.setExternal_reference_name(_tmpExternal_reference_name);
            final Long _tmpUnique_timestamp_identifier;
            if (_cursor.isNull(_cursorIndexOfUniqueTimestampIdentifier)) {
              _tmpUnique_timestamp_identifier = null;
            } else {
              _tmpUnique_timestamp_identifier = _cursor.getLong(_cursorIndexOfUniqueTimestampIdentifier);
            }
            _item.setUnique_timestamp_identifier(_tmpUnique_timestamp_identifier);
            final Long _tmpVacant_possession_local_id;
            if (_cursor.isNull(_cursorIndexOfVacantPossessionLocalId)) {
              _tmpVacant_possession_local_id = null;
            } else {
              _tmpVacant_possession_local_id = _cursor.getLong(_cursorIndexOfVacantPossessionLocalId);
            }
            _item.setVacant_possession_local_id(_tmpVacant_possession_local_id);
            final short _tmpSync_status;
            // sync_status is read as a short, mirroring the long widening on write.
            _tmpSync_status = _cursor.getShort(_cursorIndexOfSyncStatus);
            _item.setSync_status(_tmpSync_status);
            final String _tmpSync_error;
            _tmpSync_error = _cursor.getString(_cursorIndexOfSyncError);
            _item.setSync_error(_tmpSync_error);
            final Boolean _tmpTemp;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfTemp)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfTemp);
            }
            // temp is decoded the same way as integration_user: NULL gives null, and any other
            // integer is true unless it is 0.
            _tmpTemp = _tmp_8 == null ? null : _tmp_8 != 0;
            _item.setTemp(_tmpTemp);
            // The nested objects built before the WorkOrder are attached last, after all the
            // scalar columns.
            _item.setSignature_image(_tmpSignature_image);
            _item.setLocation(_tmpLocation);
            _item.setCreated_by(_tmpCreated_by_1);
            _item.setAssigned_to(_tmpAssigned_to);
            _item.setAssigned_by(_tmpAssigned_by);
            _item.setLast_updated_by(_tmpLast_updated_by);
            _result.add(_item);
          }
          // The list is returned to Room, which posts it to the LiveData's observers.
          return _result;
        } finally {
          // The cursor is closed on every run, including when mapping throws. The pooled query
          // stays acquired for later runs.
          _cursor.close();
        }
      }

      // The pooled query is released only when the callable is garbage-collected, because each
      // re-run of the LiveData needs its SQL.
      @Override
      protected void finalize() {
        // Returns the query object to Room's shared pool for reuse.
        _statement.release();
      }
    });
  }

  // Blocking lookup by primary localId. Returns the mapped order, or null when no row matches.
  @Override
  public WorkOrder getByLocalId(final long localId) {
    // localId is the only parameter. A lookup by key yields at most one row to read.
    final String _sql = "SELECT * FROM work_orders WHERE localId = ?";
    // Acquires a one-argument query from the pool. It is released in finally once the cursor is
    // closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, localId);
    // The guard runs after binding and before any cursor is opened.
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread, so callers must not invoke this on Android's main
    // thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Every column index is resolved even though only the first row is read. A schema without
      // one of these columns throws here.
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfFeedback = CursorUtil.getColumnIndexOrThrow(_cursor, "feedback");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "due_date");
      final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "cost");
      final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
      final int _cursorIndexOfCoordinateX = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinate_x");
      final int _cursorIndexOfCoordinateY = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinate_y");
      final int _cursorIndexOfCoordinateZ = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinate_z");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfWorkflow = CursorUtil.getColumnIndexOrThrow(_cursor, "workflow");
      final int _cursorIndexOfCaseRunningNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "case_running_number");
      final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_id");
      final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "asset_id");
      final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organization_id");
      final int _cursorIndexOfVacantPossessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "vacant_possession_id");
      final int _cursorIndexOfCategoryOneId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_one_id");
      final int _cursorIndexOfCategoryTwoId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_two_id");
      final int _cursorIndexOfCategoryThreeId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_three_id");
      final int _cursorIndexOfCategoryFourId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_four_id");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfAssignedToId = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_to_id");
      final int _cursorIndexOfLastUpdatedById = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_id");
      final int _cursorIndexOfExternalReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "external_reference_id");
      final int _cursorIndexOfExternalReferenceName = CursorUtil.getColumnIndexOrThrow(_cursor, "external_reference_name");
      final int _cursorIndexOfUniqueTimestampIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_timestamp_identifier");
      final int _cursorIndexOfVacantPossessionLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "vacant_possession_local_id");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_status");
      final int _cursorIndexOfSyncError = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_error");
      final int _cursorIndexOfTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "temp");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      // Nested columns here use descriptive index names, such as LocationRefOrganizationId,
      // instead of the numbered suffixes used in getAll.
      final int _cursorIndexOfLocationRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_id");
      final int _cursorIndexOfLocationRefName = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_name");
      final int _cursorIndexOfLocationRefDefectsLiabilityPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_defects_liability_period");
      final int _cursorIndexOfLocationRefOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_organization_id");
      final int _cursorIndexOfLocationRefOrganizationName = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_organization_name");
      final int _cursorIndexOfLocationRefCreatedById = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_created_by_id");
      final int _cursorIndexOfLocationRefCreatedByName = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_created_by_name");
      final int _cursorIndexOfLocationRefCreatedByIntegrationUser = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_created_by_integration_user");
      final int _cursorIndexOfLocationRefCreatedByIntegrationApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_created_by_integration_application");
      final int _cursorIndexOfCreatedByRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_id");
      final int _cursorIndexOfCreatedByRefName = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_name");
      final int _cursorIndexOfCreatedByRefIntegrationUser = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_integration_user");
      final int _cursorIndexOfCreatedByRefIntegrationApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_integration_application");
      final int _cursorIndexOfAssignedToRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_to_ref_id");
      final int _cursorIndexOfAssignedToRefName = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_to_ref_name");
      final int _cursorIndexOfAssignedToRefIntegrationUser = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_to_ref_integration_user");
      final int _cursorIndexOfAssignedToRefIntegrationApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_to_ref_integration_application");
      final int _cursorIndexOfAssignedByRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_by_ref_id");
      final int _cursorIndexOfAssignedByRefName = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_by_ref_name");
      final int _cursorIndexOfAssignedByRefIntegrationUser = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_by_ref_integration_user");
      final int _cursorIndexOfAssignedByRefIntegrationApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_by_ref_integration_application");
      final int _cursorIndexOfLastUpdatedByRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_id");
      final int _cursorIndexOfLastUpdatedByRefName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_name");
      final int _cursorIndexOfLastUpdatedByRefIntegrationUser = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_integration_user");
      final int _cursorIndexOfLastUpdatedByRefIntegrationApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_integration_application");
      // A final local assigned exactly once, in either the found branch or the not-found branch.
      final WorkOrder _result;
      // Only the first row is read. An empty cursor takes the else branch and returns null.
      if (_cursor.moveToFirst()) {
        final ReferenceObjects.Image _tmpSignature_image;
        // The same column is tested twice, so the condition reduces to a single url NULL check.
        if (!(_cursor.isNull(_cursorIndexOfUrl)
            && _cursor.isNull(_cursorIndexOfUrl))) {
          final String _tmpUrl;
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
          _tmpSignature_image = new ReferenceObjects.Image(_tmpUrl);
        } else {
          _tmpSignature_image = null;
        }
        final com.alremex.mytaman.pegasuswork.data.model.Location _tmpLocation;
        // The location rule matches the other readers: any non-NULL column among the nine produces
        // a Location.
        if (!(_cursor.isNull(_cursorIndexOfLocationRefId)
            && _cursor.isNull(_cursorIndexOfLocationRefName)
            && _cursor.isNull(_cursorIndexOfLocationRefDefectsLiabilityPeriod)
            && _cursor.isNull(_cursorIndexOfLocationRefOrganizationId)
            && _cursor.isNull(_cursorIndexOfLocationRefOrganizationName)
            && _cursor.isNull(_cursorIndexOfLocationRefCreatedById)
            && _cursor.isNull(_cursorIndexOfLocationRefCreatedByName)
            && _cursor.isNull(_cursorIndexOfLocationRefCreatedByIntegrationUser)
            && _cursor.isNull(_cursorIndexOfLocationRefCreatedByIntegrationApplication))) {
          final String _tmpId;
          _tmpId = _cursor.getString(_cursorIndexOfLocationRefId);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfLocationRefName);
          final Integer _tmpDefects_liability_period;
          if (_cursor.isNull(_cursorIndexOfLocationRefDefectsLiabilityPeriod)) {
            _tmpDefects_liability_period = null;
          } else {
            _tmpDefects_liability_period = _cursor.getInt(_cursorIndexOfLocationRefDefectsLiabilityPeriod);
          }
          final ReferenceObjects.Organization _tmpOrganization;
          // Organization needs either its id or its name to be present. Otherwise it stays null
          // inside the Location.
          if (!(_cursor.isNull(_cursorIndexOfLocationRefOrganizationId)
              && _cursor.isNull(_cursorIndexOfLocationRefOrganizationName))) {
            final String _tmpId_1;
            _tmpId_1 = _cursor.getString(_cursorIndexOfLocationRefOrganizationId);
            final String _tmpName_1;
            _tmpName_1 = _cursor.getString(_cursorIndexOfLocationRefOrganizationName);
            _tmpOrganization = new ReferenceObjects.Organization(_tmpId_1,_tmpName_1);
          } else {
            _tmpOrganization = null;
          }
          final ReferenceObjects.SimpleUser _tmpCreated_by;
          // The location's creator is built when any of its four columns is set. The id comes from
          // getLong.
          if (!(_cursor.isNull(_cursorIndexOfLocationRefCreatedById)
              && _cursor.isNull(_cursorIndexOfLocationRefCreatedByName)
              && _cursor.isNull(_cursorIndexOfLocationRefCreatedByIntegrationUser)
              && _cursor.isNull(_cursorIndexOfLocationRefCreatedByIntegrationApplication))) {
            final long _tmpId_2;
            // The id is read without a NULL check, relying on the writers always binding it for an
            // existing user.
            _tmpId_2 = _cursor.getLong(_cursorIndexOfLocationRefCreatedById);
            final String _tmpName_2;
            _tmpName_2 = _cursor.getString(_cursorIndexOfLocationRefCreatedByName);
            final Boolean _tmpIntegration_user;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfLocationRefCreatedByIntegrationUser)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfLocationRefCreatedByIntegrationUser);
            }
            // The longer if/else gives the same Boolean decoding as the conditional operator in
            // the list readers.
            if (_tmp == null) {
              _tmpIntegration_user = null;
            } else {
              _tmpIntegration_user = _tmp != 0;
            }
            final String _tmpIntegration_application;
            _tmpIntegration_application = _cursor.getString(_cursorIndexOfLocationRefCreatedByIntegrationApplication);
            _tmpCreated_by = new ReferenceObjects.SimpleUser(_tmpId_2,_tmpName_2,_tmpIntegration_user,_tmpIntegration_application);
          } else {
            _tmpCreated_by = null;
          }
          _tmpLocation = new com.alremex.mytaman.pegasuswork.data.model.Location(_tmpId,_tmpName,_tmpDefects_liability_period,_tmpOrganization,_tmpCreated_by);
        } else {
          _tmpLocation = null;
        }
        final ReferenceObjects.SimpleUser _tmpCreated_by_1;
        // The order's created_by is rebuilt from the created_by_ref columns. If all four are NULL,
        // it is null.
        if (!(_cursor.isNull(_cursorIndexOfCreatedByRefId)
            && _cursor.isNull(_cursorIndexOfCreatedByRefName)
            && _cursor.isNull(_cursorIndexOfCreatedByRefIntegrationUser)
            && _cursor.isNull(_cursorIndexOfCreatedByRefIntegrationApplication))) {
          final long _tmpId_3;
          _tmpId_3 = _cursor.getLong(_cursorIndexOfCreatedByRefId);
          final String _tmpName_3;
          _tmpName_3 = _cursor.getString(_cursorIndexOfCreatedByRefName);
          final Boolean _tmpIntegration_user_1;
          final Integer _tmp_1;
          if (_cursor.isNull(_cursorIndexOfCreatedByRefIntegrationUser)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getInt(_cursorIndexOfCreatedByRefIntegrationUser);
          }
          if (_tmp_1 == null) {
            _tmpIntegration_user_1 = null;
          } else {
            _tmpIntegration_user_1 = _tmp_1 != 0;
          }
          final String _tmpIntegration_application_1;
          _tmpIntegration_application_1 = _cursor.getString(_cursorIndexOfCreatedByRefIntegrationApplication);
          _tmpCreated_by_1 = new ReferenceObjects.SimpleUser(_tmpId_3,_tmpName_3,_tmpIntegration_user_1,_tmpIntegration_application_1);
        } else {
          _tmpCreated_by_1 = null;
        }
        final ReferenceObjects.SimpleUser _tmpAssigned_to;
        // assigned_to is built from its four prefixed columns under the same any-non-NULL rule.
        if (!(_cursor.isNull(_cursorIndexOfAssignedToRefId)
            && _cursor.isNull(_cursorIndexOfAssignedToRefName)
            && _cursor.isNull(_cursorIndexOfAssignedToRefIntegrationUser)
            && _cursor.isNull(_cursorIndexOfAssignedToRefIntegrationApplication))) {
          final long _tmpId_4;
          _tmpId_4 = _cursor.getLong(_cursorIndexOfAssignedToRefId);
          final String _tmpName_4;
          _tmpName_4 = _cursor.getString(_cursorIndexOfAssignedToRefName);
          final Boolean _tmpIntegration_user_2;
          final Integer _tmp_2;
          if (_cursor.isNull(_cursorIndexOfAssignedToRefIntegrationUser)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getInt(_cursorIndexOfAssignedToRefIntegrationUser);
          }
          if (_tmp_2 == null) {
            _tmpIntegration_user_2 = null;
          } else {
            _tmpIntegration_user_2 = _tmp_2 != 0;
          }
          final String _tmpIntegration_application_2;
          _tmpIntegration_application_2 = _cursor.getString(_cursorIndexOfAssignedToRefIntegrationApplication);
          _tmpAssigned_to = new ReferenceObjects.SimpleUser(_tmpId_4,_tmpName_4,_tmpIntegration_user_2,_tmpIntegration_application_2);
        } else {
          _tmpAssigned_to = null;
        }
        final ReferenceObjects.SimpleUser _tmpAssigned_by;
        // assigned_by uses its own four columns. Its presence does not depend on assigned_to.
        if (!(_cursor.isNull(_cursorIndexOfAssignedByRefId)
            && _cursor.isNull(_cursorIndexOfAssignedByRefName)
            && _cursor.isNull(_cursorIndexOfAssignedByRefIntegrationUser)
            && _cursor.isNull(_cursorIndexOfAssignedByRefIntegrationApplication))) {
          final long _tmpId_5;
          _tmpId_5 = _cursor.getLong(_cursorIndexOfAssignedByRefId);
          final String _tmpName_5;
          _tmpName_5 = _cursor.getString(_cursorIndexOfAssignedByRefName);
          final Boolean _tmpIntegration_user_3;
          final Integer _tmp_3;
          if (_cursor.isNull(_cursorIndexOfAssignedByRefIntegrationUser)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getInt(_cursorIndexOfAssignedByRefIntegrationUser);
          }
          if (_tmp_3 == null) {
            _tmpIntegration_user_3 = null;
          } else {
            _tmpIntegration_user_3 = _tmp_3 != 0;
          }
          final String _tmpIntegration_application_3;
          _tmpIntegration_application_3 = _cursor.getString(_cursorIndexOfAssignedByRefIntegrationApplication);
          _tmpAssigned_by = new ReferenceObjects.SimpleUser(_tmpId_5,_tmpName_5,_tmpIntegration_user_3,_tmpIntegration_application_3);
        } else {
          _tmpAssigned_by = null;
        }
        final ReferenceObjects.SimpleUser _tmpLast_updated_by;
        // last_updated_by follows, completing the four top-level user references.
        if (!(_cursor.isNull(_cursorIndexOfLastUpdatedByRefId)
            && _cursor.isNull(_cursorIndexOfLastUpdatedByRefName)
            && _cursor.isNull(_cursorIndexOfLastUpdatedByRefIntegrationUser)
            && _cursor.isNull(_cursorIndexOfLastUpdatedByRefIntegrationApplication))) {
          final long _tmpId_6;
          _tmpId_6 = _cursor.getLong(_cursorIndexOfLastUpdatedByRefId);
          final String _tmpName_6;
          _tmpName_6 = _cursor.getString(_cursorIndexOfLastUpdatedByRefName);
          final Boolean _tmpIntegration_user_4;
          final Integer _tmp_4;
          if (_cursor.isNull(_cursorIndexOfLastUpdatedByRefIntegrationUser)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getInt(_cursorIndexOfLastUpdatedByRefIntegrationUser);
          }
          if (_tmp_4 == null) {
            _tmpIntegration_user_4 = null;
          } else {
            _tmpIntegration_user_4 = _tmp_4 != 0;
          }
          final String _tmpIntegration_application_4;
          _tmpIntegration_application_4 = _cursor.getString(_cursorIndexOfLastUpdatedByRefIntegrationApplication);
          _tmpLast_updated_by = new ReferenceObjects.SimpleUser(_tmpId_6,_tmpName_6,_tmpIntegration_user_4,_tmpIntegration_application_4);
        } else {
          _tmpLast_updated_by = null;
        }
        // The single result is filled through setters, exactly as each list item is in the list
        // queries.
        _result = new WorkOrder();
        final long _tmpLocalId;
        _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);
        _result.setLocalId(_tmpLocalId);
        final String _tmpId_7;
        _tmpId_7 = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId_7);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final String _tmpFeedback;
        _tmpFeedback = _cursor.getString(_cursorIndexOfFeedback);
        _result.setFeedback(_tmpFeedback);
        final String _tmpPriority;
        _tmpPriority = _cursor.getString(_cursorIndexOfPriority);
        _result.setPriority(_tmpPriority);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        _result.setCategory(_tmpCategory);
        final Date _tmpDue_date;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfDueDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfDueDate);
        }
        // The Long timestamp, or null, goes through DateConverter to become the due date.
        _tmpDue_date = DateConverter.fromTimestamp(_tmp_5);
        _result.setDue_date(_tmpDue_date);
        final String _tmpCost;
        _tmpCost = _cursor.getString(_cursorIndexOfCost);
        _result.setCost(_tmpCost);
        final String _tmpCurrency;
        _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
        _result.setCurrency(_tmpCurrency);
        final String _tmpCoordinate_x;
        _tmpCoordinate_x = _cursor.getString(_cursorIndexOfCoordinateX);
        _result.setCoordinate_x(_tmpCoordinate_x);
        final String _tmpCoordinate_y;
        _tmpCoordinate_y = _cursor.getString(_cursorIndexOfCoordinateY);
        _result.setCoordinate_y(_tmpCoordinate_y);
        final String _tmpCoordinate_z;
        _tmpCoordinate_z = _cursor.getString(_cursorIndexOfCoordinateZ);
        _result.setCoordinate_z(_tmpCoordinate_z);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final int _tmpWorkflow;
        _tmpWorkflow = _cursor.getInt(_cursorIndexOfWorkflow);
        _result.setWorkflow(_tmpWorkflow);
        final Integer _tmpCase_running_number;
        if (_cursor.isNull(_cursorIndexOfCaseRunningNumber)) {
          _tmpCase_running_number = null;
        } else {
          _tmpCase_running_number = _cursor.getInt(_cursorIndexOfCaseRunningNumber);
        }
        _result.setCase_running_number(_tmpCase_running_number);
        final String _tmpLocation_id;
        _tmpLocation_id = _cursor.getString(_cursorIndexOfLocationId);
        _result.setLocation_id(_tmpLocation_id);
        final String _tmpAsset_id;
        _tmpAsset_id = _cursor.getString(_cursorIndexOfAssetId);
        _result.setAsset_id(_tmpAsset_id);
        final String _tmpOrganization_id;
        _tmpOrganization_id = _cursor.getString(_cursorIndexOfOrganizationId);
        _result.setOrganization_id(_tmpOrganization_id);
        final String _tmpVacant_possession_id;
        _tmpVacant_possession_id = _cursor.getString(_cursorIndexOfVacantPossessionId);
        _result.setVacant_possession_id(_tmpVacant_possession_id);
        final String _tmpCategory_one_id;
        _tmpCategory_one_id = _cursor.getString(_cursorIndexOfCategoryOneId);
        _result.setCategory_one_id(_tmpCategory_one_id);
        final String _tmpCategory_two_id;
        _tmpCategory_two_id = _cursor.getString(_cursorIndexOfCategoryTwoId);
        _result.setCategory_two_id(_tmpCategory_two_id);
        final String _tmpCategory_three_id;
        _tmpCategory_three_id = _cursor.getString(_cursorIndexOfCategoryThreeId);
        _result.setCategory_three_id(_tmpCategory_three_id);
        final String _tmpCategory_four_id;
        _tmpCategory_four_id = _cursor.getString(_cursorIndexOfCategoryFourId);
        _result.setCategory_four_id(_tmpCategory_four_id);
        final Date _tmpCreated_at;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreated_at = DateConverter.fromTimestamp(_tmp_6);
        _result.setCreated_at(_tmpCreated_at);
        final Date _tmpUpdated_at;
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        _tmpUpdated_at = DateConverter.fromTimestamp(_tmp_7);
        _result.setUpdated_at(_tmpUpdated_at);
        final Long _tmpAssigned_to_id;
        if (_cursor.isNull(_cursorIndexOfAssignedToId)) {
          _tmpAssigned_to_id = null;
        } else {
          _tmpAssigned_to_id = _cursor.getLong(_cursorIndexOfAssignedToId);
        }
        _result.setAssigned_to_id(_tmpAssigned_to_id);
        final Long _tmpLast_updated_by_id;
        if (_cursor.isNull(_cursorIndexOfLastUpdatedById)) {
          _tmpLast_updated_by_id = null;
        } else {
          _tmpLast_updated_by_id = _cursor.getLong(_cursorIndexOfLastUpdatedById);
        }
        _result.setLast_updated_by_id(_tmpLast_updated_by_id);
        final String _tmpExternal_reference_id;
        _tmpExternal_reference_id = _cursor.getString(_cursorIndexOfExternalReferenceId);
        _result.setExternal_reference_id(_tmpExternal_reference_id);
        final String _tmpExternal_reference_name;
        _tmpExternal_reference_name = _cursor.getString(_cursorIndexOfExternalReferenceName);
        _result.setExternal_reference_name(_tmpExternal_reference_name);
        final Long _tmpUnique_timestamp_identifier;
        if (_cursor.isNull(_cursorIndexOfUniqueTimestampIdentifier)) {
          _tmpUnique_timestamp_identifier = null;
        } else {
          _tmpUnique_timestamp_identifier = _cursor.getLong(_cursorIndexOfUniqueTimestampIdentifier);
        }
        _result.setUnique_timestamp_identifier(_tmpUnique_timestamp_identifier);
        final Long _tmpVacant_possession_local_id;
        if (_cursor.isNull(_cursorIndexOfVacantPossessionLocalId)) {
          _tmpVacant_possession_local_id = null;
        } else {
          _tmpVacant_possession_local_id = _cursor.getLong(_cursorIndexOfVacantPossessionLocalId);
        }
        _result.setVacant_possession_local_id(_tmpVacant_possession_local_id);
        final short _tmpSync_status;
        // The short sync status mirrors the value bound as long on write.
        _tmpSync_status = _cursor.getShort(_cursorIndexOfSyncStatus);
        _result.setSync_status(_tmpSync_status);
        final String _tmpSync_error;
        _tmpSync_error = _cursor.getString(_cursorIndexOfSyncError);
        _result.setSync_error(_tmpSync_error);
        final Boolean _tmpTemp;
        final Integer _tmp_8;
        if (_cursor.isNull(_cursorIndexOfTemp)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getInt(_cursorIndexOfTemp);
        }
        // temp is decoded to null, true or false. Any non-zero integer counts as true.
        if (_tmp_8 == null) {
          _tmpTemp = null;
        } else {
          _tmpTemp = _tmp_8 != 0;
        }
        _result.setTemp(_tmpTemp);
        _result.setSignature_image(_tmpSignature_image);
        _result.setLocation(_tmpLocation);
        _result.setCreated_by(_tmpCreated_by_1);
        _result.setAssigned_to(_tmpAssigned_to);
        _result.setAssigned_by(_tmpAssigned_by);
        _result.setLast_updated_by(_tmpLast_updated_by);
      } else {
        // No matching localId yields null, not an exception. Callers must check for null.
        _result = null;
      }
      // The result is returned from inside the try, so the finally block below still runs first.
      return _result;
    } finally {
      // The cursor is closed first, then the pooled query is released, because this lookup runs
      // only once.
      _cursor.close();
      // Releasing here, rather than in a finalizer, is possible because this call is not re-run
      // the way a LiveData query is.
      _statement.release();
    }
  }

  // A blocking list of orders whose workflow lies between begin and end, inclusive. The SQL has no
  // ORDER BY, so row order is whatever SQLite returns.
  @Override
  public List<WorkOrder> getAllOrdersNonLiveData(final int begin, final int end) {
    // Same filter as getAllOrders, but executed once on the calling thread instead of through
    // LiveData.
    final String _sql = "SELECT * FROM work_orders WHERE workflow BETWEEN ? AND ?";
    // Two arguments, bound in the order of the BETWEEN placeholders: begin first, then end.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, begin);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    // Binding happens before the guard, and the cursor is opened only after it passes.
    __db.assertNotSuspendingTransaction();
    // The cursor is read once and closed in finally. Nothing observes later table changes.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfFeedback = CursorUtil.getColumnIndexOrThrow(_cursor, "feedback");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "due_date");
      final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "cost");
      final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
      final int _cursorIndexOfCoordinateX = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinate_x");
      final int _cursorIndexOfCoordinateY = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinate_y");
      final int _cursorIndexOfCoordinateZ = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinate_z");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfWorkflow = CursorUtil.getColumnIndexOrThrow(_cursor, "workflow");
      final int _cursorIndexOfCaseRunningNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "case_running_number");
      final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_id");
      final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "asset_id");
      final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organization_id");
      final int _cursorIndexOfVacantPossessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "vacant_possession_id");
      final int _cursorIndexOfCategoryOneId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_one_id");
      final int _cursorIndexOfCategoryTwoId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_two_id");
      final int _cursorIndexOfCategoryThreeId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_three_id");
      final int _cursorIndexOfCategoryFourId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_four_id");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfAssignedToId = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_to_id");
      final int _cursorIndexOfLastUpdatedById = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_id");
      final int _cursorIndexOfExternalReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "external_reference_id");
      final int _cursorIndexOfExternalReferenceName = CursorUtil.getColumnIndexOrThrow(_cursor, "external_reference_name");
      final int _cursorIndexOfUniqueTimestampIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_timestamp_identifier");
      final int _cursorIndexOfVacantPossessionLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "vacant_possession_local_id");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_status");
      final int _cursorIndexOfSyncError = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_error");
      final int _cursorIndexOfTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "temp");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      // The numbered suffixes here drop the underscore, for example Id1 for the location id and
      // Id4 for the created_by id.
      final int _cursorIndexOfId1 = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_name");
      final int _cursorIndexOfDefectsLiabilityPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_defects_liability_period");
      final int _cursorIndexOfId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_organization_id");
      final int _cursorIndexOfName1 = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_organization_name");
      final int _cursorIndexOfId3 = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_created_by_id");
      final int _cursorIndexOfName2 = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_created_by_name");
      final int _cursorIndexOfIntegrationUser = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_created_by_integration_user");
      final int _cursorIndexOfIntegrationApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_created_by_integration_application");
      final int _cursorIndexOfId4 = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_id");
      final int _cursorIndexOfName3 = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_name");
      final int _cursorIndexOfIntegrationUser1 = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_integration_user");
      final int _cursorIndexOfIntegrationApplication1 = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_integration_application");
      final int _cursorIndexOfId5 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_to_ref_id");
      final int _cursorIndexOfName4 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_to_ref_name");
      final int _cursorIndexOfIntegrationUser2 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_to_ref_integration_user");
      final int _cursorIndexOfIntegrationApplication2 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_to_ref_integration_application");
      final int _cursorIndexOfId6 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_by_ref_id");
      final int _cursorIndexOfName5 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_by_ref_name");
      final int _cursorIndexOfIntegrationUser3 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_by_ref_integration_user");
      final int _cursorIndexOfIntegrationApplication3 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_by_ref_integration_application");
      final int _cursorIndexOfId7 = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_id");
      final int _cursorIndexOfName6 = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_name");
      final int _cursorIndexOfIntegrationUser4 = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_integration_user");
      final int _cursorIndexOfIntegrationApplication4 = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_integration_application");
      // Presized to the row count. begin greater than end yields zero rows and an empty list.
      final List<WorkOrder> _result = new ArrayList<WorkOrder>(_cursor.getCount());
      // Each row becomes one WorkOrder with its nested references, in cursor order.
      while (_cursor.moveToNext()) {
        final ReferenceObjects.Image _tmpSignature_image;
        // The signature image exists only when url is non-NULL.
        if (! (_cursor.isNull(_cursorIndexOfUrl))) {
          final String _tmpUrl;
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
          _tmpSignature_image = new ReferenceObjects.Image(_tmpUrl);
        }  else  {
          _tmpSignature_image = null;
        }
        final Location _tmpLocation;
        // The nine location columns decide whether a Location is built. A single non-NULL column
        // is enough.
        if (! (_cursor.isNull(_cursorIndexOfId1) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfDefectsLiabilityPeriod) && _cursor.isNull(_cursorIndexOfId2) && _cursor.isNull(_cursorIndexOfName1) && _cursor.isNull(_cursorIndexOfId3) && _cursor.isNull(_cursorIndexOfName2) && _cursor.isNull(_cursorIndexOfIntegrationUser) && _cursor.isNull(_cursorIndexOfIntegrationApplication))) {
          final String _tmpId;
          _tmpId = _cursor.getString(_cursorIndexOfId1);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfName);
          final Integer _tmpDefects_liability_period;
          if (_cursor.isNull(_cursorIndexOfDefectsLiabilityPeriod)) {
            _tmpDefects_liability_period = null;
          } else {
            _tmpDefects_liability_period = _cursor.getInt(_cursorIndexOfDefectsLiabilityPeriod);
          }
          final ReferenceObjects.Organization _tmpOrganization;
          // The organization is nested inside the location and needs its id or its name present.
          if (! (_cursor.isNull(_cursorIndexOfId2) && _cursor.isNull(_cursorIndexOfName1))) {
            final String _tmpId1;
            _tmpId1 = _cursor.getString(_cursorIndexOfId2);
            final String _tmpName1;
            _tmpName1 = _cursor.getString(_cursorIndexOfName1);
            _tmpOrganization = new ReferenceObjects.Organization(_tmpId1,_tmpName1);
          }  else  {
            _tmpOrganization = null;
          }
          final ReferenceObjects.SimpleUser _tmpCreated_by;
          // The location's creator is built from its four columns, and its id is taken without a
          // NULL check.
          if (! (_cursor.isNull(_cursorIndexOfId3) && _cursor.isNull(_cursorIndexOfName2) && _cursor.isNull(_cursorIndexOfIntegrationUser) && _cursor.isNull(_cursorIndexOfIntegrationApplication))) {
            final long _tmpId2;
            _tmpId2 = _cursor.getLong(_cursorIndexOfId3);
            final String _tmpName2;
            _tmpName2 = _cursor.getString(_cursorIndexOfName2);
            final Boolean _tmpIntegration_user;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIntegrationUser)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIntegrationUser);
            }
            if (_tmp == null) {
              _tmpIntegration_user = null;
            } else {
              _tmpIntegration_user = _tmp != 0;
            }
            final String _tmpIntegration_application;
            _tmpIntegration_application = _cursor.getString(_cursorIndexOfIntegrationApplication);
            _tmpCreated_by = new ReferenceObjects.SimpleUser(_tmpId2,_tmpName2,_tmpIntegration_user,_tmpIntegration_application);
          }  else  {
            _tmpCreated_by = null;
          }
          _tmpLocation = new Location(_tmpId,_tmpName,_tmpDefects_liability_period,_tmpOrganization,_tmpCreated_by);
        }  else  {
          _tmpLocation = null;
        }
        final ReferenceObjects.SimpleUser _tmpCreated_by_1;
        // created_by, assigned_to, assigned_by and last_updated_by each apply the four-column
        // presence test independently.
        if (! (_cursor.isNull(_cursorIndexOfId4) && _cursor.isNull(_cursorIndexOfName3) && _cursor.isNull(_cursorIndexOfIntegrationUser1) && _cursor.isNull(_cursorIndexOfIntegrationApplication1))) {
          final long _tmpId3;
          _tmpId3 = _cursor.getLong(_cursorIndexOfId4);
          final String _tmpName3;
          _tmpName3 = _cursor.getString(_cursorIndexOfName3);
          final Boolean _tmpIntegration_user_1;
          final Integer _tmp_1;
          if (_cursor.isNull(_cursorIndexOfIntegrationUser1)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getInt(_cursorIndexOfIntegrationUser1);
          }
          if (_tmp_1 == null) {
            _tmpIntegration_user_1 = null;
          } else {
            _tmpIntegration_user_1 = _tmp_1 != 0;
          }
          final String _tmpIntegration_application_1;
          _tmpIntegration_application_1 = _cursor.getString(_cursorIndexOfIntegrationApplication1);
          _tmpCreated_by_1 = new ReferenceObjects.SimpleUser(_tmpId3,_tmpName3,_tmpIntegration_user_1,_tmpIntegration_application_1);
        }  else  {
          _tmpCreated_by_1 = null;
        }
        final ReferenceObjects.SimpleUser _tmpAssigned_to;
        if (! (_cursor.isNull(_cursorIndexOfId5) && _cursor.isNull(_cursorIndexOfName4) && _cursor.isNull(_cursorIndexOfIntegrationUser2) && _cursor.isNull(_cursorIndexOfIntegrationApplication2))) {
          final long _tmpId4;
          _tmpId4 = _cursor.getLong(_cursorIndexOfId5);
          final String _tmpName4;
          _tmpName4 = _cursor.getString(_cursorIndexOfName4);
          final Boolean _tmpIntegration_user_2;
          final Integer _tmp_2;
          if (_cursor.isNull(_cursorIndexOfIntegrationUser2)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getInt(_cursorIndexOfIntegrationUser2);
          }
          if (_tmp_2 == null) {
            _tmpIntegration_user_2 = null;
          } else {
            _tmpIntegration_user_2 = _tmp_2 != 0;
          }
          final String _tmpIntegration_application_2;
          _tmpIntegration_application_2 = _cursor.getString(_cursorIndexOfIntegrationApplication2);
          _tmpAssigned_to = new ReferenceObjects.SimpleUser(_tmpId4,_tmpName4,_tmpIntegration_user_2,_tmpIntegration_application_2);
        }  else  {
          _tmpAssigned_to = null;
        }
        final ReferenceObjects.SimpleUser _tmpAssigned_by;
        if (! (_cursor.isNull(_cursorIndexOfId6) && _cursor.isNull(_cursorIndexOfName5) && _cursor.isNull(_cursorIndexOfIntegrationUser3) && _cursor.isNull(_cursorIndexOfIntegrationApplication3))) {
          final long _tmpId5;
          _tmpId5 = _cursor.getLong(_cursorIndexOfId6);
          final String _tmpName5;
          _tmpName5 = _cursor.getString(_cursorIndexOfName5);
          final Boolean _tmpIntegration_user_3;
          final Integer _tmp_3;
          if (_cursor.isNull(_cursorIndexOfIntegrationUser3)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getInt(_cursorIndexOfIntegrationUser3);
          }
          if (_tmp_3 == null) {
            _tmpIntegration_user_3 = null;
          } else {
            _tmpIntegration_user_3 = _tmp_3 != 0;
          }
          final String _tmpIntegration_application_3;
          _tmpIntegration_application_3 = _cursor.getString(_cursorIndexOfIntegrationApplication3);
          _tmpAssigned_by = new ReferenceObjects.SimpleUser(_tmpId5,_tmpName5,_tmpIntegration_user_3,_tmpIntegration_application_3);
        }  else  {
          _tmpAssigned_by = null;
        }
        final ReferenceObjects.SimpleUser _tmpLast_updated_by;
        if (! (_cursor.isNull(_cursorIndexOfId7) && _cursor.isNull(_cursorIndexOfName6) && _cursor.isNull(_cursorIndexOfIntegrationUser4) && _cursor.isNull(_cursorIndexOfIntegrationApplication4))) {
          final long _tmpId6;
          _tmpId6 = _cursor.getLong(_cursorIndexOfId7);
          final String _tmpName6;
          _tmpName6 = _cursor.getString(_cursorIndexOfName6);
          final Boolean _tmpIntegration_user_4;
          final Integer _tmp_4;
          if (_cursor.isNull(_cursorIndexOfIntegrationUser4)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getInt(_cursorIndexOfIntegrationUser4);
          }
          if (_tmp_4 == null) {
            _tmpIntegration_user_4 = null;
          } else {
            _tmpIntegration_user_4 = _tmp_4 != 0;
          }
          final String _tmpIntegration_application_4;
          _tmpIntegration_application_4 = _cursor.getString(_cursorIndexOfIntegrationApplication4);
          _tmpLast_updated_by = new ReferenceObjects.SimpleUser(_tmpId6,_tmpName6,_tmpIntegration_user_4,_tmpIntegration_application_4);
        }  else  {
          _tmpLast_updated_by = null;
        }
        final WorkOrder _item;
        // The scalar columns are copied through setters. Nullable numbers are checked with isNull
        // before boxing.
        _item = new WorkOrder();
        final long _tmpLocalId;
        _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);
        _item.setLocalId(_tmpLocalId);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpFeedback;
        _tmpFeedback = _cursor.getString(_cursorIndexOfFeedback);
        _item.setFeedback(_tmpFeedback);
        final String _tmpPriority;
        _tmpPriority = _cursor.getString(_cursorIndexOfPriority);
        _item.setPriority(_tmpPriority);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        _item.setCategory(_tmpCategory);
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfDueDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfDueDate);
        }
        final Date _tmpDue_date;
        _tmpDue_date = DateConverter.fromTimestamp(_tmp_5);
        _item.setDue_date(_tmpDue_date);
        final String _tmpCost;
        _tmpCost = _cursor.getString(_cursorIndexOfCost);
        _item.setCost(_tmpCost);
        final String _tmpCurrency;
        _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
        _item.setCurrency(_tmpCurrency);
        final String _tmpCoordinate_x;
        _tmpCoordinate_x = _cursor.getString(_cursorIndexOfCoordinateX);
        _item.setCoordinate_x(_tmpCoordinate_x);
        final String _tmpCoordinate_y;
        _tmpCoordinate_y = _cursor.getString(_cursorIndexOfCoordinateY);
        _item.setCoordinate_y(_tmpCoordinate_y);
        final String _tmpCoordinate_z;
        _tmpCoordinate_z = _cursor.getString(_cursorIndexOfCoordinateZ);
        _item.setCoordinate_z(_tmpCoordinate_z);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final int _tmpWorkflow;
        // workflow is read as a primitive. It is the value this query's BETWEEN filter matched on.
        _tmpWorkflow = _cursor.getInt(_cursorIndexOfWorkflow);
        _item.setWorkflow(_tmpWorkflow);
        final Integer _tmpCase_running_number;
        if (_cursor.isNull(_cursorIndexOfCaseRunningNumber)) {
          _tmpCase_running_number = null;
        } else {
          _tmpCase_running_number = _cursor.getInt(_cursorIndexOfCaseRunningNumber);
        }
        _item.setCase_running_number(_tmpCase_running_number);
        final String _tmpLocation_id;
        _tmpLocation_id = _cursor.getString(_cursorIndexOfLocationId);
        _item.setLocation_id(_tmpLocation_id);
        final String _tmpAsset_id;
        _tmpAsset_id = _cursor.getString(_cursorIndexOfAssetId);
        _item.setAsset_id(_tmpAsset_id);
        final String _tmpOrganization_id;
        _tmpOrganization_id = _cursor.getString(_cursorIndexOfOrganizationId);
        _item.setOrganization_id(_tmpOrganization_id);
        final String _tmpVacant_possession_id;
        _tmpVacant_possession_id = _cursor.getString(_cursorIndexOfVacantPossessionId);
        _item.setVacant_possession_id(_tmpVacant_possession_id);
        final String _tmpCategory_one_id;
        _tmpCategory_one_id = _cursor.getString(_cursorIndexOfCategoryOneId);
        _item.setCategory_one_id(_tmpCategory_one_id);
        final String _tmpCategory_two_id;
        _tmpCategory_two_id = _cursor.getString(_cursorIndexOfCategoryTwoId);
        _item.setCategory_two_id(_tmpCategory_two_id);
        final String _tmpCategory_three_id;
        _tmpCategory_three_id = _cursor.getString(_cursorIndexOfCategoryThreeId);
        _item.setCategory_three_id(_tmpCategory_three_id);
        final String _tmpCategory_four_id;
        _tmpCategory_four_id = _cursor.getString(_cursorIndexOfCategoryFourId);
        _item.setCategory_four_id(_tmpCategory_four_id);
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = DateConverter.fromTimestamp(_tmp_6);
        _item.setCreated_at(_tmpCreated_at);
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        final Date _tmpUpdated_at;
        _tmpUpdated_at = DateConverter.fromTimestamp(_tmp_7);
        _item.setUpdated_at(_tmpUpdated_at);
        final Long _tmpAssigned_to_id;
        if (_cursor.isNull(_cursorIndexOfAssignedToId)) {
          _tmpAssigned_to_id = null;
        } else {
          _tmpAssigned_to_id = _cursor.getLong(_cursorIndexOfAssignedToId);
        }
        _item.setAssigned_to_id(_tmpAssigned_to_id);
        final Long _tmpLast_updated_by_id;
        if (_cursor.isNull(_cursorIndexOfLastUpdatedById)) {
          _tmpLast_updated_by_id = null;
        } else {
          _tmpLast_updated_by_id = _cursor.getLong(_cursorIndexOfLastUpdatedById);
        }
        _item.setLast_updated_by_id(_tmpLast_updated_by_id);
        final String _tmpExternal_reference_id;
        _tmpExternal_reference_id = _cursor.getString(_cursorIndexOfExternalReferenceId);
        _item.setExternal_reference_id(_tmpExternal_reference_id);
        final String _tmpExternal_reference_name;
        _tmpExternal_reference_name = _cursor.getString(_cursorIndexOfExternalReferenceName);
        _item.setExternal_reference_name(_tmpExternal_reference_name);
        final Long _tmpUnique_timestamp_identifier;
        if (_cursor.isNull(_cursorIndexOfUniqueTimestampIdentifier)) {
          _tmpUnique_timestamp_identifier = null;
        } else {
          _tmpUnique_timestamp_identifier = _cursor.getLong(_cursorIndexOfUniqueTimestampIdentifier);
        }
        _item.setUnique_timestamp_identifier(_tmpUnique_timestamp_identifier);
        final Long _tmpVacant_possession_local_id;
        if (_cursor.isNull(_cursorIndexOfVacantPossessionLocalId)) {
          _tmpVacant_possession_local_id = null;
        } else {
          _tmpVacant_possession_local_id = _cursor.getLong(_cursorIndexOfVacantPossessionLocalId);
        }
        _item.setVacant_possession_local_id(_tmpVacant_possession_local_id);
        final short _tmpSync_status;
        // sync_status is read as a short, matching the writers' widening to long.
        _tmpSync_status = _cursor.getShort(_cursorIndexOfSyncStatus);
        _item.setSync_status(_tmpSync_status);
        final String _tmpSync_error;
        _tmpSync_error = _cursor.getString(_cursorIndexOfSyncError);
        _item.setSync_error(_tmpSync_error);
        final Boolean _tmpTemp;
        final Integer _tmp_8;
        if (_cursor.isNull(_cursorIndexOfTemp)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getInt(_cursorIndexOfTemp);
        }
        if (_tmp_8 == null) {
          _tmpTemp = null;
        } else {
          _tmpTemp = _tmp_8 != 0;
        }
        _item.setTemp(_tmpTemp);
        _item.setSignature_image(_tmpSignature_image);
        _item.setLocation(_tmpLocation);
        _item.setCreated_by(_tmpCreated_by_1);
        _item.setAssigned_to(_tmpAssigned_to);
        _item.setAssigned_by(_tmpAssigned_by);
        _item.setLast_updated_by(_tmpLast_updated_by);
        _result.add(_item);
      }
      // Returns the filled list to the caller. It is never null.
      return _result;
    } finally {
      // The cursor and the pooled query are both freed on every path, since this query runs
      // exactly once.
      _cursor.close();
      _statement.release();
    }
  }

  // A blocking list of orders whose workflow is within [fromStatus, toStatus] and whose
  // vacant_possession_id equals vpId.
  @Override
  public List<WorkOrder> getAllOrdersByVPIdNonLiveData(String vpId, int fromStatus, int toStatus) {
    // The placeholder order is the two workflow bounds, then the id. That is why fromStatus and
    // toStatus are bound before vpId.
    final String _sql = "SELECT * FROM work_orders WHERE workflow BETWEEN ? AND ? AND vacant_possession_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // fromStatus is the inclusive lower workflow bound. For example, 1 to 3 matches workflows 1, 2
    // and 3.
    _statement.bindLong(_argIndex, fromStatus);
    _argIndex = 2;
    _statement.bindLong(_argIndex, toStatus);
    _argIndex = 3;
    // A null vpId is bound as NULL, and "= NULL" matches no row, so the result is an empty list.
    if (vpId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, vpId);
    }
    // The guard runs after all three arguments are bound.
    __db.assertNotSuspendingTransaction();
    // The cursor is opened synchronously on the calling thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfFeedback = CursorUtil.getColumnIndexOrThrow(_cursor, "feedback");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "due_date");
      final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "cost");
      final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
      final int _cursorIndexOfCoordinateX = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinate_x");
      final int _cursorIndexOfCoordinateY = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinate_y");
      final int _cursorIndexOfCoordinateZ = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinate_z");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfWorkflow = CursorUtil.getColumnIndexOrThrow(_cursor, "workflow");
      final int _cursorIndexOfCaseRunningNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "case_running_number");
      final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_id");
      final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "asset_id");
      final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organization_id");
      final int _cursorIndexOfVacantPossessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "vacant_possession_id");
      final int _cursorIndexOfCategoryOneId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_one_id");
      final int _cursorIndexOfCategoryTwoId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_two_id");
      final int _cursorIndexOfCategoryThreeId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_three_id");
      final int _cursorIndexOfCategoryFourId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_four_id");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfAssignedToId = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_to_id");
      final int _cursorIndexOfLastUpdatedById = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_id");
      final int _cursorIndexOfExternalReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "external_reference_id");
      final int _cursorIndexOfExternalReferenceName = CursorUtil.getColumnIndexOrThrow(_cursor, "external_reference_name");
      final int _cursorIndexOfUniqueTimestampIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_timestamp_identifier");
      final int _cursorIndexOfVacantPossessionLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "vacant_possession_local_id");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_status");
      final int _cursorIndexOfSyncError = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_error");
      final int _cursorIndexOfTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "temp");
      // Column lookups use the same underscore-numbered names as getAll for the nested reference
      // columns.
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_name");
      final int _cursorIndexOfDefectsLiabilityPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_defects_liability_period");
      final int _cursorIndexOfId_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_organization_id");
      final int _cursorIndexOfName_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_organization_name");
      final int _cursorIndexOfId_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_created_by_id");
      final int _cursorIndexOfName_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_created_by_name");
      final int _cursorIndexOfIntegrationUser = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_created_by_integration_user");
      final int _cursorIndexOfIntegrationApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_created_by_integration_application");
      final int _cursorIndexOfId_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_id");
      final int _cursorIndexOfName_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_name");
      final int _cursorIndexOfIntegrationUser_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_integration_user");
      final int _cursorIndexOfIntegrationApplication_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_integration_application");
      final int _cursorIndexOfId_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_to_ref_id");
      final int _cursorIndexOfName_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_to_ref_name");
      final int _cursorIndexOfIntegrationUser_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_to_ref_integration_user");
      final int _cursorIndexOfIntegrationApplication_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_to_ref_integration_application");
      final int _cursorIndexOfId_6 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_by_ref_id");
      final int _cursorIndexOfName_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_by_ref_name");
      final int _cursorIndexOfIntegrationUser_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_by_ref_integration_user");
      final int _cursorIndexOfIntegrationApplication_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_by_ref_integration_application");
      final int _cursorIndexOfId_7 = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_id");
      final int _cursorIndexOfName_6 = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_name");
      final int _cursorIndexOfIntegrationUser_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_integration_user");
      final int _cursorIndexOfIntegrationApplication_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_integration_application");
      // The capacity comes from the number of matching rows.
      final List<WorkOrder> _result = new ArrayList<WorkOrder>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ReferenceObjects.Image _tmpSignature_image;
        if (! (_cursor.isNull(_cursorIndexOfUrl))) {
          final String _tmpUrl;
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
          _tmpSignature_image = new ReferenceObjects.Image(_tmpUrl);
        } else {
          _tmpSignature_image = null;
        }
        final Location _tmpLocation;
        // The location is kept null only when all nine of its columns are NULL.
        if (! (_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfDefectsLiabilityPeriod) && _cursor.isNull(_cursorIndexOfId_2) && _cursor.isNull(_cursorIndexOfName_1) && _cursor.isNull(_cursorIndexOfId_3) && _cursor.isNull(_cursorIndexOfName_2) && _cursor.isNull(_cursorIndexOfIntegrationUser) && _cursor.isNull(_cursorIndexOfIntegrationApplication))) {
          final String _tmpId_1;
          _tmpId_1 = _cursor.getString(_cursorIndexOfId_1);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfName);
          final Integer _tmpDefects_liability_period;
          if (_cursor.isNull(_cursorIndexOfDefectsLiabilityPeriod)) {
            _tmpDefects_liability_period = null;
          } else {
            _tmpDefects_liability_period = _cursor.getInt(_cursorIndexOfDefectsLiabilityPeriod);
          }
          final ReferenceObjects.Organization _tmpOrganization;
          // The organization is null only when both of its columns are NULL.
          if (! (_cursor.isNull(_cursorIndexOfId_2) && _cursor.isNull(_cursorIndexOfName_1))) {
            final String _tmpId_2;
            _tmpId_2 = _cursor.getString(_cursorIndexOfId_2);
            final String _tmpName_1;
            _tmpName_1 = _cursor.getString(_cursorIndexOfName_1);
            _tmpOrganization = new ReferenceObjects.Organization(_tmpId_2,_tmpName_1);
          } else {
            _tmpOrganization = null;
          }
          final ReferenceObjects.SimpleUser _tmpCreated_by;
          // The location's creator follows the four-column rule. The conditional keeps a NULL
          // integration flag as null.
          if (! (_cursor.isNull(_cursorIndexOfId_3) && _cursor.isNull(_cursorIndexOfName_2) && _cursor.isNull(_cursorIndexOfIntegrationUser) && _cursor.isNull(_cursorIndexOfIntegrationApplication))) {
            final long _tmpId_3;
            _tmpId_3 = _cursor.getLong(_cursorIndexOfId_3);
            final String _tmpName_2;
            _tmpName_2 = _cursor.getString(_cursorIndexOfName_2);
            final Boolean _tmpIntegration_user;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIntegrationUser)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIntegrationUser);
            }
            _tmpIntegration_user = _tmp == null ? null : _tmp != 0;
            final String _tmpIntegration_application;
            _tmpIntegration_application = _cursor.getString(_cursorIndexOfIntegrationApplication);
            _tmpCreated_by = new ReferenceObjects.SimpleUser(_tmpId_3,_tmpName_2,_tmpIntegration_user,_tmpIntegration_application);
          } else {
            _tmpCreated_by = null;
          }
          _tmpLocation = new Location(_tmpId_1,_tmpName,_tmpDefects_liability_period,_tmpOrganization,_tmpCreated_by);
        } else {
          _tmpLocation = null;
        }
        final ReferenceObjects.SimpleUser _tmpCreated_by_1;
        // The top-level created_by is read from the created_by_ref columns.
        if (! (_cursor.isNull(_cursorIndexOfId_4) && _cursor.isNull(_cursorIndexOfName_3) && _cursor.isNull(_cursorIndexOfIntegrationUser_1) && _cursor.isNull(_cursorIndexOfIntegrationApplication_1))) {
          final long _tmpId_4;
          _tmpId_4 = _cursor.getLong(_cursorIndexOfId_4);
          final String _tmpName_3;
          _tmpName_3 = _cursor.getString(_cursorIndexOfName_3);
          final Boolean _tmpIntegration_user_1;
          final Integer _tmp_1;
          if (_cursor.isNull(_cursorIndexOfIntegrationUser_1)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getInt(_cursorIndexOfIntegrationUser_1);
          }
          _tmpIntegration_user_1 = _tmp_1 == null ? null : _tmp_1 != 0;
          final String _tmpIntegration_application_1;
          _tmpIntegration_application_1 = _cursor.getString(_cursorIndexOfIntegrationApplication_1);
          _tmpCreated_by_1 = new ReferenceObjects.SimpleUser(_tmpId_4,_tmpName_3,_tmpIntegration_user_1,_tmpIntegration_application_1);
        } else {
          _tmpCreated_by_1 = null;
        }
        final ReferenceObjects.SimpleUser _tmpAssigned_to;
        // The assignee is built from the assigned_to_ref columns when any of them is set.
        if (! (_cursor.isNull(_cursorIndexOfId_5) && _cursor.isNull(_cursorIndexOfName_4) && _cursor.isNull(_cursorIndexOfIntegrationUser_2) && _cursor.isNull(_cursorIndexOfIntegrationApplication_2))) {
          final long _tmpId_5;
          _tmpId_5 = _cursor.getLong(_cursorIndexOfId_5);
          final String _tmpName_4;
          _tmpName_4 = _cursor.getString(_cursorIndexOfName_4);
          final Boolean _tmpIntegration_user_2;
          final Integer _tmp_2;
          if (_cursor.isNull(_cursorIndexOfIntegrationUser_2)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getInt(_cursorIndexOfIntegrationUser_2);
          }
          _tmpIntegration_user_2 = _tmp_2 == null ? null : _tmp_2 != 0;
          final String _tmpIntegration_application_2;
          _tmpIntegration_application_2 = _cursor.getString(_cursorIndexOfIntegrationApplication_2);
          _tmpAssigned_to = new ReferenceObjects.SimpleUser(_tmpId_5,_tmpName_4,_tmpIntegration_user_2,_tmpIntegration_application_2);
        } else {
          _tmpAssigned_to = null;
        }
        final ReferenceObjects.SimpleUser _tmpAssigned_by;
        // assigned_by is built independently, from its own prefixed columns.
        if (! (_cursor.isNull(_cursorIndexOfId_6) && _cursor.isNull(_cursorIndexOfName_5) && _cursor.isNull(_cursorIndexOfIntegrationUser_3) && _cursor.isNull(_cursorIndexOfIntegrationApplication_3))) {
          final long _tmpId_6;
          _tmpId_6 = _cursor.getLong(_cursorIndexOfId_6);
          final String _tmpName_5;
          _tmpName_5 = _cursor.getString(_cursorIndexOfName_5);
          final Boolean _tmpIntegration_user_3;
          final Integer _tmp_3;
          if (_cursor.isNull(_cursorIndexOfIntegrationUser_3)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getInt(_cursorIndexOfIntegrationUser_3);
          }
          _tmpIntegration_user_3 = _tmp_3 == null ? null : _tmp_3 != 0;
          final String _tmpIntegration_application_3;
          _tmpIntegration_application_3 = _cursor.getString(_cursorIndexOfIntegrationApplication_3);
          _tmpAssigned_by = new ReferenceObjects.SimpleUser(_tmpId_6,_tmpName_5,_tmpIntegration_user_3,_tmpIntegration_application_3);
        } else {
          _tmpAssigned_by = null;
        }
        final ReferenceObjects.SimpleUser _tmpLast_updated_by;
        // last_updated_by is built last among the users, from the last_updated_by_ref columns.
        if (! (_cursor.isNull(_cursorIndexOfId_7) && _cursor.isNull(_cursorIndexOfName_6) && _cursor.isNull(_cursorIndexOfIntegrationUser_4) && _cursor.isNull(_cursorIndexOfIntegrationApplication_4))) {
          final long _tmpId_7;
          _tmpId_7 = _cursor.getLong(_cursorIndexOfId_7);
          final String _tmpName_6;
          _tmpName_6 = _cursor.getString(_cursorIndexOfName_6);
          final Boolean _tmpIntegration_user_4;
          final Integer _tmp_4;
          if (_cursor.isNull(_cursorIndexOfIntegrationUser_4)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getInt(_cursorIndexOfIntegrationUser_4);
          }
          _tmpIntegration_user_4 = _tmp_4 == null ? null : _tmp_4 != 0;
          final String _tmpIntegration_application_4;
          _tmpIntegration_application_4 = _cursor.getString(_cursorIndexOfIntegrationApplication_4);
          _tmpLast_updated_by = new ReferenceObjects.SimpleUser(_tmpId_7,_tmpName_6,_tmpIntegration_user_4,_tmpIntegration_application_4);
        } else {
          _tmpLast_updated_by = null;
        }
        final WorkOrder _item;
        // The WorkOrder is filled column by column after its nested parts are ready.
        _item = new WorkOrder();
        final long _tmpLocalId;
        _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);
        _item.setLocalId(_tmpLocalId);
        final String _tmpId_8;
        _tmpId_8 = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId_8);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpFeedback;
        _tmpFeedback = _cursor.getString(_cursorIndexOfFeedback);
        _item.setFeedback(_tmpFeedback);
        final String _tmpPriority;
        _tmpPriority = _cursor.getString(_cursorIndexOfPriority);
        _item.setPriority(_tmpPriority);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        _item.setCategory(_tmpCategory);
        // Dates are decoded from nullable Long timestamps by DateConverter.
        final Date _tmpDue_date;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfDueDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfDueDate);
        }
        _tmpDue_date = DateConverter.fromTimestamp(_tmp_5);
        _item.setDue_date(_tmpDue_date);
        final String _tmpCost;
        _tmpCost = _cursor.getString(_cursorIndexOfCost);
        _item.setCost(_tmpCost);
        final String _tmpCurrency;
        _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
        _item.setCurrency(_tmpCurrency);
        final String _tmpCoordinate_x;
        _tmpCoordinate_x = _cursor.getString(_cursorIndexOfCoordinateX);
        _item.setCoordinate_x(_tmpCoordinate_x);
        final String _tmpCoordinate_y;
        _tmpCoordinate_y = _cursor.getString(_cursorIndexOfCoordinateY);
        _item.setCoordinate_y(_tmpCoordinate_y);
        final String _tmpCoordinate_z;
        _tmpCoordinate_z = _cursor.getString(_cursorIndexOfCoordinateZ);
        _item.setCoordinate_z(_tmpCoordinate_z);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final int _tmpWorkflow;
        _tmpWorkflow = _cursor.getInt(_cursorIndexOfWorkflow);
        _item.setWorkflow(_tmpWorkflow);
        final Integer _tmpCase_running_number;
        if (_cursor.isNull(_cursorIndexOfCaseRunningNumber)) {
          _tmpCase_running_number = null;
        } else {
          _tmpCase_running_number = _cursor.getInt(_cursorIndexOfCaseRunningNumber);
        }
        _item.setCase_running_number(_tmpCase_running_number);
        final String _tmpLocation_id;
        _tmpLocation_id = _cursor.getString(_cursorIndexOfLocationId);
        _item.setLocation_id(_tmpLocation_id);
        final String _tmpAsset_id;
        _tmpAsset_id = _cursor.getString(_cursorIndexOfAssetId);
        _item.setAsset_id(_tmpAsset_id);
        final String _tmpOrganization_id;
        _tmpOrganization_id = _cursor.getString(_cursorIndexOfOrganizationId);
        _item.setOrganization_id(_tmpOrganization_id);
        final String _tmpVacant_possession_id;
        _tmpVacant_possession_id = _cursor.getString(_cursorIndexOfVacantPossessionId);
        _item.setVacant_possession_id(_tmpVacant_possession_id);
        final String _tmpCategory_one_id;
        _tmpCategory_one_id = _cursor.getString(_cursorIndexOfCategoryOneId);
        _item.setCategory_one_id(_tmpCategory_one_id);
        final String _tmpCategory_two_id;
        _tmpCategory_two_id = _cursor.getString(_cursorIndexOfCategoryTwoId);
        _item.setCategory_two_id(_tmpCategory_two_id);
        final String _tmpCategory_three_id;
        _tmpCategory_three_id = _cursor.getString(_cursorIndexOfCategoryThreeId);
        _item.setCategory_three_id(_tmpCategory_three_id);
        final String _tmpCategory_four_id;
        _tmpCategory_four_id = _cursor.getString(_cursorIndexOfCategoryFourId);
        _item.setCategory_four_id(_tmpCategory_four_id);
        final Date _tmpCreated_at;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreated_at = DateConverter.fromTimestamp(_tmp_6);
        _item.setCreated_at(_tmpCreated_at);
        final Date _tmpUpdated_at;
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        _tmpUpdated_at = DateConverter.fromTimestamp(_tmp_7);
        _item.setUpdated_at(_tmpUpdated_at);
        final Long _tmpAssigned_to_id;
        if (_cursor.isNull(_cursorIndexOfAssignedToId)) {
          _tmpAssigned_to_id = null;
        } else {
          _tmpAssigned_to_id = _cursor.getLong(_cursorIndexOfAssignedToId);
        }
        _item.setAssigned_to_id(_tmpAssigned_to_id);
        final Long _tmpLast_updated_by_id;
        if (_cursor.isNull(_cursorIndexOfLastUpdatedById)) {
          _tmpLast_updated_by_id = null;
        } else {
          _tmpLast_updated_by_id = _cursor.getLong(_cursorIndexOfLastUpdatedById);
        }
        _item.setLast_updated_by_id(_tmpLast_updated_by_id);
        final String _tmpExternal_reference_id;
        _tmpExternal_reference_id = _cursor.getString(_cursorIndexOfExternalReferenceId);
        _item.setExternal_reference_id(_tmpExternal_reference_id);
        final String _tmpExternal_reference_name;
        _tmpExternal_reference_name = _cursor.getString(_cursorIndexOfExternalReferenceName);
        _item.setExternal_reference_name(_tmpExternal_reference_name);
        final Long _tmpUnique_timestamp_identifier;
        if (_cursor.isNull(_cursorIndexOfUniqueTimestampIdentifier)) {
          _tmpUnique_timestamp_identifier = null;
        } else {
          _tmpUnique_timestamp_identifier = _cursor.getLong(_cursorIndexOfUniqueTimestampIdentifier);
        }
        _item.setUnique_timestamp_identifier(_tmpUnique_timestamp_identifier);
        final Long _tmpVacant_possession_local_id;
        if (_cursor.isNull(_cursorIndexOfVacantPossessionLocalId)) {
          _tmpVacant_possession_local_id = null;
        } else {
          _tmpVacant_possession_local_id = _cursor.getLong(_cursorIndexOfVacantPossessionLocalId);
        }
        _item.setVacant_possession_local_id(_tmpVacant_possession_local_id);
        final short _tmpSync_status;
        // sync_status comes back as a short, since the writers widened it to long.
        _tmpSync_status = _cursor.getShort(_cursorIndexOfSyncStatus);
        _item.setSync_status(_tmpSync_status);
        final String _tmpSync_error;
        _tmpSync_error = _cursor.getString(_cursorIndexOfSyncError);
        _item.setSync_error(_tmpSync_error);
        final Boolean _tmpTemp;
        final Integer _tmp_8;
        if (_cursor.isNull(_cursorIndexOfTemp)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getInt(_cursorIndexOfTemp);
        }
        // temp decodes to null for NULL, and otherwise to whether the integer is non-zero.
        _tmpTemp = _tmp_8 == null ? null : _tmp_8 != 0;
        _item.setTemp(_tmpTemp);
        _item.setSignature_image(_tmpSignature_image);
        _item.setLocation(_tmpLocation);
        _item.setCreated_by(_tmpCreated_by_1);
        _item.setAssigned_to(_tmpAssigned_to);
        _item.setAssigned_by(_tmpAssigned_by);
        _item.setLast_updated_by(_tmpLast_updated_by);
        _result.add(_item);
      }
      // The list is complete once every matching row is mapped.
      return _result;
    } finally {
      // The cursor is closed and the pooled query released once the list is built.
      _cursor.close();
      _statement.release();
    }
  }

  // LiveData of orders whose workflow is in [start, end] and whose vacant_possession_local_id
  // equals id. It refreshes whenever work_orders changes.
  @Override
  public LiveData<List<WorkOrder>> getAllOrdersByLocalVPId(final long id, final int start,
      final int end) {
    // The placeholders are the workflow bounds first and the local id last, so the binding order
    // differs from the argument order.
    final String _sql = "SELECT * FROM work_orders WHERE workflow BETWEEN ? AND ? AND vacant_possession_local_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // All three arguments are bound once, here. Every later re-run of the LiveData reuses these
    // values.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    _argIndex = 3;
    _statement.bindLong(_argIndex, id);
    // Room re-executes the callable on its query executor whenever the work_orders table is
    // invalidated.
    return __db.getInvalidationTracker().createLiveData(new String[]{"work_orders"}, false, new Callable<List<WorkOrder>>() {
      @Override
      public List<WorkOrder> call() throws Exception {
        // Each run opens a fresh cursor against the statement that was bound once when the method
        // was called.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfFeedback = CursorUtil.getColumnIndexOrThrow(_cursor, "feedback");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "due_date");
          final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "cost");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfCoordinateX = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinate_x");
          final int _cursorIndexOfCoordinateY = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinate_y");
          final int _cursorIndexOfCoordinateZ = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinate_z");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfWorkflow = CursorUtil.getColumnIndexOrThrow(_cursor, "workflow");
          final int _cursorIndexOfCaseRunningNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "case_running_number");
          final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_id");
          final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "asset_id");
          final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organization_id");
          final int _cursorIndexOfVacantPossessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "vacant_possession_id");
          final int _cursorIndexOfCategoryOneId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_one_id");
          final int _cursorIndexOfCategoryTwoId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_two_id");
          final int _cursorIndexOfCategoryThreeId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_three_id");
          final int _cursorIndexOfCategoryFourId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_four_id");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfAssignedToId = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_to_id");
          final int _cursorIndexOfLastUpdatedById = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_id");
          final int _cursorIndexOfExternalReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "external_reference_id");
          final int _cursorIndexOfExternalReferenceName = CursorUtil.getColumnIndexOrThrow(_cursor, "external_reference_name");
          final int _cursorIndexOfUniqueTimestampIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_timestamp_identifier");
          final int _cursorIndexOfVacantPossessionLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "vacant_possession_local_id");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_status");
          final int _cursorIndexOfSyncError = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_error");
          final int _cursorIndexOfTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "temp");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_name");
          final int _cursorIndexOfDefectsLiabilityPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_defects_liability_period");
          final int _cursorIndexOfId_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_organization_id");
          final int _cursorIndexOfName_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_organization_name");
          final int _cursorIndexOfId_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_created_by_id");
          final int _cursorIndexOfName_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_created_by_name");
          // The integration-flag indices here carry an "Is" prefix. They still resolve the same
          // integration_user columns.
          final int _cursorIndexOfIsIntegrationUser = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_created_by_integration_user");
          final int _cursorIndexOfIntegrationApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_created_by_integration_application");
          final int _cursorIndexOfId_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_id");
          final int _cursorIndexOfName_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_name");
          final int _cursorIndexOfIsIntegrationUser_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_integration_user");
          final int _cursorIndexOfIntegrationApplication_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_integration_application");
          final int _cursorIndexOfId_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_to_ref_id");
          final int _cursorIndexOfName_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_to_ref_name");
          final int _cursorIndexOfIsIntegrationUser_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_to_ref_integration_user");
          final int _cursorIndexOfIntegrationApplication_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_to_ref_integration_application");
          final int _cursorIndexOfId_6 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_by_ref_id");
          final int _cursorIndexOfName_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_by_ref_name");
          final int _cursorIndexOfIsIntegrationUser_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_by_ref_integration_user");
          final int _cursorIndexOfIntegrationApplication_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_by_ref_integration_application");
          final int _cursorIndexOfId_7 = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_id");
          final int _cursorIndexOfName_6 = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_name");
          final int _cursorIndexOfIsIntegrationUser_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_integration_user");
          final int _cursorIndexOfIntegrationApplication_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_integration_application");
          // A new list per run, so observers never receive a list that is later mutated by this
          // code.
          final List<WorkOrder> _result = new ArrayList<WorkOrder>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ReferenceObjects.Image _tmpSignature_image;
            if (!(_cursor.isNull(_cursorIndexOfUrl))) {
              final String _tmpUrl;
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              _tmpSignature_image = new ReferenceObjects.Image(_tmpUrl);
            }  else  {
              _tmpSignature_image = null;
            }
            final Location _tmpLocation;
            // Here the test is written positively: all nine NULL gives a null location. This is
            // equivalent to the negated form used elsewhere.
            if (_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfDefectsLiabilityPeriod) && _cursor.isNull(_cursorIndexOfId_2) && _cursor.isNull(_cursorIndexOfName_1) && _cursor.isNull(_cursorIndexOfId_3) && _cursor.isNull(_cursorIndexOfName_2) && _cursor.isNull(_cursorIndexOfIsIntegrationUser) && _cursor.isNull(_cursorIndexOfIntegrationApplication)) {
              _tmpLocation = null;
            } else {
              final String _tmpId;
              _tmpId = _cursor.getString(_cursorIndexOfId_1);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              final Integer _tmpDefects_liability_period;
              if (_cursor.isNull(_cursorIndexOfDefectsLiabilityPeriod)) {
                _tmpDefects_liability_period = null;
              } else {
                _tmpDefects_liability_period = _cursor.getInt(_cursorIndexOfDefectsLiabilityPeriod);
              }
              final ReferenceObjects.Organization _tmpOrganization;
              // The organization is null only when both of its columns are NULL, tested directly
              // instead of negated.
              if (_cursor.isNull(_cursorIndexOfId_2) && _cursor.isNull(_cursorIndexOfName_1)) {
                _tmpOrganization = null;
              } else {
                final String _tmpId_1;
                _tmpId_1 = _cursor.getString(_cursorIndexOfId_2);
                final String _tmpName_1;
                _tmpName_1 = _cursor.getString(_cursorIndexOfName_1);
                _tmpOrganization = new ReferenceObjects.Organization(_tmpId_1,_tmpName_1);
              }
              final ReferenceObjects.SimpleUser _tmpCreated_by;
              // The location creator is null when all four of its columns are NULL. Otherwise it
              // is built with getLong for the id.
              if (_cursor.isNull(_cursorIndexOfId_3) && _cursor.isNull(_cursorIndexOfName_2) && _cursor.isNull(_cursorIndexOfIsIntegrationUser) && _cursor.isNull(_cursorIndexOfIntegrationApplication)) {
                _tmpCreated_by = null;
              } else {
                final long _tmpId_2;
                _tmpId_2 = _cursor.getLong(_cursorIndexOfId_3);
                final String _tmpName_2;
                _tmpName_2 = _cursor.getString(_cursorIndexOfName_2);
                final Boolean _tmpIs_integration_user;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsIntegrationUser)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfIsIntegrationUser);
                }
                _tmpIs_integration_user = _tmp == null ? null : _tmp != 0;
                final String _tmpIntegration_application;
                _tmpIntegration_application = _cursor.getString(_cursorIndexOfIntegrationApplication);
                _tmpCreated_by = new ReferenceObjects.SimpleUser(_tmpId_2,_tmpName_2,_tmpIs_integration_user,_tmpIntegration_application);
              }
              _tmpLocation = new Location(_tmpId,_tmpName,_tmpDefects_liability_period,_tmpOrganization,_tmpCreated_by);
            }
            final ReferenceObjects.SimpleUser _tmpCreated_by_1;
            // The top-level created_by, assigned_to, assigned_by and last_updated_by use the same
            // direct all-NULL test.
            if (_cursor.isNull(_cursorIndexOfId_4) && _cursor.isNull(_cursorIndexOfName_3) && _cursor.isNull(_cursorIndexOfIsIntegrationUser_1) && _cursor.isNull(_cursorIndexOfIntegrationApplication_1)) {
              _tmpCreated_by_1 = null;
            } else {
              final long _tmpId_3;
              _tmpId_3 = _cursor.getLong(_cursorIndexOfId_4);
              final String _tmpName_3;
              _tmpName_3 = _cursor.getString(_cursorIndexOfName_3);
              final Boolean _tmpIs_integration_user_1;
              final Integer _tmp_1;
              if (_cursor.isNull(_cursorIndexOfIsIntegrationUser_1)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsIntegrationUser_1);
              }
              _tmpIs_integration_user_1 = _tmp_1 == null ? null : _tmp_1 != 0;
              final String _tmpIntegration_application_1;
              _tmpIntegration_application_1 = _cursor.getString(_cursorIndexOfIntegrationApplication_1);
              _tmpCreated_by_1 = new ReferenceObjects.SimpleUser(_tmpId_3,_tmpName_3,_tmpIs_integration_user_1,_tmpIntegration_application_1);
            }
            final ReferenceObjects.SimpleUser _tmpAssigned_to;
            if (_cursor.isNull(_cursorIndexOfId_5) && _cursor.isNull(_cursorIndexOfName_4) && _cursor.isNull(_cursorIndexOfIsIntegrationUser_2) && _cursor.isNull(_cursorIndexOfIntegrationApplication_2)) {
              _tmpAssigned_to = null;
            } else {
              final long _tmpId_4;
              _tmpId_4 = _cursor.getLong(_cursorIndexOfId_5);
              final String _tmpName_4;
              _tmpName_4 = _cursor.getString(_cursorIndexOfName_4);
              final Boolean _tmpIs_integration_user_2;
              final Integer _tmp_2;
              if (_cursor.isNull(_cursorIndexOfIsIntegrationUser_2)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsIntegrationUser_2);
              }
              _tmpIs_integration_user_2 = _tmp_2 == null ? null : _tmp_2 != 0;
              final String _tmpIntegration_application_2;
              _tmpIntegration_application_2 = _cursor.getString(_cursorIndexOfIntegrationApplication_2);
              _tmpAssigned_to = new ReferenceObjects.SimpleUser(_tmpId_4,_tmpName_4,_tmpIs_integration_user_2,_tmpIntegration_application_2);
            }
            final ReferenceObjects.SimpleUser _tmpAssigned_by;
            if (_cursor.isNull(_cursorIndexOfId_6) && _cursor.isNull(_cursorIndexOfName_5) && _cursor.isNull(_cursorIndexOfIsIntegrationUser_3) && _cursor.isNull(_cursorIndexOfIntegrationApplication_3)) {
              _tmpAssigned_by = null;
            } else {
              final long _tmpId_5;
              _tmpId_5 = _cursor.getLong(_cursorIndexOfId_6);
              final String _tmpName_5;
              _tmpName_5 = _cursor.getString(_cursorIndexOfName_5);
              final Boolean _tmpIs_integration_user_3;
              final Integer _tmp_3;
              if (_cursor.isNull(_cursorIndexOfIsIntegrationUser_3)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsIntegrationUser_3);
              }
              _tmpIs_integration_user_3 = _tmp_3 == null ? null : _tmp_3 != 0;
              final String _tmpIntegration_application_3;
              _tmpIntegration_application_3 = _cursor.getString(_cursorIndexOfIntegrationApplication_3);
              _tmpAssigned_by = new ReferenceObjects.SimpleUser(_tmpId_5,_tmpName_5,_tmpIs_integration_user_3,_tmpIntegration_application_3);
            }
            final ReferenceObjects.SimpleUser _tmpLast_updated_by;
            if (_cursor.isNull(_cursorIndexOfId_7) && _cursor.isNull(_cursorIndexOfName_6) && _cursor.isNull(_cursorIndexOfIsIntegrationUser_4) && _cursor.isNull(_cursorIndexOfIntegrationApplication_4)) {
              _tmpLast_updated_by = null;
            } else {
              final long _tmpId_6;
              _tmpId_6 = _cursor.getLong(_cursorIndexOfId_7);
              final String _tmpName_6;
              _tmpName_6 = _cursor.getString(_cursorIndexOfName_6);
              final Boolean _tmpIs_integration_user_4;
              final Integer _tmp_4;
              if (_cursor.isNull(_cursorIndexOfIsIntegrationUser_4)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsIntegrationUser_4);
              }
              _tmpIs_integration_user_4 = _tmp_4 == null ? null : _tmp_4 != 0;
              final String _tmpIntegration_application_4;
              _tmpIntegration_application_4 = _cursor.getString(_cursorIndexOfIntegrationApplication_4);
              _tmpLast_updated_by = new ReferenceObjects.SimpleUser(_tmpId_6,_tmpName_6,_tmpIs_integration_user_4,_tmpIntegration_application_4);
            }
            final WorkOrder _item;
            // Scalar columns are copied onto a fresh WorkOrder, as in the other readers.
            _item = new WorkOrder();
            final long _tmpLocalId;
            _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);
            _item.setLocalId(_tmpLocalId);
            final String _tmpId_7;
            _tmpId_7 = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId_7);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
            final String _tmpFeedback;
            _tmpFeedback = _cursor.getString(_cursorIndexOfFeedback);
            _item.setFeedback(_tmpFeedback);
            final String _tmpPriority;
            _tmpPriority = _cursor.getString(_cursorIndexOfPriority);
            _item.setPriority(_tmpPriority);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            _item.setCategory(_tmpCategory);
            final Date _tmpDue_date;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfDueDate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfDueDate);
            }
            _tmpDue_date = DateConverter.fromTimestamp(_tmp_5);
            _item.setDue_date(_tmpDue_date);
            final String _tmpCost;
            _tmpCost = _cursor.getString(_cursorIndexOfCost);
            _item.setCost(_tmpCost);
            final String _tmpCurrency;
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            _item.setCurrency(_tmpCurrency);
            final String _tmpCoordinate_x;
            _tmpCoordinate_x = _cursor.getString(_cursorIndexOfCoordinateX);
            _item.setCoordinate_x(_tmpCoordinate_x);
            final String _tmpCoordinate_y;
            _tmpCoordinate_y = _cursor.getString(_cursorIndexOfCoordinateY);
            _item.setCoordinate_y(_tmpCoordinate_y);
            final String _tmpCoordinate_z;
            _tmpCoordinate_z = _cursor.getString(_cursorIndexOfCoordinateZ);
            _item.setCoordinate_z(_tmpCoordinate_z);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            final int _tmpWorkflow;
            _tmpWorkflow = _cursor.getInt(_cursorIndexOfWorkflow);
            // workflow is read as a primitive int. It falls within [start, end] for every row this
            // query returns.
            _item.setWorkflow(_tmpWorkflow);
            final Integer _tmpCase_running_number;
            if (_cursor.isNull(_cursorIndexOfCaseRunningNumber)) {
              _tmpCase_running_number = null;
            } else {
              _tmpCase_running_number = _cursor.getInt(_cursorIndexOfCaseRunningNumber);
            }
            _item.setCase_running_number(_tmpCase_running_number);
            final String _tmpLocation_id;
            _tmpLocation_id = _cursor.getString(_cursorIndexOfLocationId);
            _item.setLocation_id(_tmpLocation_id);
            final String _tmpAsset_id;
            _tmpAsset_id = _cursor.getString(_cursorIndexOfAssetId);
            _item.setAsset_id(_tmpAsset_id);
            final String _tmpOrganization_id;
            _tmpOrganization_id = _cursor.getString(_cursorIndexOfOrganizationId);
            _item.setOrganization_id(_tmpOrganization_id);
            final String _tmpVacant_possession_id;
            _tmpVacant_possession_id = _cursor.getString(_cursorIndexOfVacantPossessionId);
            _item.setVacant_possession_id(_tmpVacant_possession_id);
            final String _tmpCategory_one_id;
            _tmpCategory_one_id = _cursor.getString(_cursorIndexOfCategoryOneId);
            _item.setCategory_one_id(_tmpCategory_one_id);
            final String _tmpCategory_two_id;
            _tmpCategory_two_id = _cursor.getString(_cursorIndexOfCategoryTwoId);
            _item.setCategory_two_id(_tmpCategory_two_id);
            final String _tmpCategory_three_id;
            _tmpCategory_three_id = _cursor.getString(_cursorIndexOfCategoryThreeId);
            _item.setCategory_three_id(_tmpCategory_three_id);
            final String _tmpCategory_four_id;
            _tmpCategory_four_id = _cursor.getString(_cursorIndexOfCategoryFourId);
            _item.setCategory_four_id(_tmpCategory_four_id);
            final Date _tmpCreated_at;
            final Long _tmp_6;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            _tmpCreated_at = DateConverter.fromTimestamp(_tmp_6);
            _item.setCreated_at(_tmpCreated_at);
            final Date _tmpUpdated_at;
            final Long _tmp_7;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdated_at = DateConverter.fromTimestamp(_tmp_7);
            _item.setUpdated_at(_tmpUpdated_at);
            final Long _tmpAssigned_to_id;
            if (_cursor.isNull(_cursorIndexOfAssignedToId)) {
              _tmpAssigned_to_id = null;
            } else {
              _tmpAssigned_to_id = _cursor.getLong(_cursorIndexOfAssignedToId);
            }
            _item.setAssigned_to_id(_tmpAssigned_to_id);
            final Long _tmpLast_updated_by_id;
            if (_cursor.isNull(_cursorIndexOfLastUpdatedById)) {
              _tmpLast_updated_by_id = null;
            } else {
              _tmpLast_updated_by_id = _cursor.getLong(_cursorIndexOfLastUpdatedById);
            }
            _item.setLast_updated_by_id(_tmpLast_updated_by_id);
            final String _tmpExternal_reference_id;
            _tmpExternal_reference_id = _cursor.getString(_cursorIndexOfExternalReferenceId);
            _item.setExternal_reference_id(_tmpExternal_reference_id);
            final String _tmpExternal_reference_name;
            _tmpExternal_reference_name = _cursor.getString(_cursorIndexOfExternalReferenceName);
            _item.setExternal_reference_name(_tmpExternal_reference_name);
            final Long _tmpUnique_timestamp_identifier;
            if (_cursor.isNull(_cursorIndexOfUniqueTimestampIdentifier)) {
              _tmpUnique_timestamp_identifier = null;
            } else {
              _tmpUnique_timestamp_identifier = _cursor.getLong(_cursorIndexOfUniqueTimestampIdentifier);
            }
            _item.setUnique_timestamp_identifier(_tmpUnique_timestamp_identifier);
            final Long _tmpVacant_possession_local_id;
            if (_cursor.isNull(_cursorIndexOfVacantPossessionLocalId)) {
              _tmpVacant_possession_local_id = null;
            } else {
              _tmpVacant_possession_local_id = _cursor.getLong(_cursorIndexOfVacantPossessionLocalId);
            }
            _item.setVacant_possession_local_id(_tmpVacant_possession_local_id);
            final short _tmpSync_status;
            _tmpSync_status = _cursor.getShort(_cursorIndexOfSyncStatus);
            _item.setSync_status(_tmpSync_status);
            final String _tmpSync_error;
            _tmpSync_error = _cursor.getString(_cursorIndexOfSyncError);
            _item.setSync_error(_tmpSync_error);
            final Boolean _tmpTemp;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfTemp)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfTemp);
            }
            _tmpTemp = _tmp_8 == null ? null : _tmp_8 != 0;
            _item.setTemp(_tmpTemp);
            _item.setSignature_image(_tmpSignature_image);
            _item.setLocation(_tmpLocation);
            _item.setCreated_by(_tmpCreated_by_1);
            _item.setAssigned_to(_tmpAssigned_to);
            _item.setAssigned_by(_tmpAssigned_by);
            _item.setLast_updated_by(_tmpLast_updated_by);
            _result.add(_item);
          }
          // Each run's list is handed to Room and delivered to active observers.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released when the callable is garbage-collected, after the LiveData
      // can no longer re-run it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // LiveData of orders whose workflow is in [from, to] and whose vacant_possession_id equals id.
  // It refreshes on any change to work_orders.
  @Override
  public LiveData<List<WorkOrder>> getAllOrdersByVPId(final String id, final int from, final int to) {
    // The same SQL as getAllOrdersByVPIdNonLiveData, but observed instead of run once.
    final String _sql = "SELECT * FROM work_orders WHERE workflow BETWEEN ? AND ? AND vacant_possession_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    _argIndex = 3;
    // A null id binds NULL, and "= NULL" is never true, so the LiveData delivers empty lists for
    // as long as it is observed.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Only the work_orders table is watched. A write to it through Room triggers a re-query with
    // the same bound arguments.
    return __db.getInvalidationTracker().createLiveData(new String[]{"work_orders"}, false, new Callable<List<WorkOrder>>() {
      @Override
      public List<WorkOrder> call() throws Exception {
        // A new cursor per run. It is closed in finally even if mapping throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfFeedback = CursorUtil.getColumnIndexOrThrow(_cursor, "feedback");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "due_date");
          final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "cost");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfCoordinateX = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinate_x");
          final int _cursorIndexOfCoordinateY = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinate_y");
          final int _cursorIndexOfCoordinateZ = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinate_z");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfWorkflow = CursorUtil.getColumnIndexOrThrow(_cursor, "workflow");
          final int _cursorIndexOfCaseRunningNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "case_running_number");
          final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_id");
          final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "asset_id");
          final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organization_id");
          final int _cursorIndexOfVacantPossessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "vacant_possession_id");
          final int _cursorIndexOfCategoryOneId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_one_id");
          final int _cursorIndexOfCategoryTwoId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_two_id");
          final int _cursorIndexOfCategoryThreeId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_three_id");
          final int _cursorIndexOfCategoryFourId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_four_id");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfAssignedToId = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_to_id");
          final int _cursorIndexOfLastUpdatedById = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_id");
          final int _cursorIndexOfExternalReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "external_reference_id");
          final int _cursorIndexOfExternalReferenceName = CursorUtil.getColumnIndexOrThrow(_cursor, "external_reference_name");
          final int _cursorIndexOfUniqueTimestampIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_timestamp_identifier");
          final int _cursorIndexOfVacantPossessionLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "vacant_possession_local_id");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_status");
          final int _cursorIndexOfSyncError = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_error");
          final int _cursorIndexOfTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "temp");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_name");
          final int _cursorIndexOfDefectsLiabilityPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_defects_liability_period");
          final int _cursorIndexOfId_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_organization_id");
          final int _cursorIndexOfName_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_organization_name");
          final int _cursorIndexOfId_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_created_by_id");
          final int _cursorIndexOfName_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_created_by_name");
          final int _cursorIndexOfIntegrationUser = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_created_by_integration_user");
          final int _cursorIndexOfIntegrationApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_created_by_integration_application");
          final int _cursorIndexOfId_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_id");
          final int _cursorIndexOfName_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_name");
          final int _cursorIndexOfIntegrationUser_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_integration_user");
          final int _cursorIndexOfIntegrationApplication_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_integration_application");
          final int _cursorIndexOfId_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_to_ref_id");
          final int _cursorIndexOfName_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_to_ref_name");
          final int _cursorIndexOfIntegrationUser_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_to_ref_integration_user");
          final int _cursorIndexOfIntegrationApplication_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_to_ref_integration_application");
          final int _cursorIndexOfId_6 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_by_ref_id");
          final int _cursorIndexOfName_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_by_ref_name");
          final int _cursorIndexOfIntegrationUser_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_by_ref_integration_user");
          final int _cursorIndexOfIntegrationApplication_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_by_ref_integration_application");
          final int _cursorIndexOfId_7 = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_id");
          final int _cursorIndexOfName_6 = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_name");
          final int _cursorIndexOfIntegrationUser_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_integration_user");
          final int _cursorIndexOfIntegrationApplication_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_integration_application");
          // The list is sized from the current cursor's row count.
          final List<WorkOrder> _result = new ArrayList<WorkOrder>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            // _item is declared before the nested references but assigned only after they are all
            // built. Each iteration has its own final variable.
            final WorkOrder _item;
            final ReferenceObjects.Image _tmpSignature_image;
            if (!(_cursor.isNull(_cursorIndexOfUrl)) ) {
              final String _tmpUrl;
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              _tmpSignature_image = new ReferenceObjects.Image(_tmpUrl);
            }  else  {
              _tmpSignature_image = null;
            }
            final com.alremex.mytaman.pegasuswork.data.model.Location _tmpLocation;
            // The location is kept null when all nine location columns are NULL. Otherwise it is
            // built even if just one column is set.
            if ((_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfDefectsLiabilityPeriod) && _cursor.isNull(_cursorIndexOfId_2) && _cursor.isNull(_cursorIndexOfName_1) && _cursor.isNull(_cursorIndexOfId_3) && _cursor.isNull(_cursorIndexOfName_2) && _cursor.isNull(_cursorIndexOfIntegrationUser) && _cursor.isNull(_cursorIndexOfIntegrationApplication))) {
              _tmpLocation = null;
            } else {
              final String _tmpId_1;
              _tmpId_1 = _cursor.getString(_cursorIndexOfId_1);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              final Integer _tmpDefects_liability_period;
              if (_cursor.isNull(_cursorIndexOfDefectsLiabilityPeriod)) {
                _tmpDefects_liability_period = null;
              } else {
                _tmpDefects_liability_period = _cursor.getInt(_cursorIndexOfDefectsLiabilityPeriod);
              }
              final ReferenceObjects.Organization _tmpOrganization;
              // The organization is null only when both organization columns are NULL.
              if ((_cursor.isNull(_cursorIndexOfId_2) && _cursor.isNull(_cursorIndexOfName_1))) {
                _tmpOrganization = null;
              } else {
                final String _tmpId_2;
                _tmpId_2 = _cursor.getString(_cursorIndexOfId_2);
                final String _tmpName_1;
                _tmpName_1 = _cursor.getString(_cursorIndexOfName_1);
                _tmpOrganization = new ReferenceObjects.Organization(_tmpId_2,_tmpName_1);
              }
              final ReferenceObjects.SimpleUser _tmpCreatedBy;
              // The location's creator goes into _tmpCreatedBy, separate from the order's own
              // _tmpCreated_by below.
              if ((_cursor.isNull(_cursorIndexOfId_3) && _cursor.isNull(_cursorIndexOfName_2) && _cursor.isNull(_cursorIndexOfIntegrationUser) && _cursor.isNull(_cursorIndexOfIntegrationApplication))) {
                _tmpCreatedBy = null;
              } else {
                final long _tmpId_3;
                _tmpId_3 = _cursor.getLong(_cursorIndexOfId_3);
                final String _tmpName_2;
                _tmpName_2 = _cursor.getString(_cursorIndexOfName_2);
                final Boolean _tmpIntegration_user;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIntegrationUser)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfIntegrationUser);
                }
                _tmpIntegration_user = _tmp == null ? null : _tmp != 0;
                final String _tmpIntegration_application;
                _tmpIntegration_application = _cursor.getString(_cursorIndexOfIntegrationApplication);
                _tmpCreatedBy = new ReferenceObjects.SimpleUser(_tmpId_3,_tmpName_2,_tmpIntegration_user,_tmpIntegration_application);
              }
              _tmpLocation = new com.alremex.mytaman.pegasuswork.data.model.Location(_tmpId_1,_tmpName,_tmpDefects_liability_period,_tmpOrganization,_tmpCreatedBy);
            }
            final ReferenceObjects.SimpleUser _tmpCreated_by;
            // The order's own creator, read from the created_by_ref columns.
            if ((_cursor.isNull(_cursorIndexOfId_4) && _cursor.isNull(_cursorIndexOfName_3) && _cursor.isNull(_cursorIndexOfIntegrationUser_1) && _cursor.isNull(_cursorIndexOfIntegrationApplication_1))) {
              _tmpCreated_by = null;
            } else {
              final long _tmpId_4;
              _tmpId_4 = _cursor.getLong(_cursorIndexOfId_4);
              final String _tmpName_3;
              _tmpName_3 = _cursor.getString(_cursorIndexOfName_3);
              final Boolean _tmpIntegration_user_1;
              final Integer _tmp_1;
              if (_cursor.isNull(_cursorIndexOfIntegrationUser_1)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getInt(_cursorIndexOfIntegrationUser_1);
              }
              _tmpIntegration_user_1 = _tmp_1 == null ? null : _tmp_1 != 0;
              final String _tmpIntegration_application_1;
              _tmpIntegration_application_1 = _cursor.getString(_cursorIndexOfIntegrationApplication_1);
              _tmpCreated_by = new ReferenceObjects.SimpleUser(_tmpId_4,_tmpName_3,_tmpIntegration_user_1,_tmpIntegration_application_1);
            }
            final ReferenceObjects.SimpleUser _tmpAssignedTo;
            if ((_cursor.isNull(_cursorIndexOfId_5) && _cursor.isNull(_cursorIndexOfName_4) && _cursor.isNull(_cursorIndexOfIntegrationUser_2) && _cursor.isNull(_cursorIndexOfIntegrationApplication_2))) {
              _tmpAssignedTo = null;
            } else {
              final long _tmpId_5;
              _tmpId_5 = _cursor.getLong(_cursorIndexOfId_5);
              final String _tmpName_4;
              _tmpName_4 = _cursor.getString(_cursorIndexOfName_4);
              final Boolean _tmpIntegration_user_2;
              final Integer _tmp_2;
              if (_cursor.isNull(_cursorIndexOfIntegrationUser_2)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getInt(_cursorIndexOfIntegrationUser_2);
              }
              _tmpIntegration_user_2 = _tmp_2 == null ? null : _tmp_2 != 0;
              final String _tmpIntegration_application_2;
              _tmpIntegration_application_2 = _cursor.getString(_cursorIndexOfIntegrationApplication_2);
              _tmpAssignedTo = new ReferenceObjects.SimpleUser(_tmpId_5,_tmpName_4,_tmpIntegration_user_2,_tmpIntegration_application_2);
            }
            final ReferenceObjects.SimpleUser _tmpAssignedBy;
            if ((_cursor.isNull(_cursorIndexOfId_6) && _cursor.isNull(_cursorIndexOfName_5) && _cursor.isNull(_cursorIndexOfIntegrationUser_3) && _cursor.isNull(_cursorIndexOfIntegrationApplication_3))) {
              _tmpAssignedBy = null;
            } else {
              final long _tmpId_6;
              _tmpId_6 = _cursor.getLong(_cursorIndexOfId_6);
              final String _tmpName_5;
              _tmpName_5 = _cursor.getString(_cursorIndexOfName_5);
              final Boolean _tmpIntegration_user_3;
              final Integer _tmp_3;
              if (_cursor.isNull(_cursorIndexOfIntegrationUser_3)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getInt(_cursorIndexOfIntegrationUser_3);
              }
              _tmpIntegration_user_3 = _tmp_3 == null ? null : _tmp_3 != 0;
              final String _tmpIntegration_application_3;
              _tmpIntegration_application_3 = _cursor.getString(_cursorIndexOfIntegrationApplication_3);
              _tmpAssignedBy = new ReferenceObjects.SimpleUser(_tmpId_6,_tmpName_5,_tmpIntegration_user_3,_tmpIntegration_application_3);
            }
            final ReferenceObjects.SimpleUser _tmpLast_updated_by;
            if ((_cursor.isNull(_cursorIndexOfId_7) && _cursor.isNull(_cursorIndexOfName_6) && _cursor.isNull(_cursorIndexOfIntegrationUser_4) && _cursor.isNull(_cursorIndexOfIntegrationApplication_4))) {
              _tmpLast_updated_by = null;
            } else {
              final long _tmpId_7;
              _tmpId_7 = _cursor.getLong(_cursorIndexOfId_7);
              final String _tmpName_6;
              _tmpName_6 = _cursor.getString(_cursorIndexOfName_6);
              final Boolean _tmpIntegration_user_4;
              final Integer _tmp_4;
              if (_cursor.isNull(_cursorIndexOfIntegrationUser_4)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getInt(_cursorIndexOfIntegrationUser_4);
              }
              _tmpIntegration_user_4 = _tmp_4 == null ? null : _tmp_4 != 0;
              final String _tmpIntegration_application_4;
              _tmpIntegration_application_4 = _cursor.getString(_cursorIndexOfIntegrationApplication_4);
              _tmpLast_updated_by = new ReferenceObjects.SimpleUser(_tmpId_7,_tmpName_6,_tmpIntegration_user_4,_tmpIntegration_application_4);
            }
            // The WorkOrder is created after its nested references, then filled from the scalar
            // columns.
            _item = new WorkOrder();
            final long _tmpLocalId;
            _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);
            _item.setLocalId(_tmpLocalId);
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
            final String _tmpFeedback;
            _tmpFeedback = _cursor.getString(_cursorIndexOfFeedback);
            _item.setFeedback(_tmpFeedback);
            final String _tmpPriority;
            _tmpPriority = _cursor.getString(_cursorIndexOfPriority);
            _item.setPriority(_tmpPriority);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            _item.setCategory(_tmpCategory);
            final Date _tmpDue_date;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfDueDate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfDueDate);
            }
            _tmpDue_date = DateConverter.fromTimestamp(_tmp_5);
            _item.setDue_date(_tmpDue_date);
            final String _tmpCost;
            _tmpCost = _cursor.getString(_cursorIndexOfCost);
            _item.setCost(_tmpCost);
            final String _tmpCurrency;
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            _item.setCurrency(_tmpCurrency);
            final String _tmpCoordinate_x;
            _tmpCoordinate_x = _cursor.getString(_cursorIndexOfCoordinateX);
            _item.setCoordinate_x(_tmpCoordinate_x);
            final String _tmpCoordinate_y;
            _tmpCoordinate_y = _cursor.getString(_cursorIndexOfCoordinateY);
            _item.setCoordinate_y(_tmpCoordinate_y);
            final String _tmpCoordinate_z;
            _tmpCoordinate_z = _cursor.getString(_cursorIndexOfCoordinateZ);
            _item.setCoordinate_z(_tmpCoordinate_z);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            final int _tmpWorkflow;
            _tmpWorkflow = _cursor.getInt(_cursorIndexOfWorkflow);
            _item.setWorkflow(_tmpWorkflow);
            final Integer _tmpCase_running_number;
            if (_cursor.isNull(_cursorIndexOfCaseRunningNumber)) {
              _tmpCase_running_number = null;
            } else {
              _tmpCase_running_number = _cursor.getInt(_cursorIndexOfCaseRunningNumber);
            }
            _item.setCase_running_number(_tmpCase_running_number);
            final String _tmpLocation_id;
            _tmpLocation_id = _cursor.getString(_cursorIndexOfLocationId);
            _item.setLocation_id(_tmpLocation_id);
            final String _tmpAsset_id;
            _tmpAsset_id = _cursor.getString(_cursorIndexOfAssetId);
            _item.setAsset_id(_tmpAsset_id);
            final String _tmpOrganization_id;
            _tmpOrganization_id = _cursor.getString(_cursorIndexOfOrganizationId);
            _item.setOrganization_id(_tmpOrganization_id);
            final String _tmpVacant_possession_id;
            _tmpVacant_possession_id = _cursor.getString(_cursorIndexOfVacantPossessionId);
            _item.setVacant_possession_id(_tmpVacant_possession_id);
            final String _tmpCategory_one_id;
            _tmpCategory_one_id = _cursor.getString(_cursorIndexOfCategoryOneId);
            _item.setCategory_one_id(_tmpCategory_one_id);
            final String _tmpCategory_two_id;
            _tmpCategory_two_id = _cursor.getString(_cursorIndexOfCategoryTwoId);
            _item.setCategory_two_id(_tmpCategory_two_id);
            final String _tmpCategory_three_id;
            _tmpCategory_three_id = _cursor.getString(_cursorIndexOfCategoryThreeId);
            _item.setCategory_three_id(_tmpCategory_three_id);
            final String _tmpCategory_four_id;
            _tmpCategory_four_id = _cursor.getString(_cursorIndexOfCategoryFourId);
            _item.setCategory_four_id(_tmpCategory_four_id);
            final Date _tmpCreated_at;
            final Long _tmp_6;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            _tmpCreated_at = DateConverter.fromTimestamp(_tmp_6);
            _item.setCreated_at(_tmpCreated_at);
            final Date _tmpUpdated_at;
            final Long _tmp_7;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdated_at = DateConverter.fromTimestamp(_tmp_7);
            _item.setUpdated_at(_tmpUpdated_at);
            final Long _tmpAssigned_to_id;
            if (_cursor.isNull(_cursorIndexOfAssignedToId)) {
              _tmpAssigned_to_id = null;
            } else {
              _tmpAssigned_to_id = _cursor.getLong(_cursorIndexOfAssignedToId);
            }
            _item.setAssigned_to_id(_tmpAssigned_to_id);
            final Long _tmpLast_updated_by_id;
            if (_cursor.isNull(_cursorIndexOfLastUpdatedById)) {
              _tmpLast_updated_by_id = null;
            } else {
              _tmpLast_updated_by_id = _cursor.getLong(_cursorIndexOfLastUpdatedById);
            }
            _item.setLast_updated_by_id(_tmpLast_updated_by_id);
            final String _tmpExternal_reference_id;
            _tmpExternal_reference_id = _cursor.getString(_cursorIndexOfExternalReferenceId);
            _item.setExternal_reference_id(_tmpExternal_reference_id);
            final String _tmpExternal_reference_name;
            _tmpExternal_reference_name = _cursor.getString(_cursorIndexOfExternalReferenceName);
            _item.setExternal_reference_name(_tmpExternal_reference_name);
            final Long _tmpUnique_timestamp_identifier;
            if (_cursor.isNull(_cursorIndexOfUniqueTimestampIdentifier)) {
              _tmpUnique_timestamp_identifier = null;
            } else {
              _tmpUnique_timestamp_identifier = _cursor.getLong(_cursorIndexOfUniqueTimestampIdentifier);
            }
            _item.setUnique_timestamp_identifier(_tmpUnique_timestamp_identifier);
            final Long _tmpVacant_possession_local_id;
            if (_cursor.isNull(_cursorIndexOfVacantPossessionLocalId)) {
              _tmpVacant_possession_local_id = null;
            } else {
              _tmpVacant_possession_local_id = _cursor.getLong(_cursorIndexOfVacantPossessionLocalId);
            }
            _item.setVacant_possession_local_id(_tmpVacant_possession_local_id);
            final short _tmpSync_status;
            _tmpSync_status = _cursor.getShort(_cursorIndexOfSyncStatus);
            _item.setSync_status(_tmpSync_status);
            final String _tmpSync_error;
            _tmpSync_error = _cursor.getString(_cursorIndexOfSyncError);
            _item.setSync_error(_tmpSync_error);
            final Boolean _tmpTemp;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfTemp)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfTemp);
            }
            // temp uses the same 1, 0 or NULL decoding as every other reader here.
            _tmpTemp = _tmp_8 == null ? null : _tmp_8 != 0;
            _item.setTemp(_tmpTemp);
            _item.setSignature_image(_tmpSignature_image);
            _item.setLocation(_tmpLocation);
            _item.setCreated_by(_tmpCreated_by);
            _item.setAssigned_to(_tmpAssignedTo);
            _item.setAssigned_by(_tmpAssignedBy);
            _item.setLast_updated_by(_tmpLast_updated_by);
            _result.add(_item);
          }
          // Returned for delivery to observers. A later table change produces a new list rather
          // than changing this one.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The finalizer returns the three-argument query to the pool once the callable is no longer
      // referenced.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // LiveData of all orders whose workflow lies in [startWorkflow, endWorkflow], inclusive, with no
  // vacant possession filter and no ORDER BY.
  @Override
  public LiveData<List<WorkOrder>> getAllOrders(final int startWorkflow, final int endWorkflow) {
    // The same SQL as getAllOrdersNonLiveData. This version re-runs automatically when work_orders
    // changes.
    final String _sql = "SELECT * FROM work_orders WHERE workflow BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // The bounds are bound once. For example, 0 and 10 keep returning orders with workflow 0
    // through 10 on every refresh.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startWorkflow);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endWorkflow);
    // Room's invalidation tracker ties re-runs to the work_orders table only.
    return __db.getInvalidationTracker().createLiveData(new String[]{"work_orders"}, false, new Callable<List<WorkOrder>>() {
      @Override
      public List<WorkOrder> call() throws Exception {
        // Each re-run queries with the bounds captured when getAllOrders was called.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfFeedback = CursorUtil.getColumnIndexOrThrow(_cursor, "feedback");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "due_date");
          final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "cost");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfCoordinateX = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinate_x");
          final int _cursorIndexOfCoordinateY = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinate_y");
          final int _cursorIndexOfCoordinateZ = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinate_z");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfWorkflow = CursorUtil.getColumnIndexOrThrow(_cursor, "workflow");
          final int _cursorIndexOfCaseRunningNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "case_running_number");
          final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_id");
          final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "asset_id");
          final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organization_id");
          final int _cursorIndexOfVacantPossessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "vacant_possession_id");
          final int _cursorIndexOfCategoryOneId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_one_id");
          final int _cursorIndexOfCategoryTwoId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_two_id");
          final int _cursorIndexOfCategoryThreeId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_three_id");
          final int _cursorIndexOfCategoryFourId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_four_id");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfAssignedToId = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_to_id");
          final int _cursorIndexOfLastUpdatedById = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_id");
          final int _cursorIndexOfExternalReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "external_reference_id");
          final int _cursorIndexOfExternalReferenceName = CursorUtil.getColumnIndexOrThrow(_cursor, "external_reference_name");
          final int _cursorIndexOfUniqueTimestampIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_timestamp_identifier");
          final int _cursorIndexOfVacantPossessionLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "vacant_possession_local_id");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_status");
          final int _cursorIndexOfSyncError = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_error");
          final int _cursorIndexOfTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "temp");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          // Nested columns use descriptive index names here, as in getByLocalId.
          final int _cursorIndexOfLocationRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_id");
          final int _cursorIndexOfLocationRefName = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_name");
          final int _cursorIndexOfLocationRefDefectsLiabilityPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_defects_liability_period");
          final int _cursorIndexOfLocationRefOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_organization_id");
          final int _cursorIndexOfLocationRefOrganizationName = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_organization_name");
          final int _cursorIndexOfLocationRefCreatedById = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_created_by_id");
          final int _cursorIndexOfLocationRefCreatedByName = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_created_by_name");
          final int _cursorIndexOfLocationRefCreatedByIntegrationUser = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_created_by_integration_user");
          final int _cursorIndexOfLocationRefCreatedByIntegrationApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "location_ref_created_by_integration_application");
          final int _cursorIndexOfCreatedByRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_id");
          final int _cursorIndexOfCreatedByRefName = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_name");
          final int _cursorIndexOfCreatedByRefIntegrationUser = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_integration_user");
          final int _cursorIndexOfCreatedByRefIntegrationApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_ref_integration_application");
          final int _cursorIndexOfAssignedToRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_to_ref_id");
          final int _cursorIndexOfAssignedToRefName = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_to_ref_name");
          final int _cursorIndexOfAssignedToRefIntegrationUser = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_to_ref_integration_user");
          final int _cursorIndexOfAssignedToRefIntegrationApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_to_ref_integration_application");
          final int _cursorIndexOfAssignedByRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_by_ref_id");
          final int _cursorIndexOfAssignedByRefName = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_by_ref_name");
          final int _cursorIndexOfAssignedByRefIntegrationUser = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_by_ref_integration_user");
          final int _cursorIndexOfAssignedByRefIntegrationApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_by_ref_integration_application");
          final int _cursorIndexOfLastUpdatedByRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_id");
          final int _cursorIndexOfLastUpdatedByRefName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_name");
          final int _cursorIndexOfLastUpdatedByRefIntegrationUser = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_integration_user");
          final int _cursorIndexOfLastUpdatedByRefIntegrationApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_by_ref_integration_application");
          // The list is presized to the row count and filled in cursor order.
          final List<WorkOrder> _result = new ArrayList<WorkOrder>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ReferenceObjects.Image _tmpSignature_image;
            // _tmpUrl is declared before the branch but assigned only when url is non-NULL. It is
            // not read after the branch.
            final String _tmpUrl;
            if (! _cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              _tmpSignature_image = new ReferenceObjects.Image(_tmpUrl);
            } else {
              _tmpSignature_image = null;
            }
            final Location _tmpLocation;
            // A Location is built if any of its nine prefixed columns is non-NULL.
            if (! (_cursor.isNull(_cursorIndexOfLocationRefId) && _cursor.isNull(_cursorIndexOfLocationRefName) && _cursor.isNull(_cursorIndexOfLocationRefDefectsLiabilityPeriod) && _cursor.isNull(_cursorIndexOfLocationRefOrganizationId) && _cursor.isNull(_cursorIndexOfLocationRefOrganizationName) && _cursor.isNull(_cursorIndexOfLocationRefCreatedById) && _cursor.isNull(_cursorIndexOfLocationRefCreatedByName) && _cursor.isNull(_cursorIndexOfLocationRefCreatedByIntegrationUser) && _cursor.isNull(_cursorIndexOfLocationRefCreatedByIntegrationApplication))) {
              final String _tmpId;
              _tmpId = _cursor.getString(_cursorIndexOfLocationRefId);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfLocationRefName);
              final Integer _tmpDefects_liability_period;
              if (_cursor.isNull(_cursorIndexOfLocationRefDefectsLiabilityPeriod)) {
                _tmpDefects_liability_period = null;
              } else {
                _tmpDefects_liability_period = _cursor.getInt(_cursorIndexOfLocationRefDefectsLiabilityPeriod);
              }
              final ReferenceObjects.Organization _tmpOrganization;
              // The organization needs a non-NULL id or name, otherwise it is null inside the
              // Location.
              if (! (_cursor.isNull(_cursorIndexOfLocationRefOrganizationId) && _cursor.isNull(_cursorIndexOfLocationRefOrganizationName))) {
                final String _tmpId_1;
                _tmpId_1 = _cursor.getString(_cursorIndexOfLocationRefOrganizationId);
                final String _tmpName_1;
                _tmpName_1 = _cursor.getString(_cursorIndexOfLocationRefOrganizationName);
                _tmpOrganization = new ReferenceObjects.Organization(_tmpId_1,_tmpName_1);
              } else {
                _tmpOrganization = null;
              }
              final ReferenceObjects.SimpleUser _tmpCreated_by;
              // The location's creator is built from four columns, and its id is read with getLong
              // without a NULL check.
              if (! (_cursor.isNull(_cursorIndexOfLocationRefCreatedById) && _cursor.isNull(_cursorIndexOfLocationRefCreatedByName) && _cursor.isNull(_cursorIndexOfLocationRefCreatedByIntegrationUser) && _cursor.isNull(_cursorIndexOfLocationRefCreatedByIntegrationApplication))) {
                final long _tmpId_2;
                _tmpId_2 = _cursor.getLong(_cursorIndexOfLocationRefCreatedById);
                final String _tmpName_2;
                _tmpName_2 = _cursor.getString(_cursorIndexOfLocationRefCreatedByName);
                final Boolean _tmpIntegration_user;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfLocationRefCreatedByIntegrationUser)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfLocationRefCreatedByIntegrationUser);
                }
                _tmpIntegration_user = _tmp == null ? null : _tmp != 0;
                final String _tmpIntegration_application;
                _tmpIntegration_application = _cursor.getString(_cursorIndexOfLocationRefCreatedByIntegrationApplication);
                _tmpCreated_by = new ReferenceObjects.SimpleUser(_tmpId_2,_tmpName_2,_tmpIntegration_user,_tmpIntegration_application);
              } else {
                _tmpCreated_by = null;
              }
              _tmpLocation = new Location(_tmpId,_tmpName,_tmpDefects_liability_period,_tmpOrganization,_tmpCreated_by);
            } else {
              _tmpLocation = null;
            }
            final ReferenceObjects.SimpleUser _tmpCreated_by_1;
            // The four top-level users each apply the any-column-present rule to their own
            // prefixed columns.
            if (! (_cursor.isNull(_cursorIndexOfCreatedByRefId) && _cursor.isNull(_cursorIndexOfCreatedByRefName) && _cursor.isNull(_cursorIndexOfCreatedByRefIntegrationUser) && _cursor.isNull(_cursorIndexOfCreatedByRefIntegrationApplication))) {
              final long _tmpId_3;
              _tmpId_3 = _cursor.getLong(_cursorIndexOfCreatedByRefId);
              final String _tmpName_3;
              _tmpName_3 = _cursor.getString(_cursorIndexOfCreatedByRefName);
              final Boolean _tmpIntegration_user_1;
              final Integer _tmp_1;
              if (_cursor.isNull(_cursorIndexOfCreatedByRefIntegrationUser)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getInt(_cursorIndexOfCreatedByRefIntegrationUser);
              }
              _tmpIntegration_user_1 = _tmp_1 == null ? null : _tmp_1 != 0;
              final String _tmpIntegration_application_1;
              _tmpIntegration_application_1 = _cursor.getString(_cursorIndexOfCreatedByRefIntegrationApplication);
              _tmpCreated_by_1 = new ReferenceObjects.SimpleUser(_tmpId_3,_tmpName_3,_tmpIntegration_user_1,_tmpIntegration_application_1);
            } else {
              _tmpCreated_by_1 = null;
            }
            final ReferenceObjects.SimpleUser _tmpAssigned_to;
            if (! (_cursor.isNull(_cursorIndexOfAssignedToRefId) && _cursor.isNull(_cursorIndexOfAssignedToRefName) && _cursor.isNull(_cursorIndexOfAssignedToRefIntegrationUser) && _cursor.isNull(_cursorIndexOfAssignedToRefIntegrationApplication))) {
              final long _tmpId_4;
              _tmpId_4 = _cursor.getLong(_cursorIndexOfAssignedToRefId);
              final String _tmpName_4;
              _tmpName_4 = _cursor.getString(_cursorIndexOfAssignedToRefName);
              final Boolean _tmpIntegration_user_2;
              final Integer _tmp_2;
              if (_cursor.isNull(_cursorIndexOfAssignedToRefIntegrationUser)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getInt(_cursorIndexOfAssignedToRefIntegrationUser);
              }
              _tmpIntegration_user_2 = _tmp_2 == null ? null : _tmp_2 != 0;
              final String _tmpIntegration_application_2;
              _tmpIntegration_application_2 = _cursor.getString(_cursorIndexOfAssignedToRefIntegrationApplication);
              _tmpAssigned_to = new ReferenceObjects.SimpleUser(_tmpId_4,_tmpName_4,_tmpIntegration_user_2,_tmpIntegration_application_2);
            } else {
              _tmpAssigned_to = null;
            }
            final ReferenceObjects.SimpleUser _tmpAssigned_by;
            if (! (_cursor.isNull(_cursorIndexOfAssignedByRefId) && _cursor.isNull(_cursorIndexOfAssignedByRefName) && _cursor.isNull(_cursorIndexOfAssignedByRefIntegrationUser) && _cursor.isNull(_cursorIndexOfAssignedByRefIntegrationApplication))) {
              final long _tmpId_5;
              _tmpId_5 = _cursor.getLong(_cursorIndexOfAssignedByRefId);
              final String _tmpName_5;
              _tmpName_5 = _cursor.getString(_cursorIndexOfAssignedByRefName);
              final Boolean _tmpIntegration_user_3;
              final Integer _tmp_3;
              if (_cursor.isNull(_cursorIndexOfAssignedByRefIntegrationUser)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getInt(_cursorIndexOfAssignedByRefIntegrationUser);
              }
              _tmpIntegration_user_3 = _tmp_3 == null ? null : _tmp_3 != 0;
              final String _tmpIntegration_application_3;
              _tmpIntegration_application_3 = _cursor.getString(_cursorIndexOfAssignedByRefIntegrationApplication);
              _tmpAssigned_by = new ReferenceObjects.SimpleUser(_tmpId_5,_tmpName_5,_tmpIntegration_user_3,_tmpIntegration_application_3);
            } else {
              _tmpAssigned_by = null;
            }
            final ReferenceObjects.SimpleUser _tmpLast_updated_by;
            if (! (_cursor.isNull(_cursorIndexOfLastUpdatedByRefId) && _cursor.isNull(_cursorIndexOfLastUpdatedByRefName) && _cursor.isNull(_cursorIndexOfLastUpdatedByRefIntegrationUser) && _cursor.isNull(_cursorIndexOfLastUpdatedByRefIntegrationApplication))) {
              final long _tmpId_6;
              _tmpId_6 = _cursor.getLong(_cursorIndexOfLastUpdatedByRefId);
              final String _tmpName_6;
              _tmpName_6 = _cursor.getString(_cursorIndexOfLastUpdatedByRefName);
              final Boolean _tmpIntegration_user_4;
              final Integer _tmp_4;
              if (_cursor.isNull(_cursorIndexOfLastUpdatedByRefIntegrationUser)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getInt(_cursorIndexOfLastUpdatedByRefIntegrationUser);
              }
              _tmpIntegration_user_4 = _tmp_4 == null ? null : _tmp_4 != 0;
              final String _tmpIntegration_application_4;
              _tmpIntegration_application_4 = _cursor.getString(_cursorIndexOfLastUpdatedByRefIntegrationApplication);
              _tmpLast_updated_by = new ReferenceObjects.SimpleUser(_tmpId_6,_tmpName_6,_tmpIntegration_user_4,_tmpIntegration_application_4);
            } else {
              _tmpLast_updated_by = null;
            }
            final WorkOrder _item;
            // Scalars are copied through setters after the nested references are built.
            _item = new WorkOrder();
            final long _tmpLocalId;
            _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);
            _item.setLocalId(_tmpLocalId);
            final String _tmpId_7;
            _tmpId_7 = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId_7);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
            final String _tmpFeedback;
            _tmpFeedback = _cursor.getString(_cursorIndexOfFeedback);
            _item.setFeedback(_tmpFeedback);
            final String _tmpPriority;
            _tmpPriority = _cursor.getString(_cursorIndexOfPriority);
            _item.setPriority(_tmpPriority);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            _item.setCategory(_tmpCategory);
            final Date _tmpDue_date;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfDueDate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfDueDate);
            }
            _tmpDue_date = DateConverter.fromTimestamp(_tmp_5);
            _item.setDue_date(_tmpDue_date);
            final String _tmpCost;
            _tmpCost = _cursor.getString(_cursorIndexOfCost);
            _item.setCost(_tmpCost);
            final String _tmpCurrency;
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            _item.setCurrency(_tmpCurrency);
            final String _tmpCoordinate_x;
            _tmpCoordinate_x = _cursor.getString(_cursorIndexOfCoordinateX);
            _item.setCoordinate_x(_tmpCoordinate_x);
            final String _tmpCoordinate_y;
            _tmpCoordinate_y = _cursor.getString(_cursorIndexOfCoordinateY);
            _item.setCoordinate_y(_tmpCoordinate_y);
            final String _tmpCoordinate_z;
            _tmpCoordinate_z = _cursor.getString(_cursorIndexOfCoordinateZ);
            _item.setCoordinate_z(_tmpCoordinate_z);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            final int _tmpWorkflow;
            _tmpWorkflow = _cursor.getInt(_cursorIndexOfWorkflow);
            _item.setWorkflow(_tmpWorkflow);
            final Integer _tmpCase_running_number;
            if (_cursor.isNull(_cursorIndexOfCaseRunningNumber)) {
              _tmpCase_running_number = null;
            } else {
              _tmpCase_running_number = _cursor.getInt(_cursorIndexOfCaseRunningNumber);
            }
            _item.setCase_running_number(_tmpCase_running_number);
            final String _tmpLocation_id;
            _tmpLocation_id = _cursor.getString(_cursorIndexOfLocationId);
            _item.setLocation_id(_tmpLocation_id);
            final String _tmpAsset_id;
            _tmpAsset_id = _cursor.getString(_cursorIndexOfAssetId);
            _item.setAsset_id(_tmpAsset_id);
            final String _tmpOrganization_id;
            _tmpOrganization_id = _cursor.getString(_cursorIndexOfOrganizationId);
            _item.setOrganization_id(_tmpOrganization_id);
            final String _tmpVacant_possession_id;
            _tmpVacant_possession_id = _cursor.getString(_cursorIndexOfVacantPossessionId);
            _item.setVacant_possession_id(_tmpVacant_possession_id);
            final String _tmpCategory_one_id;
            _tmpCategory_one_id = _cursor.getString(_cursorIndexOfCategoryOneId);
            _item.setCategory_one_id(_tmpCategory_one_id);
            final String _tmpCategory_two_id;
            _tmpCategory_two_id = _cursor.getString(_cursorIndexOfCategoryTwoId);
            _item.setCategory_two_id(_tmpCategory_two_id);
            final String _tmpCategory_three_id;
            _tmpCategory_three_id = _cursor.getString(_cursorIndexOfCategoryThreeId);
            _item.setCategory_three_id(_tmpCategory_three_id);
            final String _tmpCategory_four_id;
            _tmpCategory_four_id = _cursor.getString(_cursorIndexOfCategoryFourId);
            _item.setCategory_four_id(_tmpCategory_four_id);
            final Date _tmpCreated_at;
            final Long _tmp_6;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            _tmpCreated_at = DateConverter.fromTimestamp(_tmp_6);
            _item.setCreated_at(_tmpCreated_at);
            final Date _tmpUpdated_at;
            final Long _tmp_7;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdated_at = DateConverter.fromTimestamp(_tmp_7);
            _item.setUpdated_at(_tmpUpdated_at);
            final Long _tmpAssigned_to_id;
            if (_cursor.isNull(_cursorIndexOfAssignedToId)) {
              _tmpAssigned_to_id = null;
            } else {
              _tmpAssigned_to_id = _cursor.getLong(_cursorIndexOfAssignedToId);
            }
            _item.setAssigned_to_id(_tmpAssigned_to_id);
            final Long _tmpLast_updated_by_id;
            if (_cursor.isNull(_cursorIndexOfLastUpdatedById)) {
              _tmpLast_updated_by_id = null;
            } else {
              _tmpLast_updated_by_id = _cursor.getLong(_cursorIndexOfLastUpdatedById);
            }
            _item.setLast_updated_by_id(_tmpLast_updated_by_id);
            final String _tmpExternal_reference_id;
            _tmpExternal_reference_id = _cursor.getString(_cursorIndexOfExternalReferenceId);
            _item.setExternal_reference_id(_tmpExternal_reference_id);
            final String _tmpExternal_reference_name;
            _tmpExternal_reference_name = _cursor.getString(_cursorIndexOfExternalReferenceName);
            _item.setExternal_reference_name(_tmpExternal_reference_name);
            final Long _tmpUnique_timestamp_identifier;
            if (_cursor.isNull(_cursorIndexOfUniqueTimestampIdentifier)) {
              _tmpUnique_timestamp_identifier = null;
            } else {
              _tmpUnique_timestamp_identifier = _cursor.getLong(_cursorIndexOfUniqueTimestampIdentifier);
            }
            _item.setUnique_timestamp_identifier(_tmpUnique_timestamp_identifier);
            final Long _tmpVacant_possession_local_id;
            if (_cursor.isNull(_cursorIndexOfVacantPossessionLocalId)) {
              _tmpVacant_possession_local_id = null;
            } else {
              _tmpVacant_possession_local_id = _cursor.getLong(_cursorIndexOfVacantPossessionLocalId);
            }
            _item.setVacant_possession_local_id(_tmpVacant_possession_local_id);
            final short _tmpSync_status;
            // sync_status is read back as a short.
            _tmpSync_status = _cursor.getShort(_cursorIndexOfSyncStatus);
            _item.setSync_status(_tmpSync_status);
            final String _tmpSync_error;
            _tmpSync_error = _cursor.getString(_cursorIndexOfSyncError);
            _item.setSync_error(_tmpSync_error);
            final Boolean _tmpTemp;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfTemp)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfTemp);
            }
            // NULL temp stays null, 0 gives false and any other integer gives true.
            _tmpTemp = _tmp_8 == null ? null : _tmp_8 != 0;
            _item.setTemp(_tmpTemp);
            _item.setSignature_image(_tmpSignature_image);
            _item.setLocation(_tmpLocation);
            _item.setCreated_by(_tmpCreated_by_1);
            _item.setAssigned_to(_tmpAssigned_to);
            _item.setAssigned_by(_tmpAssigned_by);
            _item.setLast_updated_by(_tmpLast_updated_by);
            _result.add(_item);
          }
          // Returned to Room for delivery to the LiveData's observers.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when the callable is collected, since every refresh
      // needs its bound bounds.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
