/*
 * Keeps the local location table filled from the network. Stored locations are read as they are,
 * and only a null or empty result triggers getLocations. The fetched list then replaces every
 * stored location.
 */
package com.alremex.mytaman.pegasuswork.data

import android.content.Context
import androidx.lifecycle.LiveData
import com.alremex.mytaman.pegasuswork.ContextProviders
import com.alremex.mytaman.pegasuswork.data.model.Location
import com.alremex.mytaman.pegasuswork.data.network.ApiResponse
import com.alremex.mytaman.pegasuswork.data.network.DataSourceFactory
import com.alremex.mytaman.pegasuswork.data.network.response.BaseResponse
import com.alremex.mytaman.pegasuswork.data.network.response.LocationResponse

class LocationsDataSource(
    private val repository: PegasusRepository,
    context: Context, providers: ContextProviders
) : DataSourceFactory<BaseResponse.MyTaman<LocationResponse>, List<Location>>(context, providers) {

    override fun loadFromDb(): LiveData<List<Location>> {
        return repository.locationDao.getAll()
    }

    override fun shouldFetch(data: List<Location>?): Boolean {
        return data == null || data.isEmpty()
    }

    override fun createCall(): LiveData<ApiResponse<BaseResponse.MyTaman<LocationResponse>>> {
        return repository.networkService.getLocations()
    }

    override fun saveCallResult(item: BaseResponse.MyTaman<LocationResponse>) {
        val locations = item.response?.locations
        if (locations != null) {
            // Delete and insert share one transaction, so a failing insert rolls the delete back
            // instead of leaving the table empty. A null locations list skips the write entirely.
            repository.db.runInTransaction {
                repository.locationDao.deleteAll()
                repository.locationDao.insertAll(locations)
            }
        }
    }

}
