/*
 * Holds two history lists. The work_order_histories entries are typed as WorkOrder, and the image
 * history entries come separately. Data class equality covers both lists but ignores the inherited
 * status.
 */
package com.alremex.mytaman.pegasuswork.data.network.response

import com.google.gson.annotations.SerializedName
import com.alremex.mytaman.pegasuswork.data.model.WorkOrder
import com.alremex.mytaman.pegasuswork.data.model.WorkOrderImageHistory

data class WorkOrderHistoriesResponse(
    @SerializedName("work_order_histories")
    var workOrderHistories:List<WorkOrder>? = null,
    @SerializedName("work_order_image_histories")
    var workOrderImageHistories: List<WorkOrderImageHistory>? = null
) : BaseResponse.PegasusWork()
