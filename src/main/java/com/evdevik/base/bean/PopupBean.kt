/*
 * Popup resource record with code, URL, schema URL and extra string map.
 */
package com.evdevik.base.bean

import java.util.HashMap

data class PopupBean(val resourceCode:String, val resourceUrl:String, val schemaUrl:String, val ext:HashMap<String, String>) {
}
