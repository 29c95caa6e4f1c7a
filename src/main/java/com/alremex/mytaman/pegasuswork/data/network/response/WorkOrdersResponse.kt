/*
 * Gson-mapped reply carrying the work orders under "work_orders"; the list is null, not empty,
 * when that key is missing.
 */
package com.alremex.mytaman.pegasuswork.data.network.response

import com.google.gson.annotations.SerializedName
import com.alremex.mytaman.pegasuswork.data.model.WorkOrder

data class WorkOrdersResponse(
    @SerializedName("work_orders")
    var workOrders: List<WorkOrder>?=null
):BaseResponse.PegasusWork()
