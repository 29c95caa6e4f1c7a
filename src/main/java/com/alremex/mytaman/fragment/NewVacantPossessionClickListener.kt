/*
 * Starts only when the adapter has a vacant possession list, the fragment reports no pending
 * vacant possession in it, and a unit owner and floor plan exist. A new vacant possession is built
 * locally and a loading dialog is shown. Its fields are posted to createVacantPossessionAsync.
 * handleResponse then copies the server's values onto the local object, marks it synced and hands
 * it to the view model with VacantPossessionCreatedCallback. An error is shown as a toast instead.
 */
package com.alremex.mytaman.fragment

import android.view.View
import android.widget.Toast
import com.alremex.mytaman.pegasuswork.data.model.VacantPossession
import com.alremex.mytaman.pegasuswork.data.network.ApiResponse
import com.alremex.mytaman.pegasuswork.data.network.PegasusService
import com.alremex.mytaman.pegasuswork.data.network.PegasusServiceFactory
import com.alremex.mytaman.pegasuswork.data.network.response.BaseResponse
import com.alremex.mytaman.pegasuswork.data.network.response.VacantPossessionResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// Creates a new vacant possession on the server, then stores it locally once the server returns it.
internal class NewVacantPossessionClickListener(
    private val fragment: PersonalUnitDefectsFragment
) : View.OnClickListener {

    override fun onClick(view: View) {

        val vacantPossesions = fragment.mAdapter.getVacantPossesions()

        // A null list or a pending vacant possession stops the tap here. This prevents a second
        // create while one is outstanding.
        if (vacantPossesions == null || fragment.pendingVacantPossession(vacantPossesions)) {
            return
        }

        val unitOwner = fragment.unitOwner

        // All early exits happen before the loading dialog appears, so none of them leaves a
        // dialog to cancel.
        if (unitOwner == null) {
            return
        }

        val floorPlan = fragment.floorPlan

        if (floorPlan == null) {
            return
        }


        val vacantPossession = VacantPossession()
        // The request below reads unique_timestamp_identifier, status, external_reference_id and
        // external_reference_name with !!. This call must therefore leave them non-null.
        vacantPossession.newVacantPossession(unitOwner.id.toLong())

        // Launched on the main dispatcher so the loading dialog, toasts and fragment access run on
        // the UI thread.
        GlobalScope.launch(Dispatchers.Main) {

            val host = fragment.baseActivity
            host.showLoading(
                "Loading",
                "please wait..."
            )

            // Every key is built by generateHashMapKey, and every value is sent as a string.
            val deferred = PegasusServiceFactory.deferredService.createVacantPossessionAsync(
                hashMapOf(
                    PegasusService.generateHashMapKey("unique_timestamp_identifier") to vacantPossession.unique_timestamp_identifier!!.toString(),
                    PegasusService.generateHashMapKey("unit_owner_id") to vacantPossession.unit_owner_id.toString(),
                    PegasusService.generateHashMapKey("status") to vacantPossession.status!!,
                    PegasusService.generateHashMapKey("external_reference_id") to vacantPossession.external_reference_id!!,
                    PegasusService.generateHashMapKey("external_reference_name") to vacantPossession.external_reference_name!!
                )
            )

            // Captures the local vacantPossession, unitOwner, floorPlan and host, so the response
            // updates the same object that was posted.
            fun handleResponse(response: ApiResponse<BaseResponse.MyTaman<VacantPossessionResponse>>) {

                when (response) {
                    is ApiResponse.Success -> {

                        // A success without a vacant possession only shows this toast. The let
                        // below then skips storing, and loading is still cancelled.
                        if (response.body.response?.vacantPossession == null) {
                            fragment.activity?.let { activity ->
                                Toast.makeText(
                                    activity,
                                    "Vacant Possession response null value",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }

                        response.body.response?.vacantPossession?.let { responseValue ->

                            vacantPossession.id = responseValue.id
                            // The server's id, organization, audit fields, calculate_vp_id and
                            // status overwrite the local values.
                            vacantPossession.organization = responseValue.organization
                            vacantPossession.created_by = responseValue.created_by
                            vacantPossession.created_at = responseValue.created_at
                            vacantPossession.updated_at = responseValue.updated_at
                            vacantPossession.calculate_vp_id = responseValue.calculate_vp_id
                            vacantPossession.status = responseValue.status


                            // Marked Done before the local store because the server already holds
                            // this record.
                            vacantPossession.sync_status =
                                VacantPossession.SyncStatus.Done.code

                            // The local copy is stored only after the server has accepted it, so
                            // an error response leaves nothing stored.
                            fragment.viewModel.createVacantPossession(
                                vacantPossession,
                                VacantPossessionCreatedCallback(fragment, unitOwner, floorPlan, vacantPossession)
                            )
                        }
                    }
                    is ApiResponse.Error -> {
                        // Uses fragment.activity, so no toast appears if the fragment is no longer
                        // attached.
                        fragment.activity?.let { activity ->
                            Toast.makeText(
                                activity,
                                response.errorMessage,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
                // Runs after every handled response, success or error, closing the dialog opened
                // at the start.
                host.cancelLoading()
            }

            // handleResponse is passed as the callback that receives the result of the deferred
            // request.
            PegasusServiceFactory.deferredServiceCall(deferred, ::handleResponse)
        }
    }
}
