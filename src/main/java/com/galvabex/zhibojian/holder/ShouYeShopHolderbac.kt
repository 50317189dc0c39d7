/*
 * Binds one product category card in a list: a title, a "more" link that opens ProductMoreActivity
 * with the category's type_id and type_name, and up to four product tiles in two rows. setData
 * stores the bean in myData, hides both rows and all four tiles, then reveals tiles in order
 * according to the list size. Each showItemN reads myData.list[N-1], so it may run only after
 * myData is set and only when the list has at least N entries. showItem1 and showItem3 also reveal
 * their row, so tile 2 depends on tile 1 and tile 4 on tile 3 having run first.
 */
package com.galvabex.zhibojian.holder

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.activity.GoodsDetailsActivity
import com.galvabex.zhibojian.activity.ProductMoreActivity
import com.galvabex.zhibojian.bean.ShopGoodsBean
import com.galvabex.zhibojian.utils.startMyActivityWithOneParm

class ShouYeShopHolderbac (parent: ViewGroup) : BaseViewHolder<ShopGoodsBean.DataBean>(parent, R.layout.item_chanping) {

    /**
     * Assigned in setData before any showItemN call, because the tile click listeners read it
     * later. Reading it before the first bind throws UninitializedPropertyAccessException.
     */
    lateinit var myData: ShopGoodsBean.DataBean

    val item_chanping_title = itemView.findViewById<TextView>(R.id.item_chanping_title)
    val item_chanping_more = itemView.findViewById<TextView>(R.id.item_chanping_more)

    val item_chanping_l1 = itemView.findViewById<LinearLayout>(R.id.item_chanping_l1)
    val item_chanping_l2 = itemView.findViewById<LinearLayout>(R.id.item_chanping_l2)

    val item_chanping_1 = itemView.findViewById<LinearLayout>(R.id.item_chanping_1)
    val item_chanping_2 = itemView.findViewById<LinearLayout>(R.id.item_chanping_2)
    val item_chanping_3 = itemView.findViewById<LinearLayout>(R.id.item_chanping_3)
    val item_chanping_4 = itemView.findViewById<LinearLayout>(R.id.item_chanping_4)

    /**
     * Each tile's children are looked up inside that tile because all four tiles use the same ids
     * img, tv1, tv3 and tv4. Searching itemView instead would return the first tile's views every
     * time.
     */
    val item_chanping_1_img = item_chanping_1.findViewById<SimpleDraweeView>(R.id.img)
    val item_chanping_1_tv1 = item_chanping_1.findViewById<TextView>(R.id.tv1)
    val item_chanping_1_tv3 = item_chanping_1.findViewById<TextView>(R.id.tv3)
    val item_chanping_1_tv4 = item_chanping_1.findViewById<TextView>(R.id.tv4)

    val item_chanping_2_img = item_chanping_2.findViewById<SimpleDraweeView>(R.id.img)
    val item_chanping_2_tv1 = item_chanping_2.findViewById<TextView>(R.id.tv1)
    val item_chanping_2_tv3 = item_chanping_2.findViewById<TextView>(R.id.tv3)
    val item_chanping_2_tv4 = item_chanping_2.findViewById<TextView>(R.id.tv4)

    val item_chanping_3_img = item_chanping_3.findViewById<SimpleDraweeView>(R.id.img)
    val item_chanping_3_tv1 = item_chanping_3.findViewById<TextView>(R.id.tv1)
    val item_chanping_3_tv3 = item_chanping_3.findViewById<TextView>(R.id.tv3)
    val item_chanping_3_tv4 = item_chanping_3.findViewById<TextView>(R.id.tv4)

    val item_chanping_4_img = item_chanping_4.findViewById<SimpleDraweeView>(R.id.img)
    val item_chanping_4_tv1 = item_chanping_4.findViewById<TextView>(R.id.tv1)
    val item_chanping_4_tv3 = item_chanping_4.findViewById<TextView>(R.id.tv3)
    val item_chanping_4_tv4 = item_chanping_4.findViewById<TextView>(R.id.tv4)

    override fun setData(data: ShopGoodsBean.DataBean) {
        super.setData(data)
        myData = data

        item_chanping_title.text = data.type_name

        // The listener is replaced on every bind, so a recycled holder opens the category it
        // currently shows.
        item_chanping_more.setOnClickListener {
            val intent = Intent(context,ProductMoreActivity::class.java)
            intent.putExtra("type_id",data.type_id)
            intent.putExtra("title",data.type_name)
            context.startActivity(intent)
        }

        // The holder is reused, so everything is hidden first. Without this, a card last bound to
        // four products would keep stale tiles 3 and 4 when rebound to two.
        item_chanping_l1.visibility = View.GONE
        item_chanping_l2.visibility = View.GONE

        item_chanping_1.visibility = View.GONE
        item_chanping_2.visibility = View.GONE
        item_chanping_3.visibility = View.GONE
        item_chanping_4.visibility = View.GONE

        // Only lists of one to four products are shown
        when (data.list.size) {
            // A size of 0, or more than four, matches no branch and leaves every tile hidden. For
            // example, size 3 shows row l1 with tiles 1 and 2, and row l2 with tile 3 only.
            1 -> {
                showItem1()
            }
            2 -> {
                showItem1()
                showItem2()
            }
            3 -> {
                showItem1()
                showItem2()
                showItem3()
            }
            4 -> {
                showItem1()
                showItem2()
                showItem3()
                showItem4()
            }
        }


    }

    /**
     * Reveals the first row and tile, then fills them from list[0]. tv3 gets the labelled regular
     * price and tv4 the VIP price, each prefixed with a yen sign.
     */
    private fun showItem1() {
        item_chanping_l1.visibility = View.VISIBLE
        item_chanping_1.visibility = View.VISIBLE

        item_chanping_1_img.setImageURI(myData.list[0].product_img)
        item_chanping_1_tv1.text = myData.list[0].product_name
        item_chanping_1_tv3.text = "原价：¥${myData.list[0].product_price}"
        item_chanping_1_tv4.text = "¥${myData.list[0].product_vip_price}"

        // Reads myData at click time, so it uses whichever bean was bound last. It passes
        // product_id under the key "good_id".
        item_chanping_1.setOnClickListener {
            startMyActivityWithOneParm(context,GoodsDetailsActivity::class.java,"good_id",myData.list[0].product_id)
        }
    }

    /**
     * Leaves row l1 untouched and relies on showItem1 having shown it in the same bind.
     */
    private fun showItem2() {

        item_chanping_2.visibility = View.VISIBLE

        item_chanping_2_img.setImageURI(myData.list[1].product_img)
        item_chanping_2_tv1.text = myData.list[1].product_name
        item_chanping_2_tv3.text = "原价：¥${myData.list[1].product_price}"
        item_chanping_2_tv4.text = "¥${myData.list[1].product_vip_price}"

        item_chanping_2.setOnClickListener {
            startMyActivityWithOneParm(context,GoodsDetailsActivity::class.java,"good_id",myData.list[1].product_id)
        }
    }

    /**
     * Reveals the second row, which stays hidden for lists of one or two products.
     */
    private fun showItem3() {
        item_chanping_l2.visibility = View.VISIBLE
        item_chanping_3.visibility = View.VISIBLE

        item_chanping_3_img.setImageURI(myData.list[2].product_img)
        item_chanping_3_tv1.text = myData.list[2].product_name
        item_chanping_3_tv3.text = "原价：¥${myData.list[2].product_price}"
        item_chanping_3_tv4.text = "¥${myData.list[2].product_vip_price}"

        item_chanping_3.setOnClickListener {
            startMyActivityWithOneParm(context,GoodsDetailsActivity::class.java,"good_id",myData.list[2].product_id)
        }
    }

    /**
     * Leaves row l2 untouched and relies on showItem3 having shown it earlier in the same bind.
     */
    private fun showItem4() {

        item_chanping_4.visibility = View.VISIBLE

        item_chanping_4_img.setImageURI(myData.list[3].product_img)
        item_chanping_4_tv1.text = myData.list[3].product_name
        item_chanping_4_tv3.text = "原价：¥${myData.list[3].product_price}"
        item_chanping_4_tv4.text = "¥${myData.list[3].product_vip_price}"

        item_chanping_4.setOnClickListener {
            startMyActivityWithOneParm(context,GoodsDetailsActivity::class.java,"good_id",myData.list[3].product_id)
        }
    }
}
