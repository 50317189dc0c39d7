/*
 * Shows a tab strip of element types with one paged list per type, a search box and a tag filter
 * panel. When the view is created, it registers on EventBus, fetches the top-level types (parent
 * "0") and builds one CFragmentElementFragment per type, and the search keyword is pushed to every
 * page. Tags are loaded for the selected tab's base id from a child id that arrives in an
 * EventBusCFragmemtBean and is kept per base id in currentBaseIdMap. Chosen tag ids live in
 * treeIdList alongside each item's isSel flag, and confirming posts them as JSON with the current
 * base and child ids in an EventBusElementBean.
 */
package com.galvabex.zhibojian.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.fastjson.JSON
import com.flyco.tablayout.listener.OnTabSelectListener
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.galvabex.kanba.http.OkGoStringCallBack
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.activity.CartActivity
import com.galvabex.zhibojian.activity.ServiceConversationActivity
import com.galvabex.zhibojian.adapter.MyCFragmentPagerAdapter
import com.galvabex.zhibojian.adapter.TagListAdapter
import com.galvabex.zhibojian.base.BaseApplication
import com.galvabex.zhibojian.bean.EventBusCFragmemtBean
import com.galvabex.zhibojian.bean.EventBusElementBean
import com.galvabex.zhibojian.mapper.ApiMapper
import com.galvabex.zhibojian.utils.startMyActivity
import com.belbevia.imageeditlibrary.editimage.appbean.ElementTypeListBean

import java.io.Serializable

import kotlinx.android.synthetic.main.fragment_c.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CFragment : Fragment(), Serializable {
    lateinit var elementTypeListBean: ElementTypeListBean
    lateinit var tagAdapter: TagListAdapter
    private val mFragments = ArrayList<CFragmentElementFragment>()
    private val mTitles = ArrayList<String>()
    /**
     * currentBaseId is the element_type_id of the selected tab, currentBaseIdMap holds the last
     * child id an event reported for each base id, and treeIdList holds the selected tag ids
     * without duplicates because clicks toggle membership.
     */
    private var currentBaseId = ""
    private var currentBaseIdMap = HashMap<String, String>()
    private var treeIdList = ArrayList<String>()
    var doOnce = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_c, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration lasts for the fragment's whole life and is undone only in onDestroy, while
        // this runs for every new view, so the check keeps a recreated view from registering
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        getSlideTypeList()
        sousuoSet()
        //购物车
        cartIv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                startMyActivity(requireContext(), CartActivity::class.java)
            }
        })
        //消息记录
        msg_tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                startMyActivity(requireContext(), ServiceConversationActivity::class.java)
            }
        })
        //标签
        tagSet()
    }

    private fun tagSet() {
        //筛选下拉
        shaixuanI.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (shaixuanL.visibility == View.VISIBLE) {
                    shaixuanL.visibility = View.GONE
                } else {
                    shaixuanL.visibility = View.VISIBLE
                }
            }
        })
        //标签列表
        val manager =
            GridLayoutManager(context, 3)
        tag_rv.layoutManager = manager//设置为一个3列的网格布局
        tagAdapter = TagListAdapter(requireContext())
        tag_rv.setAdapter(tagAdapter)
        tagAdapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(p0: Int) {
                // Toggling keeps treeIdList and each item's isSel in step, so a second tap on the
                // same tag removes the id the first tap added.
                val id = tagAdapter.getItem(p0).element_type_id
                if (treeIdList.contains(id)) {
                    tagAdapter.getItem(p0).isSel = false
                    treeIdList.remove(id)
                } else {
                    tagAdapter.getItem(p0).isSel = true
                    treeIdList.add(id)
                }
                tagAdapter.notifyDataSetChanged()
            }
        })
        //重置
        chongzhi.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Reset only clears the local selection; nothing is posted until the confirm
                // button is tapped.
                treeIdList.clear()
                for (item in tagAdapter.allData) {
                    item.isSel = false
                }
                tagAdapter.notifyDataSetChanged()
            }
        })
        //确定
        queding.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                shaixuanL.visibility = View.GONE
                // For selected ids x and y this gives ["x","y"], and with none it gives "[]". The
                // child id comes from the map and is null when no event has yet arrived for the
                // current base id.
                var treeIdJson = JSON.toJSONString(treeIdList)
                EventBus.getDefault().post(
                    EventBusElementBean(
                        currentBaseId, currentBaseIdMap[currentBaseId], treeIdJson
                    )
                )
            }
        })
    }

    private fun sousuoSet() {
        sousuo_et.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(p0: TextView?, p1: Int, p2: KeyEvent?): Boolean {
                if (p1 == EditorInfo.IME_ACTION_SEARCH) {
                    for (item in mFragments) {
                        item.setKeyword(sousuo_et.text.toString())
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the keyword has been sent to every page.
                return false
            }
        })
        sousuo_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                // When the box is emptied, every page gets the empty keyword at once, which clears
                // the search without pressing the search key; other edits wait for the search
                // action.
                if (sousuo_et.text.toString() == null || sousuo_et.text.toString().length == 0) {
                    for (item in mFragments) {
                        item.setKeyword(sousuo_et.text.toString())
                    }
                }
            }
        })
    }

    private fun getSlideTypeList() {
        ApiMapper.getElementTypeList(
            BaseApplication.getUserInfo(requireContext()).user_token, "0",
            "1",
            object :
                OkGoStringCallBack<ElementTypeListBean>(
                    requireContext(),
                    ElementTypeListBean::class.java,
                    false
                ) {
                override fun onSuccess2Bean(bean: ElementTypeListBean) {
                    // The answer may come after the view is gone (the user has left).
                    if (view == null) return
                    elementTypeListBean = bean
                    if (bean.data.size > 0) {
                        // The first type matches the pager's initial page 0. With an empty list
                        // the id stays empty and no pages are built.
                        currentBaseId = bean.data.get(0).element_type_id
                    }
                    // The pages live in childFragmentManager, which gives them back to the pager of
                    // a recreated view, so they are made once.
                    if (mFragments.isEmpty()) for (item in bean.data) {
                        mTitles.add(item.element_type_name)
                        val fragment =
                            CFragmentElementFragment.newInstance(item.element_type_id, "1", "")
                        mFragments.add(fragment)
                    }
                    val adapter: MyCFragmentPagerAdapter = MyCFragmentPagerAdapter(
                        childFragmentManager,
                        mFragments, mTitles
                    )
                    // A new adapter is made for each new view, and the tab strip is bound to the
                    // pager before slideSet attaches its select listener.
                    cviewpager.adapter = adapter
                    cSlidingTab.setViewPager(cviewpager)
                    slideSet()
                }
            }
        )
    }

    private fun slideSet() {
        //切片选中
        cSlidingTab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(p0: Int) {
                try {
                    currentBaseId = elementTypeListBean.data[p0].element_type_id
                    // If no child id has been recorded for this base id, the !! throws, the catch
                    // swallows it, and the tag list keeps what it showed for the previous tab.
                    getTagList(currentBaseId, currentBaseIdMap.get(currentBaseId)!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onTabReselect(p0: Int) {
            }
        })
    }

    fun getTagList(baseId: String, currentId: String) {
        // Events for a base id that is not the selected tab only update the map, which the caller
        // does; that tab's tags are loaded later, when the tab is selected.
        if (baseId.equals(currentBaseId)) {
            var tempTreeList = ArrayList<String>()
            // The selection is copied before clearing so that the response can restore the ids
            // that still exist, and the adapter is emptied at once so old tags are not shown while
            // loading.
            tempTreeList.addAll(treeIdList)
            treeIdList.clear()
            tagAdapter.clear()
            tagAdapter.notifyDataSetChanged()
            // Set before each request; the first response to arrive for the id last asked for fills
            // the adapter and clears the flag, so any further response until the next request is
            // ignored.
            doOnce = true
            ApiMapper.getElementTypeList(
                BaseApplication.getUserInfo(requireContext()).user_token, currentId,
                "1",
                object :
                    OkGoStringCallBack<ElementTypeListBean>(
                        requireContext(),
                        ElementTypeListBean::class.java,
                        false
                    ) {
                    override fun onSuccess2Bean(bean: ElementTypeListBean) {
                        // Keep the earlier selections that still exist in the new tag list
                        if (doOnce && currentId == currentBaseIdMap[currentBaseId]) {
                            doOnce = false
                            // For example, an earlier selection [a, b] and a response holding b
                            // and c leave treeIdList as [b] with b marked selected, and a is
                            // dropped.
                            for (item_treeIdList in tempTreeList) {
                                for (item_bean in bean.data) {
                                    if (item_treeIdList.equals(item_bean.element_type_id)) {
                                        treeIdList.add(item_treeIdList)
                                        item_bean.isSel = true
                                    }
                                }
                            }
                            tagAdapter.addAll(bean.data)
                            tagAdapter.notifyDataSetChanged()
                        }
                    }
                }
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here rather than when the view is destroyed keeps the subscription alive
        // while the fragment has no view.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(eventBean: EventBusCFragmemtBean) {
        // The map is updated before getTagList because the response check compares currentId
        // against this map entry, so the request made here passes it.
        currentBaseIdMap.put(eventBean.baseId, eventBean.currentId)
        getTagList(eventBean.baseId, eventBean.currentId)
    }
}
