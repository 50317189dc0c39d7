/*
 * Registers the running Application as a process-wide context at startup, records whether the
 * device is a pad, and stores the login and profile beans. The setters serialize the beans through
 * SPUtils under USERENTITYINFO and MYINFO, and the getters read them back from that storage rather
 * than from memory.
 */
package com.galvabex.zhibojian.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import com.galvabex.zhibojian.bean.LoginBean
import com.galvabex.zhibojian.config.MYINFO
import com.galvabex.zhibojian.config.USERENTITYINFO
import com.galvabex.zhibojian.bean.MyInfoBean
import com.galvabex.zhibojian.utils.PhoneTypeUtils
import com.galvabex.zhibojian.utils.SPUtils
import java.util.LinkedList

class BaseApplication: Application() {

    override fun onCreate() {
        super.onCreate()
        // Both fields are lateinit, so reading them before onCreate runs throws.
        mcontext = this
        mApp = this
        // isPad is a string flag that stays "0" unless the pad check returns true.
        if(PhoneTypeUtils.isPad(mcontext)){
            isPad = "1"
        }
        Log.e("asd", "is pad:" + isPad )
    }

    companion object {

        @JvmStatic
        lateinit var mApp : Application
        @JvmStatic
        lateinit var mcontext : Context
        private var userEntity: LoginBean.DataBean? = null
        var isPad = "0"

        // 共享一个activity栈
        var activityList = LinkedList<Activity>()

        fun setUserInfo(context: Context, userEntityy: LoginBean.DataBean?) {
            userEntity = userEntityy
            if(userEntityy != null){
                SPUtils.putSerializable(context, USERENTITYINFO, userEntityy)
            }else SPUtils.putSerializable(context, USERENTITYINFO, null)
        }

        fun getUserInfo(context: Context): LoginBean.DataBean {
            // If storage returns null, this cast to a non-null type throws.
            return SPUtils.getSerializable(context,USERENTITYINFO) as LoginBean.DataBean
        }

        fun setMyInfo(context: Context, userEntityy: MyInfoBean.DataBean?){
            if(userEntityy != null){
                SPUtils.putSerializable(context, MYINFO, userEntityy)
            }else
                SPUtils.putSerializable(context, MYINFO, null)
        }

        fun getMyInfo(context: Context): MyInfoBean.DataBean {
            return SPUtils.getSerializable(context, MYINFO) as MyInfoBean.DataBean
        }

        /**
         * Only the stored values are nulled; the in-memory userEntity field keeps its value.
         */
        fun clearUserInfo(context: Context){
            SPUtils.putSerializable(context, USERENTITYINFO, null)
            SPUtils.putSerializable(context, MYINFO, null)
        }

    }



}
