/*
 * Supplies unit owners to the DataSourceFactory flow, keyed by an optional unit number. The local
 * read narrows to that unit when one is given, and the request narrows to it when it is non-empty.
 * Every load makes the request whatever the local rows hold. A response with an owner list deletes
 * that unit's stored owners, or all owners when the unit number is null, and inserts the new list
 * in the same transaction.
 */
package com.alremex.mytaman.pegasuswork.data

import android.content.Context
import androidx.lifecycle.LiveData
import com.alremex.mytaman.pegasuswork.ContextProviders
import com.alremex.mytaman.pegasuswork.data.model.UnitOwner
import com.alremex.mytaman.pegasuswork.data.network.ApiResponse
import com.alremex.mytaman.pegasuswork.data.network.DataSourceFactory
import com.alremex.mytaman.pegasuswork.data.network.PegasusService
import com.alremex.mytaman.pegasuswork.data.network.response.BaseResponse
import com.alremex.mytaman.pegasuswork.data.network.response.UnitOwnersResponse

class UnitOwnersDataSource(
    private val repository: PegasusRepository,
    private val unitNumber: String?,
    context: Context, providers: ContextProviders
) : DataSourceFactory<BaseResponse.MyTaman<UnitOwnersResponse>, List<UnitOwner>>(context, providers) {

    override fun loadFromDb(): LiveData<List<UnitOwner>> {
        return if (unitNumber != null) {
            val liveData = repository.unitOwnerDao.getAllByUnitNumber(unitNumber)
            // If the DAO gives no LiveData for the unit, all owners are read instead.
            liveData ?: repository.unitOwnerDao.getAll()
        } else {
            repository.unitOwnerDao.getAll()
        }
    }

    override fun shouldFetch(data: List<UnitOwner>?): Boolean {
        // Always true, so each load also makes the request.
        return true
    }

    override fun createCall(): LiveData<ApiResponse<BaseResponse.MyTaman<UnitOwnersResponse>>> {
        val params = if (unitNumber != null) {
            if (unitNumber.isEmpty()) {
                hashMapOf<String, Any>("" to "")
            } else {
                hashMapOf<String, Any>(PegasusService.generateHashMapKey("unit_number_eq", true) to unitNumber)
            }
        } else {
            hashMapOf<String, Any>("" to "")
        }
        return repository.networkService.getUnitOwners(params)
    }

    override fun saveCallResult(item: BaseResponse.MyTaman<UnitOwnersResponse>) {
        val unitOwners = item.response?.unitOwners
        if (unitOwners != null) {
            repository.db.runInTransaction {
                if (unitNumber != null) {
                    // The bound argument matches unit_number exactly, so any non-null value, an
                    // empty one included, deletes only rows holding that same value.
                    repository.db.openHelper.writableDatabase.execSQL("DELETE FROM unit_owners WHERE unit_number = ?", arrayOf(unitNumber))
                } else {
                    repository.unitOwnerDao.deleteAll()
                }
                // The delete and the insert run in one transaction, so they commit together.
                repository.unitOwnerDao.insertAll(unitOwners)
            }
        }
    }

}
