/*
 * Loads the images of one work order from the database and refetches them on every load when the
 * order's id is not "0". Fetched images are stamped with the order's local and server ids, their
 * nested image URL and Done status. They then replace that order's stored images in one
 * transaction.
 */
package com.alremex.mytaman.pegasuswork.data

import android.content.Context
import androidx.lifecycle.LiveData
import com.alremex.mytaman.pegasuswork.ContextProviders
import com.alremex.mytaman.pegasuswork.data.model.WorkOrder
import com.alremex.mytaman.pegasuswork.data.model.WorkOrderImage
import com.alremex.mytaman.pegasuswork.data.network.ApiResponse
import com.alremex.mytaman.pegasuswork.data.network.DataSourceFactory
import com.alremex.mytaman.pegasuswork.data.network.PegasusService
import com.alremex.mytaman.pegasuswork.data.network.response.BaseResponse
import com.alremex.mytaman.pegasuswork.data.network.response.WorkOrderImagesResponse

class WorkOrderImagesDataSource(
    private val repository: PegasusRepository,
    private val workOrder: WorkOrder,
    context: Context, providers: ContextProviders
) : DataSourceFactory<BaseResponse.MyTaman<WorkOrderImagesResponse>, List<WorkOrderImage>>(context, providers) {

    override fun loadFromDb(): LiveData<List<WorkOrderImage>> {
        // With id "0", images are found by the order's localId rather than its server id.
        return if (workOrder.id == "0") {
            repository.woiDao.getAllByWorkOrderLocalId(workOrder.localId)
        } else {
            repository.woiDao.getAllByWorkOrderId(workOrder.id)
        }
    }

    override fun shouldFetch(data: List<WorkOrderImage>?): Boolean {
        // An order id of "0" never fetches, so its images come only from the database.
        return workOrder.id != "0"
    }

    override fun createCall(): LiveData<ApiResponse<BaseResponse.MyTaman<WorkOrderImagesResponse>>> {
        return repository.networkService.getWorkOrderImages(
            hashMapOf(PegasusService.generateHashMapKey("work_order_id") to workOrder.id)
        )
    }

    override fun saveCallResult(item: BaseResponse.MyTaman<WorkOrderImagesResponse>) {
        val workOrderImages = item.response?.workOrderImages
        if (workOrderImages != null) {
            // Stamping happens before the transaction, so the DAO writes rows already linked to
            // both ids. image_url is null when an image has no nested image object.
            workOrderImages.forEach {
                it.work_order_local_id = workOrder.localId
                it.work_order_id = workOrder.id
                it.image_url = it.image?.url
                it.sync_status = WorkOrderImage.SyncStatus.Done.code
            }

            repository.db.runInTransaction {
                // Only this order's images are cleared, so other orders' images survive. A failing
                // insert rolls the delete back.
                repository.woiDao.deleteByWorkOrderId(workOrder.id)
                repository.woiDao.insertAll(workOrderImages)
            }
        }
    }

}
