/*
 * Holds one vacant possession object under the vacant_possession key. It is null when the key is
 * missing, and the class inherits the status fields.
 */
package com.alremex.mytaman.pegasuswork.data.network.response

import com.google.gson.annotations.SerializedName
import com.alremex.mytaman.pegasuswork.data.model.VacantPossession

class VacantPossessionResponse(
    @SerializedName("vacant_possession")
    var vacantPossession: VacantPossession? = null
) : BaseResponse.PegasusWork()
