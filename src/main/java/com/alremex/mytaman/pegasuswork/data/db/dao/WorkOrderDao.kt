/*
 * Room DAO for work_order rows. Every filtered query and bulk update limits rows to an inclusive
 * workflow range, by default DefectCreated through DefectCompleted. Each order links to its vacant
 * possession in two ways: by server id in vacant_possession_id and by local id in
 * local_vacant_possession_id. Two bulk updates copy one id into the other, so orders found by
 * either id stay consistent once a possession gets its server id. Read results are sorted by
 * flat_address, then unit_number.
 */
package com.alremex.mytaman.pegasuswork.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.alremex.mytaman.pegasuswork.data.model.WorkOrder

@Dao
interface WorkOrderDao : BaseDao<WorkOrder> {
    @Transaction
    @Query("SELECT * FROM work_order")
    override fun getAll(): LiveData<List<WorkOrder>>

    /**
     * Both range bounds are inclusive (>= and <=); passing the same value for from and to selects
     * orders at exactly one workflow step.
     */
    @Transaction
    @Query("SELECT * FROM work_order WHERE local_vacant_possession_id = :localVPId AND workflow >= :workFlowFrom AND workflow <= :workFlowTo ORDER BY flat_address, unit_number")
    fun getAllOrdersByLocalVPId(
        localVPId: Long,
        workFlowFrom: Int = WorkOrder.WorkFlow.DefectCreated.value,
        workFlowTo: Int = WorkOrder.WorkFlow.DefectCompleted.value
    ): LiveData<List<WorkOrder>>

    /**
     * Has no default range, so callers must always pass both bounds.
     */
    @Transaction
    @Query("SELECT * FROM work_order WHERE workflow >= :workFlowFrom AND workflow <= :workFlowTo ORDER BY flat_address, unit_number")
    fun getAllOrders(
        workFlowFrom: Int,
        workFlowTo: Int
    ): LiveData<List<WorkOrder>>

    @Transaction
    @Query("SELECT * FROM work_order WHERE vacant_possession_id = :vpId AND workflow >= :workFlowFrom AND workflow <= :workFlowTo ORDER BY flat_address, unit_number")
    fun getAllOrdersByVPId(
        vpId: String,
        workFlowFrom: Int = WorkOrder.WorkFlow.DefectCreated.value,
        workFlowTo: Int = WorkOrder.WorkFlow.DefectCompleted.value
    ): LiveData<List<WorkOrder>>

    @Transaction
    @Query("SELECT * FROM work_order WHERE vacant_possession_id = :vpId AND workflow >= :workFlowFrom AND workflow <= :workFlowTo ORDER BY flat_address, unit_number")
    fun getAllOrdersByVPIdNonLiveData(
        vpId: String,
        workFlowFrom: Int = WorkOrder.WorkFlow.DefectCreated.value,
        workFlowTo: Int = WorkOrder.WorkFlow.DefectCompleted.value
    ): List<WorkOrder>

    /**
     * Its defaults span RequestCreated through OrderClosed, wider than the defect range the other
     * defaulted methods use.
     */
    @Transaction
    @Query("SELECT * FROM work_order WHERE workflow >= :workFlowFrom AND workflow <= :workFlowTo ORDER BY flat_address, unit_number")
    fun getAllOrdersNonLiveData(
        workFlowFrom: Int = WorkOrder.WorkFlow.RequestCreated.value,
        workFlowTo: Int = WorkOrder.WorkFlow.OrderClosed.value
    ): List<WorkOrder>

    @Transaction
    @Query("SELECT * FROM work_order WHERE local_id = :id")
    fun getByLocalId(
        id: Long
    ): WorkOrder

    /**
     * Moves every order under the local possession whose workflow is in range to DefectConfirmed,
     * setting status text, workflow value and sync_status SignedOff in one statement; returns how
     * many rows changed, 0 if none matched.
     */
    @Query("UPDATE work_order SET status = :status, workflow = :workflow, sync_status = :syncStatus WHERE local_vacant_possession_id = :localVPId AND workflow >= :workFlowFrom AND workflow <= :workFlowTo")
    fun updateAllPendingAssignByLocalVPId(
        localVPId: Long,
        status: String = WorkOrder.WorkFlow.DefectConfirmed.description,
        workflow: Int = WorkOrder.WorkFlow.DefectConfirmed.value,
        syncStatus: Short = WorkOrder.SyncStatus.SignedOff.code,
        workFlowFrom: Int = WorkOrder.WorkFlow.DefectCreated.value,
        workFlowTo: Int = WorkOrder.WorkFlow.DefectCompleted.value
    ): Int

    /**
     * Fills local_vacant_possession_id on orders known only by server possession id, so the
     * local-id queries above can find them; returns the rows changed.
     */
    @Query("UPDATE work_order SET local_vacant_possession_id = :localVPId WHERE vacant_possession_id = :vpId AND workflow >= :workFlowFrom AND workflow <= :workFlowTo")
    fun updateAllLocalVPIdByVPId(
        vpId: String,
        localVPId: Long,
        workFlowFrom: Int = WorkOrder.WorkFlow.DefectCreated.value,
        workFlowTo: Int = WorkOrder.WorkFlow.DefectCompleted.value
    ): Int

    /**
     * The reverse link: writes the server possession id onto orders created against a local
     * possession, once that possession has a server id.
     */
    @Query("UPDATE work_order SET vacant_possession_id = :vpId WHERE local_vacant_possession_id = :localVPId AND workflow >= :workFlowFrom AND workflow <= :workFlowTo")
    fun updateAllServerIdByLocalVPId(
        localVPId: Long,
        vpId: String,
        workFlowFrom: Int = WorkOrder.WorkFlow.DefectCreated.value,
        workFlowTo: Int = WorkOrder.WorkFlow.DefectCompleted.value
    ): Int

    /**
     * Deletes only orders in the range whose sync_status matches, by default Done, so orders still
     * awaiting sync in that range are kept.
     */
    @Transaction
    @Query("DELETE FROM work_order WHERE workflow >= :workFlowFrom AND workflow <= :workFlowTo AND sync_status = :syncStatus")
    fun deleteItem(workFlowFrom: Int, workFlowTo: Int, syncStatus: Short = WorkOrder.SyncStatus.Done.code)

    @Query("DELETE FROM work_order")
    override fun deleteAll()
}
