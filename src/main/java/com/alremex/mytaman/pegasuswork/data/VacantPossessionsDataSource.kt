/*
 * Serves all stored vacant possessions and always refetches them, 500 records per page, optionally
 * filtered by unit owner id. saveCallResult drops every synced row, then merges the reply with the
 * rows left unsynced. A fetched row with the same calculate_vp_id replaces the local one when
 * their timestamp identifiers agree, and is discarded when they differ.
 */
package com.alremex.mytaman.pegasuswork.data

import android.content.Context
import androidx.lifecycle.LiveData
import com.alremex.mytaman.pegasuswork.ContextProviders
import com.alremex.mytaman.pegasuswork.data.model.VacantPossession
import com.alremex.mytaman.pegasuswork.data.network.ApiResponse
import com.alremex.mytaman.pegasuswork.data.network.DataSourceFactory
import com.alremex.mytaman.pegasuswork.data.network.PegasusService
import com.alremex.mytaman.pegasuswork.data.network.response.BaseResponse
import com.alremex.mytaman.pegasuswork.data.network.response.VacantPossessionsResponse

class VacantPossessionsDataSource(
    private val repository: PegasusRepository,
    private val unitOwnerId: String?,
    context: Context, providers: ContextProviders
) : DataSourceFactory<BaseResponse.MyTaman<VacantPossessionsResponse>, List<VacantPossession>>(context, providers) {

    override fun loadFromDb(): LiveData<List<VacantPossession>> {
        // Reads every possession regardless of unitOwnerId, which only narrows the request.
        return repository.vpDao.getAll()
    }

    override fun shouldFetch(data: List<VacantPossession>?): Boolean {
        return true
    }

    override fun createCall(): LiveData<ApiResponse<BaseResponse.MyTaman<VacantPossessionsResponse>>> {
        // A null or empty owner id sends no unit_owner_id_eq filter. The chosen pair goes into the
        // map beside record_per_page.
        val param: Pair<String, Any> = if (unitOwnerId != null) {
            if (unitOwnerId.isEmpty()) {
                "" to ""
            } else {
                PegasusService.generateHashMapKey("unit_owner_id_eq", true) to unitOwnerId
            }
        } else {
            "" to ""
        }
        return repository.networkService.getVacantPossessions(
            hashMapOf<String, Any>(param, PegasusService.generateHashMapKey("record_per_page") to 500)
        )
    }

    override fun saveCallResult(item: BaseResponse.MyTaman<VacantPossessionsResponse>) {
        val vacantPossessions = item.response?.vacantPossessions
        if (vacantPossessions != null) {
            repository.db.runInTransaction {
                // Synced rows are removed first, so getAllNotSynced returns only the rows that
                // delete left behind.
                repository.vpDao.deleteAllSynced()
                val allNotSynced = repository.vpDao.getAllNotSynced()
                val duplicateList = mutableListOf<VacantPossession>()
                val list = mutableListOf<VacantPossession>()
                list.addAll(vacantPossessions)
                for (item in vacantPossessions) {
                    allNotSynced.forEach {
                        // Take a local unsynced row with calculate_vp_id 5 and identifier 900. A
                        // fetched 5/900 marks that local row as a duplicate to delete, while a
                        // fetched 5/901 is removed from list and the local row stays.
                        if (item.calculate_vp_id == it.calculate_vp_id) {
                            // Found possible duplicate
                            if (item.unique_timestamp_identifier == it.unique_timestamp_identifier) {
                                duplicateList.add(it)
                            } else {
                                list.remove(item)
                            }
                        }
                    }
                }
                // Every row about to be inserted is marked Done. Duplicates are deleted before the
                // insert so the fetched copy takes their place.
                list.forEach {
                    it.sync_status = VacantPossession.SyncStatus.Done.code
                }
                duplicateList.forEach {
                    repository.vpDao.delete(it)
                }
                repository.vpDao.insertAll(list)
            }
        }
    }

}
