/*
 * Shows one saved address in a list row and lets the user make it the default, edit it or delete
 * it. Making it the default and deleting it both work on the owning DiZhiGuanLiAdapter's list.
 * Once the request's onSuccess2Bean runs, the callback changes that list in place and calls
 * notifyDataSetChanged, which rebinds every row through setData. Views are looked up on every bind
 * and every listener is set again, so a recycled row acts only on its new address.
 */
package com.galvabex.zhibojian.holder

import android.content.Intent
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.galvabex.kanba.http.OkGoStringCallBack
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.activity.EditAdressActivity
import com.galvabex.zhibojian.adapter.DiZhiGuanLiAdapter
import com.galvabex.zhibojian.base.BaseApplication
import com.galvabex.zhibojian.base.BaseBean
import com.galvabex.zhibojian.bean.AddressListBean
import com.galvabex.zhibojian.mapper.ApiMapper

class DiZhiGuanLiHolder(parent: ViewGroup) : BaseViewHolder<AddressListBean.DataBean>(parent, R.layout.dizhi_list) {
    override fun setData(data: AddressListBean.DataBean) {
        super.setData(data)
        val name_text: TextView = itemView.findViewById<TextView>(R.id.name_text)
        val phone_text: TextView = itemView.findViewById<TextView>(R.id.phone_text)
        val address_txt: TextView = itemView.findViewById<TextView>(R.id.address_txt)
        val checkbox: CheckBox = itemView.findViewById<CheckBox>(R.id.checkbox)
        val edit_text: TextView = itemView.findViewById<TextView>(R.id.edit_text)
        val del_text: TextView = itemView.findViewById<TextView>(R.id.del_text)

        name_text.text = data.name
        phone_text.text = data.tel
        address_txt.text = data.address_info
        // Only the string "1" counts as default; any other value leaves the box unchecked.
        checkbox.isChecked = data.is_default.equals("1")

        // A bind on the default row takes away the checkbox's click listener.
        if (!data.is_default.equals("1")) {
            checkbox.setOnClickListener {
                // getUserInfo must return a user here. It throws if nobody is logged in.
                ApiMapper.EditMyDefaultList(BaseApplication.getUserInfo(context).user_token, data.address_id.toString(), object : OkGoStringCallBack<BaseBean>(context, BaseBean::class.java) {
                    override fun onSuccess2Bean(bean: BaseBean) {
                        // Every address in the adapter is cleared to "0" first, so only the tapped
                        // one ends up default. The rebind then checks that row alone and removes
                        // its listener.
                        for ( i in 0 until getOwnerAdapter<DiZhiGuanLiAdapter>()!!.allData.size){
                            getOwnerAdapter<DiZhiGuanLiAdapter>()!!.allData[i].is_default="0"
                        }
                        // The address tapped, wherever its row is now.
                        data.is_default="1"
                        getOwnerAdapter<DiZhiGuanLiAdapter>()!!.notifyDataSetChanged()
                    }
                })
            }
        } else {
            checkbox.setOnClickListener(null)
        }

        // Opens the edit screen with this row's address_id under the key "address_id"; nothing in
        // this holder refreshes the list when the user comes back.
        edit_text.setOnClickListener {
            val intent = Intent(context, EditAdressActivity::class.java)
            intent.putExtra("address_id", data.address_id)
            context.startActivity(intent)

        }

        del_text.setOnClickListener {
            // A confirm dialog guards deletion: only the positive button sends the delete request,
            // and the row leaves the list only once onSuccess2Bean runs.
            MaterialDialog.Builder(context).content("删除地址").contentColorRes(R.color.textblack).backgroundColorRes(R.color.white)
                    .positiveText("删除").negativeText("取消").onPositive(object :MaterialDialog.SingleButtonCallback{
                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                            // This request passes address_id as stored, while the default request
                            // above passes it through toString; both use the user_token from
                            // BaseApplication.getUserInfo.
                            ApiMapper.delMyAddress(BaseApplication.getUserInfo(context).user_token, data.address_id, object : OkGoStringCallBack<BaseBean>(context, BaseBean::class.java) {
                                override fun onSuccess2Bean(bean: BaseBean) {
                                    // The row removed is the address deleted, wherever it is now.
                                    getOwnerAdapter<DiZhiGuanLiAdapter>()!!.allData.remove(data)
                                    getOwnerAdapter<DiZhiGuanLiAdapter>()!!.notifyDataSetChanged()
                                }
                            })
                        }
                    }).show()
        }

    }
}
