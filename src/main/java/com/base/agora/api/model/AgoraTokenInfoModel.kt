/*
 * Holds an Agora token, numeric user id and a reassignable app id.
 */
package com.base.agora.api.model

data class AgoraTokenInfoModel(
    val token: String,
    val agoraUId: Int,
    var appId: String
)
