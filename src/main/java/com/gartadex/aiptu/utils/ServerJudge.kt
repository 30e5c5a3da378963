/*
 * Saves a command status, a pay status and a version code through SPUtil, each under its own store
 * and key, and reads them back as strings. The getters fall back to "0" when nothing usable is
 * stored.
 */
package com.gartadex.aiptu.utils

import android.content.Context
import android.text.TextUtils
import com.gartadex.lib_base.utils.SPUtil

object ServerJudge {
    /**
     * These fields only cache what the last getter call read, and the setters never update them.
     */
    private var comStatus = "0"//指令状态
    private var appVersion = 0//本地保存的版本号
    private var payStatus = "0"//支付状态

    public fun setComStatus(context: Context?, comData :String?){
        SPUtil.save(context, "command" , "command_key", comData)
    }

    public fun setPayStstua(context: Context?, payData :String?){
        SPUtil.save(context, "pay_status" , "pay_status_key", payData)
    }

    public fun setVersion(context: Context?, versionCode :Int?){
        SPUtil.save(context, "version" , "version_key", versionCode)
    }

    //读取指令状态，为空时返回 "0"
    public fun getComStatus(context: Context?) : String{
        comStatus = SPUtil.getString(context, "command" , "command_key")
        // TextUtils.isEmpty is true for both null and "", so either one gives "0".
        if(TextUtils.isEmpty(comStatus)){
            comStatus = "0"
        }
        return comStatus
    }

    //读取支付状态，为空时返回 "0"
    public fun getPayStatus(context: Context?):String{
        payStatus =  SPUtil.getString(context, "pay_status" , "pay_status_key")
        if(TextUtils.isEmpty(payStatus)){
            payStatus = "0"
        }
        return payStatus
    }

    //返回本地版本号
    public fun getVersion(context: Context?):String{
        // The default of 0 means an unsaved version is returned as "0", the same fallback the
        // other getters use.
        appVersion =  SPUtil.getInt(context, "version" , "version_key",0 )
        return appVersion.toString()
    }
}
