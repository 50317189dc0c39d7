/*
 * Drives a home screen with three tabs over one NestedScrollView: templates ("0"), teaching ("1")
 * and picture albums ("2"). Each tab has a row of type filter chips, and a search box and a banner
 * sit above the lists. Tab, chip and search changes all go through refreshGoodsData, which bumps
 * refreshCount, clears the accumulated lists and loads page 0. Scrolling to the bottom loads the
 * next page into the same lists. Every request callback compares a snapshot taken when the request
 * was sent and drops stale answers. Tapping a template asks for camera and storage permissions,
 * then opens the image editor. A GetOutBean event on the EventBus clears the user and returns to
 * login.
 */
package com.galvabex.zhibojian.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.android.material.snackbar.Snackbar
import com.galvabex.kanba.http.OkGoStringCallBack
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.activity.LoginActivity
import com.galvabex.zhibojian.activity.PicListActivity
import com.galvabex.zhibojian.adapter.MyBannerAdapter
import com.galvabex.zhibojian.adapter.ShouYeJiaoXueAdapter
import com.galvabex.zhibojian.adapter.ShouYeMuBanAdapter
import com.galvabex.zhibojian.base.BaseApplication
import com.galvabex.zhibojian.base.BaseBean
import com.galvabex.zhibojian.bean.BannerBean
import com.galvabex.zhibojian.bean.GetOutBean
import com.galvabex.zhibojian.bean.ImgTypeListBean
import com.galvabex.zhibojian.bean.MuBanBean
import com.galvabex.zhibojian.bean.PicDataBean
import com.galvabex.zhibojian.bean.TabEntity
import com.galvabex.zhibojian.bean.TeachBean
import com.galvabex.zhibojian.bean.TypeListBean
import com.galvabex.zhibojian.mapper.ApiMapper
import com.galvabex.zhibojian.utils.FileUtils
import com.galvabex.zhibojian.utils.startMyActivity
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.PermissionListener
import com.yanzhenjie.permission.RationaleListener
import com.belbevia.imageeditlibrary.editimage.EditImageActivity
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

import npay.npay.yinmengyuan.fragment.adapter.ShouYeShopAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AFragment : Fragment() {
    /**
     * Zero-based page index, sent as a string with every list request; refreshGoodsData puts it
     * back to 0 and getMoreData advances it.
     */
    var page = 0
    /**
     * Generation counter for list loads; each list request keeps a copy, and its callback runs
     * only while that copy still equals this value.
     */
    var refreshCount = 0
    lateinit var mubanAdapter: ShouYeMuBanAdapter
    lateinit var shopAdapter: ShouYeShopAdapter
    lateinit var jiaoxueAdapter: ShouYeJiaoXueAdapter
  var keywords = ""
    /**
     * Selected tab as a string: tab position 0, 1 or 2 is stored through toString() and picks the
     * template, teaching or album request.
     */
    var currentType = "0"
    /**
     * Type filter id sent with list requests; a tab change or the first chip clears it, and any
     * other chip sets it to that chip's id.
     */
    var currentTypeId = ""


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Passing false for attachToRoot leaves attaching the inflated layout to the fragment
        // manager.
        return inflater.inflate(R.layout.fragment_a, container, false)


    }

    /**
     * Order matters here: the list layout managers and tabs are set up before the first requests
     * go out, so their callbacks find configured RecyclerViews.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onViewCreated can run again for a recreated view while the fragment stays registered,
        // because onDestroy unregisters only once; the check avoids registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initAdapter()
        init()
        scrollJudge()
        getBanner()
        getTypeList()
        // With currentType still "0", this first load shows and fills the template list.
        refreshGoodsData()
        sousuoSet()

    }

    /**
     * Wires the search key of the soft keyboard to a reload filtered by the typed text; the
     * keywords then stay in effect for later pages and tab changes.
     */
    private fun sousuoSet(){
        //搜索
        requireView().findViewById<EditText>(R.id.sousuo_et).setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    keywords=requireView().findViewById<EditText>(R.id.sousuo_et).text.toString()
                    refreshGoodsData()
                }
            }

            // Returning false leaves the editor action unconsumed, so the default handling still
            // runs.
            false

        }
    }

    /**
     * Only the bottom check affects behaviour; the direction and top branches just log.
     */
    private fun scrollJudge() {
        requireView().findViewById<NestedScrollView>(R.id.scroller).setOnScrollChangeListener { scrollView:NestedScrollView, scrollX:Int, scrollY:Int, oldScrollX:Int, oldScrollY:Int ->
            if (scrollY > oldScrollY) {
                Log.e("asd","Scroll DOWN")

            }
            if (scrollY < oldScrollY) {
                Log.e("asd","Scroll UP")
            }
            if (scrollY == 0) {
                Log.e("asd","TOP SCROLL")

            }
            // The bottom is reached when the scroll offset equals content height minus viewport
            // height, e.g. child 3000px and scroller 1800px gives scrollY 1200; the equality must
            // be exact, so any overscroll past that value does not count.
            if (scrollY == scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight()) {

                Log.e("asd","BOTTOM SCROLL")
                // Each exact hit on the bottom offset loads one more page of the current tab.
                getMoreData()
            }

        }
    }

    /**
     * getUserInfo must return a user here (it throws otherwise); every request in this class
     * assumes a logged-in user.
     */
    private fun getBanner() {
        //banner初始化
        ApiMapper.getBannerList(
            BaseApplication.getUserInfo(requireContext()).user_token,
            object : OkGoStringCallBack<BannerBean>(requireContext(), BannerBean::class.java, false) {

                // The banner adapter is built from the whole data list; a failed cast of the host
                // activity to LifecycleOwner or a missing view ends in the catch below.
                override fun onSuccess2Bean(bean: BannerBean) {
                    try {
                        var mAdapter = MyBannerAdapter(bean.data)
                        requireView().findViewById<Banner<BannerBean.DataBean, MyBannerAdapter>>(R.id.banner).setAdapter(mAdapter)
                        requireView().findViewById<Banner<BannerBean.DataBean, MyBannerAdapter>>(R.id.banner)
                            .addBannerLifecycleObserver(activity as LifecycleOwner)
                            .setIndicator(CircleIndicator(context))
                    } catch (e: Exception) {

                        e.printStackTrace()
                    }

                }
            })
    }

    /**
     * Sets two-column grids for templates and teaching and a three-column grid for albums, each
     * with fixed size and nested scrolling off.
     */
    private fun initAdapter() {
        //模板listview
        val g1 = GridLayoutManager(
            context,
            2
        )//设置2列  orientation默认是vertical,如果需要水平滚动，orientation= GridLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.muban_sv).layoutManager = g1
        requireView().findViewById<RecyclerView>(R.id.muban_sv).setHasFixedSize(true)
        // With nested scrolling off, the outer NestedScrollView does all the scrolling, which is
        // what lets scrollJudge see the bottom of the page.
        requireView().findViewById<RecyclerView>(R.id.muban_sv).isNestedScrollingEnabled = false
        //教学listview
        val g2 = GridLayoutManager(
            context,
            2
        )//设置2列  orientation默认是vertical,如果需要水平滚动，orientation= GridLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.jiaoxue_sv).layoutManager = g2
        requireView().findViewById<RecyclerView>(R.id.jiaoxue_sv).setHasFixedSize(true)

        requireView().findViewById<RecyclerView>(R.id.jiaoxue_sv).isNestedScrollingEnabled = false

        //店铺
        val g3 = GridLayoutManager(
            context,
            3
        )//设置3列  orientation默认是vertical,如果需要水平滚动，orientation= GridLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.shop_sv).layoutManager = g3
        requireView().findViewById<RecyclerView>(R.id.shop_sv).setHasFixedSize(true)

        requireView().findViewById<RecyclerView>(R.id.shop_sv).isNestedScrollingEnabled = false
    }

    /**
     * 刷新产品列表数据
     */
    private var tempMubanList = ArrayList<MuBanBean.DataBean>()
    private var tempJiaoxList = ArrayList<TeachBean.DataBean>()
    private var tempPicList = ArrayList<PicDataBean.DataBean>()
    /**
     * Starts a fresh load for the current tab and filters: it resets paging, invalidates pending
     * callbacks, hides the no-more marker, empties the stores and adapters, then shows the right
     * list and requests page 0.
     */
    fun refreshGoodsData() {
        page = 0
        // Answers to requests sent before this refresh are dropped.
        refreshCount++
        requireView().findViewById<View>(R.id.nomore).visibility = View.GONE
        tempMubanList.clear()
        tempJiaoxList.clear()
        tempPicList.clear()
        // The adapters are lateinit and are first assigned in a successful load callback, so
        // before that, clear() throws UninitializedPropertyAccessException, which is caught and
        // printed.
        try {
            mubanAdapter.clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            jiaoxueAdapter.clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            shopAdapter.clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //模板
        if (currentType.equals("0")) {
            // The value matches a tab position, and each branch shows one list and hides the other
            // two before fetching; a value other than "0", "1" or "2" fetches nothing.
            showMubanView()
            getMubanData()
        } else if (currentType.equals("1")) {//教学
            showJiaoXueView()
            getJiaoXueData()
        } else if (currentType.equals("2")) {
            showShopView()
            getShopData()

        }
    }

    /**
     * page is raised before the request, so the first call after a refresh asks for page 1; the
     * request still carries the current refreshCount, so its answer is appended.
     */
    private fun getMoreData() {
        page++

        when {
            currentType.equals("0") -> {
                getMubanData()
            }
            currentType.equals("1") -> {
                getJiaoXueData()

            }
            currentType.equals("2") -> {
                getShopData()

            }
        }
    }

    /**
     * Tab order here decides the currentType value each tab writes: 0 templates, 1 teaching, 2
     * albums.
     */
    private val tabbarTitles = listOf<String>( "模板","教学","图册")
    private val tabbarSelectImgs =listOf<Int>(R.mipmap.a2,R.mipmap.b2,R.mipmap.b2)
    private val tabbarImgs = listOf<Int>(R.mipmap.a1,R.mipmap.b1,R.mipmap.b1)
    private val mTabEntities = ArrayList<CustomTabEntity>()
    private fun init() {
        // The three lists are indexed together, so they must keep the same length and the tab
        // order must match the currentType values. A recreated view starts them over.
        mTabEntities.clear()
        for (i in tabbarTitles.indices) {
            mTabEntities.add(TabEntity(tabbarTitles[i], tabbarSelectImgs[i], tabbarImgs[i]))
        }
        // setTabData receives the same complete list on each of the three passes, so the layout
        // ends with all three tabs.
        for (s in tabbarTitles){

            requireView().findViewById<CommonTabLayout>(R.id.sliding_tabs).setTabData(mTabEntities)
        }

        requireView().findViewById<CommonTabLayout>(R.id.sliding_tabs)
            .setOnTabSelectListener(object : OnTabSelectListener {

                // Switching tabs clears the type filter, rebuilds the chip row for the new tab and
                // reloads from page 0; the search keywords are kept.
                override fun onTabSelect(position: Int) {
                    currentType = position.toString()
                    currentTypeId = ""
                    getTypeList()
                    refreshGoodsData()


                }

                // Reselecting the current tab does nothing, so it neither reloads nor clears
                // filters.
                override fun onTabReselect(position: Int) {
                }
            })
    }
    //模板
    private fun showMubanView() {
        requireView().findViewById<RecyclerView>(R.id.muban_sv).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.jiaoxue_sv).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.shop_sv).visibility = View.GONE
        requireView().findViewById<HorizontalScrollView>(R.id.typeHsv).visibility = View.VISIBLE

    }
    /**
     * Loads one page of templates; asked pins the generation so a reply arriving after any newer
     * refresh is ignored.
     */
    private fun getMubanData() {
        val asked = refreshCount
        ApiMapper.getTemplateList(
            BaseApplication.getUserInfo(requireContext()).user_token,
            currentTypeId,
            keywords,
            page.toString(),
            object : OkGoStringCallBack<MuBanBean>(requireContext(), MuBanBean::class.java, false) {


                override fun onSuccess2Bean(bean: MuBanBean) {
                    if (asked != refreshCount) return
                    try {

                        // A non-empty page is added to tempMubanList, and then a new adapter is
                        // built holding the whole accumulated list, so pages 0..n show in order
                        // after each load.
                        if (bean.data.size > 0) {
                            tempMubanList.addAll(bean.data)
                            mubanAdapter = ShouYeMuBanAdapter(context)
                            requireView().findViewById<RecyclerView>(R.id.muban_sv).adapter = mubanAdapter
                            // The click listener lives on the new adapter, so it is set again each
                            // time, and the item position becomes the request code used later in
                            // doSomeThings.
                            mubanAdapter.addAll(tempMubanList)
                            /**
                             * 单条模板事件
                             */
                            mubanAdapter.setOnItemClickListener(RecyclerArrayAdapter.OnItemClickListener { position ->
                                getThisPermissions(position)
                            })
                        } else {
                            // An empty page shows the no-more marker while the current list stays;
                            // page is not rolled back.
                            requireView().findViewById<View>(R.id.nomore).visibility = View.VISIBLE
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }
    //教学
    private fun showJiaoXueView() {
        requireView().findViewById<RecyclerView>(R.id.muban_sv).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.jiaoxue_sv).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.shop_sv).visibility = View.GONE
        requireView().findViewById<HorizontalScrollView>(R.id.typeHsv).visibility = View.VISIBLE

    }

    /**
     * Same paging and stale-drop scheme as the templates, but teaching items get no click handler
     * here.
     */
    private fun getJiaoXueData() {
        val asked = refreshCount
        ApiMapper.getTeachList(
            BaseApplication.getUserInfo(requireContext()).user_token,
            currentTypeId,
            keywords,
            page.toString(),
            object : OkGoStringCallBack<TeachBean>(requireContext(), TeachBean::class.java, false) {

                override fun onSuccess2Bean(bean: TeachBean) {
                    if (asked != refreshCount) return
                    try {

                        if (bean.data.size > 0) {
                            tempJiaoxList.addAll(bean.data)
                            jiaoxueAdapter = ShouYeJiaoXueAdapter(context)
                            requireView().findViewById<RecyclerView>(R.id.jiaoxue_sv).adapter = jiaoxueAdapter
                            jiaoxueAdapter.addAll(tempJiaoxList)

                        } else {
                            requireView().findViewById<View>(R.id.nomore).visibility = View.VISIBLE
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }
    //图册
    private fun showShopView() {
        requireView().findViewById<RecyclerView>(R.id.muban_sv).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.jiaoxue_sv).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.shop_sv).visibility = View.VISIBLE
        requireView().findViewById<HorizontalScrollView>(R.id.typeHsv).visibility = View.VISIBLE

    }

    /**
     * Album pages follow the same scheme; each album item carries a list of pictures used by the
     * click handler.
     */
    private fun getShopData() {
        val asked = refreshCount
        ApiMapper.getPictureList(
            BaseApplication.getUserInfo(requireContext()).user_token,
            currentTypeId,
            keywords,
            page.toString(),
            object : OkGoStringCallBack<PicDataBean>(requireContext(), PicDataBean::class.java, false) {

                override fun onSuccess2Bean(bean: PicDataBean) {
                    if (asked != refreshCount) return
                    try {

                        if (bean.data.size > 0) {
                            tempPicList.addAll(bean.data)
                            shopAdapter = ShouYeShopAdapter(context)
                            requireView().findViewById<RecyclerView>(R.id.shop_sv).adapter = shopAdapter
                            shopAdapter.addAll(tempPicList)
                            // Collects every picture URL of the tapped album and opens
                            // PicListActivity at index 0, then reports the view to the server.
                            shopAdapter.setOnItemClickListener(RecyclerArrayAdapter.OnItemClickListener { position ->

                                var temp = ArrayList<String>()
                                var dataList = shopAdapter.getItem(position).list
                                for (data in dataList) {
                                    temp.add(data.picture_img)
                                }
                                val intent = Intent(context, PicListActivity::class.java)
                                intent.putExtra("position", 0)
                                intent.putStringArrayListExtra("imgs", temp)
                                context.startActivity(intent)
                                /**
                                 * 记录图册浏览
                                 */
                                ApiMapper.addPictureLook(
                                    BaseApplication.getUserInfo(requireContext()).user_token,
                                    shopAdapter.getItem(position).picture_id,
                                    object : OkGoStringCallBack<BaseBean>(requireContext(), BaseBean::class.java, false) {


                                        // The view-count result is ignored, and failures are left
                                        // to OkGoStringCallBack.
                                        override fun onSuccess2Bean(bean: BaseBean) {
                                        }
                                    })


                            })

                        } else {
                            requireView().findViewById<View>(R.id.nomore).visibility = View.VISIBLE
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    //刷新背景色
    private var typeViewList = ArrayList<TextView>()
    /**
     * Unhighlights every chip in typeViewList; callers then highlight the clicked one, so one chip
     * stays marked.
     */
    fun resetTypeBg() {
        for (view in typeViewList) {
            view.setBackgroundResource(R.color.trans)
            view.setTextColor(ContextCompat.getColor(requireContext(), R.color.typeunsel))

        }

    }

    /**
     * Rebuilds the chip row for the current tab: an "all" chip is added at once and highlighted,
     * and the server's types are appended when their reply arrives.
     */
    private fun getTypeList() {
        // The tab is captured so that a reply meant for a tab the user has since left is dropped
        // in the callback.
        val asked = currentType

        // The row and typeViewList are emptied together so that resetTypeBg only touches chips
        // that are on screen.
        requireView().findViewById<LinearLayout>(R.id.typeLin).removeAllViews()
        typeViewList.clear()


        //all

        val allview = LayoutInflater.from(context).inflate(R.layout.item_grey_tv, null)
        val activate = allview.findViewById<TextView>(R.id.item_grey_text)
        activate.setBackgroundResource(R.drawable.black_biankuang2)
        activate.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
        // Clearing currentTypeId and reloading returns the list to the unfiltered state for this
        // tab.
        allview.setOnClickListener { v ->
            currentTypeId = ""
            //刷新背景
            resetTypeBg()
            activate.setBackgroundResource(R.drawable.black_biankuang2)
            activate.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
            refreshGoodsData()
        }
        typeViewList.add(activate)
        requireView().findViewById<LinearLayout>(R.id.typeLin).addView(allview)


        // Album chips come from a separate picture-type request; the other two tabs share
        // getTypeList, keyed by currentType.
        if (currentType.equals("2")) {
            ApiMapper.getPictureTypeList(
                BaseApplication.getUserInfo(requireContext()).user_token,
                object : OkGoStringCallBack<ImgTypeListBean>(requireContext(), ImgTypeListBean::class.java, false) {

                    override fun onSuccess2Bean(bean: ImgTypeListBean) {
                        // Dropped when the view is gone or another tab was chosen since.
                        if (view == null || asked != currentType) return
                        for (singleData in bean.data) {
                            val view = LayoutInflater.from(context).inflate(R.layout.item_grey_tv, null)
                            val activate = view.findViewById<TextView>(R.id.item_grey_text)
                            activate.text = singleData.picture_type_name
                            // The id is copied into a local so each chip's click handler keeps its
                            // own type.
                            val typeId = singleData.picture_type_id
                            activate.setOnClickListener { v ->
                                currentTypeId = typeId
                                //刷新背景
                                resetTypeBg()
                                activate.setBackgroundResource(R.drawable.black_biankuang2)
                                activate.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                                refreshGoodsData()
                            }
                            // Registered so a later click on any chip can unhighlight this one.
                            typeViewList.add(activate)
                            requireView().findViewById<LinearLayout>(R.id.typeLin).addView(view)
                        }
                    }
                })
        } else {
            ApiMapper.getTypeList(
                BaseApplication.getUserInfo(requireContext()).user_token,
                currentType,
                object : OkGoStringCallBack<TypeListBean>(requireContext(), TypeListBean::class.java, false) {


                    override fun onSuccess2Bean(bean: TypeListBean) {
                        // Dropped when the view is gone or another tab was chosen since.
                        if (view == null || asked != currentType) return
                        for (singleData in bean.data) {
                            val view = LayoutInflater.from(context).inflate(R.layout.item_grey_tv, null)
                            val activate = view.findViewById<TextView>(R.id.item_grey_text)
                            activate.text = singleData.type_name
                            // Same chip building as for albums, using the generic type fields.
                            val typeId = singleData.type_id
                            activate.setOnClickListener { v ->
                                currentTypeId = typeId
                                //刷新背景
                                resetTypeBg()
                                activate.setBackgroundResource(R.drawable.black_biankuang2)
                                activate.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                                refreshGoodsData()
                            }
                            typeViewList.add(activate)
                            requireView().findViewById<LinearLayout>(R.id.typeLin).addView(view)
                        }
                    }
                })
        }


    }

    /**
     * Unregisters from the bus to pair with the registration in onViewCreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Logout flow: clears the stored user, finishes every activity tracked by BaseApplication and
     * this host, then starts LoginActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    fun onEventMainThread(getOutBean: GetOutBean) {
        BaseApplication.clearUserInfo(requireContext())
        for (activity in BaseApplication.activityList) {
            activity.finish()
        }
        // A fragment with no host activity at this point throws instead of going on to start the
        // login screen.
        activity?.finish() ?: throw NullPointerException()
        startMyActivity(requireContext(),LoginActivity::class.java)
    }



    /**
     * The template position is passed through as the permission request code, so it reaches
     * doSomeThings unchanged.
     */
    internal fun getThisPermissions(code: Int) {
        val permissions = ArrayList<String>()
        permissions.add(android.Manifest.permission.CAMERA)
        permissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)

        getPermissions(code, permissions)
    }

    /**
     * If all permissions are already held, the editor opens at once; otherwise AndPermission asks
     * for them, and a rationale Snackbar lets the user resume the request.
     */
    fun getPermissions(requestCode: Int, permissions: List<String>) {
        if (AndPermission.hasPermission(requireContext(), permissions)) {
            //true
            doSomeThings(requestCode)
        } else {
            //false
            AndPermission.with(this)
                .requestCode(requestCode)
                .permission(*permissions.toTypedArray())
                .rationale(RationaleListener { requestCode, rationale ->


                    Snackbar.make(
                        requireView().findViewById<RecyclerView>(R.id.muban_sv),
                        "需要权限",
                        Snackbar.LENGTH_LONG
                    )
                        .setAction("授权") {
                            // 再次执行请求。
                            rationale.resume()
                        }
                        .show()
                })
                .callback(object : PermissionListener {
                    // Success and failure are both re-checked against the full list, since only
                    // having every permission may open the editor.
                    override fun onSucceed(requestCode: Int, grantPermissions: List<String>) {
                        checkPermission(requestCode, permissions)
                    }

                    override fun onFailed(requestCode: Int, deniedPermissions: List<String>) {
                        checkPermission(requestCode, permissions)
                    }

                })
                .start()
        }
    }

    /**
     * Opens the editor if everything is now granted; otherwise it offers a route to the app
     * settings.
     */
    private fun checkPermission(requestCode: Int, permissions: List<String>) {
        if (AndPermission.hasPermission(requireContext(), permissions)) {
            doSomeThings(requestCode)
        } else {
            showPermissionsDialog()
        }
    }

    private fun showPermissionsDialog() {
        Snackbar.make(requireView().findViewById<RecyclerView>(R.id.muban_sv), "需要权限", Snackbar.LENGTH_LONG)
            .setAction(
                "授权"
            ) {
                // The URI has the form "package:" plus this app's package name, which the app
                // details settings screen uses to show this app.
                val packageURI = Uri.parse("package:" + requireContext().packageName)
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
                startActivity(intent)
            }
            .show()

    }

    /**
     * Opens the image editor on a newly generated edit file for the tapped template.
     */
    fun doSomeThings(requestCode: Int) {


        var editFile = FileUtils.genEditFile()
        // requestCode is the tapped position, so the template id comes from mubanAdapter.allData
        // at that index; it must still match the current adapter contents.
        EditImageActivity.start(
            activity,
            "",
            editFile.absolutePath,
            mubanAdapter.allData.get(requestCode).template_id,
            "",
            "",
            "假装有图",
            true,
            true,
            9
        )


    }

}
