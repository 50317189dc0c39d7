/*
 * Hosts a five-page home screen with a bottom tab bar, and sends a picked or captured photo to an
 * image editor. onCreate builds the fragment list and wires the ViewPager and the sliding tab bar
 * so each follows the other. It then fetches the user's profile and asks the server for a saved
 * edit draft. The add button opens a picker dialog whose choice becomes a request code (111 album,
 * 222 camera); that code passes through the permission check and opens the gallery or camera once
 * camera and storage access is held. A chosen image's path goes into the path field and, with the
 * item fields, to EditImageActivity under request code 9.
 */
package com.galvabex.zhibojian.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.android.material.snackbar.Snackbar
import com.jaeger.library.StatusBarUtil
import com.galvabex.kanba.http.OkGoStringCallBack
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.adapter.MyFragmentPagerAdapter
import com.galvabex.zhibojian.base.BaseApplication
import com.galvabex.zhibojian.bean.MyInfoBean
import com.galvabex.zhibojian.bean.SavedImageItemBean
import com.galvabex.zhibojian.bean.TabEntity
import com.galvabex.zhibojian.fragment.AFragment
import com.galvabex.zhibojian.fragment.BFragment
import com.galvabex.zhibojian.fragment.CFragment
import com.galvabex.zhibojian.fragment.DFragment
import com.galvabex.zhibojian.fragment.EmptyFragment
import com.galvabex.zhibojian.mapper.ApiMapper
import com.galvabex.zhibojian.utils.FileUtils
import com.galvabex.zhibojian.utils.GlideEngine
import com.galvabex.zhibojian.utils.SingleSelectCallBack
import com.galvabex.zhibojian.utils.showGetPicDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.PermissionListener
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RationaleListener
import com.belbevia.imageeditlibrary.editimage.EditImageActivity

import kotlinx.android.synthetic.main.activity_my.*

class MyActivity : AppCompatActivity() {
    // Pages in tab order, filled by initFragmentList; index i must match tabbarTitles[i] so that a
    // tab and its page line up.
    private  var fragmentList:MutableList<Fragment> = arrayListOf()
    // Used as offscreenPageLimit: keeping up to five pages on each side of the current one means
    // none of the five pages is destroyed when switching.
    private val fragment_num = 5//预加载fragment
    private val topViewTitles = listOf("", "", "", "", "")
    // The third tab has a blank title and uses a transparent color for both icons, pairing with
    // EmptyFragment at index 2.
    private val tabbarTitles = listOf("首页", "植播间", "", "商城","我的")
    // Indexed by tab position alongside tabbarTitles and tabbarImgs, so all three arrays must keep
    // the same length of five.
    private val tabbarSelectImgs = intArrayOf(R.mipmap.a2, R.mipmap.b2,R.color.trans,R.mipmap.c2,  R.mipmap.d2)
    private val tabbarImgs = intArrayOf(R.mipmap.a1, R.mipmap.b1,R.color.trans, R.mipmap.c1, R.mipmap.d1)
    private val mTabEntities = ArrayList<CustomTabEntity>()

    // One instance of each page for the activity's lifetime, referenced both here and in
    // fragmentList.
    val aFragment: AFragment = AFragment()
    val bFragment: BFragment = BFragment()
    val cFragment: CFragment = CFragment()
    val dFragment: DFragment = DFragment()
    val emptyFragment: EmptyFragment = EmptyFragment()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my)
        // Registers the activity in the shared list; onDestroy removes it again.
        BaseApplication.activityList.add(this)
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null)
        // Must run before setSlidingTabsAndViewPager, because the pager adapter is built from
        // fragmentList.
        initFragmentList()
        setSlidingTabsAndViewPager()
        setTabbarSelect(0)
        getMyInfo()
        addSet()
        checkOldImageEditData()
    }

    // Asks the server for a saved image item; any item_img_id other than "0" reopens the editor on
    // that saved id, with the current path field as the source.
    private fun checkOldImageEditData(){
        val info = BaseApplication.getUserInfo(this)
        // user_token!! throws NullPointerException if no token is stored.
        ApiMapper.getSaveItemImgInfo(info.user_token!!, object : OkGoStringCallBack<SavedImageItemBean>(
            this@MyActivity, SavedImageItemBean::class.java, false, false) {
            override fun onSuccess2Bean(bean: SavedImageItemBean) {
                if (bean.data.item_img_id != "0"){
                    val file = FileUtils.genEditFile()
                    // Empty item id and name, a fixed text in the background-path slot, and
                    // request code 9, as in editImageClick.
                    EditImageActivity.start(this@MyActivity, path, file.absolutePath, "","", bean.data.item_img_id,"假装有图",false,true,9)
                }
            }
        })

    }

    // Stores the fetched profile first, because rongConnect reads it back from BaseApplication.
    private fun getMyInfo() {
        val info = BaseApplication.getUserInfo(this)
        ApiMapper.getMyInfo(info.user_token!!, object : OkGoStringCallBack<MyInfoBean>(
            this@MyActivity, MyInfoBean::class.java, false, false) {
            override fun onSuccess2Bean(bean: MyInfoBean) {
                BaseApplication.setMyInfo(this@MyActivity,bean.data)
                rongConnect()
            }
        })
    }

    // Only logs the stored rong_token.
    private fun rongConnect( ) {
        Log.e("asd","--rongConnect:"+ BaseApplication.getMyInfo(this).rong_token)
    }


    private fun addSet() {
        addRl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // "local" maps to code 111 and "take" to 222; any other selection is ignored.
                showGetPicDialog(this@MyActivity, object : SingleSelectCallBack {
                    override fun getSelect(sel: String?) {
                        if (sel == "local") {
                            getThisPermissions(111)//打开本地相册
                        } else if (sel == "take") {
                            getThisPermissions(222);//打开拍照
                        }
                    }
                })
            }
        })
    }
    // Album and camera both request the same three permissions; the code only decides what happens
    // after they are granted.
    internal fun getThisPermissions(code: Int) {
        val permissions = ArrayList<String>()
        permissions.add(Manifest.permission.CAMERA)//相机
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)//读取存储
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)//写入存储
        getPermissions(code, permissions)//权限申请
    }

    // Assigned only in doTakePhoto, just before request 8 is launched.
    lateinit var photoURI: Uri
    private  fun initFragmentList() {
        fragmentList.add(aFragment)
        fragmentList.add(bFragment)
        fragmentList.add(emptyFragment)
        fragmentList.add(cFragment)
        fragmentList.add(dFragment)
    }

    private fun setSlidingTabsAndViewPager() {
        viewpager.offscreenPageLimit=40
        val adapter=MyFragmentPagerAdapter(supportFragmentManager,fragmentList)
        // This later assignment is the one in effect, so the limit is fragment_num (5).
        viewpager.offscreenPageLimit = fragment_num
        viewpager.adapter = adapter

        // 底部tab
        val size = tabbarTitles.size
        for (i in 0 until size) {
            // Each TabEntity pairs the title with the selected and unselected icon at the same
            // index.
            mTabEntities.add(TabEntity(tabbarTitles[i], tabbarSelectImgs[i], tabbarImgs[i]))
        }
        for (custom: String in tabbarTitles) {
            sliding_tabs.setTabData(mTabEntities) }
        sliding_tabs.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // No smooth scroll. The resulting onPageSelected sets currentTab to the same
                // position, so tab clicks and swipes stay in sync.
                viewpager.setCurrentItem(position, false)
            }

            override fun onTabReselect(position: Int) {

            }
        })
        //添加页卡切换监听
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {

            }

            override fun onPageSelected(arg0: Int) {
                // Swiping the pager moves the tab highlight to match.
                sliding_tabs.currentTab = arg0

                setTabbarSelect(arg0)

            }

            override fun onPageScrollStateChanged(arg0: Int) {

            }
        })
    }

    // Public entry for switching pages by index without animation; onPageSelected then updates the
    // tab bar.
    fun slidingtabscurrentTab(i: Int) {
        viewpager.setCurrentItem(i, false)
    }
    // position is not used; each selection only triggers checkRed.
    fun setTabbarSelect(position: Int) {
        checkRed()
    }

    // Starts at 0, so the first back press always shows the toast, because currentTimeMillis minus
    // 0 exceeds 1000.
    private var exitTime: Long = 0

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
            // Example: first press at t sets exitTime to t; a second press at t+800 ms is within
            // 1000 and finishes, while one at t+1500 shows the toast again and resets exitTime.
            if (System.currentTimeMillis() - exitTime > 1000) {
                Toast.makeText(applicationContext, "再按一次关闭应用", Toast.LENGTH_SHORT).show()
                exitTime = System.currentTimeMillis()
            } else {
                finish()

            }
            // The back key is consumed in both branches, so the default back handling never runs.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        BaseApplication.activityList.remove(this)
    }


    // If all permissions are already held, the action runs at once; otherwise AndPermission asks
    // with the same requestCode, and both callbacks re-check through checkPermission.
    fun getPermissions(requestCode: Int, permissions: List<String>) {
        if (AndPermission.hasPermission(this, permissions)) {
            //已有权限
            doSomeThings(requestCode)//有权限的时候需要做的事
        } else {
            AndPermission.with(this)
                .requestCode(requestCode)
                .permission(*permissions.toTypedArray())//调用android23权限申请和获取的方法
                .rationale(object : RationaleListener {
                    override fun showRequestPermissionRationale(requestCode: Int, rationale: Rationale) {
                        // Tapping the action calls rationale.resume(), which continues the pending
                        // request.
                        Snackbar.make(findViewById<View>(R.id.addRl), "需要权限", Snackbar.LENGTH_LONG)
                            .setAction("授权", object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    // 继续权限申请。
                                    rationale.resume()
                                }
                            }).show()
                    }
                }).callback(object : PermissionListener {
                    override fun onSucceed(requestCode: Int, grantPermissions: List<String>) {
                        // Checks the original list, not grantPermissions, so all three must be
                        // granted before the action runs.
                        checkPermission(requestCode, permissions)
                    }

                    override fun onFailed(requestCode: Int, deniedPermissions: List<String>) {

                        // A denial also goes through the re-check, which ends in the settings
                        // prompt unless everything is held.
                        checkPermission(requestCode, permissions)
                    }
                }).start()


        }
    }

    //检查权限是否获取
    private fun checkPermission(requestCode: Int, permissions: List<String>) {
        //所有权限都同意了
        if (AndPermission.hasPermission(this, permissions)) {
            //已授权
            doSomeThings(requestCode)//有权限的时候需要做的事
        } else {
            showPermissionsDialog()//提示去设置中打开权限
        }
    }

    //提示打开该权限
    private fun showPermissionsDialog() {
        // Opens the app-details settings page through a package: URI; the result is not observed,
        // so the user must tap add again afterwards.
        Snackbar.make(findViewById<View>(R.id.addRl), "需要权限", Snackbar.LENGTH_LONG)
            .setAction("授权", object : View.OnClickListener {
                override fun onClick(v: View) {
                    //跳转到系统设置权限页面
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.data = Uri.parse("package:$packageName")
                    startActivity(intent)
                }
            }).show()
    }

    // 111 opens the album and 222 the camera; other codes do nothing.
    fun doSomeThings(requestCode: Int) {
        if (requestCode == 111) {
            openAblum()
        } else if (requestCode == 222) {
            newTakePhoto()
        }
    }
    private fun newTakePhoto() {
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia?>{
                override fun onResult(result: MutableList<LocalMedia?>?) {
                    try {
                        // A null result makes the ?. chain null, so the check fails; an empty list
                        // throws from get(0), and the catch below swallows it.
                        if (result?.get(0)?.path != null&&result?.get(0)?.path!!.isNotEmpty()) {
                            path = result?.get(0)?.path.toString()
                                // A new image resets the saved-item id to "0" and clears the
                                // background path before the editor opens.
                                itemImgId = "0"
                            itemBgPath = ""
                            showCreateAndEdit()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Cancelling leaves path and the item fields unchanged.
                override fun onCancel() {
                }
            })
    }
    // Source image for the editor; set by the camera, the album, request 8 or request 7.
    var path: String = ""
    private fun openAblum() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项 图片加载引擎
            .maxSelectNum(1)// 最大图片选择数量 int
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: List<LocalMedia?>?) {
                    try {
                        // Takes realPath rather than path for album picks.
                        if (result?.get(0)?.realPath != null&&result?.get(0)?.realPath!!.isNotEmpty()) {
                            path = result?.get(0)?.realPath.toString()
                            itemImgId = "0"
                            itemBgPath = ""
                            showCreateAndEdit()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onCancel() {
                }

            })
    }

    private fun doTakePhoto() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Does nothing if no app on the device handles ACTION_IMAGE_CAPTURE.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            val photoFile = FileUtils.genEditFile()
            // Set before launch, because the camera writes to this file and request 8 reuses path.
            path=photoFile.absolutePath
            photoURI =
                FileProvider.getUriForFile( this, "$packageName.fileProvider", photoFile )
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            startActivityForResult(takePictureIntent, 8)
        }
    }

    var itemId: String = ""
    // "0" marks a new image rather than a saved item, matching the check in checkOldImageEditData.
    var itemImgId: String = "0"
    var itemName: String = ""
    var itemBgPath: String = ""
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled; request 9 from the editor is not handled here.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                8 -> {
                    Log.e("asd","拍摄成功 path:"+path)
                    if (photoURI!=null) {
                        itemImgId = "0"
                        itemBgPath = ""
                        showCreateAndEdit()
                    }
                }
                7 -> {
                    // Both !! throw if the returning screen sends no data or no "imgPath" extra.
                    path = data!!.getStringExtra("imgPath")!!
                    itemImgId = "0"
                    itemBgPath = ""
                    showCreateAndEdit()
                }
            }
        }
    }

    private fun showCreateAndEdit() {
                editImageClick()
    }

    /**
     * 开启原来的图片编辑
     */
    private fun editImageClick() {
        // Each launch gets a fresh output file, and the source path is passed separately, so the
        // original image is not the output target.
        val file = FileUtils.genEditFile()
        EditImageActivity.start(this, path, file.absolutePath, itemId,itemName,itemImgId, itemBgPath, false, true, 9)
    }

    // Called at startup and on every page selection; the body is empty, so these calls have no
    // further effect.
    private fun checkRed() {
    }

}
