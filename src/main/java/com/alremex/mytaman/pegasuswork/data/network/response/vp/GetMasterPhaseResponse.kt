/*
 * Reply pairing a status code and optional message with the list of Project entries.
 */
package com.alremex.mytaman.pegasuswork.data.network.response.vp

data class GetMasterPhaseResponse(
    var status:Int,
    var message:String?,
    var projects: List<Project>
)
