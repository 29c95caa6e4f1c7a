/*
 * Gson-mapped reply carrying one work order from the "work_order" key, left null when that key is
 * absent.
 */
package com.alremex.mytaman.pegasuswork.data.network.response

import com.google.gson.annotations.SerializedName
import com.alremex.mytaman.pegasuswork.data.model.WorkOrder

data class WorkOrderResponse(
    @SerializedName("work_order")
    var workOrder: WorkOrder?=null
):BaseResponse.PegasusWork()
