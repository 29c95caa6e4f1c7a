/*
 * Syncs the defect work orders of one vacant possession between the server and the local database.
 * createCall requests 500 records per page whose workflow lies between DefectCreated and
 * DefectCompleted for this possession's id. loadFromDb reads by server id, or by localId when the
 * id is "0", and in that case shouldFetch skips the network. saveCallResult merges the reply with
 * stored orders sharing a case running number: it deletes stored versions a fetched order
 * supersedes and keeps a stored version over a fetched one it cannot match.
 */
package com.alremex.mytaman.pegasuswork.data

import android.content.Context
import androidx.lifecycle.LiveData
import com.alremex.mytaman.pegasuswork.ContextProviders
import com.alremex.mytaman.pegasuswork.data.model.VacantPossession
import com.alremex.mytaman.pegasuswork.data.model.WorkOrder
import com.alremex.mytaman.pegasuswork.data.network.ApiResponse
import com.alremex.mytaman.pegasuswork.data.network.DataSourceFactory
import com.alremex.mytaman.pegasuswork.data.network.PegasusService
import com.alremex.mytaman.pegasuswork.data.network.response.BaseResponse
import com.alremex.mytaman.pegasuswork.data.network.response.WorkOrdersResponse

class VacantPossessionWorkOrdersDataSource(
    private val repository: PegasusRepository,
    private val vacantPossession: VacantPossession,
    context: Context,
    providers: ContextProviders
) : DataSourceFactory<BaseResponse.MyTaman<WorkOrdersResponse>, List<WorkOrder>>(context, providers) {

    override fun saveCallResult(item: BaseResponse.MyTaman<WorkOrdersResponse>) {

        // The cast needs a non-null response. A null workOrders list ends the save before any
        // database change.
        val workOrders = (item.response as WorkOrdersResponse).workOrders
        if (workOrders == null)
            return

        repository.db.runInTransaction {

            // Calls deleteItem with the same DefectCreated and DefectCompleted bounds the request
            // uses, before the stored orders of this possession are read for matching.
            repository.woDao.deleteItem(
                WorkOrder.WorkFlow.DefectCreated.value,
                WorkOrder.WorkFlow.DefectCompleted.value
            )

            val existingWo = repository.woDao.getAllOrdersByVPIdNonLiveData(vacantPossession.id)
            val deletedWo = mutableListOf<WorkOrder>()
            // itemList starts as every fetched order and loses those that must not be written.
            // deletedWo collects stored rows to remove.
            val itemList = mutableListOf<WorkOrder>()

            itemList.addAll(workOrders)

            workOrders.forEach {
                //Supply Category Id from the nested category objects
                it.category_one_id = it.category_one?.id
                it.category_two_id = it.category_two?.id
                it.category_three_id = it.category_three?.id
                it.category_four_id = it.category_four?.id

                existingWo.forEach { wo ->

                    if (it.case_running_number != wo.case_running_number) {
                        // Acts as continue for the inner loop, so only stored orders with the same
                        // case running number are compared.
                        return@forEach
                    }

                    // set to false once this db entry matches the server order
                    var unmatched = true

                    // A stored order matches when it has the fetched order's timestamp identifier,
                    // or when that identifier appears in the fetched order's history array,
                    // compared as Long. For example, a fetched 200 with history [100] matches
                    // stored 100, which is queued for deletion.
                    if (it.unique_timestamp_identifier == wo.unique_timestamp_identifier) {
                        //in db and in serve, need to delete in db
                        deletedWo.add(wo)
                        unmatched = false
                    } else {
                        if ( !it.work_order_history_unique_timestamp_identifier_array.isNullOrEmpty() ) {
                            it.work_order_history_unique_timestamp_identifier_array?.forEach { id ->

                                if (id?.toLong() == wo.unique_timestamp_identifier?.toLong()) {
                                    //in db are the older version of it, need to delete in db as well
                                    deletedWo.add(wo)
                                    unmatched = false
                                }
                            }
                        }
                    }

                    // Any same-case stored order that does not match drops the fetched order, so a
                    // fetched order is written only if every same-case stored order matches. For
                    // example, a stored 300 absent from history [100] is kept and the fetched 200
                    // is skipped.
                    if (unmatched) {
                        itemList.remove(it)
                    }
                }
            }

            // Only the kept orders are tied to this possession's localId and marked Done.
            itemList.forEach {
                it.vacant_possession_local_id = vacantPossession.localId
                it.sync_status = WorkOrder.SyncStatus.Done.code
            }

            //in db && in server, delete in db
            deletedWo.forEach { wo ->
                repository.woDao.delete(wo)
            }

            //in server && not in db, need to persist into db
            repository.woDao.updateAllLocalVPIdByVPId(vacantPossession.id, vacantPossession.localId)
            // Inserted after the deletes, so an older stored version is gone before its successor
            // is written.
            repository.woDao.insertAll(itemList)
        }
    }

    override fun shouldFetch(data: List<WorkOrder>?): Boolean {
        // A possession id of "0" never fetches. Any other id always fetches, whatever data holds.
        return vacantPossession.id != "0"
    }

    override fun createCall(): LiveData<ApiResponse<BaseResponse.MyTaman<WorkOrdersResponse>>> {

        return repository.networkService.getWorkOrders(hashMapOf(
            PegasusService.generateHashMapKey("record_per_page") to 500,
            PegasusService.generateHashMapKey("workflow_gteq_any", true) to WorkOrder.WorkFlow.DefectCreated.value,
            PegasusService.generateHashMapKey("workflow_lteq_any", true) to WorkOrder.WorkFlow.DefectCompleted.value,
            PegasusService.generateHashMapKey("vacant_possession_id_eq", true) to vacantPossession.id
        ))
    }

    override fun loadFromDb(): LiveData<List<WorkOrder>> {
        return if (vacantPossession.id != "0") {
            repository.woDao.getAllOrdersByVPId(vacantPossession.id)
        } else {
            repository.woDao.getAllOrdersByLocalVPId(vacantPossession.localId)
        }
    }
}
