/*
 * Shows goods in a two-column grid, filtered by a column of type labels built from the server's
 * type list for a base id that a subclass supplies. onViewCreated registers for EventBus, reads
 * the subclass hooks, sets up the adapter, then requests the type list. When that list arrives,
 * the labels are built and the first one is selected, which starts the first goods request. Label
 * clicks, keyword changes and matching sub-type events all go through onRefresh, which resets
 * paging and bumps refreshCount. The base, current and sub-type ids, the keywords and the shop id
 * together form each goods query.
 */
package com.galvabex.zhibojian.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.galvabex.kanba.http.OkGoStringCallBack
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.adapter.ElementListAdapter
import com.galvabex.zhibojian.base.BaseApplication
import com.galvabex.zhibojian.bean.ElementGoodsBean
import com.galvabex.zhibojian.bean.EventBusCFragmemtBean
import com.galvabex.zhibojian.bean.EventBusElementBean
import com.galvabex.zhibojian.mapper.ApiMapper
import com.belbevia.imageeditlibrary.editimage.appbean.ElementTypeListBean

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class ElementDetailsFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {
    lateinit var adapter: ElementListAdapter
    lateinit var editText: EditText
    /**
     * Zero-based page sent with the goods request; onRefresh resets it to 0 and each load-more
     * adds one.
     */
    var page = 0
    /**
     * Bumped by every refresh. getData captures it when sending, so a request sent at count 3 is
     * ignored once a label click has raised it to 4.
     */
    var refreshCount = 0
    var elementBaseTypeId = ""
    var elementCurrentTypeId = ""
    var elementThreeTypeId = ""
    /**
     * Type name to type id, in server order. A repeated name keeps its first position but the last
     * id, e.g. A:1, B:2, A:3 gives {A:3, B:2}.
     */
    var elementTypeMap: LinkedHashMap<String, String> = LinkedHashMap()
    /**
     * Label views in the same order as the elementTypeMap keys, so index 0 is the first type.
     */
    var elementTvList: ArrayList<TextView> = ArrayList()

    var keywords: String = ""
    var shopId: String = ""

    var type: String = ""


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_element, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The check stops a second register call on this instance when the view is created again,
        // which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // These hooks are read before initAdapter and getElementList because both requests use the
        // ids they return.
        elementBaseTypeId = getBaseId()
        type = getFragmentType()
        shopId = getMyShopId()
        initAdapter()
        getElementList()
    }

    /**
     * Subclasses override these three hooks; the defaults give empty ids.
     */
    open fun getBaseId(): String {
        return ""
    }

    open fun getFragmentType(): String {
        return ""
    }

    open fun getMyShopId(): String {
        return ""
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Stores the search text and restarts from page 0 with it.
     */
    open fun setKeyword(keyword: String) {
        keywords = keyword
        onRefresh()
    }
    private fun getElementList() {
        ApiMapper.getElementTypeList(BaseApplication.getUserInfo(requireContext()).user_token, elementBaseTypeId, "1",object : OkGoStringCallBack<ElementTypeListBean>(this@ElementDetailsFragment.requireContext(),ElementTypeListBean::class.java,false){
            override fun onSuccess2Bean(bean: ElementTypeListBean) {
                // The answer may come after the view is gone (the user has left).
                if (view == null) return
                elementTypeMap.clear()
                elementTvList.clear()
                for (bean2 in bean.data) {
                    elementTypeMap[bean2.element_type_name] = bean2.element_type_id
                }
                // With no types, no label is built and no goods request is made.
                if (elementTypeMap.size>0) {
                    setLeftTypeList()
                    setFirstClick()
                }

            }
        })


    }

    private fun setFirstClick() {
        try {
            elementTvList.get(0).setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
            elementTvList.get(0).setBackgroundResource(R.color.white)
            // The id is read back through the label's text, which equals the first map key.
            elementCurrentTypeId =  elementTypeMap[elementTvList.get(0).text.toString()]!!
            onRefresh()
        } catch (th: Exception) {
            th.printStackTrace()
        }
    }

    private fun setLeftTypeList() {
        for(text in elementTypeMap.keys){
            // Each label is a separately inflated row, added to the element_type container in map
            // order.
            val element = LayoutInflater.from(context).inflate(R.layout.item_element_left, null)
            val element_left_tv = element.findViewById<TextView>(R.id.element_left_tv)
            element_left_tv.text = text
            element_left_tv.setOnClickListener {
                // Clearing every label first leaves only the tapped one highlighted.
                resetElementTv()
                element_left_tv.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                element_left_tv.setBackgroundResource(R.color.white)
                elementCurrentTypeId = elementTypeMap[text]!!
                // A tag filter was chosen among the last type's sub-types.
                elementThreeTypeId = ""
                onRefresh()
            }
            elementTvList.add(element_left_tv)
            requireView().findViewById<LinearLayout>(R.id.element_type).addView(element)
        }
    }

    /**
     * Paints every label in the unselected colors.
     */
    fun resetElementTv() {
        for (elementTv in elementTvList) {
            elementTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.elementunsel))
            elementTv.setBackgroundResource(R.color.elementbgsel)
        }
    }

    private fun initAdapter() {
        adapter = ElementListAdapter(requireContext())
        requireView().findViewById<EasyRecyclerView>(R.id.element_recyclerView).setAdapter(adapter)
        requireView().findViewById<EasyRecyclerView>(R.id.element_recyclerView).setLayoutManager(GridLayoutManager(getContext(), 2))
        requireView().findViewById<EasyRecyclerView>(R.id.element_recyclerView).setRefreshListener(this)
        adapter.setMore(R.layout.easy_recycle_view_more, this)
    }

    /**
     * A refresh restarts at page 0 and empties the list, so later results append after a clean
     * slate; answers to requests sent before it are dropped.
     */
    override fun onRefresh() {
        try {
            page = 0
            refreshCount++
            adapter.clear()
            // Only type "1" announces the base and current ids after each refresh.
            if (type==("1")){
                EventBus.getDefault().post(EventBusCFragmemtBean(elementBaseTypeId, elementCurrentTypeId))
            }
            getData()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onLoadMore() {
        // Leaves refreshCount unchanged, so the next page is appended unless a refresh comes
        // first.
        page++
        getData()
    }

    private fun getData() {
        val asked = refreshCount
        ApiMapper.getGoodList(BaseApplication.getUserInfo(requireContext()).user_token, page.toString()+"",keywords, elementBaseTypeId, elementCurrentTypeId, elementThreeTypeId,shopId ,object : OkGoStringCallBack<ElementGoodsBean>(requireContext(),ElementGoodsBean::class.java,false){
            override fun onSuccess2Bean(bean: ElementGoodsBean) {
                // The answer is added only if no refresh has happened since the request was sent.
                if (asked == refreshCount) adapter.addAll(bean.data.good_list)
            }
        })

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(eventBean: EventBusElementBean) {
        // Only sub-type events for the selected type apply; their tree id then narrows the next
        // query.
        if (elementCurrentTypeId==(eventBean.currentId)) {
            elementThreeTypeId=(eventBean.treeId)
            onRefresh()
        }
    }
}
