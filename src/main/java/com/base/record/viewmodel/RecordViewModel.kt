/*
 * Exposes the record, patient-info, picture-upload and family-phone server calls to the UI, with
 * one MutableLiveData per call. Every public method launches a coroutine in viewModelScope and
 * runs the matching ApiService call on Dispatchers.IO. Back on the main dispatcher, it passes the
 * response through dataConvert, a Gson parse, or both, and sets the result on that method's own
 * LiveData. Any exception from the call, the parse or dataConvert becomes a toast with its message
 * and a null value on that LiveData, so observers must treat null as failure. The methods need no
 * call order; the only shared state beyond the LiveData fields is apiService, and for uploads the
 * CacheUtils upload cache and the ServiceManager event.
 */
package com.base.record.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.base.api.ApiServiceManager
import com.base.api.BaseModel
import com.base.api.dataConvert
import com.base.photo.model.PicBean
import com.base.record.api.ApiService
import com.base.record.model.BootPageModel
import com.base.record.model.CancerBean
import com.base.record.model.CheckIdCardModel
import com.base.record.model.CityBean
import com.base.record.model.LoginPhonesResponseModel
import com.base.record.model.PatientInfoBean
import com.base.record.model.RecordDetailBean
import com.base.record.model.RecordUploadBeanV2
import com.base.record.model.RecordUploadBeanV2ByTime
import com.base.record.model.RecordUploadBeanV2ByType
import com.base.record.model.RecordsOutlineModel
import com.base.record.model.SwitchModel
import com.base.record.service.UploadImageService
import com.base.record.util.CacheUtils
import com.base.servicemanager.ServiceManager
import com.base.util.ToastManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * Keeps no request state of its own. Each LiveData holds only the last value set, so if the same
 * method is called twice before either answers, observers see the response that finishes last, not
 * the one started last.
 */
class RecordViewModel : ViewModel() {

    //图片上传
    var uploadImageModel: MutableLiveData<List<String>> = MutableLiveData()
    /**
     * Each field's type argument matches the response type of the method with the same name. The
     * fields are var, so assigning a new MutableLiveData would leave already-attached observers on
     * the old instance, and they would never see later results.
     */
    var getAllAddressModel: MutableLiveData<BaseModel<MutableList<CityBean>>> = MutableLiveData()
    var deletePicModel: MutableLiveData<BaseModel<Any>> = MutableLiveData()
    var getRecordsOutlineModel: MutableLiveData<BaseModel<String>> = MutableLiveData()
    var getRecordsOutlineModelDetail: MutableLiveData<BaseModel<RecordsOutlineModel>> =
        MutableLiveData()
    var queryMrFullModel: MutableLiveData<BaseModel<PatientInfoBean>> = MutableLiveData()
    var getCancerTypeModel: MutableLiveData<BaseModel<MutableList<CancerBean>>> = MutableLiveData()
    var getCountModel: MutableLiveData<BaseModel<Int>> = MutableLiveData()
    var getSubInfoTypeByUserV2Model: MutableLiveData<BaseModel<ArrayList<RecordUploadBeanV2ByTime>>> =
        MutableLiveData()
    var queryCourseDiseaseByTypeModel: MutableLiveData<BaseModel<ArrayList<RecordUploadBeanV2ByType>>> =
        MutableLiveData()
    /**
     * The inner list is nullable. A successful response may therefore carry no list, which is a
     * different case from a null LiveData value, which means the call failed.
     */
    var getBootPageModel: MutableLiveData<BaseModel<List<BootPageModel>?>> = MutableLiveData()
    var getAllCancerModel: MutableLiveData<BaseModel<MutableList<CancerBean>>> = MutableLiveData()
    var queryMrInfoByUserModel: MutableLiveData<BaseModel<PatientInfoBean>> = MutableLiveData()
    var getConfigTipsModel: MutableLiveData<BaseModel<String>> = MutableLiveData()
    var getRecordsMrExtModel: MutableLiveData<BaseModel<String>> = MutableLiveData()
    var getExamplePicModel: MutableLiveData<BaseModel<String>> = MutableLiveData()
    var getExampleTextModel: MutableLiveData<BaseModel<String>> = MutableLiveData()
    /**
     * Holds the raw JSONObject payload, so observers must read its fields themselves.
     */
    var getMineBookModel: MutableLiveData<BaseModel<JSONObject>> = MutableLiveData()
    var getRecordUploadV2Model: MutableLiveData<BaseModel<RecordUploadBeanV2>> = MutableLiveData()
    var saveMrBasicModel: MutableLiveData<BaseModel<Int>> = MutableLiveData()
    var queryByIdcardModel: MutableLiveData<BaseModel<CheckIdCardModel>> = MutableLiveData()
    var getSubInfoTypeByUserModel: MutableLiveData<BaseModel<RecordDetailBean>> = MutableLiveData()

    //家属接口
    var loginPhonesResponseModel: MutableLiveData<BaseModel<LoginPhonesResponseModel>> =
        MutableLiveData()
    /**
     * The family-phone fields below are filled from a Gson parse done in this class, not from a
     * typed ApiService response.
     */
    var deletePhoneResponseModel: MutableLiveData<BaseModel<String>> = MutableLiveData()
    var bindPhoneResponseModel: MutableLiveData<BaseModel<String>> = MutableLiveData()
    var updatePhoneRemarkResponseModel: MutableLiveData<BaseModel<String>> = MutableLiveData()
    var sendAuthByUserIdResponseModel: MutableLiveData<BaseModel<String>> = MutableLiveData()
    var bindByUserIdResponseModel: MutableLiveData<BaseModel<String>> = MutableLiveData()
    var switchResponseModel: MutableLiveData<BaseModel<SwitchModel>> = MutableLiveData()
    /**
     * Carries a Boolean payload, unlike the String payloads of the other phone calls.
     */
    var sendAuthResponseModel: MutableLiveData<BaseModel<Boolean>> = MutableLiveData()

    /**
     * Obtained once when the view model is built and shared by every method; all network traffic
     * goes through it.
     */
    internal var apiService: ApiService
    init {
        // Assigned in init rather than inside a request's try block, so a failure here surfaces
        // when the view model is created, with no toast.
        apiService = ApiServiceManager.getInstance().getApiService(ApiService::class.java)
    }
    /**
     * Uploads the given local paths with the source tag. On success it posts the same path list
     * back rather than the server response, so observers learn which files went up but not what
     * the server returned.
     */
    fun uploadPic(path: List<String>, source: String) {
        // An empty list returns at once without launching anything. uploadImageModel keeps its
        // previous value and observers get no callback.
        if (path.isEmpty()) {
            return
        }
        viewModelScope.launch {
            try {
                // withContext suspends the main-dispatched coroutine until the IO call returns, so
                // the LiveData writes below run on the main thread and can use value rather than
                // postValue.
                val result = withContext(Dispatchers.IO) {
                    uploadPicData(path, source)
                }
                result.let {
                    // The return of dataConvert is not used here. It matters only if it throws,
                    // which sends control to the catch and skips the cache removal and the success
                    // event.
                    dataConvert(it)
                    uploadImageModel.value = path
                    // Each uploaded path is dropped from the upload cache before the success event
                    // is sent, so listeners of that event already see the cache without these
                    // files. Example: uploading [a.jpg, b.jpg] removes both entries, then sends
                    // one event carrying both.
                    for (s in path) {
                        CacheUtils.getInstance().removeUploadImg(s)
                    }

                    // The UPLOAD_IMG_SUCCESS event goes out through ServiceManager with the
                    // uploaded path list and null for the two remaining arguments.
                    if (CacheUtils.getInstance().getUploadImgList() != null) {
                        ServiceManager.getInstance().onDo(UploadImageService.UPLOAD_IMG_SUCCESS, path, null, null)
                    } else {
                        ServiceManager.getInstance().onDo(UploadImageService.UPLOAD_IMG_SUCCESS, path, null, null)
                    }
                }
            } catch (e: Exception) {
                // The toast shows the exception message, which may itself be null. Paths leave the
                // upload cache only on the success path, so a failure before that point leaves
                // them in it.
                ToastManager.getInstance().showToast(e.message)
                uploadImageModel.setValue(null)
            }
        }
    }

    /**
     * Takes no parameters. The response object handed to dataConvert is itself what gets posted,
     * which is the pattern for every simple getter down to getExampleText.
     */
    fun getAllAddress() {
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    apiService.getAllAddress()
                }
                result.let {
                    dataConvert(it)
                    getAllAddressModel.value = it
                }
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                // Null rather than an empty BaseModel marks failure, so an observer can tell a
                // failed call from a successful empty list.
                getAllAddressModel.value = null
            }
        }
    }

    /**
     * Sends the whole PicBean to the server. The view model keeps no picture list, so taking the
     * picture off any on-screen list is left to the observer of deletePicModel.
     */
    fun deletePic(picBean: PicBean) {
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    DeletePicData(this@RecordViewModel, picBean).fetch()
                }
                result.let {
                    dataConvert(it)
                    deletePicModel.value = it
                }
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                deletePicModel.value = null
            }
        }
    }

    /**
     * Posts a String payload, while getRecordsOutlineDetail posts a typed RecordsOutlineModel. The
     * two are independent requests that can run in either order.
     */
    fun getRecordsOutline() {
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    apiService.getRecordsOutline()
                }
                result.let {
                    dataConvert(it)
                    getRecordsOutlineModel.value = it
                }
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                getRecordsOutlineModel.value = null
            }
        }
    }

    fun getRecordsOutlineDetail() {
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    apiService.getRecordsOutlineDetail()
                }
                result.let {
                    dataConvert(it)
                    getRecordsOutlineModelDetail.value = it
                }
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                getRecordsOutlineModelDetail.value = null
            }
        }
    }

    /**
     * medicalRecordId is passed through unchanged as a String, unlike getSubInfoTypeByUser, which
     * takes an Int and converts it to text.
     */
    fun queryMrFull(medicalRecordId: String) {
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    apiService.queryMrFull(medicalRecordId)
                }
                result.let {
                    dataConvert(it)
                    queryMrFullModel.value = it
                }
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                queryMrFullModel.value = null
            }
        }
    }

    fun getCancerType() {
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    apiService.getCancerType()
                }
                result.let {
                    dataConvert(it)
                    getCancerTypeModel.value = it
                }
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                getCancerTypeModel.value = null
            }
        }
    }

    /**
     * A null LiveData value here means the request failed, not a count of zero; a real zero
     * arrives inside BaseModel.
     */
    fun getCount() {
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    apiService.getCount()
                }
                result.let {
                    dataConvert(it)
                    getCountModel.value = it
                }
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                getCountModel.value = null
            }
        }
    }

    /**
     * Posts to its own LiveData, separate from queryCourseDiseaseByType, so both groupings can be
     * loaded at the same time without overwriting each other.
     */
    fun getSubInfoTypeByUserV2() {
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    apiService.getSubInfoTypeByUserV2()
                }
                result.let {
                    dataConvert(it)
                    getSubInfoTypeByUserV2Model.value = it
                }
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                getSubInfoTypeByUserV2Model.value = null
            }
        }
    }

    fun queryCourseDiseaseByType() {
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    apiService.queryCourseDiseaseByType()
                }
                result.let {
                    dataConvert(it)
                    queryCourseDiseaseByTypeModel.value = it
                }
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                queryCourseDiseaseByTypeModel.value = null
            }
        }
    }

    fun getBootPage() {
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    apiService.getBootPage()
                }
                result.let {
                    dataConvert(it)
                    getBootPageModel.value = it
                }
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                getBootPageModel.value = null
            }
        }
    }

    fun getAllCancer() {
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    apiService.getAllCancer()
                }
                result.let {
                    dataConvert(it)
                    getAllCancerModel.value = it
                }
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                getAllCancerModel.value = null
            }
        }
    }

    fun queryMrInfoByUser() {
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    apiService.queryMrInfoByUser()
                }
                result.let {
                    dataConvert(it)
                    queryMrInfoByUserModel.value = it
                }
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                queryMrInfoByUserModel.value = null
            }
        }
    }

    /**
     * Every configKey shares getConfigTipsModel. Two calls with different keys therefore overwrite
     * each other, and the posted value does not say which key it answers.
     */
    fun getConfigTips(configKey: String) {
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    apiService.getConfigTips(configKey)
                }
                result.let {
                    dataConvert(it)
                    getConfigTipsModel.value = it
                }
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                getConfigTipsModel.value = null
            }
        }
    }

    fun getRecordsMrExt() {
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    apiService.getRecordsMrExt()
                }
                result.let {
                    dataConvert(it)
                    getRecordsMrExtModel.value = it
                }
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                getRecordsMrExtModel.value = null
            }
        }
    }

    fun getExamplePic() {
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    apiService.getExamplePic()
                }
                result.let {
                    dataConvert(it)
                    getExamplePicModel.value = it
                }
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                getExamplePicModel.value = null
            }
        }
    }

    fun getExampleText() {
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    apiService.getExampleText()
                }
                result.let {
                    dataConvert(it)
                    getExampleTextModel.value = it
                }
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                getExampleTextModel.value = null
            }
        }
    }

    /**
     * Builds the query map on the main thread before switching to IO. Example: (2, 20, "a") sends
     * current=2, size=20 and type=a.
     */
    fun getMineBook(page: Int, size: Int, t: String?) {
        viewModelScope.launch {
            try {
                val params = HashMap<String, String>()
                params["current"] = page.toString()
                params["size"] = size.toString()
                // A null t leaves the type key out, so no type filter is sent.
                t?.let { params["type"] = it }
                val result = withContext(Dispatchers.IO) {
                    apiService.getMineBook(params)
                }
                result.let {
                    dataConvert(it)
                    // result and it are the same object here, so the JSONObject response itself is
                    // posted.
                    getMineBookModel.value = result
                }
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                getMineBookModel.value = null
            }
        }
    }

    /**
     * Uses the same current and size paging keys as getMineBook, without a type key.
     */
    fun getRecordUploadV2(current: Int, size: Int) {
        viewModelScope.launch {
            try {
                val params = HashMap<String, String>()
                params["current"] = current.toString()
                params["size"] = size.toString()
                val result = withContext(Dispatchers.IO) {
                    apiService.getRecordUploadV2(params)
                }
                result.let {
                    dataConvert(it)
                    getRecordUploadV2Model.value = result
                }
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                getRecordUploadV2Model.value = null
            }
        }
    }

    /**
     * Does no validation; every value travels to the server as the caller gives it, and the
     * nullable cancerTypeId and userRole pass through as null.
     */
    fun saveMrBasic(
        userId: String,
        phone: String,
        name: String,
        idCard: String,
        height: String,
        weight: String,
        addressCode: String,
        cancerTypeId: Int?,
        guideMenopause: Int,
        menopauseDate: String,
        userRole: String?
    ) {
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    // saveMrBasicData takes cancerTypeId first, unlike this method's own parameter
                    // order. Adding or moving a parameter means matching both signatures by
                    // position.
                    saveMrBasicData(
                        cancerTypeId,
                        userId,
                        phone,
                        name,
                        idCard,
                        height,
                        weight,
                        addressCode,
                        guideMenopause,
                        menopauseDate,
                        userRole
                    )
                }
                result.let {
                    dataConvert(it)
                    saveMrBasicModel.value = it
                }
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                saveMrBasicModel.value = null
            }
        }
    }

    //验证身份证是否存在
    fun queryByIdcard(idcard: String) {
        // Checks the given ID card number; the answer arrives as a CheckIdCardModel inside
        // BaseModel.
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    queryByIdcardData(idcard)
                }
                result.let {
                    dataConvert(it)
                    queryByIdcardModel.value = it
                }
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                queryByIdcardModel.value = null
            }
        }
    }

    /**
     * Page size is fixed at 10 whatever the caller wants, and the numbers are converted to text.
     * Example: (7, 2, "x") sends medicalRecordId=7, current=2, size=10 and type=x.
     */
    fun getSubInfoTypeByUser(medicalRecordId: Int, page: Int, t: String) {
        viewModelScope.launch {
            try {
                val params = HashMap<String, String>()
                params["medicalRecordId"] = medicalRecordId.toString()
                params["current"] = page.toString()
                params["size"] = "10"
                params["type"] = t
                val result = withContext(Dispatchers.IO) {
                    apiService.getSubInfoTypeByUser(params)
                }
                result.let {
                    dataConvert(it)
                    getSubInfoTypeByUserModel.value = result
                }
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                getSubInfoTypeByUserModel.value = null
            }
        }
    }

    //获取家属列表
    fun getLoginPhones() {
        // Unlike the calls above, the result is turned into a BaseModel by Gson on the main
        // thread, and the value posted is what dataConvert returns rather than the parsed object.
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    fetchLoginPhones()
                }
                result.let {
                    // The anonymous TypeToken subclass keeps the full generic type
                    // BaseModel<LoginPhonesResponseModel>, which a plain class literal would lose
                    // to erasure, so the payload is parsed as that type. A body Gson cannot parse
                    // throws and lands in the catch.
                    loginPhonesResponseModel.value =
                        dataConvert(Gson().fromJson<BaseModel<LoginPhonesResponseModel>>(it, object : TypeToken<BaseModel<LoginPhonesResponseModel>>() {}.type))
                }
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                loginPhonesResponseModel.value = null
            }
        }
    }

    //删除手机号
    fun deletePhone(phone: String) {
        // Follows the same parse-then-dataConvert route as getLoginPhones, with a String payload.
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    DeletePhoneData(this@RecordViewModel, phone).fetch()
                }
                result.let {
                    deletePhoneResponseModel.value = dataConvert(Gson().fromJson<BaseModel<String>>(it, object : TypeToken<BaseModel<String>>() {}.type))
                }
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                deletePhoneResponseModel.value = null
            }
        }
    }


    //发送验证码
    fun sendAuth(phone: String) {
        // The parsed payload is a Boolean, so the TypeToken and the LiveData both name
        // BaseModel<Boolean> and must change together.
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    sendAuthData(phone)
                }
                result.let {
                    sendAuthResponseModel.value = dataConvert(Gson().fromJson<BaseModel<Boolean>>(it, object : TypeToken<BaseModel<Boolean>>() {}.type))
                }
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                sendAuthResponseModel.value = null
            }
        }
    }

    //绑定手机号
    fun bindPhone(phone: String, code: String, remark: String) {
        // phone, code and remark go to ApiService in that order, and all three are strings, so a
        // swapped argument would not be caught by the compiler.
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    BindPhoneData(this@RecordViewModel, phone, code, remark).fetch()
                }
                result.let {
                    bindPhoneResponseModel.value = dataConvert(Gson().fromJson<BaseModel<String>>(it, object : TypeToken<BaseModel<String>>() {}.type))
                }
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                bindPhoneResponseModel.value = null
            }
        }
    }

    //修改备注
    fun updatePhoneRemark(phone: String, remark: String){
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    updatePhoneRemarkData(phone, remark)
                }
                result.let {
                    updatePhoneRemarkResponseModel.value = dataConvert(Gson().fromJson<BaseModel<String>>(it, object : TypeToken<BaseModel<String>>() {}.type))
                }
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                updatePhoneRemarkResponseModel.value = null
            }
        }
    }

    //发送系统验证码
    fun sendSmsCode(userId: String) {
        // Here, in bindPhoneByUserId and in switch, the parsed BaseModel is posted directly and
        // never passes through dataConvert.
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    sendSmsCodeData(userId)
                }
                result.let {
                    // The type returned by fromJson is inferred from what setValue expects, not
                    // checked against the TypeToken, so the TypeToken and the LiveData element
                    // type must be kept in agreement by hand.
                    sendAuthByUserIdResponseModel.setValue(Gson().fromJson(it, object : TypeToken<BaseModel<String>>() {}.type))
                }
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                sendAuthByUserIdResponseModel.value = null
            }
        }
    }

    // 绑定系统验证码
    fun bindPhoneByUserId(userId: String, authCode: String) {
        // Takes the userId and authCode together; an earlier sendSmsCode call for the same userId
        // is up to the caller, since nothing here links the two.
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    BindPhoneByUserIdData(this@RecordViewModel, userId, authCode).fetch()
                }
                result.let {
                    bindByUserIdResponseModel.setValue(Gson().fromJson(it, object : TypeToken<BaseModel<String>>() {}.type))
                }
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                bindByUserIdResponseModel.value = null
            }
        }
    }

    //切换用户
    fun switch() {
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    switchData()
                }
                result.let {
                    // Posts the parsed BaseModel<SwitchModel> with no further check; a null value
                    // still means the request or the parse failed.
                    switchResponseModel.value = Gson().fromJson(it, object : TypeToken<BaseModel<SwitchModel>>() {}.type)
                }
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                switchResponseModel.value = null
            }
        }
    }

}
