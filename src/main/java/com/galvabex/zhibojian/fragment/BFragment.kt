/*
 * Shows the user's project items as a two-column paged grid loaded from the server and filtered by
 * the search box text. It also handles pull-to-refresh, load-more and item taps: a tap opens
 * DesignActivity for a real item, or a create dialog for the add tile marked by item_id "-1". An
 * event-bus event opens an edit menu to delete, pin or rename an item. The page index, the
 * refreshCount counter and the adapter are shared by every loader. Each reload goes through
 * onRefresh, which resets paging and invalidates older requests before getData runs.
 */
package com.galvabex.zhibojian.fragment

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.galvabex.kanba.http.OkGoStringCallBack
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.activity.DesignActivity
import com.galvabex.zhibojian.adapter.ZhiBoJianAdapter
import com.galvabex.zhibojian.base.BaseApplication
import com.galvabex.zhibojian.base.BaseBean
import com.galvabex.zhibojian.bean.EventBusBFragmemtBean
import com.galvabex.zhibojian.mapper.ApiMapper
import com.galvabex.zhibojian.utils.showCreateProjectDialog
import com.galvabex.zhibojian.utils.showEditProjectDialog
import com.galvabex.zhibojian.utils.SingleSelectCallBack
import com.galvabex.zhibojian.utils.showInputDialog
import com.belbevia.imageeditlibrary.editimage.appbean.BFragmentItemListBean

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener,
    RecyclerArrayAdapter.OnLoadMoreListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_b, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onViewCreated can run again on the same fragment instance while unregistering only
        // happens in onDestroy, and EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The adapter is lateinit. onResume calls onRefresh, which needs it, and onViewCreated
        // runs before onResume.
        adapter = ZhiBoJianAdapter(requireContext())
        requireView().findViewById<EasyRecyclerView>(R.id.zhibojian_recyclerView).adapter = adapter
        requireView().findViewById<EasyRecyclerView>(R.id.zhibojian_recyclerView)
            .setLayoutManager(GridLayoutManager(context, 2))
        requireView().findViewById<EasyRecyclerView>(R.id.zhibojian_recyclerView).setRefreshListener(
            this
        )
        // Reaching the load-more footer calls onLoadMore on this fragment.
        adapter.setMore(R.layout.easy_recycle_view_more, this)
        adapter.setOnItemClickListener(
            object : RecyclerArrayAdapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    // The add tile has id "-1" and opens the create dialog instead of a project.
                    if (adapter.allData[position].item_id == "-1") {
                        showCreate()
                    } else {
                        val goDesign = Intent(requireContext(), DesignActivity::class.java)
                        goDesign.putExtra(
                            "itemId",
                            adapter.allData[position].item_id
                        )
                        startActivity(goDesign)
                    }
                }
            }
        )
        sousuoSet()
    }

    override fun onResume() {
        // This reloads from page 0 every time the fragment resumes, so changes made in
        // DesignActivity show up on return.
        onRefresh()
        super.onResume()
    }

    /**
     * This is the zero-based page index sent to the server. onLoadMore increments it and onRefresh
     * resets it.
     */
    var page = 0
    /**
     * This is a generation counter. A refresh raises it from 1 to 2, so a response captured with
     * asked = 1 arrives stale and is dropped.
     */
    var refreshCount = 0
    lateinit var adapter: ZhiBoJianAdapter
    private fun sousuoSet() {
        requireView().findViewById<EditText>(R.id.sousuo_et)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Only the keyboard's search action reloads. Returning false leaves the event
                    // unconsumed.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        onRefresh()
                    }
                    return false
                }
            })
    }

    override fun onRefresh() {
        // Paging starts at 0. Clearing here drops any add tile too, so it can be added again, and
        // answers to requests sent before it are dropped.
        page = 0
        refreshCount++
        adapter.clear()
        getData()
    }

    override fun onLoadMore() {
        // The counter is not changed here, so this page's response is kept unless a refresh
        // happens before it arrives.
        page++
        getData()
    }

    /**
     * The add tile is a bare DataBean carrying only the "-1" id.
     */
    private fun addAddItem() {
        val item = BFragmentItemListBean.DataBean()
        item.item_id = "-1"
        adapter.add(item)
        adapter.notifyDataSetChanged()
    }

    /**
     * Returns true if any loaded row is the add tile, which guards against adding a second one.
     */
    private fun hasAddItem(): Boolean {
        var hasid = false
        adapter.allData.forEach { it ->
            if (it.item_id == "-1") {
                hasid = true
            }
        }
        return hasid
    }

    private fun getData() {
        // This captures the generation at send time so the callback can tell whether a refresh has
        // happened since.
        val asked = refreshCount
        ApiMapper.getItemList(
            BaseApplication.getUserInfo(requireContext()).user_token,
            page.toString(),
            requireView().findViewById<EditText>(R.id.sousuo_et).text.toString(),
            object : OkGoStringCallBack<BFragmentItemListBean>(
                requireContext(),
                BFragmentItemListBean::class.java, false
            ) {
                override fun onSuccess2Bean(bean: BFragmentItemListBean) {
                    // A refresh sent after this request has already cleared the list, so appending
                    // these rows would mix old results into the new list.
                    if (asked != refreshCount) return
                    adapter.addAll(bean.data)
                    //搜索不到东西时自动拼上添加
                    if (bean.data.size == 0 && !hasAddItem()) {
                        addAddItem()
                    }
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register call in onViewCreated.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(eventBusBFragmemtBean: EventBusBFragmemtBean) {
        val position = eventBusBFragmemtBean.position
        // The event's position indexes adapter.allData directly, so it must be in range. The add
        // tile gets no menu.
        if (adapter.allData[position].item_id != "-1") {
            showEditProjectDialog(requireContext(), false, object : SingleSelectCallBack {
                override fun getSelect(sel: String?) {
                    // The dialog's selections are "del", "top" and "name". Any other value does
                    // nothing.
                    if (sel == "del") {
                        delItem(
                            adapter.allData[position].item_id
                        )
                    } else if (sel == "top") {
                        topItem(adapter.allData[position].item_id)
                    } else if (sel == "name") {
                        editItemName(position)
                    }
                }
            })
        }
    }

    /**
     * The dialog's input is sent as the new project name. The !! throws if the dialog returns
     * null. On success the whole list is reloaded so the new item appears.
     */
    private fun showCreate() {
        showCreateProjectDialog(requireContext(), object : SingleSelectCallBack {
            override fun getSelect(sel: String?) {
                ApiMapper.addItem(
                    BaseApplication.getUserInfo(requireContext()).user_token,
                    sel!!,
                    "",
                    object : OkGoStringCallBack<BaseBean>(
                        requireContext(),
                        BaseBean::class.java, false
                    ) {
                        override fun onSuccess2Bean(bean: BaseBean) {
                            onRefresh()
                        }
                    })
            }
        })
    }

    /**
     * This pins the item on the server, then reloads the list, since ordering comes from the
     * server.
     */
    private fun topItem(s: String) {
        ApiMapper.editItemTop(
            BaseApplication.getUserInfo(requireContext()).user_token,
            s,
            "",
            object : OkGoStringCallBack<BaseBean>(
                requireContext(),
                BaseBean::class.java, false
            ) {
                override fun onSuccess2Bean(bean: BaseBean) {
                    onRefresh()
                }
            })
    }

    private fun delItem(item_id: String) {
        ApiMapper.delItem(
            BaseApplication.getUserInfo(requireContext()).user_token,
            item_id,
            "",
            object : OkGoStringCallBack<BaseBean>(
                requireContext(),
                BaseBean::class.java, false
            ) {
                override fun onSuccess2Bean(bean: BaseBean) {
                    // This removes the item locally by its id, without reloading.
                    adapter.allData.removeAll { it.item_id == item_id }
                    // The list is refreshed in place with no new request, so page and refreshCount
                    // stay as they are.
                    adapter.notifyDataSetChanged()
                }
            })
    }

    private fun editItemName(position: Int) {
        // This keeps the item object itself, so the rename updates that object even if rows shift
        // while the dialog is open.
        val item = adapter.allData[position]
        showInputDialog(
            "修改项目名",
            "输入项目名",
            item.item_name,
            requireContext(), object : SingleSelectCallBack {
                override fun getSelect(sel: String?) {
                    // A null or empty name sends no request.
                    if (!sel.isNullOrEmpty()) {
                        ApiMapper.editItemName(
                            BaseApplication.getUserInfo(requireContext()).user_token,
                            sel,
                            item.item_id,
                            "",
                            object : OkGoStringCallBack<BaseBean>(
                                requireContext(),
                                BaseBean::class.java, false
                            ) {
                                override fun onSuccess2Bean(bean: BaseBean) {
                                    // After the server accepts the new name, it is written into
                                    // the local object instead of reloading the list.
                                    item.item_name = sel
                                    adapter.notifyDataSetChanged()

                                }
                            })
                    }
                }
            }
        )

    }


}
