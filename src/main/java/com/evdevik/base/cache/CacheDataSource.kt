/*
 * Loads cache values on request: for the record-id key it fetches the current user's record over
 * HTTP, stores its id, cancer type and area code in UserManager, and passes the id as a string to
 * the callback, or null when there is no record or the id is zero.
 */
package com.evdevik.base.cache

import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.user.RecordBean
import com.evdevik.base.http.IHttpView
import com.evdevik.base.http.manager.HttpUserServiceManager
import com.evdevik.base.manager.ToastManager
import com.evdevik.base.manager.UserManager
import com.base.cache.IDataSource

class CacheDataSource : IDataSource {
    override fun getData(key: String, block: ((String?, String?) -> Unit)?) {
        // Keys other than RECORD_ID do nothing and never call block.
        when(key) {
            CacheConstants.RECORD_ID -> {
                HttpUserServiceManager.getInstance().getUserRecord(UserManager.getInstance().userId, 1, object :IHttpView{
                    override fun onSuccess(type: Int, result: HttpResult<*>) {
                        if (result.data != null) {
                            var bean = result.data as RecordBean
                            UserManager.getInstance().setRecordId(bean.id)
                            // A zero id is reported as null, so callers see no record.
                            if (bean.id == 0) block?.invoke(key, null)
                            else block?.invoke(key,bean.id.toString())
                            UserManager.getInstance().cancerId = bean.cancerTypeId
                            UserManager.getInstance().areaCode = bean.areaCode
                        } else {
                            UserManager.getInstance().setRecordId(0)
                            block?.invoke(key, null)
                        }
                    }

                    // On failure only a toast is shown, and block is not invoked.
                    override fun onError(type: Int, e: Throwable) {
                        ToastManager.getInstance().showToast("网络请求失败")
                    }
                })
            }
        }
    }
}
