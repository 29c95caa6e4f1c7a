/*
 * Project record with no @SerializedName, so each property name must equal its JSON key exactly.
 */
package com.alremex.mytaman.pegasuswork.data.network.response.vp

data class Project(
    var id:Int,
    var is_vpbooking_on:Int,
    var is_vpchecklist_on:Int,
    var is_survey_on:Int,
    var is_keyhandover_on:Int)
