/*
 * Shows the details of one designed image. It fetches the image and its element list from the
 * server, builds one editable row per element into designDetailslin, and keeps a running total of
 * price times count. Each row edits its own DesignDetailsEditBean in editItemList, which is sent
 * back as JSON on save. Rows whose element has a usable good_id also get a cart checkbox; the
 * element_ids of checked rows gather in editItemIdList for the add-to-cart request. The select-all
 * toggle, the row checkboxes and the share popup keep their state in fields and view tags shared
 * between the click handlers.
 */
package com.galvabex.zhibojian.activity

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.facebook.drawee.view.SimpleDraweeView
import com.galvabex.kanba.http.OkGoStringCallBack
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.base.BaseActivity
import com.galvabex.zhibojian.base.BaseApplication
import com.galvabex.zhibojian.base.BaseBean
import com.galvabex.zhibojian.bean.DesignDetailsEditBean
import com.galvabex.zhibojian.mapper.ApiMapper
import com.galvabex.zhibojian.utils.formatFloat
import com.galvabex.zhibojian.utils.shareToWechat
import com.galvabex.zhibojian.utils.startMyActivity
import com.galvabex.zhibojian.utils.startMyActivityWithOneParm
import com.belbevia.imageeditlibrary.editimage.appbean.ItemImgListBean
import com.belbevia.imageeditlibrary.utils.BitmapUtils
import kotlinx.android.synthetic.main.activity_designdetails.*

class DesignDetailsActivity : BaseActivity() {

    // Both ids come from the launching intent and are sent with every request this screen makes.
    var itemId = ""
    var itemImgId = ""
    // Holds one bean per element, in server order. Each row writes into its own bean, and the
    // whole list is serialized on save.
    var editItemList: ArrayList<DesignDetailsEditBean> = arrayListOf()
    // Holds element_id values, not good_id. A row click adds or removes its own id, while the
    // select-all toggle replaces the whole list.
    var editItemIdList: ArrayList<String> = arrayListOf() //选中的商品
    // Holds the cart checkboxes of selectable rows only. It is filled in step with allImgGoodIds
    // so that select-all can repaint every checkbox.
    var selImgList: ArrayList<ImageView> = arrayListOf()
    // Despite the name, this collects the element_id of each row with a usable good_id. Select-all
    // copies it into editItemIdList.
    var allImgGoodIds: ArrayList<String> = arrayListOf()

    override fun startAction() {
        setTitleCenter("明细")
        showLeftBackButton()
        base_lin_v.visibility = View.GONE

        // Both ids must be set before getDetailsData runs, because it reads them when building the
        // request.
        itemId = intent.getStringExtra("itemId")
        itemImgId = intent.getStringExtra("itemImgId")
        getDetailsData()

        saveSet()
        shareSet()

        // A tag of "1" means everything is selected. Any other tag, including one that was never
        // set, makes the click select everything. Deselecting empties the selection list, and
        // selecting clears it before copying in every selectable id, so repeated clicks never
        // duplicate ids.
        selAllL.setOnClickListener {
            if (selAllL.tag == "1") {
                selAllL.tag = "0"
                selImgList.forEach { img ->
                    img.setImageResource(R.mipmap.cart_ic)
                }
                editItemIdList.clear()
                selAll.setImageResource(R.mipmap.cart_unsel)
            } else {
                selAllL.tag = "1"
                selImgList.forEach { img ->
                    img.setImageResource(R.mipmap.cart_ic_sel)
                }
                editItemIdList.clear()
                editItemIdList.addAll(allImgGoodIds)
                selAll.setImageResource(R.mipmap.cart_sel)
            }
        }
    }

    // Mirrors whether sharePL is shown. Every handler that hides the popup resets this flag, so
    // the next share click opens the popup again.
    var sharePopLIsVisable = false
    private fun shareSet() {
        right_cart.visibility = View.VISIBLE
        right_cart.setOnClickListener {
            startMyActivity(CartActivity::class.java)
        }
        right_share.visibility = View.VISIBLE
        right_share.setOnClickListener {
            if (sharePopLIsVisable) {
                sharePL.visibility = View.GONE
            } else {
                sharePL.visibility = View.VISIBLE
            }
            sharePopLIsVisable = !sharePopLIsVisable
        }
        sharePL.setOnClickListener {
            sharePopLIsVisable = false
            sharePL.visibility = View.GONE
        }
        shareToWechat.setOnClickListener {
            sharePopLIsVisable = false
            sharePL.visibility = View.GONE
            shareBt()
        }
    }

    // Renders scrollV as it currently looks into a bitmap and hands it to shareToWechat, so the
    // shared picture includes the edited rows and totals.
    private fun shareBt() {//分享
        var bitmap = BitmapUtils.getBitmapByView(scrollV)
        shareToWechat(this, bitmap)
    }

    private fun saveSet() {
        designDetailsSave.setOnClickListener {
            // Sends the edited beans as a JSON array. The toast and closing of the screen happen
            // only in the success callback, so a failed save leaves the edits on screen.
            ApiMapper.saveItemImgInfo(
                BaseApplication.getUserInfo(this).user_token,
                itemId,
                itemImgId,
                JSON.toJSONString(editItemList),
                object : OkGoStringCallBack<BaseBean>(
                    this,
                    BaseBean::class.java,
                    false
                ) {
                    override fun onSuccess2Bean(bean: BaseBean) {
                        Toast.makeText(this@DesignDetailsActivity, "保存成功", Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }
            )
        }
        designDetailsAddCart.setOnClickListener {
            // Sends the selected element_ids as JSON, and an empty selection is still sent as
            // "[]". The screen stays open afterwards.
            ApiMapper.addItemCar(
                BaseApplication.getUserInfo(this).user_token,
                itemId,
                JSON.toJSONString(editItemIdList),
                object : OkGoStringCallBack<BaseBean>(
                    this,
                    BaseBean::class.java,
                    false
                ) {
                    override fun onSuccess2Bean(bean: BaseBean) {
                        Toast.makeText(this@DesignDetailsActivity, "已加入购物车", Toast.LENGTH_SHORT).show()
                    }
                }
            )
        }
    }

    @SuppressLint("SetTextI18n")
    private fun getDetailsData() {
        // Loads the image and its elements asynchronously, so rows and totals appear only once the
        // success callback runs.
        ApiMapper.getItemImgInfo(
            BaseApplication.getUserInfo(this).user_token,
            itemId,
            itemImgId,
            "1",
            object : OkGoStringCallBack<ItemImgListBean>(
                this,
                ItemImgListBean::class.java,
                false
            ) {
                override fun onSuccess2Bean(bean: ItemImgListBean) {
                    designDetailsImg.setImageURI(bean.data.item_img_new)
                    for (i in bean.data.item_img_element_list) {
                        // Copying the server values into a fresh bean gives each row its own
                        // editable state. The row's handlers capture this bean, so their changes
                        // land in editItemList.
                        val editBean = DesignDetailsEditBean()
                        editBean.item_img_element_id = i.item_img_element_id
                        editBean.element_price = i.element_price
                        editBean.element_count = i.element_count
                        editBean.element_remarks = i.element_remarks
                        editItemList.add(
                            editBean
                        )
                        val itemView =
                            LayoutInflater.from(context).inflate(R.layout.item_designdetails, null)
                        val designDetailsItemImg =
                            itemView.findViewById<SimpleDraweeView>(R.id.designDetailsItemImg)
                        val designDetailsItemName = itemView.findViewById<TextView>(R.id.designDetailsItemName)
                        val designDetailsItemId = itemView.findViewById<TextView>(R.id.designDetailsItemId)
                        val designDetailsItemCost =
                            itemView.findViewById<EditText>(R.id.designDetailsItemCost)
                        val designDetailsItemMin =
                            itemView.findViewById<TextView>(R.id.designDetailsItemMin)
                        val designDetailsItemCount =
                            itemView.findViewById<TextView>(R.id.designDetailsItemCount)
                        val designDetailsItemAdd =
                            itemView.findViewById<TextView>(R.id.designDetailsItemAdd)
                        val designDetailsItemRemark =
                            itemView.findViewById<EditText>(R.id.designDetailsItemRemark)

                        val cartItemIv = itemView.findViewById<ImageView>(R.id.cartItemIv)
                        // A row becomes selectable, and its image links to goods details, only
                        // when good_id is neither "0", null nor empty. Other rows keep the
                        // checkbox in its layout-default visibility, and their image gets no click
                        // handler.
                        if (i.good_id != "0") {
                            if (i.good_id.isNullOrEmpty()) {
                            } else {
                                allImgGoodIds.add(i.element_id)
                                selImgList.add(cartItemIv)
                                cartItemIv.visibility = View.VISIBLE
                                cartItemIv.setOnClickListener {
                                    // Unchecking any row also clears the select-all state, but
                                    // checking the last unchecked row does not set it.
                                    if (editItemIdList.contains(i.element_id)) {
                                        cartItemIv.setImageResource(R.mipmap.cart_ic)
                                        editItemIdList.remove(i.element_id)
                                        selAllL.tag = "0"
                                        selAll.setImageResource(R.mipmap.cart_unsel)
                                    } else {
                                        cartItemIv.setImageResource(R.mipmap.cart_ic_sel)
                                        editItemIdList.add(i.element_id)
                                    }
                                }
                                designDetailsItemImg.setOnClickListener {
                                    context.startMyActivityWithOneParm(
                                        GoodsDetailsActivity::class.java, "good_id", i.good_id
                                    )
                                }
                            }
                        }
                        designDetailsItemImg.setImageURI(i.element_img)
                        designDetailsItemName.text = i.element_name
                        designDetailsItemId.text = "ID:" + i.element_code
                        // The fields are filled before the text watchers are attached below, so
                        // this initial fill does not fire them.
                        designDetailsItemCost.setText(i.element_price)
                        designDetailsItemCount.text = i.element_count
                        designDetailsItemRemark.setText(i.element_remarks)

                        designDetailsItemMin.setOnClickListener {
                            // The count text is parsed as an integer, so a non-numeric
                            // element_count throws here. At 1 or below, the count is kept and a
                            // toast is shown. Otherwise, for example, 3 becomes 2, and the bean
                            // and the total follow.
                            var min = designDetailsItemCount.text.toString().toInt()
                            if (min <= 1) {
                                Toast.makeText(
                                    this@DesignDetailsActivity,
                                    "最少购买1件",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                min--
                                designDetailsItemCount.text = min.toString()
                                editBean.element_count = min.toString()
                                resetTotal()
                            }
                        }
                        designDetailsItemAdd.setOnClickListener {
                            var min = designDetailsItemCount.text.toString().toInt()
                            // There is no upper bound; for example, 5 becomes 6, and then the bean
                            // and the total are updated.
                            min++
                            designDetailsItemCount.text = min.toString()
                            editBean.element_count = min.toString()
                            resetTotal()
                        }
                        designDetailsItemCost.addTextChangedListener(object : TextWatcher {
                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                                // Reads the whole field on every change, so the bean always holds
                                // the current text, even a partly typed or empty price.
                                editBean.element_price = designDetailsItemCost.text.toString()
                                resetTotal()
                            }

                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                            }

                            override fun afterTextChanged(s: Editable?) {

                            }

                        })

                        designDetailsItemRemark.addTextChangedListener(object : TextWatcher {
                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                                // Keeps the bean's remark in step with the field, so the save
                                // request sends what is on screen.
                                editBean.element_remarks = designDetailsItemRemark.text.toString()
                                resetTotal()
                            }

                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                            }

                            override fun afterTextChanged(s: Editable?) {

                            }

                        })
                        // Rows are appended in element order, which matches the order of
                        // editItemList.
                        designDetailslin.addView(itemView)
                    }
                    // Computes the first total once all beans exist.
                    resetTotal()
                }
            })
    }

    @SuppressLint("SetTextI18n")
    fun resetTotal() {
        // Sums price times count over every bean; for example, "12.5" × "2" plus "3" × "1" gives
        // 28.0. A bean whose price or count does not parse, such as an empty price while the user
        // is typing, is logged and left out rather than stopping the sum.
        var total = 0f
        for (item in editItemList) {
            try {
                total += item.element_price.toFloat() * item.element_count.toFloat()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Both labels show the same formatted total.
        designDetailsTotalMoney.text = "金额：¥" + formatFloat(total)
        designDetailsTotalMoney2.text = "合计：¥" + formatFloat(total)
    }

    // Supplies the layout whose views the synthetic imports bind to.
    override fun setLayoutId(): Int {
        return R.layout.activity_designdetails
    }
}
