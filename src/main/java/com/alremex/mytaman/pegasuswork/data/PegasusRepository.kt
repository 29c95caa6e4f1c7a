/*
 * Repository that gives the UI LiveData streams for work orders, vacant possessions, locations,
 * unit owners, floor plans, defect case categories and work order images. Each stream comes from a
 * data-source object that receives this repository, the context and the coroutine context
 * provider, and is turned into LiveData with asLiveData(). Direct create, update and delete calls
 * go straight to DAOs taken from the database when the repository is built. Defect case categories
 * use an inline DataSourceFactory that reads six category DAOs and, when asked, replaces their
 * tables from the network response. One instance is cached in the companion object.
 */
package com.alremex.mytaman.pegasuswork.data

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alremex.mytaman.MyApplication
import com.alremex.mytaman.pegasuswork.ContextProviders
import com.alremex.mytaman.pegasuswork.data.db.PegasusDatabase
import com.alremex.mytaman.pegasuswork.data.model.VacantPossession
import com.alremex.mytaman.pegasuswork.data.model.WorkOrder
import com.alremex.mytaman.pegasuswork.data.model.WorkOrderImage
import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.DefectCaseCategory
import com.alremex.mytaman.pegasuswork.data.network.ApiResponse
import com.alremex.mytaman.pegasuswork.data.network.DataSourceFactory
import com.alremex.mytaman.pegasuswork.data.network.PegasusService
import com.alremex.mytaman.pegasuswork.data.network.Resource
import com.alremex.mytaman.pegasuswork.data.network.response.BaseResponse
import com.alremex.mytaman.pegasuswork.data.network.response.DefectCaseCategoriesResponse

class PegasusRepository(
    private val context: Context,
    internal val db: PegasusDatabase,
    internal val networkService: PegasusService,
    private val coroutineContext: ContextProviders
) {
    /**
     * Each DAO is fetched once at construction and kept in a public field, so any holder of the
     * repository, including the data sources handed this, can reach it.
     */
    val woDao = db.woDao()
    val woiDao = db.woiDao()
    val locationDao = db.locationDao()
    val unitOwnerDao = db.unitOwnerDao()
    val floorPlanDao = db.floorPlanDao()
    val vpDao = db.vpDao()

    val categoryOneDao = db.categoryOneDao()
    val categoryTwoDao = db.categoryTwoDao()
    val categoryThreeDao = db.categoryThreeDao()
    val categoryFourDao = db.categoryFourDao()
    val categoryOneTwoDao = db.categoryOneTwoDao()
    val categoryTwoThreeDao = db.categoryTwoThreeDao()


    fun getWorkOrders() = WorkOrdersDataSource(this, context, coroutineContext).asLiveData()

    fun getWorkOrdersByVP(vacantPossession: VacantPossession) =
        VacantPossessionWorkOrdersDataSource(this, vacantPossession, context, coroutineContext).asLiveData()


    fun getLocations() = LocationsDataSource(this, context, coroutineContext).asLiveData()

    /**
     * The optional filters default to null and are passed unchanged to the data source.
     */
    fun getUnitOwners(unitNumber: String? = null) =
        UnitOwnersDataSource(this, unitNumber, context, coroutineContext).asLiveData()

    fun getFloorPlans(id: String? = null) =
        FloorPlansDataSource(this, id, context, coroutineContext).asLiveData()

    fun getVacantPossessions(unitOwnerId: String? = null) =
        VacantPossessionsDataSource(this, unitOwnerId, context, coroutineContext).asLiveData()

    /**
     * shouldFetch defaults to false, so a plain call only reads the local category tables. The
     * override below returns this flag whatever cached data it is given.
     */
    fun getDefectCaseCategories(shouldFetch: Boolean = false): LiveData<Resource<DefectCaseCategory>> {
        return object :
            DataSourceFactory<BaseResponse.MyTaman<DefectCaseCategoriesResponse>, DefectCaseCategory>(
                context,
                coroutineContext
            ) {
            /**
             * Each category list in the response replaces its whole table: deleteAll then
             * insertAll in one transaction, so that table is never left cleared but unfilled. The
             * six tables use separate transactions, so a reader can see some updated and others
             * not yet. A null list or null response leaves its table as it was, while an empty
             * list clears it. For example, three categoryOnes and null categoryTwos leave exactly
             * those three rows in the first table and the second untouched.
             */
            override fun saveCallResult(item: BaseResponse.MyTaman<DefectCaseCategoriesResponse>) {
                item.response?.categoryOnes?.let {
                    db.runInTransaction {
                        categoryOneDao.deleteAll()
                        categoryOneDao.insertAll(it)
                    }
                }

                item.response?.categoryTwos?.let {
                    db.runInTransaction {
                        categoryTwoDao.deleteAll()
                        categoryTwoDao.insertAll(it)
                    }
                }

                item.response?.categoryThrees?.let {
                    db.runInTransaction {
                        categoryThreeDao.deleteAll()
                        categoryThreeDao.insertAll(it)
                    }
                }

                item.response?.categoryFours?.let {
                    db.runInTransaction {
                        categoryFourDao.deleteAll()
                        categoryFourDao.insertAll(it)
                    }
                }

                item.response?.categoryOneTwos?.let {
                    db.runInTransaction {
                        categoryOneTwoDao.deleteAll()
                        categoryOneTwoDao.insertAll(it)
                    }
                }

                item.response?.categoryTwoThrees?.let {
                    db.runInTransaction {
                        categoryTwoThreeDao.deleteAll()
                        categoryTwoThreeDao.insertAll(it)
                    }
                }


            }

            override fun createCall(): LiveData<ApiResponse<BaseResponse.MyTaman<DefectCaseCategoriesResponse>>> {
                return networkService.getDefectCaseCategories()
            }

            override fun shouldFetch(data: DefectCaseCategory?): Boolean {
                return shouldFetch
            }

            /**
             * The outer MutableLiveData emits one DefectCaseCategory holding the six DAO queries
             * as LiveData fields, so later table changes reach observers through those inner
             * fields, not through new emissions of the outer value.
             */
            override fun loadFromDb(): LiveData<DefectCaseCategory> {
                return MutableLiveData(DefectCaseCategory().apply {
                    categoryOnesLiveData = categoryOneDao.getAll()
                    categoryTwosLiveData = categoryTwoDao.getAll()
                    categoryThreesLiveData = categoryThreeDao.getAll()
                    categoryFoursLiveData = categoryFourDao.getAll()
                    categoryOneTwosLiveData = categoryOneTwoDao.getAll()
                    categoryTwoThreesLiveData = categoryTwoThreeDao.getAll()
                })
            }

        }.asLiveData()
    }

    fun getVacantPossessionByLocalId(localId: Long) = vpDao.getLiveDataByLocalId(localId)

    fun getVacantPossessionById(id: String) = vpDao.getLiveDataById(id)

    fun createVacantPossession(vacantPossession: VacantPossession) = vpDao.insert(vacantPossession)

    fun updateVacantPossession(vacantPossession: VacantPossession) = vpDao.update(vacantPossession)

    fun createWorkOrder(workOrder: WorkOrder) = woDao.insert(workOrder)

    fun createWorkOrderImages(workOrderImages: ArrayList<WorkOrderImage>) =
        woiDao.insertAll(workOrderImages)

    /**
     * An id of "0" marks a work order known only by its local row, so its images are deleted by
     * localId. Any other id deletes by id. For example, id "0" with localId 12 calls
     * deleteByWorkOrderLocalId(12).
     */
    fun deleteWorkOrderImagesByWorkOrder(workOrder: WorkOrder) {
        if (workOrder.id == "0") {
            woiDao.deleteByWorkOrderLocalId(workOrder.localId)
        } else {
            woiDao.deleteByWorkOrderId(workOrder.id)
        }
    }

    fun updateWorkOrder(workOrder: WorkOrder) = woDao.update(workOrder)

    fun deleteWorkOrder(workOrder: WorkOrder) = woDao.delete(workOrder)

    /**
     * The vacant possession's localId, not its id, selects the work orders to update.
     */
    fun updateSignedOffWorkOrder(vp: VacantPossession) = woDao.updateAllPendingAssignByLocalVPId(vp.localId)

    fun getWorkOrderImages(workOrder: WorkOrder) =
        WorkOrderImagesDataSource(this, workOrder, context, coroutineContext).asLiveData()


    companion object {
        private var INSTANCE: PegasusRepository? = null

        // The database and service arguments are used only when no instance is cached yet. Once
        // one exists, later calls return it and ignore their arguments. The context and coroutine
        // provider come from MyApplication and ContextProviders, not from the caller.
        fun getInstance(pegasusDb: PegasusDatabase, pegasusService: PegasusService) = INSTANCE ?: synchronized(PegasusRepository::class.java) {
            PegasusRepository(
                MyApplication.getContext(),
                pegasusDb,
                pegasusService,
                ContextProviders.getInstance()
            ).also { INSTANCE = it }
        }
    }
}
