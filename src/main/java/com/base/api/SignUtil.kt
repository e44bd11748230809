/*
 * Builds the signature headers of a request to the app's gateway. getSignMap returns four
 * headers: ak (the access key), version, timestamp (the caller's clock, already corrected by the
 * server offset, in milliseconds) and sign, where
 *   sign = lowercase hex of HMAC-SHA256(key = sk, text = "ak=" + ak + "&path=" + path
 *          + "&timestamp=" + timestamp + "&version=" + version)
 * with path the request's path without host and query. The gateway recomputes the text from the
 * headers and the path it received, with the secret key it holds for ak.
 */
package com.base.api

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object SignUtil {

    fun getSignMap(ak: String, sk: String, path: String, version: String, timestamp: String): HashMap<String, String> {
        val text = "ak=$ak&path=$path&timestamp=$timestamp&version=$version"
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(sk.toByteArray(Charsets.UTF_8), "HmacSHA256"))
        val sign = mac.doFinal(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
        return hashMapOf(
            "ak" to ak,
            "version" to version,
            "timestamp" to timestamp,
            "sign" to sign
        )
    }
}
