/*
 * Room DAO for work_order_image rows, linked to a work order by server id (work_order_id) or local
 * id (work_order_local_id), with sync_status deciding what bulk deletes remove.
 */
package com.alremex.mytaman.pegasuswork.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.alremex.mytaman.pegasuswork.data.model.WorkOrderImage

@Dao
interface WorkOrderImageDao : BaseDao<WorkOrderImage> {
    @Transaction
    @Query("SELECT * FROM work_order_image")
    override fun getAll(): LiveData<List<WorkOrderImage>>

    @Transaction
    @Query("SELECT * FROM work_order_image WHERE work_order_local_id = :workOrderLocalId")
    fun getAllByWorkOrderLocalId(workOrderLocalId: Long): LiveData<List<WorkOrderImage>>

    @Transaction
    @Query("SELECT * FROM work_order_image WHERE work_order_local_id = :workOrderLocalId")
    fun getAllByWorkOrderLocalIdNonLiveData(workOrderLocalId: Long): List<WorkOrderImage>

    @Transaction
    @Query("SELECT * FROM work_order_image WHERE work_order_id = :workOrderId")
    fun getAllByWorkOrderId(workOrderId: String): LiveData<List<WorkOrderImage>>

    @Query("DELETE FROM work_order_image")
    override fun deleteAll()

    /**
     * Removes only images of that server work order whose sync_status matches, by default Done, so
     * images not yet uploaded remain.
     */
    @Query("DELETE FROM work_order_image WHERE work_order_id = :workOrderId AND sync_status = :syncStatus")
    fun deleteByWorkOrderId(workOrderId: String, syncStatus: Short = WorkOrderImage.SyncStatus.Done.code)

    /**
     * Unlike deleteByWorkOrderId, this clears every image of the local work order regardless of
     * sync status.
     */
    @Query("DELETE FROM work_order_image WHERE work_order_local_id = :workOrderLocalId")
    fun deleteByWorkOrderLocalId(workOrderLocalId: Long)

    /**
     * Sets one sync status, by default Done, on all images of the local work order and returns the
     * number of rows updated.
     */
    @Query("UPDATE work_order_image SET sync_status = :syncStatus WHERE work_order_local_id = :workOrderLocalId")
    fun updateAllSyncStatusByWorkOrderLocalId(workOrderLocalId: Long,
                                                 syncStatus: Short = WorkOrderImage.SyncStatus.Done.code): Int
}
