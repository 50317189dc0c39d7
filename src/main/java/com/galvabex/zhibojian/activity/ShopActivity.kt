/*
 * Shows one shop, given by the "shop_id" extra: a header with its info, a follow toggle and a
 * message entry, plus tabbed goods lists with a search box. startAction starts two separate
 * requests. getShopInfo fills the header and attaches the follow and message listeners only when
 * its response arrives. getShopGoodsInfo builds one fragment per element type and then binds the
 * pager and tab strip. Search sends the keyword to every fragment in mFragments, so it has no
 * effect until the type list has loaded.
 */
package com.galvabex.zhibojian.activity

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.bumptech.glide.Glide
import com.galvabex.kanba.http.OkGoStringCallBack
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.adapter.MyCFragmentPagerAdapter
import com.galvabex.zhibojian.base.BaseActivity
import com.galvabex.zhibojian.base.BaseApplication
import com.galvabex.zhibojian.base.BaseBean
import com.galvabex.zhibojian.bean.ElementGoodsBean
import com.galvabex.zhibojian.fragment.CFragmentElementFragment
import com.galvabex.zhibojian.mapper.ApiMapper
import com.galvabex.zhibojian.utils.startMyActivity
import com.belbevia.imageeditlibrary.editimage.appbean.ElementTypeListBean
import kotlinx.android.synthetic.main.activity_shop.*

class ShopActivity : BaseActivity() {

    // Paired with mTitles: index i of both lists describes the same tab. Search also loops over
    // this list.
    private val mFragments = ArrayList<CFragmentElementFragment>()
    private val mTitles = ArrayList<String>()
    // Both requests read this value and each fragment is given it, so it must be set before they
    // start.
    var shopId: String = ""

    override fun setLayoutId(): Int {
        return R.layout.activity_shop
    }

    override fun startAction() {
       // The base toolbar is hidden, and the layout's own back button closes the screen.
       toolbar.setVisibility(View.GONE)
        back.setOnClickListener(object :View.OnClickListener {
            override fun onClick(v: View?) {
               finish()
            }
        })
        shopId = intent.getStringExtra("shop_id")
        getShopInfo()
        getShopGoodsInfo()
        sousuoSet()
    }

    private fun sousuoSet() {
        sousuo_et.setOnEditorActionListener(object :TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is handled. Returning false leaves the event unconsumed,
                // so the default editor handling still runs.
                if (actionId ==EditorInfo.IME_ACTION_SEARCH){
                    for (fragment in mFragments){
                        fragment.setKeyword(sousuo_et.text.toString())
                    }
                }
                return false
            }
        })
    }

    private fun getShopInfo() {
        val userBean = BaseApplication.getUserInfo(this)
        // Only shop_info from this response is used; the goods in it are not shown here.
        ApiMapper.getGoodList(userBean.getUser_token(), "0", "", "", "", "" ,shopId, object : OkGoStringCallBack<ElementGoodsBean>(this,ElementGoodsBean::class.java,false){
            override fun onSuccess2Bean(bean: ElementGoodsBean) {
               Glide.with(this@ShopActivity).load(bean.data.shop_info.shop_url).into(shopBg)
               shop_head.setImageURI(bean.data.shop_info.shop_img)
               shop_name.setText(bean.data.shop_info.shop_name)
               shop_sale.setText("近一个月销量："+bean.data.shop_info.month_sales)
                // Any value other than "1" is shown as not followed.
                if (bean.data.shop_info.is_follow =="1"){
                    //已关注
                    shop_follow.setText("取消关注")
                }else{
                    shop_follow.setText("+关注")
                }
                shop_follow.setOnClickListener(object :View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The same call is used to follow and to unfollow. The local flag and
                        // label flip only inside onSuccess2Bean.
                        ApiMapper.addShopFollow(BaseApplication.getUserInfo(this@ShopActivity).getUser_token(),shopId, object : OkGoStringCallBack<BaseBean>(this@ShopActivity,BaseBean::class.java,true){
                            override fun onSuccess2Bean(bb: BaseBean) {
                                // The outer response bean is changed in place, so the next tap
                                // reads the state left by the last successful toggle.
                                if (bean.data.shop_info.is_follow=="1"){
                                    bean.data.shop_info.is_follow ="0"
                                    shop_follow.setText("+关注")
                                }else{
                                    bean.data.shop_info.is_follow ="1"
                                    shop_follow.setText("取消关注")
                                }
                            }
                        })
                    }
                })
                msg_tv.setOnClickListener(object :View.OnClickListener {
                    override fun onClick(v: View?) {
                        startMyActivity(context,ServiceConversationActivity::class.java)
                    }
                })
            }
        })
    }

    private fun getShopGoodsInfo() {
        val userBean = BaseApplication.getUserInfo(this)
        ApiMapper.getElementTypeList(userBean.user_token, "0", "1", object : OkGoStringCallBack<ElementTypeListBean>(this, ElementTypeListBean::class.java, false) {
            override fun onSuccess2Bean(bean: ElementTypeListBean) {
                // Each type adds a title and a fragment at the same index. For example, three
                // types in the response give three tabs in list order.
                for (typeBean in bean.data) {
                    mTitles.add(typeBean.element_type_name)
                    val fragment = CFragmentElementFragment.newInstance(typeBean.element_type_id, "2",shopId)
                    mFragments.add(fragment)
                }
                // The adapter is built only after both lists are filled, and the tab strip is
                // bound only after the pager has its adapter.
                val adapter: MyCFragmentPagerAdapter = MyCFragmentPagerAdapter(supportFragmentManager, mFragments, mTitles)
                cviewpager.adapter = adapter
                cSlidingTab.setViewPager(cviewpager)
            }
        })


    }
}
