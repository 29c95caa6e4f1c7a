/*
 * Wraps the floor_plans list. Equality and toString cover only that list, because the inherited
 * status sits outside the primary constructor.
 */
package com.alremex.mytaman.pegasuswork.data.network.response

import com.google.gson.annotations.SerializedName
import com.alremex.mytaman.pegasuswork.data.model.FloorPlan

data class FloorPlansResponse(
    @SerializedName("floor_plans")
    var floorPlans: List<FloorPlan>? = null
) : BaseResponse.PegasusWork()
