/*
 * Pairs a page string with its mutable PageParam list; equality covers both.
 */
package com.evdevik.base.util

import java.util.ArrayList

data class PageAgreement(val page:String, var params:ArrayList<PageParam>) {
}
