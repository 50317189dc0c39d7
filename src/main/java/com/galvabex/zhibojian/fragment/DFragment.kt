/*
 * A profile screen fragment that inflates its layout, fills a vertical container with tappable
 * service rows and wires fixed buttons to open other activities. Rows and listeners are set up
 * once in onViewCreated, after the synthetic view references exist. Each onResume clears the
 * membership widgets and requests the user's info with the stored token. The success callback then
 * fills the avatar, name and membership text.
 */
package com.galvabex.zhibojian.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.galvabex.kanba.http.OkGoStringCallBack
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.activity.AccountManageActivity
import com.galvabex.zhibojian.activity.CartActivity
import com.galvabex.zhibojian.activity.MyCollectionActivity
import com.galvabex.zhibojian.activity.MyFollowedShopActivity
import com.galvabex.zhibojian.activity.MyOrderActivity
import com.galvabex.zhibojian.activity.MyTeachListActivity
import com.galvabex.zhibojian.activity.ServiceConversationActivity
import com.galvabex.zhibojian.activity.VipBuyActivity
import com.galvabex.zhibojian.activity.XuanDizhiActivity
import com.galvabex.zhibojian.base.BaseApplication
import com.galvabex.zhibojian.bean.MyInfoBean
import com.galvabex.zhibojian.mapper.ApiMapper
import com.galvabex.zhibojian.utils.SingleSelectCallBack
import com.galvabex.zhibojian.utils.startMyActivity
import com.galvabex.zhibojian.utils.startMyActivityWithOneParm
import kotlinx.android.synthetic.main.fragment_d.*

/**
 * 我的
 */
class DFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_d, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs once per created view. Calling addItem again on the same view would append a
        // duplicate set of rows to myLin.
        addItem()
        clickSet()

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from any activity launched here requests the
        // profile again.
        getMessage()
    }

    private fun clickSet() {
        my_setting.setOnClickListener { startMyActivity(requireContext(), AccountManageActivity::class.java) }
        // my_order_tv1 opens CartActivity, not the order list.
        my_order_tv1.setOnClickListener { startMyActivity(requireContext(), CartActivity::class.java) }
        my_order_all.setOnClickListener { startMyActivity(requireContext(), MyOrderActivity::class.java) }
        // my_order_tv2 through my_order_tv5 pass "page" values 1 to 4 to MyOrderActivity.
        // my_order_all passes no extra, so MyOrderActivity's own default applies.
        my_order_tv2.setOnClickListener {
            startMyActivityWithOneParm(
                requireContext(),
                MyOrderActivity::class.java,
                "page",
                1
            )
        }
        my_order_tv3.setOnClickListener {
            startMyActivityWithOneParm(
                requireContext(),
                MyOrderActivity::class.java,
                "page",
                2
            )
        }
        my_order_tv4.setOnClickListener {
            startMyActivityWithOneParm(
                requireContext(),
                MyOrderActivity::class.java,
                "page",
                3
            )
        }
        my_order_tv5.setOnClickListener {
            startMyActivityWithOneParm(
                requireContext(),
                MyOrderActivity::class.java,
                "page",
                4
            )
        }
        buyVip.setOnClickListener { startMyActivity(requireContext(),VipBuyActivity::class.java) }
        my_msg.setOnClickListener { startMyActivity(requireContext(), ServiceConversationActivity::class.java) }
    }

    private fun addItem() {
        // Rows appear in myLin in the order of these calls. addView always passes an empty string
        // to getSelect, so each callback ignores its argument.
        addView("我的收藏", R.mipmap.wode_service_ic1, object : SingleSelectCallBack {
            override fun getSelect(sel: String) {
                startMyActivity(requireContext(), MyCollectionActivity::class.java)
            }
        })

        addView("收货地址", R.mipmap.wode_service_ic2, object : SingleSelectCallBack {
            override fun getSelect(sel: String) {
                // The address screen is opened with the boolean extra "isEdit" set to true.
                startMyActivityWithOneParm(requireContext(), XuanDizhiActivity::class.java,"isEdit",true)
            }
        })
        addView("关注店铺", R.mipmap.wode_service_ic3, object : SingleSelectCallBack {
            override fun getSelect(sel: String) {
                startMyActivity(requireContext(), MyFollowedShopActivity::class.java)
            }
        })

        addView("我的课程", R.mipmap.wode_service_ic5, object : SingleSelectCallBack {
            override fun getSelect(sel: String) {
                startMyActivity(requireContext(), MyTeachListActivity::class.java)
            }
        })
    }

    private fun getMessage() {
        // Membership widgets are reset before the request. Until onSuccess2Bean runs, or if it
        // never does, the screen shows no membership state.
        my_vip_iv.visibility = View.GONE
        my_vip_end_data.text = ""
        ApiMapper.getMyInfo(BaseApplication.getUserInfo(requireContext()).user_token, object : OkGoStringCallBack<MyInfoBean>(requireContext(), MyInfoBean::class.java, false) {
            override fun onSuccess2Bean(bean: MyInfoBean) {
                my_head.setImageURI(bean.data.user_avatar)
                my_name.text = bean.data.user_name

                // The flag is compared as the string "1". Any other value, including null, takes
                // the non-member branch, since Kotlin's == is null-safe.
                if (bean.data.user_is_vip == "1") {
                    my_vip_iv.visibility = View.VISIBLE
                    my_vip_end_data.text = "会员到期日：" + bean.data.vip_endtime
                    buyVip.text = "点击续费"
                } else {
                    my_vip_end_data.text = "普通用户"
                    buyVip.text = "点击购买"
                }
            }
        })
    }

    // Builds one settings row and appends it to myLin. With image 0, the layout's own icon is
    // kept; the row click forwards to click.getSelect("").
    private fun addView(title: String, image: Int, click: SingleSelectCallBack) {
        // The row is inflated with no parent, so its layout params are set by myLin when addView
        // attaches it.
        var view = LayoutInflater.from(context).inflate(R.layout.item_setting, null)

        val tv1 = view.findViewById<TextView>(R.id.tv1)
        val tv2 = view.findViewById<TextView>(R.id.tv2)
        val imgLeft = view.findViewById<ImageView>(R.id.imgLeft)
        tv1.text = title
        // 0 means "no icon supplied", because Android resource ids are never 0.
        if (image != 0) {
            imgLeft.setImageResource(image)
        }
        view.setOnClickListener {
            click.getSelect("")
        }
        myLin.addView(view)
    }
}
