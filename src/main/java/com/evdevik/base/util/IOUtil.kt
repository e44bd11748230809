/*
 * Stores each session value (token, user id, phone) as the single "value" key of its own private
 * SharedPreferences file. Reads go through a helper that seeds a default when the key is empty or
 * missing.
 */
package com.evdevik.base.util

import android.content.Context

import com.evdevik.base.BaseApplication

object IOUtil {

    /**
     * 写入SharedPreferences
     */
    private fun writeToSharedPreferences(name:String, writestr: String) {
        // Each name maps to a separate preferences file; apply updates the in-memory copy at once
        // and persists asynchronously, so the getters see a new value immediately.
        val sharedPreferences = BaseApplication.getApp().getSharedPreferences(name, Context.MODE_PRIVATE)

        //步骤2： 实例化SharedPreferences.Editor对象
        val editor = sharedPreferences.edit()
        //步骤3：将获取过来的值放入文件
        editor.putString("value", writestr)
        //步骤4：提交
        editor.apply()
    }

    /**
     * 从SharedPreferences中读取值
     */
    private fun readFromSharedPreferences(name:String, initStr: String): String? {
        //步骤1：创建一个保存在SharedPreferences的文件
        //第一个参数：储存的文件名称
        //第二个参数：文件的打开方式,目前只能是私有的
        val sharedPreferences = BaseApplication.getApp().getSharedPreferences(name, Context.MODE_PRIVATE)

        //步骤2：sharedPreferences获取储存的数据
        if (sharedPreferences.getString("value", "") == "") {
            // A missing key reads as the "" default, so absent and empty both take this path and
            // store initStr.
            writeToSharedPreferences(name, initStr)
            return initStr
        }
        return sharedPreferences.getString("value", "")
    }

    fun getToken():String{
        return readFromSharedPreferences("token", "") ?:""
    }

    fun getUserId():String{
        return readFromSharedPreferences("userId", "") ?: ""
    }

    fun getPhone():String{
        return readFromSharedPreferences("phone", "") ?: ""
    }

    /**
     * Overwrites rather than removes the three entries; the getters then return empty strings.
     */
    fun clear(){
        writeToSharedPreferences("token", "")
        writeToSharedPreferences("userId", "")
        writeToSharedPreferences("phone", "")
    }

}
