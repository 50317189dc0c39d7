/*
 * Reuses the add-address form to change an existing address. After the parent's setup it retitles
 * the screen, reads the id from the intent, fetches that address and fills every field. Filling
 * includes areaIds, so the district check passes without a new pick. Saving goes through the
 * overridden save, which sends the same fields plus addressId.
 */
package com.galvabex.zhibojian.activity

import com.galvabex.kanba.http.OkGoStringCallBack
import com.galvabex.zhibojian.base.BaseApplication
import com.galvabex.zhibojian.base.BaseBean
import com.galvabex.zhibojian.bean.AddressInfoBean
import com.galvabex.zhibojian.mapper.ApiMapper
import kotlinx.android.synthetic.main.activity_addadress.*

/**
 * Edits the address of extra "address_id": AddAdressActivity's form, filled from getMyaddressInfo
 * and saved with updateMyAddress.
 */
class EditAdressActivity : AddAdressActivity() {
    var addressId = ""

    override fun startAction() {
        // The parent's setup wires the area picker and the save button; the title set next
        // replaces the parent's title.
        super.startAction()
        setTitleCenter("编辑地址")
        // A missing extra leaves an empty id, and that empty id is still sent to both requests.
        addressId = intent.getStringExtra("address_id") ?: ""
        ApiMapper.getMyaddressInfo(BaseApplication.getUserInfo(this).user_token, addressId, object : OkGoStringCallBack<AddressInfoBean>(this, AddressInfoBean::class.java) {
            override fun onSuccess2Bean(bean: AddressInfoBean) {
                val address = bean.data
                name_et.setText(address.name)
                tel_et.setText(address.tel)
                mail_et.setText(address.mail)
                address_et.setText(address.address_info)
                default_cb.isChecked = address.is_default == "1"
                // After this, a new area pick replaces the three ids as in the parent's picker.
                areaIds = listOf(address.province_id, address.city_id, address.area_id)
                area_tv.text = "${address.province_name} ${address.city_name} ${address.area_name}"
            }
        })
    }

    override fun save(token: String, isDefault: String, callback: OkGoStringCallBack<BaseBean>) {
        ApiMapper.updateMyAddress(token, addressId, name_et.text.toString(), tel_et.text.toString(), address_et.text.toString(), isDefault,
            areaIds[0], areaIds[1], areaIds[2], mail_et.text.toString(), callback)
    }
}
