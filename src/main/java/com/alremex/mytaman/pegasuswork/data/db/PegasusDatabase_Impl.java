/*
 * Defines the concrete database for the work-order data layer: it creates, drops, validates and
 * clears twelve SQLite tables and hands out one lazily built DAO per table group. createOpenHelper
 * wires a RoomOpenHelper delegate whose hooks build the schema on a fresh file, drop it on
 * destructive migration, and compare every table with the expected column layout when the file is
 * opened. The table list appears in createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables, and these five places must name the same tables.
 * The DAO getters share this object as their lock and pass it to each DAO they construct.
 */
package com.alremex.mytaman.pegasuswork.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.alremex.mytaman.pegasuswork.data.db.dao.DefectCaseCategoryDao;
import com.alremex.mytaman.pegasuswork.data.db.dao.DefectCaseCategoryDaoCategoryFourDao_Impl;
import com.alremex.mytaman.pegasuswork.data.db.dao.DefectCaseCategoryDaoCategoryOneDao_Impl;
import com.alremex.mytaman.pegasuswork.data.db.dao.DefectCaseCategoryDaoCategoryOneTwoDao_Impl;
import com.alremex.mytaman.pegasuswork.data.db.dao.DefectCaseCategoryDaoCategoryThreeDao_Impl;
import com.alremex.mytaman.pegasuswork.data.db.dao.DefectCaseCategoryDaoCategoryTwoDao_Impl;
import com.alremex.mytaman.pegasuswork.data.db.dao.DefectCaseCategoryDaoCategoryTwoThreeDao_Impl;
import com.alremex.mytaman.pegasuswork.data.db.dao.FloorPlanDao;
import com.alremex.mytaman.pegasuswork.data.db.dao.FloorPlanDao_Impl;
import com.alremex.mytaman.pegasuswork.data.db.dao.LocationDao;
import com.alremex.mytaman.pegasuswork.data.db.dao.LocationDao_Impl;
import com.alremex.mytaman.pegasuswork.data.db.dao.UnitOwnerDao;
import com.alremex.mytaman.pegasuswork.data.db.dao.UnitOwnerDao_Impl;
import com.alremex.mytaman.pegasuswork.data.db.dao.VacantPossessionDao;
import com.alremex.mytaman.pegasuswork.data.db.dao.VacantPossessionDao_Impl;
import com.alremex.mytaman.pegasuswork.data.db.dao.WorkOrderDao;
import com.alremex.mytaman.pegasuswork.data.db.dao.WorkOrderDao_Impl;
import com.alremex.mytaman.pegasuswork.data.db.dao.WorkOrderImageDao;
import com.alremex.mytaman.pegasuswork.data.db.dao.WorkOrderImageDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Implements the abstract hooks of PegasusDatabase: the open helper with its schema callbacks, the
 * invalidation tracker, table clearing and the twelve DAO accessors declared by the base type.
 */
@SuppressWarnings("unchecked")
public final class PegasusDatabase_Impl extends PegasusDatabase {
  /**
   * Cache for the DAO returned by woDao, null until the first call. volatile lets the unlocked
   * null check in the getter see an instance written by another thread inside the lock, so the
   * fast path never hands out a half-built reference.
   */
  private volatile WorkOrderDao _workOrderDao;

  private volatile WorkOrderImageDao _workOrderImageDao;

  private volatile LocationDao _locationDao;

  private volatile UnitOwnerDao _unitOwnerDao;

  private volatile FloorPlanDao _floorPlanDao;

  private volatile VacantPossessionDao _vacantPossessionDao;

  /**
   * The six category DAO caches follow the same rule as the fields above: each is written once
   * under the database lock by its getter and is read without the lock after that.
   */
  private volatile DefectCaseCategoryDao.CategoryOneDao _categoryOneDao;

  private volatile DefectCaseCategoryDao.CategoryTwoDao _categoryTwoDao;

  private volatile DefectCaseCategoryDao.CategoryThreeDao _categoryThreeDao;

  private volatile DefectCaseCategoryDao.CategoryFourDao _categoryFourDao;

  private volatile DefectCaseCategoryDao.CategoryOneTwoDao _categoryOneTwoDao;

  private volatile DefectCaseCategoryDao.CategoryTwoThreeDao _categoryTwoThreeDao;

  /**
   * Builds the helper that the base class uses for every connection. Building it opens nothing;
   * the delegate hooks below run only when a readable or writable database is first requested.
   * Which hook runs depends on whether the file is new, is at another version, or is current.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 40. An existing file at another version goes through the
    // migrations held in configuration, or through dropAllTables followed by createAllTables when
    // destructive fallback applies.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(40) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // locations keys on a TEXT id supplied by the caller. There is no AUTOINCREMENT, so
        // inserting an id that already exists conflicts with the primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `locations` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `defects_liability_period` INTEGER, `organization_id` TEXT, `organization_name` TEXT, `created_by_id` INTEGER, `created_by_name` TEXT, `created_by_integration_user` INTEGER, `created_by_integration_application` TEXT, PRIMARY KEY(`id`))");
        // unit_owners declares no foreign keys, so location_id and floor_plan_id are plain values
        // that SQLite does not check against locations or floor_plans. Deleting a location leaves
        // its unit owners in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `unit_owners` (`id` TEXT NOT NULL, `location_name` TEXT, `floor_plan_name` TEXT, `unit_number` TEXT NOT NULL, `owner_identification` TEXT, `owner_name` TEXT, `owner_address` TEXT, `owner_contact` TEXT, `owner_email` TEXT, `location_id` INTEGER NOT NULL, `floor_plan_id` INTEGER, `defects_liability_start_date` INTEGER, `defects_liability_end_date` INTEGER, `created_by_id` INTEGER NOT NULL, `last_updated_by_id` INTEGER, `updated_at` INTEGER, `created_at` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // work_orders has two identifiers: localId, which SQLite assigns on insert, and the TEXT
        // id column, which is NOT NULL but not unique, so several rows may share one id. The
        // location_ref_ columns repeat all nine locations columns under a prefix. The
        // created_by_ref_, assigned_to_ref_, assigned_by_ref_ and last_updated_by_ref_ groups each
        // hold the same four fields. All of these values are stored inside the row and are not
        // joined from another table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `work_orders` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT, `feedback` TEXT, `priority` TEXT, `category` TEXT, `due_date` INTEGER, `cost` TEXT, `currency` TEXT, `coordinate_x` TEXT, `coordinate_y` TEXT, `coordinate_z` TEXT, `status` TEXT, `workflow` INTEGER NOT NULL, `case_running_number` INTEGER, `location_id` TEXT, `asset_id` TEXT, `organization_id` TEXT, `vacant_possession_id` TEXT, `category_one_id` TEXT, `category_two_id` TEXT, `category_three_id` TEXT, `category_four_id` TEXT, `created_at` INTEGER NOT NULL, `updated_at` INTEGER, `assigned_to_id` INTEGER, `last_updated_by_id` INTEGER, `external_reference_id` TEXT, `external_reference_name` TEXT, `unique_timestamp_identifier` INTEGER, `vacant_possession_local_id` INTEGER, `sync_status` INTEGER NOT NULL, `sync_error` TEXT, `temp` INTEGER, `url` TEXT, `location_ref_id` TEXT, `location_ref_name` TEXT, `location_ref_defects_liability_period` INTEGER, `location_ref_organization_id` TEXT, `location_ref_organization_name` TEXT, `location_ref_created_by_id` INTEGER, `location_ref_created_by_name` TEXT, `location_ref_created_by_integration_user` INTEGER, `location_ref_created_by_integration_application` TEXT, `created_by_ref_id` INTEGER, `created_by_ref_name` TEXT, `created_by_ref_integration_user` INTEGER, `created_by_ref_integration_application` TEXT, `assigned_to_ref_id` INTEGER, `assigned_to_ref_name` TEXT, `assigned_to_ref_integration_user` INTEGER, `assigned_to_ref_integration_application` TEXT, `assigned_by_ref_id` INTEGER, `assigned_by_ref_name` TEXT, `assigned_by_ref_integration_user` INTEGER, `assigned_by_ref_integration_application` TEXT, `last_updated_by_ref_id` INTEGER, `last_updated_by_ref_name` TEXT, `last_updated_by_ref_integration_user` INTEGER, `last_updated_by_ref_integration_application` TEXT)");
        // work_order_images can point at a work order either by work_order_id (TEXT, the type of
        // work_orders.id) or by work_order_local_id (INTEGER, the type of work_orders.localId).
        // Both are nullable and unchecked. uploaded_by_id is NOT NULL, while the uploaded_by_ref_
        // group may be entirely null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `work_order_images` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `image_url` TEXT, `uploaded_by_id` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER, `work_order_id` TEXT, `work_order_local_id` INTEGER, `batch_identification` TEXT, `work_order_history_id` TEXT, `sync_status` INTEGER NOT NULL, `uploaded_by_ref_id` INTEGER, `uploaded_by_ref_name` TEXT, `uploaded_by_ref_integration_user` INTEGER, `uploaded_by_ref_integration_application` TEXT)");
        // floor_plans uses an INTEGER primary key without AUTOINCREMENT, so rows keep the id they
        // are inserted with. Because no AUTOINCREMENT counter is kept, an id freed by a delete can
        // be used again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `floor_plans` (`id` INTEGER NOT NULL, `organization` INTEGER NOT NULL, `name` TEXT NOT NULL, `location_id` INTEGER NOT NULL, `updated_at` INTEGER, `url` TEXT, PRIMARY KEY(`id`))");
        // vacant_possessions follows the work_orders layout: an AUTOINCREMENT localId beside a
        // non-unique TEXT id, a NOT NULL sync_status, and two prefixed groups of four user fields
        // stored inline. work_orders carries vacant_possession_id and vacant_possession_local_id
        // columns with the same two types.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `vacant_possessions` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `organization` INTEGER, `created_at` INTEGER NOT NULL, `updated_at` INTEGER, `unit_owner_id` INTEGER, `calculate_vp_id` TEXT, `calculate_dlp` INTEGER, `local_sign_off_image` TEXT, `work_orders_count` INTEGER, `sync_status` INTEGER NOT NULL, `sync_error` TEXT, `worker_id` TEXT, `unit_number` TEXT, `location_id` INTEGER, `floor_plan_id` INTEGER, `status` TEXT, `unique_timestamp_identifier` INTEGER, `external_reference_id` TEXT, `external_reference_name` TEXT, `created_by_ref_id` INTEGER, `created_by_ref_name` TEXT, `created_by_ref_integration_user` INTEGER, `created_by_ref_integration_application` TEXT, `last_updated_by_ref_id` INTEGER, `last_updated_by_ref_name` TEXT, `last_updated_by_ref_integration_user` INTEGER, `last_updated_by_ref_integration_application` TEXT)");
        // The category tables store created_at and updated_at as NOT NULL TEXT, unlike the INTEGER
        // and mostly nullable timestamps of the other tables. Ordering by these columns therefore
        // compares text, not numbers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `category_ones` (`id` TEXT NOT NULL, `organization_id` TEXT NOT NULL, `name` TEXT NOT NULL, `created_at` TEXT NOT NULL, `updated_at` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // category_twos links to a parent through a nullable category_one_id, so a row may exist
        // with no parent. category_threes repeats this with category_two_id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `category_twos` (`id` TEXT NOT NULL, `organization_id` TEXT NOT NULL, `name` TEXT NOT NULL, `category_one_id` TEXT, `created_at` TEXT NOT NULL, `updated_at` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `category_threes` (`id` TEXT NOT NULL, `organization_id` TEXT NOT NULL, `name` TEXT NOT NULL, `category_two_id` TEXT, `created_at` TEXT NOT NULL, `updated_at` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // category_fours differs from the two tables above: its parent column category_three_id is
        // NOT NULL, so every row must name a parent.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `category_fours` (`id` TEXT NOT NULL, `organization_id` TEXT NOT NULL, `name` TEXT NOT NULL, `category_three_id` TEXT NOT NULL, `created_at` TEXT NOT NULL, `updated_at` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // category_one_twos and category_two_threes pair two category ids per row, with both
        // columns NOT NULL. Their own TEXT id is the only key, so the same pair can appear in more
        // than one row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `category_one_twos` (`id` TEXT NOT NULL, `organization_id` TEXT NOT NULL, `category_one_id` TEXT NOT NULL, `category_two_id` TEXT NOT NULL, `created_at` TEXT NOT NULL, `updated_at` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `category_two_threes` (`id` TEXT NOT NULL, `organization_id` TEXT NOT NULL, `category_two_id` TEXT NOT NULL, `category_three_id` TEXT NOT NULL, `created_at` TEXT NOT NULL, `updated_at` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Bookkeeping table that the open helper reads to compare the stored identity hash with
        // the ones passed to RoomOpenHelper. It is absent from dropAllTables, clearAllTables and
        // the tracker list, so it survives all three.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed key keeps a single row even when createAllTables runs again
        // after a destructive migration. The hash written here is the same string passed as the
        // first hash to RoomOpenHelper. Changing one without the other makes every later open fail
        // the identity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '17af78f1a25d8b09954a38dbe8cbb7b1')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `locations`");
        _db.execSQL("DROP TABLE IF EXISTS `unit_owners`");
        _db.execSQL("DROP TABLE IF EXISTS `work_orders`");
        _db.execSQL("DROP TABLE IF EXISTS `work_order_images`");
        _db.execSQL("DROP TABLE IF EXISTS `floor_plans`");
        _db.execSQL("DROP TABLE IF EXISTS `vacant_possessions`");
        _db.execSQL("DROP TABLE IF EXISTS `category_ones`");
        _db.execSQL("DROP TABLE IF EXISTS `category_twos`");
        _db.execSQL("DROP TABLE IF EXISTS `category_threes`");
        _db.execSQL("DROP TABLE IF EXISTS `category_fours`");
        _db.execSQL("DROP TABLE IF EXISTS `category_one_twos`");
        _db.execSQL("DROP TABLE IF EXISTS `category_two_threes`");
        // Registered callbacks hear of the data loss only after every table is gone. With no
        // callbacks configured the list is null and the loop is skipped.
        if (mCallbacks != null) {
          // The size is read once before the loop, and callbacks are called in list order.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the connection in the base class first, so code reached from the tracker setup or
        // from the callbacks finds it already set.
        mDatabase = _db;
        // Lets the invalidation tracker set up its bookkeeping on this connection. Callbacks run
        // only after this, so they see a tracker that is already initialised.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity of 9 equals the number of columns put below. TableInfo equality checks the
        // columns, foreign keys and indices, so a missing, extra or retyped column fails
        // validation.
        final HashMap<String, TableInfo.Column> _columnsLocations = new HashMap<String, TableInfo.Column>(9);
        // id is the whole primary key, at position 1. A composite key would number its columns 1,
        // 2 and so on.
        _columnsLocations.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocations.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocations.put("defects_liability_period", new TableInfo.Column("defects_liability_period", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocations.put("organization_id", new TableInfo.Column("organization_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocations.put("organization_name", new TableInfo.Column("organization_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocations.put("created_by_id", new TableInfo.Column("created_by_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocations.put("created_by_name", new TableInfo.Column("created_by_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocations.put("created_by_integration_user", new TableInfo.Column("created_by_integration_user", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocations.put("created_by_integration_application", new TableInfo.Column("created_by_integration_application", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // An empty set states that the table has no foreign keys. Adding REFERENCES to the CREATE
        // statement without listing the key here would make validation fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocations = new HashSet<TableInfo.ForeignKey>(0);
        // Likewise no indices are expected, so an index created on this table would need a
        // matching entry here.
        final HashSet<TableInfo.Index> _indicesLocations = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocations = new TableInfo("locations", _columnsLocations, _foreignKeysLocations, _indicesLocations);
        // Reads the live layout of locations from the open file. If the table does not exist, the
        // result has no columns and fails the comparison.
        final TableInfo _existingLocations = TableInfo.read(_db, "locations");
        // For example, if the file's locations table lacked organization_name, the found column
        // map would hold 8 entries against the expected 9 and this branch would return false.
        if (! _infoLocations.equals(_existingLocations)) {
          // The message gives the table name, the model class in parentheses, then the expected
          // and found descriptions, so the two can be compared side by side.
          return new RoomOpenHelper.ValidationResult(false, "locations(com.alremex.mytaman.pegasuswork.data.model.Location).\n"
                  + " Expected:\n" + _infoLocations + "\n"
                  + " Found:\n" + _existingLocations);
        }
        // unit_owners has 17 columns. Besides the key, location_id, unit_number, created_by_id and
        // created_at are expected to be not null, which matches the NOT NULL markers in its CREATE
        // statement.
        final HashMap<String, TableInfo.Column> _columnsUnitOwners = new HashMap<String, TableInfo.Column>(17);
        _columnsUnitOwners.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnitOwners.put("location_name", new TableInfo.Column("location_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnitOwners.put("floor_plan_name", new TableInfo.Column("floor_plan_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnitOwners.put("unit_number", new TableInfo.Column("unit_number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnitOwners.put("owner_identification", new TableInfo.Column("owner_identification", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnitOwners.put("owner_name", new TableInfo.Column("owner_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnitOwners.put("owner_address", new TableInfo.Column("owner_address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnitOwners.put("owner_contact", new TableInfo.Column("owner_contact", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnitOwners.put("owner_email", new TableInfo.Column("owner_email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnitOwners.put("location_id", new TableInfo.Column("location_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnitOwners.put("floor_plan_id", new TableInfo.Column("floor_plan_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnitOwners.put("defects_liability_start_date", new TableInfo.Column("defects_liability_start_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnitOwners.put("defects_liability_end_date", new TableInfo.Column("defects_liability_end_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnitOwners.put("created_by_id", new TableInfo.Column("created_by_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnitOwners.put("last_updated_by_id", new TableInfo.Column("last_updated_by_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnitOwners.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnitOwners.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUnitOwners = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUnitOwners = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUnitOwners = new TableInfo("unit_owners", _columnsUnitOwners, _foreignKeysUnitOwners, _indicesUnitOwners);
        final TableInfo _existingUnitOwners = TableInfo.read(_db, "unit_owners");
        // A difference in nullability counts as a mismatch. If unit_number had been created
        // without NOT NULL, the found column would report false against true here, and validation
        // would stop at this table before work_orders is examined.
        if (! _infoUnitOwners.equals(_existingUnitOwners)) {
          return new RoomOpenHelper.ValidationResult(false, "unit_owners(com.alremex.mytaman.pegasuswork.data.model.UnitOwner).\n"
                  + " Expected:\n" + _infoUnitOwners + "\n"
                  + " Found:\n" + _existingUnitOwners);
        }
        // work_orders expects 61 columns, the most of any table. Besides localId, only id, title,
        // workflow, created_at and sync_status are not null, and every prefixed reference column
        // is nullable.
        final HashMap<String, TableInfo.Column> _columnsWorkOrders = new HashMap<String, TableInfo.Column>(61);
        // localId is the primary key at position 1. The column description holds no AUTOINCREMENT
        // flag, so that keyword is not part of this comparison.
        _columnsWorkOrders.put("localId", new TableInfo.Column("localId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("feedback", new TableInfo.Column("feedback", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("priority", new TableInfo.Column("priority", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("due_date", new TableInfo.Column("due_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("cost", new TableInfo.Column("cost", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("currency", new TableInfo.Column("currency", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("coordinate_x", new TableInfo.Column("coordinate_x", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("coordinate_y", new TableInfo.Column("coordinate_y", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("coordinate_z", new TableInfo.Column("coordinate_z", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("workflow", new TableInfo.Column("workflow", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("case_running_number", new TableInfo.Column("case_running_number", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("location_id", new TableInfo.Column("location_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("asset_id", new TableInfo.Column("asset_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("organization_id", new TableInfo.Column("organization_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("vacant_possession_id", new TableInfo.Column("vacant_possession_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("category_one_id", new TableInfo.Column("category_one_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("category_two_id", new TableInfo.Column("category_two_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("category_three_id", new TableInfo.Column("category_three_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("category_four_id", new TableInfo.Column("category_four_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("assigned_to_id", new TableInfo.Column("assigned_to_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("last_updated_by_id", new TableInfo.Column("last_updated_by_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("external_reference_id", new TableInfo.Column("external_reference_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("external_reference_name", new TableInfo.Column("external_reference_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("unique_timestamp_identifier", new TableInfo.Column("unique_timestamp_identifier", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("vacant_possession_local_id", new TableInfo.Column("vacant_possession_local_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("sync_status", new TableInfo.Column("sync_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("sync_error", new TableInfo.Column("sync_error", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("temp", new TableInfo.Column("temp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("location_ref_id", new TableInfo.Column("location_ref_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("location_ref_name", new TableInfo.Column("location_ref_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("location_ref_defects_liability_period", new TableInfo.Column("location_ref_defects_liability_period", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("location_ref_organization_id", new TableInfo.Column("location_ref_organization_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("location_ref_organization_name", new TableInfo.Column("location_ref_organization_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("location_ref_created_by_id", new TableInfo.Column("location_ref_created_by_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("location_ref_created_by_name", new TableInfo.Column("location_ref_created_by_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("location_ref_created_by_integration_user", new TableInfo.Column("location_ref_created_by_integration_user", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("location_ref_created_by_integration_application", new TableInfo.Column("location_ref_created_by_integration_application", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("created_by_ref_id", new TableInfo.Column("created_by_ref_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("created_by_ref_name", new TableInfo.Column("created_by_ref_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("created_by_ref_integration_user", new TableInfo.Column("created_by_ref_integration_user", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("created_by_ref_integration_application", new TableInfo.Column("created_by_ref_integration_application", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("assigned_to_ref_id", new TableInfo.Column("assigned_to_ref_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("assigned_to_ref_name", new TableInfo.Column("assigned_to_ref_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("assigned_to_ref_integration_user", new TableInfo.Column("assigned_to_ref_integration_user", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("assigned_to_ref_integration_application", new TableInfo.Column("assigned_to_ref_integration_application", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("assigned_by_ref_id", new TableInfo.Column("assigned_by_ref_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("assigned_by_ref_name", new TableInfo.Column("assigned_by_ref_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("assigned_by_ref_integration_user", new TableInfo.Column("assigned_by_ref_integration_user", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("assigned_by_ref_integration_application", new TableInfo.Column("assigned_by_ref_integration_application", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("last_updated_by_ref_id", new TableInfo.Column("last_updated_by_ref_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("last_updated_by_ref_name", new TableInfo.Column("last_updated_by_ref_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("last_updated_by_ref_integration_user", new TableInfo.Column("last_updated_by_ref_integration_user", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrders.put("last_updated_by_ref_integration_application", new TableInfo.Column("last_updated_by_ref_integration_application", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWorkOrders = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWorkOrders = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWorkOrders = new TableInfo("work_orders", _columnsWorkOrders, _foreignKeysWorkOrders, _indicesWorkOrders);
        final TableInfo _existingWorkOrders = TableInfo.read(_db, "work_orders");
        // Validation returns at the first failing table, so a problem in a later table is reported
        // only once this one matches.
        if (! _infoWorkOrders.equals(_existingWorkOrders)) {
          return new RoomOpenHelper.ValidationResult(false, "work_orders(com.alremex.mytaman.pegasuswork.data.model.WorkOrder).\n"
                  + " Expected:\n" + _infoWorkOrders + "\n"
                  + " Found:\n" + _existingWorkOrders);
        }
        // work_order_images expects 15 columns. Besides localId, the not-null ones are id,
        // uploaded_by_id, created_at and sync_status.
        final HashMap<String, TableInfo.Column> _columnsWorkOrderImages = new HashMap<String, TableInfo.Column>(15);
        _columnsWorkOrderImages.put("localId", new TableInfo.Column("localId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrderImages.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrderImages.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrderImages.put("uploaded_by_id", new TableInfo.Column("uploaded_by_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrderImages.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrderImages.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrderImages.put("work_order_id", new TableInfo.Column("work_order_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrderImages.put("work_order_local_id", new TableInfo.Column("work_order_local_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrderImages.put("batch_identification", new TableInfo.Column("batch_identification", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrderImages.put("work_order_history_id", new TableInfo.Column("work_order_history_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrderImages.put("sync_status", new TableInfo.Column("sync_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrderImages.put("uploaded_by_ref_id", new TableInfo.Column("uploaded_by_ref_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrderImages.put("uploaded_by_ref_name", new TableInfo.Column("uploaded_by_ref_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrderImages.put("uploaded_by_ref_integration_user", new TableInfo.Column("uploaded_by_ref_integration_user", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrderImages.put("uploaded_by_ref_integration_application", new TableInfo.Column("uploaded_by_ref_integration_application", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWorkOrderImages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWorkOrderImages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWorkOrderImages = new TableInfo("work_order_images", _columnsWorkOrderImages, _foreignKeysWorkOrderImages, _indicesWorkOrderImages);
        final TableInfo _existingWorkOrderImages = TableInfo.read(_db, "work_order_images");
        if (! _infoWorkOrderImages.equals(_existingWorkOrderImages)) {
          return new RoomOpenHelper.ValidationResult(false, "work_order_images(com.alremex.mytaman.pegasuswork.data.model.WorkOrderImage).\n"
                  + " Expected:\n" + _infoWorkOrderImages + "\n"
                  + " Found:\n" + _existingWorkOrderImages);
        }
        // floor_plans is the only table with an INTEGER primary key that is not AUTOINCREMENT.
        // organization, name and location_id are required as well.
        final HashMap<String, TableInfo.Column> _columnsFloorPlans = new HashMap<String, TableInfo.Column>(6);
        _columnsFloorPlans.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFloorPlans.put("organization", new TableInfo.Column("organization", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFloorPlans.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFloorPlans.put("location_id", new TableInfo.Column("location_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFloorPlans.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFloorPlans.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFloorPlans = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFloorPlans = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFloorPlans = new TableInfo("floor_plans", _columnsFloorPlans, _foreignKeysFloorPlans, _indicesFloorPlans);
        final TableInfo _existingFloorPlans = TableInfo.read(_db, "floor_plans");
        if (! _infoFloorPlans.equals(_existingFloorPlans)) {
          return new RoomOpenHelper.ValidationResult(false, "floor_plans(com.alremex.mytaman.pegasuswork.data.model.FloorPlan).\n"
                  + " Expected:\n" + _infoFloorPlans + "\n"
                  + " Found:\n" + _existingFloorPlans);
        }
        // vacant_possessions expects 28 columns, of which only localId, id, created_at and
        // sync_status are not null. work_orders_count is a stored column like the rest and is not
        // computed by a query.
        final HashMap<String, TableInfo.Column> _columnsVacantPossessions = new HashMap<String, TableInfo.Column>(28);
        _columnsVacantPossessions.put("localId", new TableInfo.Column("localId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVacantPossessions.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVacantPossessions.put("organization", new TableInfo.Column("organization", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVacantPossessions.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVacantPossessions.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVacantPossessions.put("unit_owner_id", new TableInfo.Column("unit_owner_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVacantPossessions.put("calculate_vp_id", new TableInfo.Column("calculate_vp_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVacantPossessions.put("calculate_dlp", new TableInfo.Column("calculate_dlp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVacantPossessions.put("local_sign_off_image", new TableInfo.Column("local_sign_off_image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVacantPossessions.put("work_orders_count", new TableInfo.Column("work_orders_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVacantPossessions.put("sync_status", new TableInfo.Column("sync_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVacantPossessions.put("sync_error", new TableInfo.Column("sync_error", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVacantPossessions.put("worker_id", new TableInfo.Column("worker_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVacantPossessions.put("unit_number", new TableInfo.Column("unit_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVacantPossessions.put("location_id", new TableInfo.Column("location_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVacantPossessions.put("floor_plan_id", new TableInfo.Column("floor_plan_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVacantPossessions.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVacantPossessions.put("unique_timestamp_identifier", new TableInfo.Column("unique_timestamp_identifier", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVacantPossessions.put("external_reference_id", new TableInfo.Column("external_reference_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVacantPossessions.put("external_reference_name", new TableInfo.Column("external_reference_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVacantPossessions.put("created_by_ref_id", new TableInfo.Column("created_by_ref_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVacantPossessions.put("created_by_ref_name", new TableInfo.Column("created_by_ref_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVacantPossessions.put("created_by_ref_integration_user", new TableInfo.Column("created_by_ref_integration_user", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVacantPossessions.put("created_by_ref_integration_application", new TableInfo.Column("created_by_ref_integration_application", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVacantPossessions.put("last_updated_by_ref_id", new TableInfo.Column("last_updated_by_ref_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVacantPossessions.put("last_updated_by_ref_name", new TableInfo.Column("last_updated_by_ref_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVacantPossessions.put("last_updated_by_ref_integration_user", new TableInfo.Column("last_updated_by_ref_integration_user", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVacantPossessions.put("last_updated_by_ref_integration_application", new TableInfo.Column("last_updated_by_ref_integration_application", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVacantPossessions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVacantPossessions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVacantPossessions = new TableInfo("vacant_possessions", _columnsVacantPossessions, _foreignKeysVacantPossessions, _indicesVacantPossessions);
        final TableInfo _existingVacantPossessions = TableInfo.read(_db, "vacant_possessions");
        if (! _infoVacantPossessions.equals(_existingVacantPossessions)) {
          return new RoomOpenHelper.ValidationResult(false, "vacant_possessions(com.alremex.mytaman.pegasuswork.data.model.VacantPossession).\n"
                  + " Expected:\n" + _infoVacantPossessions + "\n"
                  + " Found:\n" + _existingVacantPossessions);
        }
        // category_ones has five columns, all of them not null, and is the only category table
        // without a parent id column.
        final HashMap<String, TableInfo.Column> _columnsCategoryOnes = new HashMap<String, TableInfo.Column>(5);
        _columnsCategoryOnes.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryOnes.put("organization_id", new TableInfo.Column("organization_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryOnes.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryOnes.put("created_at", new TableInfo.Column("created_at", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryOnes.put("updated_at", new TableInfo.Column("updated_at", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategoryOnes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategoryOnes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCategoryOnes = new TableInfo("category_ones", _columnsCategoryOnes, _foreignKeysCategoryOnes, _indicesCategoryOnes);
        final TableInfo _existingCategoryOnes = TableInfo.read(_db, "category_ones");
        if (! _infoCategoryOnes.equals(_existingCategoryOnes)) {
          return new RoomOpenHelper.ValidationResult(false, "category_ones(com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryOne).\n"
                  + " Expected:\n" + _infoCategoryOnes + "\n"
                  + " Found:\n" + _existingCategoryOnes);
        }
        // In category_twos, category_one_id is the single nullable column, expected with notNull
        // false to match its CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsCategoryTwos = new HashMap<String, TableInfo.Column>(6);
        _columnsCategoryTwos.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryTwos.put("organization_id", new TableInfo.Column("organization_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryTwos.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryTwos.put("category_one_id", new TableInfo.Column("category_one_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryTwos.put("created_at", new TableInfo.Column("created_at", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryTwos.put("updated_at", new TableInfo.Column("updated_at", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategoryTwos = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategoryTwos = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCategoryTwos = new TableInfo("category_twos", _columnsCategoryTwos, _foreignKeysCategoryTwos, _indicesCategoryTwos);
        final TableInfo _existingCategoryTwos = TableInfo.read(_db, "category_twos");
        if (! _infoCategoryTwos.equals(_existingCategoryTwos)) {
          return new RoomOpenHelper.ValidationResult(false, "category_twos(com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryTwo).\n"
                  + " Expected:\n" + _infoCategoryTwos + "\n"
                  + " Found:\n" + _existingCategoryTwos);
        }
        // category_threes has the same shape, with category_two_id as its nullable parent column.
        final HashMap<String, TableInfo.Column> _columnsCategoryThrees = new HashMap<String, TableInfo.Column>(6);
        _columnsCategoryThrees.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryThrees.put("organization_id", new TableInfo.Column("organization_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryThrees.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryThrees.put("category_two_id", new TableInfo.Column("category_two_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryThrees.put("created_at", new TableInfo.Column("created_at", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryThrees.put("updated_at", new TableInfo.Column("updated_at", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategoryThrees = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategoryThrees = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCategoryThrees = new TableInfo("category_threes", _columnsCategoryThrees, _foreignKeysCategoryThrees, _indicesCategoryThrees);
        final TableInfo _existingCategoryThrees = TableInfo.read(_db, "category_threes");
        if (! _infoCategoryThrees.equals(_existingCategoryThrees)) {
          return new RoomOpenHelper.ValidationResult(false, "category_threes(com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryThree).\n"
                  + " Expected:\n" + _infoCategoryThrees + "\n"
                  + " Found:\n" + _existingCategoryThrees);
        }
        // category_fours expects category_three_id to be not null. Relaxing the CREATE statement
        // alone would fail this check.
        final HashMap<String, TableInfo.Column> _columnsCategoryFours = new HashMap<String, TableInfo.Column>(6);
        _columnsCategoryFours.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryFours.put("organization_id", new TableInfo.Column("organization_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryFours.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryFours.put("category_three_id", new TableInfo.Column("category_three_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryFours.put("created_at", new TableInfo.Column("created_at", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryFours.put("updated_at", new TableInfo.Column("updated_at", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategoryFours = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategoryFours = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCategoryFours = new TableInfo("category_fours", _columnsCategoryFours, _foreignKeysCategoryFours, _indicesCategoryFours);
        final TableInfo _existingCategoryFours = TableInfo.read(_db, "category_fours");
        if (! _infoCategoryFours.equals(_existingCategoryFours)) {
          return new RoomOpenHelper.ValidationResult(false, "category_fours(com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryFour).\n"
                  + " Expected:\n" + _infoCategoryFours + "\n"
                  + " Found:\n" + _existingCategoryFours);
        }
        // In category_one_twos, all six columns are expected to be not null, both category ids
        // included.
        final HashMap<String, TableInfo.Column> _columnsCategoryOneTwos = new HashMap<String, TableInfo.Column>(6);
        _columnsCategoryOneTwos.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryOneTwos.put("organization_id", new TableInfo.Column("organization_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryOneTwos.put("category_one_id", new TableInfo.Column("category_one_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryOneTwos.put("category_two_id", new TableInfo.Column("category_two_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryOneTwos.put("created_at", new TableInfo.Column("created_at", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryOneTwos.put("updated_at", new TableInfo.Column("updated_at", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategoryOneTwos = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategoryOneTwos = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCategoryOneTwos = new TableInfo("category_one_twos", _columnsCategoryOneTwos, _foreignKeysCategoryOneTwos, _indicesCategoryOneTwos);
        final TableInfo _existingCategoryOneTwos = TableInfo.read(_db, "category_one_twos");
        if (! _infoCategoryOneTwos.equals(_existingCategoryOneTwos)) {
          return new RoomOpenHelper.ValidationResult(false, "category_one_twos(com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryOneTwo).\n"
                  + " Expected:\n" + _infoCategoryOneTwos + "\n"
                  + " Found:\n" + _existingCategoryOneTwos);
        }
        // category_two_threes is checked last, so if it matches, every table has passed.
        final HashMap<String, TableInfo.Column> _columnsCategoryTwoThrees = new HashMap<String, TableInfo.Column>(6);
        _columnsCategoryTwoThrees.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryTwoThrees.put("organization_id", new TableInfo.Column("organization_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryTwoThrees.put("category_two_id", new TableInfo.Column("category_two_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryTwoThrees.put("category_three_id", new TableInfo.Column("category_three_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryTwoThrees.put("created_at", new TableInfo.Column("created_at", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryTwoThrees.put("updated_at", new TableInfo.Column("updated_at", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategoryTwoThrees = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategoryTwoThrees = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCategoryTwoThrees = new TableInfo("category_two_threes", _columnsCategoryTwoThrees, _foreignKeysCategoryTwoThrees, _indicesCategoryTwoThrees);
        final TableInfo _existingCategoryTwoThrees = TableInfo.read(_db, "category_two_threes");
        if (! _infoCategoryTwoThrees.equals(_existingCategoryTwoThrees)) {
          return new RoomOpenHelper.ValidationResult(false, "category_two_threes(com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryTwoThree).\n"
                  + " Expected:\n" + _infoCategoryTwoThrees + "\n"
                  + " Found:\n" + _existingCategoryTwoThrees);
        }
        // Reached only when all twelve comparisons have succeeded.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "17af78f1a25d8b09954a38dbe8cbb7b1", "062a174ab60287062ac1af5e553587cf");
    // Takes the application context and the database name from configuration. A null name gives an
    // in-memory database that is lost when it is closed.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory held in configuration decides which concrete helper is used. It is returned
    // unopened, and the delegate above runs on its first open.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "locations","unit_owners","work_orders","work_order_images","floor_plans","vacant_possessions","category_ones","category_twos","category_threes","category_fours","category_one_twos","category_two_threes");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed when the
    // database was built.
    super.assertNotMainThread();
    // Opening the writable database may itself run creation, migration or validation if no
    // connection exists yet.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is begun through the base class rather than on _db directly, so the base
      // class's transaction handling, including invalidation tracking, runs around the deletes.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `locations`");
      _db.execSQL("DELETE FROM `unit_owners`");
      _db.execSQL("DELETE FROM `work_orders`");
      _db.execSQL("DELETE FROM `work_order_images`");
      _db.execSQL("DELETE FROM `floor_plans`");
      _db.execSQL("DELETE FROM `vacant_possessions`");
      _db.execSQL("DELETE FROM `category_ones`");
      _db.execSQL("DELETE FROM `category_twos`");
      _db.execSQL("DELETE FROM `category_threes`");
      _db.execSQL("DELETE FROM `category_fours`");
      _db.execSQL("DELETE FROM `category_one_twos`");
      _db.execSQL("DELETE FROM `category_two_threes`");
      // Marks the deletes for commit. If any DELETE throws first, this is skipped and
      // endTransaction rolls all of them back, leaving every table as it was.
      super.setTransactionSuccessful();
    } finally {
      // Runs whether the deletes succeeded or not, so the transaction is never left open by this
      // method.
      super.endTransaction();
      // Forces a full write-ahead-log checkpoint so the emptied pages reach the main file before
      // VACUUM. The cursor is closed at once because its rows are not needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite does not allow VACUUM inside a transaction. When clearAllTables was called within
      // an outer transaction that is still open, compaction is skipped; the deletes then commit or
      // roll back with that outer transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public WorkOrderDao woDao() {
    if (_workOrderDao != null) {
      return _workOrderDao;
    } else {
      // All twelve getters lock the same object, so the first-time creation of different DAOs is
      // serialised too, and a thread creating one briefly blocks another creating a second.
      synchronized(this) {
        if(_workOrderDao == null) {
          _workOrderDao = new WorkOrderDao_Impl(this);
        }
        // Returning inside the lock reads the field after any write made in this block, so the
        // caller gets the instance just stored.
        return _workOrderDao;
      }
    }
  }

  @Override
  public WorkOrderImageDao woiDao() {
    if (_workOrderImageDao != null) {
      return _workOrderImageDao;
    } else {
      synchronized(this) {
        if(_workOrderImageDao == null) {
          _workOrderImageDao = new WorkOrderImageDao_Impl(this);
        }
        return _workOrderImageDao;
      }
    }
  }

  @Override
  public LocationDao locationDao() {
    if (_locationDao != null) {
      return _locationDao;
    } else {
      synchronized(this) {
        if(_locationDao == null) {
          _locationDao = new LocationDao_Impl(this);
        }
        return _locationDao;
      }
    }
  }

  @Override
  public UnitOwnerDao unitOwnerDao() {
    if (_unitOwnerDao != null) {
      return _unitOwnerDao;
    } else {
      synchronized(this) {
        if(_unitOwnerDao == null) {
          _unitOwnerDao = new UnitOwnerDao_Impl(this);
        }
        return _unitOwnerDao;
      }
    }
  }

  @Override
  public FloorPlanDao floorPlanDao() {
    if (_floorPlanDao != null) {
      return _floorPlanDao;
    } else {
      synchronized(this) {
        if(_floorPlanDao == null) {
          _floorPlanDao = new FloorPlanDao_Impl(this);
        }
        return _floorPlanDao;
      }
    }
  }

  @Override
  public VacantPossessionDao vpDao() {
    if (_vacantPossessionDao != null) {
      return _vacantPossessionDao;
    } else {
      synchronized(this) {
        if(_vacantPossessionDao == null) {
          _vacantPossessionDao = new VacantPossessionDao_Impl(this);
        }
        return _vacantPossessionDao;
      }
    }
  }

  @Override
  public DefectCaseCategoryDao.CategoryOneDao categoryOneDao() {
    if (_categoryOneDao != null) {
      return _categoryOneDao;
    } else {
      synchronized(this) {
        if(_categoryOneDao == null) {
          _categoryOneDao = new DefectCaseCategoryDaoCategoryOneDao_Impl(this);
        }
        return _categoryOneDao;
      }
    }
  }

  @Override
  public DefectCaseCategoryDao.CategoryTwoDao categoryTwoDao() {
    if (_categoryTwoDao != null) {
      return _categoryTwoDao;
    } else {
      synchronized(this) {
        if(_categoryTwoDao == null) {
          _categoryTwoDao = new DefectCaseCategoryDaoCategoryTwoDao_Impl(this);
        }
        return _categoryTwoDao;
      }
    }
  }

  @Override
  public DefectCaseCategoryDao.CategoryThreeDao categoryThreeDao() {
    if (_categoryThreeDao != null) {
      return _categoryThreeDao;
    } else {
      synchronized(this) {
        if(_categoryThreeDao == null) {
          _categoryThreeDao = new DefectCaseCategoryDaoCategoryThreeDao_Impl(this);
        }
        return _categoryThreeDao;
      }
    }
  }

  @Override
  public DefectCaseCategoryDao.CategoryFourDao categoryFourDao() {
    if (_categoryFourDao != null) {
      return _categoryFourDao;
    } else {
      synchronized(this) {
        if(_categoryFourDao == null) {
          _categoryFourDao = new DefectCaseCategoryDaoCategoryFourDao_Impl(this);
        }
        return _categoryFourDao;
      }
    }
  }

  @Override
  public DefectCaseCategoryDao.CategoryOneTwoDao categoryOneTwoDao() {
    if (_categoryOneTwoDao != null) {
      return _categoryOneTwoDao;
    } else {
      synchronized(this) {
        if(_categoryOneTwoDao == null) {
          _categoryOneTwoDao = new DefectCaseCategoryDaoCategoryOneTwoDao_Impl(this);
        }
        return _categoryOneTwoDao;
      }
    }
  }

  @Override
  public DefectCaseCategoryDao.CategoryTwoThreeDao categoryTwoThreeDao() {
    if (_categoryTwoThreeDao != null) {
      return _categoryTwoThreeDao;
    } else {
      synchronized(this) {
        if(_categoryTwoThreeDao == null) {
          _categoryTwoThreeDao = new DefectCaseCategoryDaoCategoryTwoThreeDao_Impl(this);
        }
        return _categoryTwoThreeDao;
      }
    }
  }
}
