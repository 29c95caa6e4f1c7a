package com.alremex.mytaman.pegasuswork.data.db.dao;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.alremex.mytaman.pegasuswork.data.db.DateConverter;
import com.alremex.mytaman.pegasuswork.data.model.Location;
import com.alremex.mytaman.pegasuswork.data.model.ReferenceObjects;
import com.alremex.mytaman.pegasuswork.data.model.WorkOrder;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WorkOrderDao_Impl implements WorkOrderDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WorkOrder> __insertionAdapterOfWorkOrder;

  private final EntityDeletionOrUpdateAdapter<WorkOrder> __deletionAdapterOfWorkOrder;

  private final EntityDeletionOrUpdateAdapter<WorkOrder> __updateAdapterOfWorkOrder;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAllServerIdByLocalVPId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAllLocalVPIdByVPId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAllPendingAssignByLocalVPId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteItem;

  public WorkOrderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWorkOrder = new EntityInsertionAdapter<WorkOrder>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `work_orders` (`localId`,`id`,`title`,`description`,`feedback`,`priority`,`category`,`due_date`,`cost`,`currency`,`coordinate_x`,`coordinate_y`,`coordinate_z`,`status`,`workflow`,`case_running_number`,`location_id`,`asset_id`,`organization_id`,`vacant_possession_id`,`category_one_id`,`category_two_id`,`category_three_id`,`category_four_id`,`created_at`,`updated_at`,`assigned_to_id`,`last_updated_by_id`,`external_reference_id`,`external_reference_name`,`unique_timestamp_identifier`,`vacant_possession_local_id`,`sync_status`,`sync_error`,`temp`,`url`,`location_ref_id`,`location_ref_name`,`location_ref_defects_liability_period`,`location_ref_organization_id`,`location_ref_organization_name`,`location_ref_created_by_id`,`location_ref_created_by_name`,`location_ref_created_by_integration_user`,`location_ref_created_by_integration_application`,`created_by_ref_id`,`created_by_ref_name`,`created_by_ref_integration_user`,`created_by_ref_integration_application`,`assigned_to_ref_id`,`assigned_to_ref_name`,`assigned_to_ref_integration_user`,`assigned_to_ref_integration_application`,`assigned_by_ref_id`,`assigned_by_ref_name`,`assigned_by_ref_integration_user`,`assigned_by_ref_integration_application`,`last_updated_by_ref_id`,`last_updated_by_ref_name`,`last_updated_by_ref_integration_user`,`last_updated_by_ref_integration_application`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorkOrder value) {
        stmt.bindLong(1, value.getLocalId());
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
        stmt.bindLong(33, (long) value.getSync_status());
        if (value.getSync_error() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getSync_error());
        }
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
    this.__deletionAdapterOfWorkOrder = new EntityDeletionOrUpdateAdapter<WorkOrder>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `work_orders` WHERE `localId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorkOrder value) {
        stmt.bindLong(1, value.getLocalId());
      }
    };
    this.__updateAdapterOfWorkOrder = new EntityDeletionOrUpdateAdapter<WorkOrder>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `work_orders` SET `localId` = ?,`id` = ?,`title` = ?,`description` = ?,`feedback` = ?,`priority` = ?,`category` = ?,`due_date` = ?,`cost` = ?,`currency` = ?,`coordinate_x` = ?,`coordinate_y` = ?,`coordinate_z` = ?,`status` = ?,`workflow` = ?,`case_running_number` = ?,`location_id` = ?,`asset_id` = ?,`organization_id` = ?,`vacant_possession_id` = ?,`category_one_id` = ?,`category_two_id` = ?,`category_three_id` = ?,`category_four_id` = ?,`created_at` = ?,`updated_at` = ?,`assigned_to_id` = ?,`last_updated_by_id` = ?,`external_reference_id` = ?,`external_reference_name` = ?,`unique_timestamp_identifier` = ?,`vacant_possession_local_id` = ?,`sync_status` = ?,`sync_error` = ?,`temp` = ?,`url` = ?,`location_ref_id` = ?,`location_ref_name` = ?,`location_ref_defects_liability_period` = ?,`location_ref_organization_id` = ?,`location_ref_organization_name` = ?,`location_ref_created_by_id` = ?,`location_ref_created_by_name` = ?,`location_ref_created_by_integration_user` = ?,`location_ref_created_by_integration_application` = ?,`created_by_ref_id` = ?,`created_by_ref_name` = ?,`created_by_ref_integration_user` = ?,`created_by_ref_integration_application` = ?,`assigned_to_ref_id` = ?,`assigned_to_ref_name` = ?,`assigned_to_ref_integration_user` = ?,`assigned_to_ref_integration_application` = ?,`assigned_by_ref_id` = ?,`assigned_by_ref_name` = ?,`assigned_by_ref_integration_user` = ?,`assigned_by_ref_integration_application` = ?,`last_updated_by_ref_id` = ?,`last_updated_by_ref_name` = ?,`last_updated_by_ref_integration_user` = ?,`last_updated_by_ref_integration_application` = ? WHERE `localId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorkOrder value) {
        stmt.bindLong(1, value.getLocalId());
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
        stmt.bindLong(33, (long) value.getSync_status());
        if (value.getSync_error() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getSync_error());
        }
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
        stmt.bindLong(62, value.getLocalId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM work_orders";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAllServerIdByLocalVPId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE work_orders SET vacant_possession_id=? WHERE vacant_possession_local_id=? AND workflow BETWEEN ? AND ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAllLocalVPIdByVPId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE work_orders SET vacant_possession_local_id=? WHERE vacant_possession_id=? AND workflow BETWEEN ? AND ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAllPendingAssignByLocalVPId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE work_orders SET status=?, workflow=?, sync_status=? WHERE vacant_possession_local_id=? AND workflow BETWEEN ? AND ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteItem = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM work_orders WHERE workflow BETWEEN ? AND ? AND sync_status=?";
        return _query;
      }
    };
  }
}
