/*
 * Collects a new address and posts it. Tapping the area field runs up to three getAreaList
 * requests in a chain, each one listing the children of the previous pick. The third pick stores
 * all three ids in areaIds and shows the joined names. Saving checks receiver, phone, district and
 * detail in that order and toasts the first one that is missing. It then passes the user token and
 * the default flag to save, which a subclass can override to post elsewhere. The screen closes
 * only in the success callback.
 */
package com.galvabex.zhibojian.activity

import android.widget.Toast
import com.galvabex.kanba.http.OkGoStringCallBack
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.base.BaseActivity
import com.galvabex.zhibojian.base.BaseApplication
import com.galvabex.zhibojian.base.BaseBean
import com.galvabex.zhibojian.bean.AreaListBean
import com.galvabex.zhibojian.mapper.ApiMapper
import com.galvabex.zhibojian.utils.SingleSelectCallBack
import com.galvabex.zhibojian.utils.showSingleSelectDialog
import kotlinx.android.synthetic.main.activity_addadress.*

/**
 * New address: name, phone, mail, province → city → district (getAreaList, one list after the
 * other), detail and the default flag; saved with addMyAddress, then the screen closes.
 * EditAdressActivity reuses the form.
 */
open class AddAdressActivity : BaseActivity() {
    /** Province, city and district ids; all set once a district is picked. */
    var areaIds = listOf("", "", "")

    override fun setLayoutId() = R.layout.activity_addadress

    override fun startAction() {
        setTitleCenter("新增地址")
        showLeftBackButton()
        // Empty lists make the first request ask for pid "0", the top level.
        area_tv.setOnClickListener { pickArea(listOf(), listOf()) }
        save_btn.setOnClickListener { check() }
    }

    /** Offers the areas under the last picked one; the third pick fills the form. */
    private fun pickArea(ids: List<String>, names: List<String>) {
        // The parent to list is the last picked id: nothing picked gives "0", one pick gives the
        // province id, two picks give the city id.
        ApiMapper.getAreaList(ids.lastOrNull() ?: "0", object : OkGoStringCallBack<AreaListBean>(this, AreaListBean::class.java) {
            override fun onSuccess2Bean(bean: AreaListBean) {
                // Names are offered as a set, so a repeated name shows only once, and the first
                // area with the chosen name is taken.
                showSingleSelectDialog(bean.data.map { it.area_name }.toSet(), "选择地区", this@AddAdressActivity, object : SingleSelectCallBack {
                    override fun getSelect(sel: String) {
                        val area = bean.data.first { it.area_name == sel }
                        // With fewer than two ids this recurses one level deeper. For example,
                        // with ids [p] the request lists areas under p, and picking c calls
                        // pickArea([p, c], …). With [p, c] the pick is the district and the chain
                        // ends.
                        if (ids.size < 2) {
                            pickArea(ids + area.area_id, names + sel)
                        } else {
                            areaIds = ids + area.area_id
                            area_tv.text = (names + sel).joinToString(" ")
                        }
                    }
                })
            }
        })
    }

    private fun check() {
        val empty = when {
            name_et.text.isEmpty() -> "请输入收货人"
            tel_et.text.isEmpty() -> "请输入手机号"
            // Only the district entry is checked, because all three ids are stored together on the
            // third pick.
            areaIds[2].isEmpty() -> "请选择所在地区"
            address_et.text.isEmpty() -> "请输入详细地址"
            else -> ""
        }
        if (empty.isNotEmpty()) {
            Toast.makeText(this, empty, Toast.LENGTH_SHORT).show()
            return
        }
        save(BaseApplication.getUserInfo(this).user_token, if (default_cb.isChecked) "1" else "0", object : OkGoStringCallBack<BaseBean>(this, BaseBean::class.java) {
            override fun onSuccess2Bean(bean: BaseBean) {
                finish()
            }
        })
    }

    // Open so EditAdressActivity can send the same fields to updateMyAddress; the areaIds entries
    // go in list order.
    open fun save(token: String, isDefault: String, callback: OkGoStringCallBack<BaseBean>) {
        ApiMapper.addMyAddress(token, name_et.text.toString(), tel_et.text.toString(), address_et.text.toString(), isDefault,
            areaIds[0], areaIds[1], areaIds[2], mail_et.text.toString(), callback)
    }
}
