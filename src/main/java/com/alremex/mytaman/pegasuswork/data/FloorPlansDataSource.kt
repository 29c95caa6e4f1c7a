/*
 * Supplies floor plans to the DataSourceFactory flow. It reads them from the local DAO, asks the
 * network only when that read gives nothing, and stores the answer through ReplaceFloorPlansTask
 * in one database transaction. A non-empty id narrows both the local read and the request to one
 * plan; a null or empty id reads and requests all plans.
 */
package com.alremex.mytaman.pegasuswork.data

import android.content.Context
import androidx.lifecycle.LiveData
import com.alremex.mytaman.pegasuswork.ContextProviders
import com.alremex.mytaman.pegasuswork.data.model.FloorPlan
import com.alremex.mytaman.pegasuswork.data.network.ApiResponse
import com.alremex.mytaman.pegasuswork.data.network.DataSourceFactory
import com.alremex.mytaman.pegasuswork.data.network.PegasusService
import com.alremex.mytaman.pegasuswork.data.network.response.BaseResponse
import com.alremex.mytaman.pegasuswork.data.network.response.FloorPlansResponse

class FloorPlansDataSource(
    internal val repository: PegasusRepository,
    internal val id: String?,
    context: Context, providers: ContextProviders
) : DataSourceFactory<BaseResponse.MyTaman<FloorPlansResponse>, List<FloorPlan>>(context, providers) {

    override fun loadFromDb(): LiveData<List<FloorPlan>> {
        return if (id != null) {
            // An id that is not a number reads with -1, so "abc" gives getById(-1).
            if (id.isEmpty()) repository.floorPlanDao.getAll() else repository.floorPlanDao.getById(id.toLongOrNull() ?: -1L)
        } else {
            repository.floorPlanDao.getAll()
        }
    }

    override fun shouldFetch(data: List<FloorPlan>?): Boolean {
        // An empty list fetches like null, so each load with no stored rows makes the request.
        return data == null || data.isEmpty()
    }

    override fun createCall(): LiveData<ApiResponse<BaseResponse.MyTaman<FloorPlansResponse>>> {
        val params = if (id != null) {
            if (id.isEmpty()) {
                hashMapOf<String, Any>("" to "")
            } else {
                // The request carries the id as the raw string, while the local read parses it to
                // a number.
                hashMapOf<String, Any>(PegasusService.generateHashMapKey("id_eq", true) to id)
            }
        } else {
            hashMapOf<String, Any>("" to "")
        }
        return repository.networkService.getFloorPlans(params)
    }

    override fun saveCallResult(item: BaseResponse.MyTaman<FloorPlansResponse>) {
        val items = item.response?.floorPlans
        if (items != null) {
            // The task gets this source so it can read id and repository. A response with no
            // floorPlans list leaves the stored rows as they are.
            repository.db.runInTransaction(ReplaceFloorPlansTask(items, this))
        }
    }
}
