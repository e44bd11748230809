/*
 * A page to load into the web cache ahead of time: its address and the request headers to send.
 */
package com.base.webcache

class UrlModel(val url: String, val header: Map<String, String>)
