/*
 * Mutable holder of nullable lists of resource entries, one list for each named home, mine and
 * guide slot.
 */
package com.evdevik.base.bean

import java.util.ArrayList

class QJHToastBean {

    var home_page_big_func : ArrayList<ToastBean>? = null
    var home_page_mid_banner : ArrayList<ToastBean>? = null
    var mine_page_big_func : ArrayList<ToastBean>? = null
    var mine_page_first_menu: ArrayList<ToastBean>? = null
    var mine_page_second_menu: ArrayList<ToastBean>? = null
    var mine_page_zero_menu: ArrayList<ToastBean>? = null
    var qjh_guide_wechat: ArrayList<ToastBean>? = null

    /**
     * A nested class, so that the caches of the home menu and banner can be parsed back into
     * entries; every field starts null.
     */
    class ToastBean {
        var resourceCode: String? = null
        var resourceUrl: String? = null
        var schemaUrl: String? = null
        var resourceName: String? = null
        var configType: String? = null
    }
}
