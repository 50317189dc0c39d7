package com.galvabex.zhibojian.activity

import android.content.Intent

import com.galvabex.kanba.http.OkGoStringCallBack
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.base.BaseActivity
import com.galvabex.zhibojian.base.BaseApplication
import com.galvabex.zhibojian.bean.TeachDetailsBean
import com.galvabex.zhibojian.bean.TeachOrderBean
import com.galvabex.zhibojian.mapper.ApiMapper
import com.galvabex.zhibojian.utils.startMyActivityWithOneParm
import kotlinx.android.synthetic.main.activity_teachdetails.*

/**
 * 课程详情 of the course in extra "teachId": picture, name, prices and the html text. A course the
 * user may watch (is_look "1") opens its video; otherwise the button makes a course order and opens
 * TechBuyActivity to pay it.
 */
class TeachDetailsActivity : BaseActivity() {
    var teachId = ""

    override fun setLayoutId() = R.layout.activity_teachdetails

    override fun startAction() {
        setTitleCenter("课程详情")
        showLeftBackButton()
        teachId = intent.getStringExtra("teachId") ?: ""
    }

    override fun onResume() {
        super.onResume()
        // Loaded on every resume, so a course paid in TechBuyActivity can be watched on return.
        getData()
    }

    private fun getData() {
        ApiMapper.getTeachInfo(BaseApplication.getUserInfo(this).user_token, teachId, object : OkGoStringCallBack<TeachDetailsBean>(this, TeachDetailsBean::class.java, false) {
            override fun onSuccess2Bean(bean: TeachDetailsBean) {
                val data = bean.data
                teachImg.setImageURI(data.teach_img)
                teachName.text = data.teach_name
                teachPrice.text = "原价：¥" + data.teach_price
                teachVipPrice.text = "¥" + data.teach_vip_price
                teachWeb.loadDataWithBaseURL("about:blank", data.teach_html, "text/html", "utf-8", null)
                if (data.is_look == "1") {
                    teachBtn.text = "观看视频"
                    teachBtn.setOnClickListener { startMyActivityWithOneParm(TeachVideoActivity::class.java, "videoUrl", data.teach_video) }
                } else {
                    teachBtn.text = "立即购买"
                    teachBtn.setOnClickListener { addTeachOrder() }
                }
            }
        })
    }

    private fun addTeachOrder() {
        ApiMapper.addTeachOrder(BaseApplication.getUserInfo(this).user_token, teachId, object : OkGoStringCallBack<TeachOrderBean>(this, TeachOrderBean::class.java) {
            override fun onSuccess2Bean(bean: TeachOrderBean) {
                val intent = Intent(this@TeachDetailsActivity, TechBuyActivity::class.java)
                intent.putExtra("out_trade_no", bean.data.teach_order_number)
                intent.putExtra("order_price", bean.data.teach_order_price)
                startActivity(intent)
            }
        })
    }
}
