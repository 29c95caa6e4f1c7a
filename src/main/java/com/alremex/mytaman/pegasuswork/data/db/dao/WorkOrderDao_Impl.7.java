package com.alremex.mytaman.pegasuswork.data.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.alremex.mytaman.pegasuswork.data.db.DateConverter;
import com.alremex.mytaman.pegasuswork.data.model.ReferenceObjects;
import com.alremex.mytaman.pegasuswork.data.model.WorkOrder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public final class WorkOrderDao_Impl implements WorkOrderDao {
  private final RoomDatabase __db;

  @Override
  public LiveData<List<WorkOrder>> getAllOrdersByVPId(final String id, final int from, final int to) {
    final String _sql = "SELECT * FROM work_orders WHERE workflow BETWEEN ? AND ? AND vacant_possession_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    _argIndex = 3;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"work_orders"}, false, new Callable<List<WorkOrder>>() {
      @Override
      public List<WorkOrder> call() throws Exception {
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
          final List<WorkOrder> _result = new ArrayList<WorkOrder>(_cursor.getCount());
          while(_cursor.moveToNext()) {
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
          return _result;
        } finally {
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
