/*
 * Wraps the unit_owners list. Data class equality and toString use only this list and skip the
 * inherited status fields.
 */
package com.alremex.mytaman.pegasuswork.data.network.response

import com.google.gson.annotations.SerializedName
import com.alremex.mytaman.pegasuswork.data.model.UnitOwner

data class UnitOwnersResponse(
    @SerializedName("unit_owners")
    var unitOwners: List<UnitOwner>? = null
) : BaseResponse.PegasusWork()
