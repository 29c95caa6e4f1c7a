/*
 * Fetches the sign-off PDF record for one vacant possession and acts on it: a Done file with a URL
 * is downloaded, a missing or Pending file yields a toast, and a failed request shows its error
 * message. A loading dialog covers the request and is cancelled once the response is handled.
 */
package com.alremex.mytaman.fragment

import android.widget.Toast

import com.alremex.mytaman.pegasuswork.data.model.VacantPossession
import com.alremex.mytaman.pegasuswork.data.network.ApiResponse
import com.alremex.mytaman.pegasuswork.data.network.PegasusService
import com.alremex.mytaman.pegasuswork.data.network.PegasusServiceFactory

import kotlinx.coroutines.CoroutineScope

internal class VacantPossessionPdfDownloadTask(
    private val fragment: PersonalUnitDefectsFragment,
    private val vacantPossession: VacantPossession
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val host = fragment.baseActivity
        host.showLoading("Defect Sign Off PDF", "Retrieving file...")
        PegasusServiceFactory.deferredServiceCall(
            PegasusServiceFactory.deferredService.getOrganizationFileByDefectIdAsync(
                hashMapOf(
                    PegasusService.generateHashMapKey("vacant_possession_id") to vacantPossession.id
                )
            )
        ) { response ->
            if (response is ApiResponse.Success) {
                val body = response.body
                // These checks are separate ifs, not a chain; a null file matches only this one,
                // since the status checks then compare null.
                if (body.response?.organizationFile == null) {
                    Toast.makeText(host, "File not generated.", Toast.LENGTH_SHORT).show()
                }
                if (body.response?.organizationFile?.status == "Pending") {
                    Toast.makeText(
                        host,
                        "File is still generating, please try again in awhile.",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
                if (body.response?.organizationFile?.status == "Done") {
                    val url = body.response?.organizationFile?.file?.url
                    // A Done file without a URL shows nothing; only the loading dialog is closed.
                    if (url != null) {
                        // Named after the id, so id 42 is saved as pegasus_works_vp_42.pdf.
                        fragment.downloadFile.download(
                            url,
                            "pegasus_works_vp_" + vacantPossession.id + ".pdf",
                            fragment
                        )
                    }
                }
            } else if (response is ApiResponse.Error) {
                Toast.makeText(host, response.errorMessage, Toast.LENGTH_SHORT)
                    .show()
            }
            // Runs after whichever branch matched, so the loading dialog closes on success, error
            // or any other response.
            host.cancelLoading()
        }
    }
}
