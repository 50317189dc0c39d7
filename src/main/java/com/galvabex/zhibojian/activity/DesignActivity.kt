/*
 * Shows the design drafts of one project, chosen by the "itemId" extra, and sends picked or
 * captured images to EditImageActivity. onResume calls onRefresh, which empties the adapter;
 * getData then refills it from the server and appends a "-1" entry that acts as the "add" row.
 * Tapping that row runs a name dialog, then a source dialog, then a permission request with code
 * 111 or 222; doSomeThings opens the gallery or camera, and the result goes to editImageClick. The
 * fields path, itemName, itemImgId and itemBgPath are shared state that must be set before
 * editImageClick reads them. Per-row actions (delete, pin, rename, details) arrive as an EventBus
 * event carrying the row position.
 */
package com.galvabex.zhibojian.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.StrictMode
import android.provider.MediaStore

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.galvabex.kanba.http.OkGoStringCallBack
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.adapter.DesignAdapter
import com.galvabex.zhibojian.base.BaseActivity
import com.galvabex.zhibojian.base.BaseApplication
import com.galvabex.zhibojian.base.BaseBean
import com.galvabex.zhibojian.bean.DesignListBean
import com.galvabex.zhibojian.bean.EventBusDesignBean
import com.galvabex.zhibojian.mapper.ApiMapper
import com.galvabex.zhibojian.utils.FileUtils
import com.galvabex.zhibojian.utils.GlideEngine
import com.galvabex.zhibojian.utils.SingleSelectCallBack
import com.galvabex.zhibojian.utils.showCreateDesignDialog
import com.galvabex.zhibojian.utils.showEditProjectDialog
import com.galvabex.zhibojian.utils.showGetPicDialog
import com.galvabex.zhibojian.utils.showInputDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.belbevia.imageeditlibrary.editimage.EditImageActivity

import kotlinx.android.synthetic.main.activity_design.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DesignActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds the server rows plus the trailing "-1" add entry, so allData indexes line up with
     * event positions.
     */
    lateinit var adapter: DesignAdapter
    /**
     * Source image handed to the editor; set from the gallery, the camera or the request-7 result.
     */
    var path = ""
    var itemId = ""
    /**
     * "0" is written whenever the image is new from the gallery or camera; an existing draft's own
     * id is used when an existing row is tapped.
     */
    var itemImgId = "0"
    var itemName = ""
    var itemBgPath = ""
    override fun startAction() {
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
        setUseEventBus(true)
        hideTitle()
        // This class's doSomeThings has no case for 999, so this request only asks for the
        // permissions up front.
        getThisPermissions(999)
        back.setOnClickListener { finish() }
        // Keys every list fetch and is forwarded to the details screen and the editor.
        itemId = intent.getStringExtra("itemId")
        adapter = DesignAdapter(this)
        design_recyclerView.adapter = adapter
        design_recyclerView.setLayoutManager(LinearLayoutManager(this))
        design_recyclerView.setRefreshListener(this)
        adapter.setOnItemClickListener { i ->
            // The "-1" entry is the trailing "add" item
            if (adapter.allData[i].item_img_id == "-1") {
                showCreateAndEdit()
            } else {
                // An existing draft is reopened with its own id and background image, and path
                // keeps whatever value was set last.
                itemImgId = adapter.allData[i].item_img_id
                itemBgPath = adapter.allData[i].item_img
                editImageClick()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume makes drafts saved in the editor appear when this screen
        // returns.
        onRefresh()
    }

    /**
     * Renames through the server and changes the local name only after success, so a failed call
     * leaves the old name shown; null or empty input sends nothing.
     */
    private fun editItemName(position: Int) {
        val item = adapter.allData[position]
        val name = item.item_img_name
        showInputDialog("修改设计稿名", "输入设计稿名", name, this, object : SingleSelectCallBack {
            override fun getSelect(select: String?) {
                select?.let {
                    if (it.isNotEmpty()) {
                        val token = BaseApplication.getUserInfo(this@DesignActivity).user_token
                        ApiMapper.editItemName(token, it, "", item.item_img_id, object : OkGoStringCallBack<BaseBean>(this@DesignActivity, BaseBean::class.java, false) {
                            override fun onSuccess2Bean(bean: BaseBean) {
                                item.item_img_name = it
                                adapter.notifyDataSetChanged()
                            }
                        })
                    }
                }
            }
        })
    }

    /**
     * Removes every row whose id matches, which also covers duplicates.
     */
    private fun delItem(id: String) {
        val token = BaseApplication.getUserInfo(this).user_token
        ApiMapper.delItem(token, "", id, object : OkGoStringCallBack<BaseBean>(this@DesignActivity, BaseBean::class.java, false) {
            override fun onSuccess2Bean(bean: BaseBean) {
                // The design's row is removed locally after the server confirms, with no full
                // reload.
                adapter.allData.removeAll { it.item_img_id == id }
                adapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * After the server accepts the pin, the whole list is reloaded so the server's new order is
     * shown.
     */
    private fun topItem(id: String) {
        val token = BaseApplication.getUserInfo(this).user_token
        ApiMapper.editItemTop(token, "", id, object : OkGoStringCallBack<BaseBean>(this@DesignActivity, BaseBean::class.java, false) {
            override fun onSuccess2Bean(bean: BaseBean) {
                onRefresh()
            }
        })
    }

    /**
     * The details screen gets both the project id and the draft id of the chosen row.
     */
    private fun seeMore(position: Int) {
        startActivity(Intent(this, DesignDetailsActivity::class.java)
                .run {
                    putExtra("itemId", itemId)
                    putExtra("itemImgId", adapter.allData[position].item_img_id)
                })
    }

    /**
     * The request code is passed back through doSomeThings, which picks the next step by it.
     */
    internal fun getThisPermissions(code: Int) {
        getPermissions(code, ArrayList<String>().apply {
            add(Manifest.permission.CAMERA)
            add(Manifest.permission.READ_EXTERNAL_STORAGE)
            add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        })
    }

    /**
     * Clearing first empties the list while the request is pending; the add row comes back only
     * when getData succeeds.
     */
    override fun onRefresh() {
        adapter.clear()
        getData()
    }

    /**
     * A blank bean whose only set field is item_img_id "-1"; click and event handlers check that
     * id to skip real-draft actions.
     */
    private fun addAddItem() {
        adapter.add(DesignListBean.DataBean.ItemImgListBean().apply {
            item_img_id = "-1"
        })
        adapter.notifyDataSetChanged()
    }

    /**
     * Only success is handled here, so a failed fetch leaves the list empty and without the add
     * row.
     */
    private fun getData() {
        val token = BaseApplication.getUserInfo(this).user_token
        ApiMapper.getItemInfo(token, itemId, object : OkGoStringCallBack<DesignListBean>(this@DesignActivity, DesignListBean::class.java, false) {
            override fun onSuccess2Bean(bean: DesignListBean) {
                // Cleared again on arrival, so overlapping refreshes leave one copy of the list.
                adapter.clear()
                adapter.addAll(bean.data.item_img_list)
                addAddItem()
            }
        })
    }

    override fun doSomeThings(requestCode: Int) {
        super.doSomeThings(requestCode)
        // 111 and 222 match the codes sent by showCreateAndEdit for "local" and "take".
        when (requestCode) {
            111 -> {
                openAblum()
            }
            222 -> {
                newTakePhoto()
            }
        }
    }

    /**
     * Single-image gallery pick; a null or empty result throws inside the try and is only printed,
     * and an empty path is ignored.
     */
    private fun openAblum() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>?) {
                        try {
                            // The gallery result uses realPath, while the camera result below
                            // reads path.
                            val picname = result!![0].realPath
                            if (!picname.isNullOrEmpty()) {
                                path = picname
                                itemImgId = "0"
                                itemBgPath = ""
                                editImageClick()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onCancel() {
                    }
                })
    }

    /**
     * Camera capture through the same library; on success it resets the state to a new draft the
     * same way as the gallery.
     */
    private fun newTakePhoto() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>?) {
                        try {
                            val picname = result!![0].path
                            if (!picname.isNullOrEmpty()) {
                                path = picname
                                itemImgId = "0"
                                itemBgPath = ""
                                editImageClick()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onCancel() {
                    }
                })
    }

    /**
     * Asks the system camera to write into a file from FileUtils.genEditFile; the FileProvider
     * authority must match the provider declared for the package. The result arrives under request
     * code 8.
     */
    private fun doTakePhoto() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(packageManager) != null) {
            var photoFile = FileUtils.genEditFile()
            // path is set before launch because the camera writes to the file and returns no path
            // in its result.
            path = photoFile.absolutePath
            photoURI = FileProvider.getUriForFile(this, "$packageName.fileProvider", photoFile)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            startActivityForResult(intent, 8)
        }
    }

    lateinit var photoURI: Uri
    /**
     * Only RESULT_OK is handled; code 7 reads the path from the "imgPath" extra, code 8 uses the
     * file named before launch, and other codes, including the editor's 9, do nothing here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            RESULT_OK -> {
                when (requestCode) {
                    7 -> {
                        path = data!!.getStringExtra("imgPath")
                        itemImgId = "0"
                        itemBgPath = ""
                        editImageClick()
                    }
                    8 -> {
                        if (photoURI != null) {
                            itemImgId = "0"
                            itemBgPath = ""
                            editImageClick()
                        }
                    }
                }
            }
        }
    }

    /**
     * The chosen name goes into itemName before the source dialog; selections other than "local"
     * and "take" do nothing.
     */
    private fun showCreateAndEdit() {
        showCreateDesignDialog(this, object : SingleSelectCallBack {
            override fun getSelect(select: String?) {
                itemName = select!!
                showGetPicDialog(this@DesignActivity, object : SingleSelectCallBack {
                    override fun getSelect(select: String?) {
                        when (select) {
                            "local" -> {
                                getThisPermissions(111)
                            }
                            "take" -> {
                                getThisPermissions(222)
                            }
                        }
                    }
                })
            }
        })
    }

    /**
     * A new output file is made for each edit, so edits do not overwrite each other's output; 9 is
     * the request code passed to the editor.
     */
    private fun editImageClick() {
        val outFile = FileUtils.genEditFile()
        EditImageActivity.start(this@DesignActivity, path, outFile.absolutePath, itemId, itemName, itemImgId, itemBgPath, 9)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(eventBean: EventBusDesignBean) {
        val position = eventBean.position
        // The add row has no edit menu, so events that point at it are dropped.
        if (adapter.allData[position].item_img_id == "-1") {
            return
        }
        // position is read again when an action is chosen, so the menu acts on whatever row sits
        // at that index at that moment.
        showEditProjectDialog(this@DesignActivity, true, object : SingleSelectCallBack {
            override fun getSelect(select: String?) {
                when (select) {
                    "del" -> {
                        delItem(adapter.allData[position].item_img_id)
                    }
                    "top" -> {
                        topItem(adapter.allData[position].item_img_id)
                    }
                    "name" -> {
                        editItemName(position)
                    }
                    "more" -> {
                        seeMore(position)
                    }
                }
            }
        })
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_design
    }
}
