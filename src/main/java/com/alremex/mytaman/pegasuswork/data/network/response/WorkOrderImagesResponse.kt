/*
 * Wraps the work_order_images list. Data class equality, hashing and toString use only that list
 * and ignore the inherited status.
 */
package com.alremex.mytaman.pegasuswork.data.network.response

import com.google.gson.annotations.SerializedName
import com.alremex.mytaman.pegasuswork.data.model.WorkOrderImage

data class WorkOrderImagesResponse(
    @SerializedName("work_order_images")
    var workOrderImages: List<WorkOrderImage>? = null
) : BaseResponse.PegasusWork()
