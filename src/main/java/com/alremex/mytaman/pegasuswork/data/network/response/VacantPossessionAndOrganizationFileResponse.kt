/*
 * Carries one vacant possession and one organization file from a single response. Either is null
 * when its key is absent. Plain class equality is by reference.
 */
package com.alremex.mytaman.pegasuswork.data.network.response

import com.google.gson.annotations.SerializedName
import com.alremex.mytaman.pegasuswork.data.model.OrganizationFile
import com.alremex.mytaman.pegasuswork.data.model.VacantPossession

class VacantPossessionAndOrganizationFileResponse(
    @SerializedName("vacant_possession")
    var vacantPossession: VacantPossession? = null,
    @SerializedName("organization_file")
    var organizationFile: OrganizationFile? = null
) : BaseResponse.PegasusWork()
