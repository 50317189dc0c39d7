/*
 * Shows the signed-in user's cart as one inflated block per shop, each holding one row per good.
 * The user can select goods, delete single goods or whole shops, and send the cart on to
 * OrderConfirmActivity. Every load goes through getVipInfo first, which stores the VIP flag and
 * only then calls getData, so resetTotal already knows which price applies. getData rebuilds the
 * views and selImgList from a fresh CartBean, and each click handler changes that same myCartBean
 * before calling resetTotal. Checkout and the total therefore read the good_select flags on the
 * beans, not the images. The two tabs choose the is_real_good value sent with the cart request.
 */
package com.galvabex.zhibojian.activity

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.facebook.drawee.view.SimpleDraweeView
import com.galvabex.kanba.http.OkGoStringCallBack
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.base.BaseActivity
import com.galvabex.zhibojian.base.BaseApplication
import com.galvabex.zhibojian.base.BaseBean
import com.galvabex.zhibojian.bean.CartBean
import com.galvabex.zhibojian.bean.MyInfoBean
import com.galvabex.zhibojian.mapper.ApiMapper
import com.galvabex.zhibojian.utils.SingleSelectCallBack
import com.galvabex.zhibojian.utils.formatFloat
import com.galvabex.zhibojian.utils.showComfirmDialog
import com.galvabex.zhibojian.utils.startMyActivityWithOneParm

import kotlinx.android.synthetic.main.activity_cart.*


class CartActivity: BaseActivity() {
    // Sets up only the title bar and the tab listeners; the cart data comes from onResume.
    override fun startAction() {
        setTitleCenter("购物车")
        showLeftBackButton()
        tabSet()
    }

    // Each tab recolours both labels, swaps the underline and sets is_real_good ("1" for the real
    // list, "0" for the virtual one), then reloads through getVipInfo. bottomLin is shown only on
    // the virtual tab.
    private fun tabSet(){
        realListLin.setOnClickListener {
            realListTv.setTextColor(ContextCompat.getColor(this@CartActivity, R.color.black))
            realListLine.visibility=View.VISIBLE
            virtualListTv.setTextColor(ContextCompat.getColor(this@CartActivity, R.color.texthui))
            virtualListLine.visibility=View.INVISIBLE
            bottomLin.visibility=View.GONE
            is_real_good="1"
            getVipInfo()
        }
        virtualListLin.setOnClickListener {
            virtualListTv.setTextColor(ContextCompat.getColor(this@CartActivity, R.color.black))
            virtualListLine.visibility=View.VISIBLE
            realListTv.setTextColor(ContextCompat.getColor(this@CartActivity, R.color.texthui))
            realListLine.visibility=View.INVISIBLE
            bottomLin.visibility=View.VISIBLE
            is_real_good="0"
            getVipInfo()
        }
    }

    // Reloads the VIP status and the cart each time the screen comes back, so changes made on
    // other screens show up here.
    override fun onResume() {
        super.onResume()
        getVipInfo()
    }

    // Holds one selector image per good row in build order, so select-all can repaint them all;
    // Taobao rows are included even though their selector is hidden.
    var selImgList=ArrayList<ImageView>()
    // Assigned in getData's success callback before setSelAll, setToBuy and resetTotal first run,
    // because all of them read it and reading a lateinit before assignment throws.
    lateinit var myCartBean:CartBean
    // Filled from getMyInfo; resetTotal uses VIP prices only when this equals "1", and the value
    // is passed on to checkout.
    var isVip=""
    var is_real_good="1"
    // Clears the views and the selector list before the request, so a reload never stacks rows on
    // the old list. For each shop it inflates a header, adds one row per good into that shop's
    // itemCartLin, and then wires select-all, checkout and the total.
    private fun getData(){
        cartLin.removeAllViews()
        selImgList.clear()
        var user_token= BaseApplication.getUserInfo(this).user_token
        ApiMapper.getGoodCarList(user_token,is_real_good,object : OkGoStringCallBack<CartBean>(this,CartBean::class.java,false){
            override fun onSuccess2Bean(bb: CartBean) {
                myCartBean=bb
                for(bean in bb.data){
                    var shopView=LayoutInflater.from(context).inflate(R.layout.item_cart,null)
                    var toShop=shopView.findViewById<LinearLayout>(R.id.itemCartToShop)
                    var head=shopView.findViewById<SimpleDraweeView>(R.id.itemCartHead)
                    var company=shopView.findViewById<TextView>(R.id.itemCartCompany)
                    var delButton=shopView.findViewById<ImageView>(R.id.cartDel)
                    var itemCartLin=shopView.findViewById<LinearLayout>(R.id.itemCartLin)
                    // Tapping the shop header opens ShopActivity with this shop's id.
                    toShop.setOnClickListener { startMyActivityWithOneParm(this@CartActivity,ShopActivity::class.java,"shop_id",bean.shop_id) }
                    head.setImageURI(bean.shop_url)
                    company.text=bean.shop_name
                    // After confirmation, asks the server to drop all of this shop's goods; the
                    // local list and the view change only on success.
                    delButton.setOnClickListener {
                        showComfirmDialog("是否删除"+bean.shop_name+"所有商品？",this@CartActivity,object :
                            SingleSelectCallBack { override fun getSelect(sel: String) {
                                var user_token= BaseApplication.getUserInfo(this@CartActivity).user_token
                                ApiMapper.delGoodCar(user_token,"0",bean.shop_id,object : OkGoStringCallBack<BaseBean>(this@CartActivity,BaseBean::class.java,false){
                                    override fun onSuccess2Bean(bb: BaseBean) {
                                        // The shop leaves myCartBean.data with its view, so
                                        // select-all, the total and checkout no longer see it.
                                        for(good in bean.good_list){
                                            good.good_select=false
                                        }
                                        myCartBean.data.remove(bean)
                                        cartLin.removeView(shopView)
                                        resetTotal()
                                    }
                                })
                            }   })
                    }
                    for(bean1 in bean.good_list){
                        var goodView=LayoutInflater.from(context).inflate(R.layout.item_cart_item,null)
                        var itemCartItemSel=goodView.findViewById<ImageView>(R.id.itemCartItemSel)
                        var img=goodView.findViewById<ImageView>(R.id.itemCartItemImg)
                        var name=goodView.findViewById<TextView>(R.id.itemCartItemName)
                        var price=goodView.findViewById<TextView>(R.id.itemCartItemPrice)
                        var vipPrice=goodView.findViewById<TextView>(R.id.itemCartItemVipPrice)
                        var del=goodView.findViewById<ImageView>(R.id.itemCartItemDel)
                        var buyNow=goodView.findViewById<TextView>(R.id.buyNow)
                        img.setOnClickListener{startMyActivityWithOneParm(context,
                            GoodsDetailsActivity::class.java,"good_id",bean1.good_id) }
                        // A good with a non-empty taobao_good_id cannot be selected here: its
                        // selector is hidden, its flag is forced false, and a buy button sends the
                        // user to the Taobao app instead.
                        if(bean1.taobao_good_id!=null &&bean1.taobao_good_id.length!=0){
                            itemCartItemSel.visibility=View.INVISIBLE
                            bean1.good_select=false
                            buyNow.visibility=View.VISIBLE
                            buyNow.setOnClickListener {
                                var user_token= BaseApplication.getUserInfo(this@CartActivity).user_token
                                // Reports the hand-off to the server; the response is ignored, and
                                // the app launch below does not wait for it.
                                ApiMapper.addGoodGoTaoBao(user_token,bean1.good_id,object : OkGoStringCallBack<BaseBean>(this@CartActivity,BaseBean::class.java,false){
                                    override fun onSuccess2Bean(bb: BaseBean) {
                                    }
                                })
                                var intent = Intent()
                                intent.action = "Android.intent.action.VIEW"
                                var taobaoUrl="https://item.taobao.com/item.htm?id="+bean1.taobao_good_id
                                val contentUrl = Uri.parse(taobaoUrl)
                                intent.data = contentUrl
                                // Targets the Taobao app's detail screen by explicit package and
                                // class name.
                                intent.setClassName(
                                    "com.taobao.taobao",
                                    "com.taobao.tao.detail.activity.DetailActivity"
                                )
                                startActivity(intent)
                            }
                        }
                        selImgList.add(itemCartItemSel)
                        // Toggles this good's flag. Deselecting also clears select-all and its
                        // image, but selecting never sets select-all, even when every good is now
                        // chosen.
                        itemCartItemSel.setOnClickListener {
                            if(bean1.good_select){
                                itemCartItemSel.setImageResource(R.mipmap.cart_unsel)
                                bb.selAll=false
                                selAll.setImageResource(R.mipmap.cart_unsel)
                            }else{
                                itemCartItemSel.setImageResource(R.mipmap.cart_sel)
                            }
                            bean1.good_select=!(bean1.good_select)
                            resetTotal()
                        }
                        Glide.with(context).load(bean1.good_url).into(img)
                        name.text=bean1.good_name
                        // Prices are shown as raw strings; resetTotal parses them separately.
                        price.text="原价： ¥"+bean1.good_price
                        vipPrice.text="¥"+bean1.good_vip_price
                        del.setOnClickListener {
                            showComfirmDialog("是否删除"+bean1.good_name+"？",this@CartActivity,object :
                                SingleSelectCallBack { override fun getSelect(sel: String) {
                                    var user_token= BaseApplication.getUserInfo(this@CartActivity).user_token
                                    // Deleting one good sends its cart id with an empty shop id,
                                    // unlike the whole-shop deletion above.
                                    ApiMapper.delGoodCar(user_token,bean1.good_car_id,"",object : OkGoStringCallBack<BaseBean>(this@CartActivity,BaseBean::class.java,false){
                                        override fun onSuccess2Bean(bb: BaseBean) {
                                            itemCartLin.removeView(goodView)
                                            // The good leaves the shop's list with its view, so
                                            // select-all, the total and checkout no longer see it.
                                            bean1.good_select=false
                                            bean.good_list.remove(bean1)
                                            resetTotal()
                                        }
                                    })
                                }   })
                        }
                        itemCartLin.addView(goodView)
                    }
                    cartLin.addView(shopView)
                }
                // The listeners that read myCartBean are attached only now, after it has been set.
                setSelAll()
                setToBuy()
                resetTotal()
            }
        })
    }

    // Sends the whole CartBean, unselected goods included and marked by good_select=false,
    // together with the VIP flag.
    internal fun setToBuy(){
        cartToBuy.setOnClickListener {
            var intent=Intent(this,OrderConfirmActivity::class.java)
            intent.putExtra("cartBean",myCartBean)
            intent.putExtra("vip",isVip)
            startActivity(intent)
        }
    }


    // Flips myCartBean.selAll and repaints every selector image to match. It then sets each good's
    // flag to the new state, except Taobao goods, which stay false.
    internal fun setSelAll(){
        selAllL.setOnClickListener {
            if(myCartBean.selAll){
                selAll.setImageResource(R.mipmap.cart_unsel)
            }else{
                selAll.setImageResource(R.mipmap.cart_sel)
            }
            myCartBean.selAll=!myCartBean.selAll
            for(img in selImgList){
                if(myCartBean.selAll){
                    img.setImageResource(R.mipmap.cart_sel)
                }else{
                    img.setImageResource(R.mipmap.cart_unsel)
                }
            }
            for(bean in myCartBean.data){
                for(bean1 in bean.good_list){
                    // A Taobao good is bought in the Taobao app, never selected here.
                    bean1.good_select=myCartBean.selAll && (bean1.taobao_good_id==null || bean1.taobao_good_id.length==0)
                }
            }
            resetTotal()
        }
    }

    //查询vip状态
    private fun getVipInfo(){
        // Runs before getData so that isVip is set before resetTotal first prices the cart.
        var user_token= BaseApplication.getUserInfo(this).user_token
        ApiMapper.getMyInfo(user_token,object : OkGoStringCallBack<MyInfoBean>(this,MyInfoBean::class.java,false){
            override fun onSuccess2Bean(bean: MyInfoBean) {
                isVip=bean.data.user_is_vip
                getData()
            }
        })
    }

    // Sums the selected goods, using the VIP price when isVip is "1" and the regular price
    // otherwise. A price that fails to parse is skipped instead of aborting the sum. Example:
    // selected VIP prices "12.5" and "7.5" with isVip "1" give 20.0, and an unparseable third
    // price adds nothing.
    internal fun resetTotal(){
        var total=0f
        for(bean in myCartBean.data){
            for(bean1 in bean.good_list){
                try {
                    if(bean1.good_select){
                        total+=if(isVip=="1"){
                            bean1.good_vip_price.toFloat()
                        }else{
                            bean1.good_price.toFloat()
                        }
                    }
                }catch (e:Exception){
                }
            }
        }


        cartTotal.text="合计："+formatFloat(total)
    }

    override fun setLayoutId(): Int {
       return R.layout.activity_cart
    }
}
