/*
 * Declares the Retrofit endpoints for the Pegasus work module, and every one of them goes to the
 * single path BASE_API. The server tells the calls apart by the which_api value, which is taken
 * from the WhichApi enum's constant names. Each call also carries digest_hash and taman_id, and
 * these are filled from the logged-in user and the current Taman when a call leaves them out. Read
 * calls put caller filters in queryMaps, while create and edit calls send multipart forms. List
 * calls return LiveData of ApiResponse, and calls ending in Async return a Deferred Response.
 */
package com.alremex.mytaman.pegasuswork.data.network

import androidx.lifecycle.LiveData

import com.alremex.mytaman.MyApplication
import com.alremex.mytaman.model.LoginUser
import com.alremex.mytaman.model.Taman
import com.alremex.mytaman.pegasuswork.data.network.response.BaseResponse
import com.alremex.mytaman.pegasuswork.data.network.response.DefectCaseCategoriesResponse
import com.alremex.mytaman.pegasuswork.data.network.response.FloorPlansResponse
import com.alremex.mytaman.pegasuswork.data.network.response.LocationResponse
import com.alremex.mytaman.pegasuswork.data.network.response.UnitOwnersResponse
import com.alremex.mytaman.pegasuswork.data.network.response.VacantPossessionAndOrganizationFileResponse
import com.alremex.mytaman.pegasuswork.data.network.response.VacantPossessionResponse
import com.alremex.mytaman.pegasuswork.data.network.response.VacantPossessionsResponse
import com.alremex.mytaman.pegasuswork.data.network.response.WorkOrderHistoriesResponse
import com.alremex.mytaman.pegasuswork.data.network.response.WorkOrderImagesResponse
import com.alremex.mytaman.pegasuswork.data.network.response.WorkOrderResponse
import com.alremex.mytaman.pegasuswork.data.network.response.WorkOrdersResponse
import com.alremex.mytaman.util.Util.StringUtils

import kotlinx.coroutines.Deferred

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Default argument values are evaluated anew on every call, so Taman.getCurrentTaman() and the
 * digestHash getter are read at call time. A current Taman and a logged-in user must therefore
 * exist whenever a caller relies on the defaults.
 */
interface PegasusService {
	//region Queries
	@POST(BASE_API)
	fun getLocations(
			@QueryMap queryMaps: MutableMap<String, Any>? = hashMapOf(),
			@Query("digest_hash") digestHash: String = PegasusService.digestHash,
			@Query("taman_id") tamanId: String = Taman.getCurrentTaman().id,
			@Query("which_api") whichApi: String = PegasusService.WhichApi.locations_list.name
	): LiveData<ApiResponse<BaseResponse.MyTaman<LocationResponse>>>

	/**
	 * Same query parameters as getLocations, but which_api is work_orders_list.
	 */
	@POST(BASE_API)
	fun getWorkOrders(
			@QueryMap queryMaps: MutableMap<String, Any>? = hashMapOf(),
			@Query("digest_hash") digestHash: String = PegasusService.digestHash,
			@Query("taman_id") tamanId: String = Taman.getCurrentTaman().id,
			@Query("which_api") whichApi: String = WhichApi.work_orders_list.name
	): LiveData<ApiResponse<BaseResponse.MyTaman<WorkOrdersResponse>>>

	/**
	 * Sends the same request as getWorkOrders, but returns a Deferred of the raw Response, so
	 * callers await it and check the HTTP status themselves instead of observing LiveData.
	 */
	@POST(BASE_API)
	fun getWorkOrdersAsync(
			@QueryMap queryMaps: MutableMap<String, Any>? = hashMapOf(),
			@Query("digest_hash") digestHash: String = PegasusService.digestHash,
			@Query("taman_id") tamanId: String = Taman.getCurrentTaman().id,
			@Query("which_api") whichApi: String = WhichApi.work_orders_list.name
	): Deferred<Response<BaseResponse.MyTaman<WorkOrdersResponse>>>

	/**
	 * The work order to list images for is passed through queryMaps, because this signature has no
	 * dedicated parameter for it.
	 */
	@POST(BASE_API)
	fun getWorkOrderImages(
			@QueryMap queryMaps: MutableMap<String, Any>? = hashMapOf(),
			@Query("digest_hash") digestHash: String = PegasusService.digestHash,
			@Query("taman_id") tamanId: String = Taman.getCurrentTaman().id,
			@Query("which_api") whichApi: String = WhichApi.work_order_images_list.name
	): LiveData<ApiResponse<BaseResponse.MyTaman<WorkOrderImagesResponse>>>

	/**
	 * A suspend-style counterpart that fetches the histories of a work order, with the same
	 * default digest, Taman and which_api handling.
	 */
	@POST(BASE_API)
	fun getWorkOrderHistoriesAsync(
			@QueryMap queryMaps: MutableMap<String, Any>? = hashMapOf(),
			@Query("digest_hash") digestHash: String = PegasusService.digestHash,
			@Query("taman_id") tamanId: String = Taman.getCurrentTaman().id,
			@Query("which_api") whichApi: String = WhichApi.work_order_histories_list.name
	): Deferred<Response<BaseResponse.MyTaman<WorkOrderHistoriesResponse>>>

	/**
	 * Returns LiveData, so the request runs for whoever observes the result.
	 */
	@POST(BASE_API)
	fun getUnitOwners(
			@QueryMap queryMaps: MutableMap<String, Any>? = hashMapOf(),
			@Query("digest_hash") digestHash: String = PegasusService.digestHash,
			@Query("taman_id") tamanId: String = Taman.getCurrentTaman().id,
			@Query("which_api") whichApi: String = WhichApi.unit_owners_list.name
	): LiveData<ApiResponse<BaseResponse.MyTaman<UnitOwnersResponse>>>

	/**
	 * Floor plans for the current Taman, with any filters supplied through queryMaps.
	 */
	@POST(BASE_API)
	fun getFloorPlans(
			@QueryMap queryMaps: MutableMap<String, Any>? = hashMapOf(),
			@Query("digest_hash") digestHash: String = PegasusService.digestHash,
			@Query("taman_id") tamanId: String = Taman.getCurrentTaman().id,
			@Query("which_api") whichApi: String = WhichApi.floor_plans_list.name
	): LiveData<ApiResponse<BaseResponse.MyTaman<FloorPlansResponse>>>

	/**
	 * Lists vacant possessions, which pair with createVacantPossessionAsync and
	 * editVacantPossessionAsync below.
	 */
	@POST(BASE_API)
	fun getVacantPossessions(
			@QueryMap queryMaps: MutableMap<String, Any>? = hashMapOf(),
			@Query("digest_hash") digestHash: String = PegasusService.digestHash,
			@Query("taman_id") tamanId: String = Taman.getCurrentTaman().id,
			@Query("which_api") whichApi: String = WhichApi.vacant_possessions_list.name
	): LiveData<ApiResponse<BaseResponse.MyTaman<VacantPossessionsResponse>>>

	/**
	 * which_api is organization_all_categories, not a name ending in _list, even though the method
	 * is named for defect case categories.
	 */
	@POST(BASE_API)
	fun getDefectCaseCategories(
			@QueryMap queryMaps: MutableMap<String, Any>? = hashMapOf(),
			@Query("digest_hash") digestHash: String = PegasusService.digestHash,
			@Query("taman_id") tamanId: String = Taman.getCurrentTaman().id,
			@Query("which_api") whichApi: String = WhichApi.organization_all_categories.name
	): LiveData<ApiResponse<BaseResponse.MyTaman<DefectCaseCategoriesResponse>>>

	/**
	 * This is the only GET here, so every parameter, including digest_hash, goes in the URL query
	 * string. The response combines a vacant possession with its last organization file.
	 */
	@GET(BASE_API)
	fun getOrganizationFileByDefectIdAsync(
			@QueryMap queryMaps: MutableMap<String, Any>? = hashMapOf(),
			@Query("digest_hash") digestHash: String = PegasusService.digestHash,
			@Query("taman_id") tamanId: String = Taman.getCurrentTaman().id,
			@Query("which_api") whichApi: String = WhichApi.show_vacant_possession_and_get_last_organization_file.name
	): Deferred<Response<BaseResponse.MyTaman<VacantPossessionAndOrganizationFileResponse>>>

	//endregion

	//region Management
	@Multipart
	@POST(BASE_API)
	fun createWorkOrderWithImagesAsync(
			@PartMap partMap: MutableMap<String, RequestBody> = hashMapOf(),
			@Part work_order_images: List<MultipartBody.Part>? = null,
			@Part("digest_hash") digestHash: RequestBody = PegasusService.digestHash.toRequestBody("text/plain".toMediaTypeOrNull()),
			@Part("taman_id") tamanId: RequestBody = Taman.getCurrentTaman().id.toRequestBody("text/plain".toMediaTypeOrNull()),
			@Part("which_api") whichApi: RequestBody = WhichApi.create_work_order_with_images.name.toRequestBody("text/plain".toMediaTypeOrNull())
	): Deferred<Response<BaseResponse.MyTaman<WorkOrderResponse>>>

	/**
	 * The partMap values must already be RequestBody instances. Retrofit leaves out a null
	 * work_order_images, so an edit with no new images sends only the form fields.
	 */
	@Multipart
	@POST(BASE_API)
	fun editWorkOrderWithImagesAsync(
			@PartMap partMap: MutableMap<String, RequestBody> = hashMapOf(),
			@Part work_order_images: List<MultipartBody.Part>? = null,
			@Part("digest_hash") digestHash: RequestBody = PegasusService.digestHash.toRequestBody("text/plain".toMediaTypeOrNull()),
			@Part("taman_id") tamanId: RequestBody = Taman.getCurrentTaman().id.toRequestBody("text/plain".toMediaTypeOrNull()),
			@Part("which_api") whichApi: RequestBody = WhichApi.edit_work_order_with_images.name.toRequestBody("text/plain".toMediaTypeOrNull())
	): Deferred<Response<BaseResponse.MyTaman<WorkOrderResponse>>>

	/**
	 * Unlike the other create and edit calls, this one is not multipart. Its fields travel as URL
	 * query parameters on a POST, so it cannot carry file parts.
	 */
	@POST(BASE_API)
	fun createVacantPossessionAsync(
			@QueryMap queryMaps: MutableMap<String, Any>? = hashMapOf(),
			@Query("digest_hash") digestHash: String = PegasusService.digestHash,
			@Query("taman_id") tamanId: String = Taman.getCurrentTaman().id,
			@Query("which_api") whichApi: String = WhichApi.create_vacant_possession.name
	): Deferred<Response<BaseResponse.MyTaman<VacantPossessionResponse>>>

	/**
	 * Takes a single optional image part instead of a list. The default metadata is encoded as
	 * text/plain form parts, the same way as in the work order calls.
	 */
	@Multipart
	@POST(BASE_API)
	fun editVacantPossessionAsync(
			@PartMap partMap: MutableMap<String, RequestBody> = hashMapOf(),
			@Part image: MultipartBody.Part? = null,
			@Part("digest_hash") digestHash: RequestBody = PegasusService.digestHash.toRequestBody("text/plain".toMediaTypeOrNull()),
			@Part("taman_id") tamanId: RequestBody = Taman.getCurrentTaman().id.toRequestBody("text/plain".toMediaTypeOrNull()),
			@Part("which_api") whichApi: RequestBody = WhichApi.edit_vacant_possession.name.toRequestBody("text/plain".toMediaTypeOrNull())
	): Deferred<Response<BaseResponse.MyTaman<VacantPossessionResponse>>>


	//endregion

	enum class WhichApi {
		// The constant names are sent verbatim as which_api, so renaming a constant changes the
		// value sent to the server.
		locations_list,
		work_orders_list,
		work_order_images_list,
		work_order_histories_list,
		create_work_order_with_images,
		edit_work_order_with_images,
		unit_owners_list,
		floor_plans_list,
		vacant_possessions_list,
		create_vacant_possession,
		edit_vacant_possession,
		download_vacant_possession_pdf,
		organization_all_categories,
		show_vacant_possession_and_get_last_organization_file
	}

	/**
	 * Holds the shared endpoint path, the per-request digest and a key builder for form and query
	 * maps.
	 */
	companion object {
		/**
		 * Every method above posts or gets this same relative path, so it is resolved against the
		 * base URL the Retrofit instance was built with.
		 */
		const val BASE_API = "/pegasus_work_connect"

		// Computed on each use, for the user logged in then
		val digestHash: String get() = StringUtils.getDigestHash(MyApplication.getApplication().installationId, LoginUser.getCurrentUser().contactNumber, Charsets.UTF_8.name())

		/**
		 * Wraps a parameter name in the hash[...] form. When isRansack is true it adds a q[...]
		 * layer, so "status" becomes "hash[status]" normally and "hash[q[status]]" with isRansack.
		 */
		fun generateHashMapKey(paramName: String, isRansack: Boolean = false): String {
			// The name is inserted unchanged, so any brackets already in paramName end up nested
			// inside the key.
			return if (isRansack) "hash[q[$paramName]]" else "hash[$paramName]"
		}
	}
}
