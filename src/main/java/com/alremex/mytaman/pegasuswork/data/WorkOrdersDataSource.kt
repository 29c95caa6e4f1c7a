/*
 * Syncs work orders in the RequestCreated to OrderClosed workflow range between the server and the
 * local database, fetching on every load. createCall filters by the current user's id unless the
 * user is a committee member. loadFromDb reads the same workflow range. saveCallResult compares
 * each fetched order with every stored order, deletes the stored ones it supersedes and inserts
 * the whole fetched list.
 */
package com.alremex.mytaman.pegasuswork.data

import android.content.Context
import androidx.lifecycle.LiveData
import com.alremex.mytaman.model.LoginUser
import com.alremex.mytaman.pegasuswork.ContextProviders
import com.alremex.mytaman.pegasuswork.data.model.WorkOrder
import com.alremex.mytaman.pegasuswork.data.network.ApiResponse
import com.alremex.mytaman.pegasuswork.data.network.DataSourceFactory
import com.alremex.mytaman.pegasuswork.data.network.PegasusService
import com.alremex.mytaman.pegasuswork.data.network.response.BaseResponse
import com.alremex.mytaman.pegasuswork.data.network.response.WorkOrdersResponse

class WorkOrdersDataSource(
    private val repository: PegasusRepository,
    context: Context,
    providers: ContextProviders
) : DataSourceFactory<BaseResponse.MyTaman<WorkOrdersResponse>, List<WorkOrder>>(context, providers) {

    override fun saveCallResult(item: BaseResponse.MyTaman<WorkOrdersResponse>) {

        val workOrders = (item.response as WorkOrdersResponse).workOrders
        if (workOrders == null)
            return

        repository.db.runInTransaction {
            // deleteItem runs first with the RequestCreated and OrderClosed bounds. existingWo
            // then holds whatever that call left in the table.
            repository.woDao.deleteItem(
                WorkOrder.WorkFlow.RequestCreated.value,
                WorkOrder.WorkFlow.OrderClosed.value
            )


            // getAllOrdersNonLiveData is not limited to a case or possession, so every stored
            // order takes part in the comparison below.
            val existingWo = repository.woDao.getAllOrdersNonLiveData()
            val deletedWo = mutableListOf<WorkOrder>()
            val itemList = mutableListOf<WorkOrder>()

            itemList.addAll(workOrders)

            workOrders.forEach {
                // There is no case number check here. Each stored order is compared with each
                // fetched one by timestamp identifier or history array.
                existingWo.forEach { wo ->
                    // set to false once this db entry matches the server order
                    var unmatched = true

                    if (it.unique_timestamp_identifier == wo.unique_timestamp_identifier) {
                        //in db and in serve, need to delete in db
                        deletedWo.add(wo)
                        unmatched = false
                    } else {

                        if ( !it.work_order_history_unique_timestamp_identifier_array.isNullOrEmpty() )
                        it.work_order_history_unique_timestamp_identifier_array?.forEach { id ->

                            if (id?.toLong() == wo.unique_timestamp_identifier?.toLong()) {
                                //in db are the older version of it, need to delete in db as well
                                deletedWo.add(wo)
                                unmatched = false
                            }
                        }
                    }

                    // A fetched order leaves itemList if any single stored order fails to match
                    // it. For example, with stored identifiers 100 and 300, a fetched 200 with
                    // history [100] is removed by the 300 comparison.
                    if (unmatched) {
                        itemList.remove(it)
                    }
                }
            }

            //in db && in server, delete in db
            deletedWo.forEach { wo ->
                repository.woDao.delete(wo)
            }

            // itemList holds the same objects as workOrders, so Done is set on the fetched orders
            // still in itemList. Orders removed from it keep the sync_status they arrived with.
            itemList.forEach { wo ->
                wo.sync_status = WorkOrder.SyncStatus.Done.code
            }

            // The whole fetched list is inserted, including orders removed from itemList, after
            // the superseded stored rows were deleted.
            repository.woDao.insertAll(workOrders)

        }
    }

    override fun shouldFetch(data: List<WorkOrder>?): Boolean {
        return true
    }

    override fun createCall(): LiveData<ApiResponse<BaseResponse.MyTaman<WorkOrdersResponse>>> {

        // The current user decides the filter. Committee members get no external_reference_id_eq
        // entry, and every other user is filtered by their own id.
        val loginUser = LoginUser.getCurrentUser()

        return repository.networkService.getWorkOrders(hashMapOf(
            PegasusService.generateHashMapKey("record_per_page") to 500,
            PegasusService.generateHashMapKey("workflow_gteq_any", true) to WorkOrder.WorkFlow.RequestCreated.value,
            PegasusService.generateHashMapKey("workflow_lteq_any", true) to WorkOrder.WorkFlow.OrderClosed.value,
            if (loginUser.isCommitteeMember) ("" to "") else
                PegasusService.generateHashMapKey("external_reference_id_eq", true) to LoginUser.getCurrentUser().id
        ))
    }

    override fun loadFromDb(): LiveData<List<WorkOrder>> {
        return repository.woDao.getAllOrders(WorkOrder.WorkFlow.RequestCreated.value, WorkOrder.WorkFlow.OrderClosed.value)
    }
}
