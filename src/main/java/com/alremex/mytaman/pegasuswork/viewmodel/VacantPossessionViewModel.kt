/*
 * Loads vacant possessions keyed by a unit owner id, fetching again from the repository whenever
 * the trigger is set.
 */
package com.alremex.mytaman.pegasuswork.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.alremex.mytaman.pegasuswork.data.PegasusRepository
import com.alremex.mytaman.pegasuswork.data.model.VacantPossession
import com.alremex.mytaman.pegasuswork.data.network.Resource

class VacantPossessionViewModel(context: Application, repository: PegasusRepository) : BaseViewModel(context,repository){
    private val refreshTrigger = MutableLiveData<String>()
    private val refresh = MutableLiveData<String>()
    /**
     * Setting "A" then "B" swaps the source to the "B" query, and results from "A" stop arriving.
     */
    val vacantPossessions: LiveData<Resource<List<VacantPossession>>> = Transformations.switchMap(refreshTrigger){
        repository.getVacantPossessions(it)
    }

    fun getVPByUnitOwnerid(unitOwnerId : String) {
        refreshTrigger.value = unitOwnerId
    }

    /**
     * Passes an empty key; the same value set twice still fires twice.
     */
    fun refreshList(){
        refreshTrigger.value = ""
    }
}
