/*
 * Backs a recycler list of PicDataBean.DataBean items with the EasyRecyclerView array adapter,
 * creating a ShouYeShopHolder for every row whatever the view type.
 */
package npay.npay.yinmengyuan.fragment.adapter

import android.content.Context
import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.galvabex.zhibojian.bean.PicDataBean
import com.galvabex.zhibojian.holder.ShouYeShopHolder

class ShouYeShopAdapter(context: Context) : RecyclerArrayAdapter<PicDataBean.DataBean>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<PicDataBean.DataBean> {
        return ShouYeShopHolder(parent)
    }
}
