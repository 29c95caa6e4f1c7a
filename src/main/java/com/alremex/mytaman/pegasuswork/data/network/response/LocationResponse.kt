/*
 * Wraps the locations list. Being a data class, its equality and hashing compare only that list
 * and ignore the inherited status.
 */
package com.alremex.mytaman.pegasuswork.data.network.response

import com.google.gson.annotations.SerializedName
import com.alremex.mytaman.pegasuswork.data.model.Location

data class LocationResponse(
    @SerializedName("locations")
    var locations: List<Location>? = null
) : BaseResponse.PegasusWork()
