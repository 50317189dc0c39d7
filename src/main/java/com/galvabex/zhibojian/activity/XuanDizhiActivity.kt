/*
 * Shows the signed-in user's saved addresses in a list and, unless opened in edit mode, hands the
 * tapped address back to the caller. startAction reads the "isEdit" extra, sets the title, builds
 * the adapter and sends the add button to AddAdressActivity. onResume then reloads the list, so an
 * address added there shows up on return. In pick mode a tap packs the address fields into an
 * Intent, sets result code 2 and finishes.
 */
package com.galvabex.zhibojian.activity

import android.content.Intent
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.jude.easyrecyclerview.EasyRecyclerView
import com.galvabex.kanba.http.OkGoStringCallBack
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.adapter.DiZhiGuanLiAdapter
import com.galvabex.zhibojian.base.BaseActivity
import com.galvabex.zhibojian.base.BaseApplication
import com.galvabex.zhibojian.bean.AddressListBean
import com.galvabex.zhibojian.mapper.ApiMapper

class XuanDizhiActivity : BaseActivity() {
    /**
     * False, the default when the extra is absent or reading it throws, means pick mode, where
     * tapping a row returns it as a result.
     */
    var isEdit=false
    /**
     * Set in initView and used by getList's callback to refill the rows.
     */
    lateinit var adapter:DiZhiGuanLiAdapter
    override fun startAction() {

        showLeftBackButton()
        try {
            isEdit=intent.getBooleanExtra("isEdit",false)
        }catch (e:Exception){
            e.printStackTrace()
        }
        if(isEdit){
            setTitleCenter("收货地址")
        }else{
            setTitleCenter("选择地址")
        }
        initView()
        findViewById<TextView>(R.id.add_dizhi).setOnClickListener {
            startActivity(Intent(this,AddAdressActivity::class.java))
        }
    }

    private fun initView() {
        adapter= DiZhiGuanLiAdapter(this)
        findViewById<EasyRecyclerView>(R.id.dizhi_recyclerView).adapter=adapter
        findViewById<EasyRecyclerView>(R.id.dizhi_recyclerView).layoutManager=LinearLayoutManager(this)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up addresses added in AddAdressActivity after coming
        // back.
        getList()
    }

    fun getList(){
        ApiMapper.getMyAddressList(BaseApplication.getUserInfo(this).user_token,object :OkGoStringCallBack<AddressListBean>(this,AddressListBean::class.java){
            override fun onSuccess2Bean(bean: AddressListBean) {
                // Clearing before addAll keeps repeated resumes from stacking duplicate rows.
                adapter.clear()
                adapter.addAll(bean.data)
                if(!isEdit){
                    // The listener indexes this load's bean.data by the tapped position, so it is
                    // re-set after each reload.
                    adapter.setOnItemClickListener { position ->
                        var intent=Intent()
                        intent.putExtra("name",bean.data[position].name)
                        intent.putExtra("tel",bean.data[position].tel)
                        intent.putExtra("address",bean.data[position].address_info)
                        intent.putExtra("mail",bean.data[position].mail)
                        intent.putExtra("id",bean.data[position].address_id)
                        // Result code 2 carries name, tel, address, mail and id back to the
                        // activity that started this one.
                        setResult(2,intent)
                        finish()
                    }
                }
            }

        })
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_dizhi_guanli
    }
}
