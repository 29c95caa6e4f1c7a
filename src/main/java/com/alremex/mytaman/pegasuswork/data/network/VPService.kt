package com.alremex.mytaman.pegasuswork.data.network

import com.alremex.mytaman.pegasuswork.data.network.response.vp.GetMasterPhaseResponse
import com.alremex.mytaman.pegasuswork.data.network.response.vp.LoginResponse

import kotlinx.coroutines.Deferred

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

// The vacant possession (VP) host, relative to BaseActivity.pegasusVPBaseUrl
interface VPService {
	// The app's own account on the VP host (callers pass none): the settings mytaman.vp.username and
	// mytaman.vp.password (system properties), like the access key in VPMenuFragment a secret not in the tree
	@FormUrlEncoded
	@POST("login")
	fun loginAsync(
			@Field("username") username: String = System.getProperty("mytaman.vp.username", "YOUR_VP_USERNAME"),
			@Field("password") password: String = System.getProperty("mytaman.vp.password", "YOUR_VP_PASSWORD")
	): Deferred<Response<LoginResponse>>

	@GET("master/phase/{projectId}")
	fun getMasterPhaseAsync(
			@Header("Authorization") authorization: String,
			@Path("projectId") projectId: String
	): Deferred<Response<GetMasterPhaseResponse>>
}
