/*
 * Shows the image URLs passed in the "imgs" extra as a three-column grid. Tapping an image opens
 * ImageBrowseActivity at that image. A batch mode lets the user select images, then share or save
 * them. Both actions first ask for storage permissions with a request code, and doSomeThings uses
 * that code to pick the action for the selected URLs. Each selected image is loaded as a bitmap by
 * Glide and written to a new file. A counter closes the wait dialog, and for sharing opens the
 * chooser, once every load has finished. Files written for sharing are listed in delList and
 * deleted in onResume.
 */
package com.galvabex.zhibojian.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.adapter.PicListAdapter
import com.galvabex.zhibojian.base.BaseActivity
import com.galvabex.zhibojian.bean.PicListBean
import com.galvabex.zhibojian.utils.dissMissDialog
import com.galvabex.zhibojian.utils.showWiteDialog
import com.belbevia.imageeditlibrary.utils.BitmapUtils
import com.belbevia.imageeditlibrary.utils.FileUtils
import kotlinx.android.synthetic.main.activity_piclist.*

import java.io.File

class PicListActivity : BaseActivity(){
    lateinit var adapter : PicListAdapter
    var isEdit = false
    var page = 0
    /**
     * The edit and select handlers change the flags on these beans and then tell the adapter to
     * redraw.
     */
    private var picListBeans = ArrayList<PicListBean>()
    /**
     * Paths of the files written for the latest share. The list is cleared when a share starts and
     * its files are deleted when the activity resumes.
     */
    var delList = ArrayList<String>()

    override fun startAction() {
        setTitleCenter("图册库")
        showLeftBackButton()
        setRightText("批量管理")
        right_text.setTextColor(ContextCompat.getColor(this,R.color.newblue3))
        right_text2.setText("取消")
        right_text2.setTextColor(ContextCompat.getColor(this,R.color.textred3))
        val imgs = intent.getStringArrayListExtra("imgs")
        imgs.forEach {
            // Each URL starts with both flags at "0": not in edit mode and not selected.
            picListBeans.add(PicListBean(it,"0","0"))
        }
        adapter = PicListAdapter(this)
        piclist_recyclerView.setAdapter(adapter)
        val layoutManager = GridLayoutManager(this, 3)
        piclist_recyclerView.setLayoutManager(layoutManager)
        adapter.addAll(picListBeans)
        adapter.setOnItemClickListener { position ->
            Log.e("asd","position:"+position)
            var intent = Intent(this, ImageBrowseActivity::class.java)
            intent.putExtra("position", position)
            // The whole URL list goes with the tapped index, so the browser can page through every
            // image starting from that one.
            intent.putStringArrayListExtra("imgs", imgs)
            startActivity(intent)
        }
        editSet()
        saveSet()
    }

    private fun editSet(){
        // The same button does two jobs because isEdit flips after each press. Press 1 (false)
        // enters edit mode, press 2 (true) selects all and sets isEdit back to false, and press 3
        // runs the enter-edit branch again while keeping the selections.
        right_text.setOnClickListener {
            if(isEdit){
                picListBeans.forEach {
                    it.isSel = "1"
                }
                adapter.notifyDataSetChanged()
            }else{
                setRightText("全部选中")
                right_text.setTextColor(ContextCompat.getColor(this,R.color.textred3))
                right_text2.visibility = View.VISIBLE
                picListManageLin.visibility = View.VISIBLE
                picListBeans.forEach {
                    it.isEdit = "1"
                }
                adapter.notifyDataSetChanged()
            }
            isEdit = !isEdit
        }

        // Cancel resets isEdit to false and clears both flags on every bean, so the next press of
        // right_text enters edit mode again.
        right_text2.setOnClickListener {
            isEdit = false
            setRightText("批量管理")
            right_text.setTextColor(ContextCompat.getColor(this,R.color.newblue3))
            right_text2.visibility = View.GONE
            picListManageLin.visibility = View.GONE
            picListBeans.forEach {
                it.isEdit = "0"
                it.isSel = "0"
            }
            adapter.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // This also runs on first display, when delList is empty. After returning from the share
        // chooser it deletes the temporary copies made for sharing.
        delImg(delList)
    }

    // 789 shares the selected images, 123 saves them locally
    private fun saveSet(){
        picListShare.setOnClickListener {
            getThisPermissions(789)
        }
        picListDownload.setOnClickListener {
            getThisPermissions(123)
        }
    }

    /**
     * Both storage permissions are requested together, and the code is passed through so the later
     * callback knows which action to run.
     */
    private fun getThisPermissions(code : Int){
        val permis = ArrayList<String>()
        permis.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        permis.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        getPermissions(code, permis)
    }

    override fun doSomeThings(requestCode: Int) {
        super.doSomeThings(requestCode)
        // URLs are gathered in grid order from beans whose isSel is "1". A request code other than
        // 123 or 789 selects nothing to do.
        val selimgs = ArrayList<String>()
        picListBeans.forEach {
            if(it.isSel == "1"){
                selimgs.add(it.url)
            }
        }
        if(selimgs.size > 0){
            if(requestCode == 123){
                saveImgToLoacl(selimgs,true)
            }else if(requestCode == 789){
                shareImg(selimgs)
            }
        }else{
            Toast.makeText(this,"请选择图片",Toast.LENGTH_SHORT).show()
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_piclist
    }

    /**
     * Returns a file URI for imageName in the public Pictures directory only when that file
     * exists, otherwise null.
     */
    fun getImageStreamFromExternal(imageName : String?):Uri?{
        val storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        var file = File(storageDir,imageName)
        var uri:Uri? = null
        if (file.exists()){
            uri = Uri.fromFile(file)
        }
        return uri
    }

    private fun shareImg(imgSelList: ArrayList<String>){
        // Counts finished loads, successful or failed. Glide delivers target callbacks on the main
        // thread, so ref and the lists are only touched there. Example: with 3 selected and 1
        // failing, the third callback makes ref 3 and the chooser gets 2 URIs.
        var ref = 0
        showWiteDialog(this)
        val shareList = ArrayList<String>()
        // Only this share's files should be deleted on the next resume, so the earlier list is
        // dropped.
        delList.clear()
        imgSelList.forEach {
            Glide.with(this)
                    .asBitmap()
                    .load(it)
                    .into(object : SimpleTarget<Bitmap>(){
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // Each loaded bitmap gets a newly generated file path, is saved there,
                            // and the album is told about the file.
                            val edit = FileUtils.genEditFile().absolutePath
                            BitmapUtils.saveBitmap(resource,edit)
                            FileUtils.ablumUpdate(this@PicListActivity,edit)
                            // Paths are added in the order the loads complete, which can differ
                            // from the selection order.
                            shareList.add(edit)
                            delList.add(edit)
                            ref++
                            if(ref == imgSelList.size){
                                dissMissDialog()
                                val imageUris: ArrayList<Uri> = ArrayList()
                                Log.e("asd","------shareList:"+shareList.size)
                                shareList.forEach {
                                    val uri = openFileUri(this@PicListActivity, File(it))
                                    Log.e("asd","------uri:"+uri)
                                    imageUris.add(uri)
                                }
                                val shareIntent = Intent()
                                shareIntent.action = Intent.ACTION_SEND_MULTIPLE
                                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
                                shareIntent.type = "image/*"
                                startActivity(Intent.createChooser(shareIntent, "多文件分享"))
                            }
                        }

                        // A picture that fails to load still counts, so the others are shared.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            ref++
                            if(ref == imgSelList.size){
                                dissMissDialog()
                                // If every load failed, shareList is empty, so only the dialog is
                                // closed and no chooser opens.
                                if(shareList.isNotEmpty()) startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                                        .putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(shareList.map { openFileUri(this@PicListActivity, File(it)) })), "多文件分享"))
                            }
                        }
                    })
        }
    }

    /**
     * Builds a content URI through the FileProvider authority packageName + ".provider" and grants
     * read access on it to one fixed package.
     */
    fun getFileProvider(context: Context, file: File?):Uri{
        val authority = context.packageName + ".provider"
        val fileUri = FileProvider.getUriForFile(context, authority, file!!)
        context.grantUriPermission("com.tencent.mm",fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return fileUri
    }

    fun openFileUri(context:Context, file: File):Uri{
        Intent().action = Intent.ACTION_VIEW
        val uri =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        com.galvabex.zhibojian.utils.FileUtils.getImageContentUri(this, file)
                } else {
                        Uri.fromFile(file)
                }
        return uri
    }

    private fun saveImgToLoacl(imgSelList: ArrayList<String>, showToast:Boolean){
        var ref = 0
        // Same counting scheme as shareImg, but without cleanup, so the saved files stay on the
        // device.
        showWiteDialog(this)
        val savedPaths = ArrayList<String>()
        imgSelList.forEach {
            Glide.with(this)
                    .asBitmap()
                    .load(it)
                    .into(object : SimpleTarget<Bitmap>(){
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            val edit = FileUtils.genEditFile().absolutePath
                            BitmapUtils.saveBitmap(resource,edit)
                            FileUtils.ablumUpdate(this@PicListActivity,edit)
                            savedPaths.add(edit)
                            ref++
                            if(ref == imgSelList.size){
                                dissMissDialog()
                            }
                            // The toast appears for each image that saved, each time with that
                            // image's own path, not once at the end.
                            if(showToast){
                                Toast.makeText(this@PicListActivity,"保存至"+edit,Toast.LENGTH_SHORT).show()
                            }
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            ref++
                            if(ref == imgSelList.size){
                                dissMissDialog()
                            }
                        }
                    })
        }
    }

    private fun delImg(imgList:ArrayList<String>){
        imgList.forEach {
            FileUtils.deleteFile(it)
        }
    }
}
