/*
 * Holds the vacant_possessions list. Being a data class, its equality and toString cover only that
 * list and not the inherited status.
 */
package com.alremex.mytaman.pegasuswork.data.network.response

import com.google.gson.annotations.SerializedName
import com.alremex.mytaman.pegasuswork.data.model.VacantPossession

data class VacantPossessionsResponse(
    @SerializedName("vacant_possessions")
    var vacantPossessions: List<VacantPossession>? = null
) : BaseResponse.PegasusWork()
