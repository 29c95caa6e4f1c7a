package com.alremex.mytaman.pegasuswork.data.db.dao;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.alremex.mytaman.pegasuswork.data.db.DateConverter;
import com.alremex.mytaman.pegasuswork.data.model.Location;
import com.alremex.mytaman.pegasuswork.data.model.ReferenceObjects;
import com.alremex.mytaman.pegasuswork.data.model.WorkOrder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Room implementation of {@link WorkOrderDao}: maps each cursor row of the
 * work_orders table, with its nested reference objects, into a WorkOrder.
 */
public final class WorkOrderDao_Impl implements WorkOrderDao {
  private final RoomDatabase __db;


  @Override
  public List<WorkOrder> getAllOrdersNonLiveData(final int begin, final int end) {
    final String _sql = "SELECT * FROM work_orders WHERE workflow BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, begin);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    __db.assertNotSuspendingTransaction();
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
      final List<WorkOrder> _result = new ArrayList<WorkOrder>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ReferenceObjects.Image _tmpSignature_image;
        if (! (_cursor.isNull(_cursorIndexOfUrl))) {
          final String _tmpUrl;
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
          _tmpSignature_image = new ReferenceObjects.Image(_tmpUrl);
        }  else  {
          _tmpSignature_image = null;
        }
        final Location _tmpLocation;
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
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
