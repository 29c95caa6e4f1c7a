package com.alremex.mytaman.pegasuswork.data.network

import com.alremex.mytaman.pegasuswork.data.network.response.vp.GetMasterPhaseResponse
import com.alremex.mytaman.pegasuswork.data.network.response.vp.LoginResponse

import kotlinx.coroutines.Deferred

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

// The vacant possession (VP) host, relative to BaseActivity.pegasusVPBaseUrl
interface VPService {
	@POST("login")
	fun loginAsync(): Deferred<Response<LoginResponse>>

	@GET("master/phase/{projectId}")
	fun getMasterPhaseAsync(
			@Header("Authorization") authorization: String,
			@Path("projectId") projectId: String
	): Deferred<Response<GetMasterPhaseResponse>>
}
