/*
 * Login reply mapped by Gson from snake_case keys such as "access_token"; every field defaults to
 * null, so any key the server omits stays null.
 */
package com.alremex.mytaman.pegasuswork.data.network.response.vp

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    var error: String? = null,
    @SerializedName("error_description")
    var errorDescription: String? = null,
    var message: String? = null,
    @SerializedName("token_type")
    var tokenType: String? = null,
    @SerializedName("expires_in")
    var expiresIn: Long? = null,
    @SerializedName("access_token")
    var accessToken: String? = null,
    @SerializedName("refresh_token")
    var refreshToken: String? = null
)
