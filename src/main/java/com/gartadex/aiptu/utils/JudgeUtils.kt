/*
 * Combines a server version and pay status with two saved flags into one boolean, which is false
 * only when the tryout flag is "1" and the pay status is "0".
 */
package com.gartadex.aiptu.utils

import android.content.Context

import com.apkfuns.logutils.LogUtils
import com.gartadex.lib_base.utils.SPUtil

object JudgeUtils {

    fun BackgroundUtils(context: Context): Boolean {
        val versionStatus = ServerJudge.getVersion(context)
        val payStatus = ServerJudge.getPayStatus(context)
        val comStatus = SPUtil.getString(context, "command", "command_key")
        val tryoutStatus = SPUtil.getString(context, "tryout", "")
        LogUtils.e("versionStatus========$versionStatus")
        LogUtils.e("payStatus========$payStatus")
        LogUtils.e("comStatus========$comStatus")
        LogUtils.e("tryoutStatus========$tryoutStatus")
        // Example: server version 12 against installed code 10 takes this branch, where tryout "1"
        // and pay "0" alone give false.
        return if (versionStatus.toInt() > PackageUtils.getVersionCode(context)) {
            if ("1" == tryoutStatus && "0" == payStatus) {
                false
            } else {
                true
            }
        } else {
            // Here the saved command flag must also be "1"; its default "command_key" never
            // matches, so an unset flag gives true.
            if ("1" == comStatus && "1" == tryoutStatus && "0" == payStatus) {
                false
            } else {
                true
            }
        }
    }
}
