/*
 * Maps product IDs to type keys and back, gives display names for some types, and formats integer
 * cent amounts as yuan strings. Null or unknown IDs and types map to an empty string.
 */
package com.evdevik.base.util

object ProductUtils {

    fun getProductType(productId: String?)=when(productId){
        "P0001" ->"decision"
        "P0002" ->"faq"
        "P0003" ->"report"
        "P0004" ->"SIDEEFFECTANLYZE"
        "P0005" ->"analysis"
        "P0006" ->"privateService"
        "P0007" ->"aicheck"
        "P0009" ->"MROCR"
        "P0010" ->"SEEKMEDICALADVICE"
        "P0011" ->"DOCTORVIDEO"
        "P0012" ->"DOCTORFOLLOW"
        "P0013" ->"CAREPLANPKG"
        "P0014" ->"FAMOUSDOCTORPKG"
        else -> ""
    }

    /**
     * 获取产品类型名称
     */
    fun getProductTypeName(type: String?): String {
        // Types with no label here fall through to their product ID, e.g. "MROCR" gives "P0009",
        // and unknown types give "".
        return when(type){
            "decision" -> "会审订单"
            "faq"-> "问答订单"
            "report" -> "病情解读"
            "analysis" -> "方案分析"
            "privateService" -> "医生服务"
            else -> getProductIdByType(type)
        }
    }

    fun getProductIdByType(productName: String?): String {
        return when(productName){
            "decision" -> "P0001"
            "faq"-> "P0002"
            "report" -> "P0003"
            "SIDEEFFECTANLYZE" -> "P0004"
            "analysis" -> "P0005"
            "AICHECK", "aicheck" -> "P0007"
            "MROCR" -> "P0009"
            "SEEKMEDICALADVICE" -> "P0010"
            "DOCTORVIDEO" -> "P0011"
            "DOCTORFOLLOW" -> "P0012"
            "CAREPLANPKG" -> "P0013"
            "FAMOUSDOCTORPKG" -> "P0014"
            "privateService" -> "P0006"
            else -> ""
        }
    }

    /**
     * Splits cents into yuan and a two-digit fraction: 12345 gives "123.45", 1205 gives "12.05",
     * 1200 gives "12", and 1230 keeps its trailing zero as "12.30".
     */
    fun getPriceString(price: Int): String{
        val remainder = price % 100
        val money: String
        if (remainder == 0) {
            val yuan = price / 100
            money = "$yuan"
        } else {
            if (remainder < 10) {
                money = "${price / 100}.0$remainder"
            } else {
                money = "${price / 100}.$remainder"
            }
        }
        return money
    }

    /**
     * Formats cents for amounts of zero or more: 0 gives "0", 7 gives "0.07", 50 gives "0.50",
     * 1200 gives "12", and 1203 gives "12.03".
     */
    fun getFormatPrice(priceInCent: Int): String {
        var retPrice:String=""
        // A negative amount matches no case and returns the empty string.
        if (priceInCent>=0){
            when{
                priceInCent==0 -> retPrice="0"
                priceInCent<100 -> retPrice="0."+if (priceInCent<10) "0$priceInCent" else priceInCent
                priceInCent>=100 -> {
                    val reminder=priceInCent%100
                     retPrice = if (reminder==0) "${priceInCent/100}" else "${priceInCent/100}."+if (reminder<10) "0$reminder" else reminder
                }
            }
        }
        return retPrice
    }

}
