/*
 * Loads unit owners through a trigger LiveData: callers set an address or an empty string, and the
 * list is fetched again from the repository for that key.
 */
package com.alremex.mytaman.pegasuswork.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.alremex.mytaman.pegasuswork.data.PegasusRepository
import com.alremex.mytaman.pegasuswork.data.model.UnitOwner
import com.alremex.mytaman.pegasuswork.data.network.Resource

class UnitOwnerViewModel(context : Application, repository: PegasusRepository) : BaseViewModel(context,repository){
    private val refreshTrigger = MutableLiveData<String>()
    private val refresh = MutableLiveData<String>()
    /**
     * Each new key replaces the earlier source, so only the latest query's results reach
     * observers.
     */
    val unitOwners : LiveData<Resource<List<UnitOwner>>> = Transformations.switchMap(refreshTrigger) { idVal ->
        repository.getUnitOwners(idVal)
    }

    fun getUnitOwnerByAddress(address: String) {
        refreshTrigger.value = address
    }

    fun refreshList(){
        refreshTrigger.value = ""
    }


}
