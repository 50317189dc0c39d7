/*
 * Shows a swipeable full-screen gallery of image strings passed in the launching intent. It starts
 * at the given index and keeps an "n/total" title in step with the selected page. currentPosition
 * is the shared state: the page listener updates it, and the select, save and share actions all
 * read it to pick which image they act on. The share button toggles a popup offering
 * save-to-album, WeChat chat or WeChat Moments, and each action hides the popup afterwards.
 */
package com.galvabex.zhibojian.activity

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.adapter.MyViewPagerAdapter2
import com.galvabex.zhibojian.base.BaseActivity
import com.galvabex.zhibojian.utils.shareToWechat
import com.galvabex.zhibojian.utils.shareToWechatMoments
import com.belbevia.imageeditlibrary.utils.BitmapUtils
import com.belbevia.imageeditlibrary.utils.FileUtils

class ImageBrowseActivity : BaseActivity() {
    /**
     * Start index from the intent; currentPosition then follows the pager.
     */
    private var position = 0
    private var currentPosition = 0
    private var imgs = ArrayList<String>()
    /**
     * Images picked via the right icon; saving uses this list when it is non-empty, while sharing
     * ignores it.
     */
    private var imgSelList = ArrayList<String>()
    override fun setLayoutId(): Int {
        return R.layout.activity_image_browse
    }

    override fun startAction() {
        // A missing extra defaults to the first image.
        position = intent.getIntExtra("position", 0)
        imgs = intent.getStringArrayListExtra("imgs")
        currentPosition = position
        // The title is one-based: index 0 with 5 images shows "1/5".
        setMyTitle((currentPosition+1).toString())
        showLeftBackButton()
        val rightIcon = findViewById<ImageView>(R.id.right_icon)
        rightIcon.visibility = View.GONE

        findViewById<ViewPager>(R.id.search_viewpager).offscreenPageLimit = 2//不会销毁当前页面

        val adapter = MyViewPagerAdapter2(this,imgs)
        findViewById<ViewPager>(R.id.search_viewpager).adapter = adapter
        // currentPosition was already set above, so the actions work on the first page before any
        // swipe.
        findViewById<ViewPager>(R.id.search_viewpager).currentItem = position

        findViewById<ViewPager>(R.id.search_viewpager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Qualified because the listener's parameter shadows the activity's position
                // field.
                this@ImageBrowseActivity.currentPosition = position
                setMyTitle((position+1).toString())
            }

        })

        rightIcon.setOnClickListener {
            // Toggles the current image's membership and swaps the icon to match; a path is only
            // added when absent, so it appears at most once.
            if(imgSelList.contains(imgs.get(currentPosition))){
                setRightIcon(R.mipmap.cart_unsel)
                imgSelList.remove(imgs.get(currentPosition))
            }else{
                setRightIcon(R.mipmap.cart_sel)
                imgSelList.add(imgs.get(currentPosition))
            }
        }
        val rightIconShare = findViewById<ImageView>(R.id.right_share)
        rightIconShare.visibility = View.VISIBLE
        rightIconShare.setOnClickListener {
            // The share button opens the popup if it is hidden and closes it if it is shown.
            if(findViewById<View>(R.id.sharePopImgL).visibility == View.VISIBLE){
                findViewById<View>(R.id.sharePopImgL).visibility = View.GONE
            }else{
                findViewById<View>(R.id.sharePopImgL).visibility = View.VISIBLE
            }
        }

        findViewById<TextView>(R.id.shareToLocal).setOnClickListener {
            // Saves the selected images; with nothing selected (the select icon is hidden), the
            // current page.
            (if (imgSelList.isEmpty()) arrayListOf(imgs.get(currentPosition)) else imgSelList).forEach {
                saveImgToLoacl(it)
            }
            findViewById<View>(R.id.sharePopImgL).visibility = View.GONE
        }
        findViewById<TextView>(R.id.shareToWechat).setOnClickListener {
            // Shares only the current page, whatever is selected.
            shareToWechat(this,imgs.get(currentPosition))
            findViewById<View>(R.id.sharePopImgL).visibility = View.GONE
        }
        findViewById<TextView>(R.id.shareToCircle).setOnClickListener {
            shareToWechatMoments(this,imgs.get(currentPosition))
            findViewById<View>(R.id.sharePopImgL).visibility = View.GONE
        }

    }

    /**
     * Sets the icon to match whether the current image is selected.
     */
    private fun checkSel(){
        if(imgSelList.contains(imgs.get(currentPosition))){
            setRightIcon(R.mipmap.cart_sel)
        }else{
            setRightIcon(R.mipmap.cart_unsel)
        }
    }

    private fun setMyTitle(i:String){
        // For example, "3" with 10 images gives "3/10".
        setTitleCenter(i+"/"+imgs.size)
    }

    private fun saveImgToLoacl(img:String){
        // Asynchronous: the file is written only when Glide delivers the bitmap, so several saves
        // may finish in any order.
        Glide.with(this).asBitmap().load(img).into(object:SimpleTarget<Bitmap>(){
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // Each save gets a fresh file, so saving one image twice produces two files.
                val file = FileUtils.genEditFile()
                val filename =  file.getAbsolutePath()
                BitmapUtils.saveBitmap(resource,filename)
                // Registers the new file with the album, then toasts its path.
                FileUtils.ablumUpdate(this@ImageBrowseActivity, filename)
                Toast.makeText(this@ImageBrowseActivity,"保存至"+filename,Toast.LENGTH_SHORT).show()
            }
        })
    }
}
