/*
 * Implements MyPublicInterface so that the image-edit library can reach this app's server,
 * storage, camera, sharing and screens. Most methods follow one path: read user_token from
 * BaseApplication.getUserInfo(context), call the matching ApiMapper request, and let an
 * OkGoStringCallBack parse the reply into the named bean class. The parsed bean, or one field of
 * it, is then handed to the caller's callback in onSuccess2Bean. Only that success path reaches
 * the caller, so a caller waiting on a callback gets nothing when a request does not succeed. The
 * remaining methods run locally: fastjson serialization, an OSS upload, camera capture, sharing
 * and starting activities.
 */
package com.galvabex.zhibojian.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap

import com.alibaba.fastjson.JSON
import com.galvabex.kanba.http.OkGoStringCallBack
import com.galvabex.zhibojian.activity.DesignDetailsActivity
import com.galvabex.zhibojian.activity.VipBuyActivity
import com.galvabex.zhibojian.base.BaseApplication
import com.galvabex.zhibojian.base.BaseBean
import com.galvabex.zhibojian.bean.UploadDesignBean
import com.galvabex.zhibojian.bean.UserPayBean
import com.galvabex.zhibojian.mapper.ApiMapper
import com.galvabex.zhibojian.utils.GlideEngine
import com.galvabex.zhibojian.utils.shareToWechat
import com.galvabex.zhibojian.utils.shareToWechatMoments
import com.galvabex.zhibojian.utils.startMyActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.belbevia.imageeditlibrary.editimage.OssConfig
import com.belbevia.imageeditlibrary.editimage.appbean.AddItemBean
import com.belbevia.imageeditlibrary.editimage.appbean.BFragmentItemListBean
import com.belbevia.imageeditlibrary.editimage.appbean.ElementItemListBean
import com.belbevia.imageeditlibrary.editimage.appbean.ElementTypeListBean
import com.belbevia.imageeditlibrary.editimage.appbean.ImgTypeListBean
import com.belbevia.imageeditlibrary.editimage.appbean.ItemImgListBean
import com.belbevia.imageeditlibrary.editimage.appbean.TemplateItemBean
import com.belbevia.imageeditlibrary.editimage.appbean.UpLoadElementListBean
import com.belbevia.imageeditlibrary.editimage.contorl.CallBackInterface
import com.belbevia.imageeditlibrary.editimage.contorl.MyPublicCallBack
import com.belbevia.imageeditlibrary.editimage.contorl.MyPublicInterface
import com.belbevia.imageeditlibrary.editimage.contorl.MyPublicItemCallBack
import com.belbevia.imageeditlibrary.editimage.contorl.MyPublicSingleInterface
import com.belbevia.imageeditlibrary.editimage.model.TempleteEditBean
import com.belbevia.imageeditlibrary.utils.FileUtils
import com.belbevia.imageeditlibrary.utils.OssService

/**
 * Holds no fields. Every request reads the token again from BaseApplication at call time, so a
 * token change shows up on the next call with no reset needed.
 */
class MyAppPublic : MyPublicInterface {
    /**
     * Asks getElementTypeList for the top level by sending "0" in both id slots. getSubElementList
     * is the same call with the caller's pid in the first slot, for example pid "12" sends
     * "12","0".
     */
    override fun getMainElementList(context: Context, myPublicCallBack: MyPublicCallBack) {
        ApiMapper.getElementTypeList(
            BaseApplication.getUserInfo(context).user_token,
            "0",
            "0",
            object :
                OkGoStringCallBack<ElementTypeListBean>(context, ElementTypeListBean::class.java, false) {
                override fun onSuccess2Bean(bean: ElementTypeListBean) {
                    myPublicCallBack.getData(bean)
                }
            })
    }

    /**
     * Every design field goes to addNewItemImg unchanged and in this order. Of the reply, only
     * data.item_img_id is passed back, so the caller can refer to the saved image later.
     */
    override fun uploadDesign(
        context: Context,
        item_id: String,
        item_img: String,
        item_img_name: String,
        item_img_id: String,
        item_img_new: String,
        element_info_list: String,
        is_save: String,
        myPublicSingleInterface: MyPublicSingleInterface
    ) {
        ApiMapper.addNewItemImg(
            BaseApplication.getUserInfo(context).user_token,
            item_id,
            item_img,
            item_img_name,
            item_img_id,
            item_img_new,
            element_info_list,
            is_save,
            object : OkGoStringCallBack<UploadDesignBean>(context, UploadDesignBean::class.java, false) {
                override fun onSuccess2Bean(bean: UploadDesignBean) {
                    myPublicSingleInterface.getData(bean.data.item_img_id)
                }
            })
    }

    /**
     * The OSS object key comes from FileUtils.genEditFilePath(), and the reported URL is
     * OssConfig.ossImgBaseUrl with that key appended. The OssService instance is obtained with
     * BaseApplication.mcontext, while the upload itself receives the caller's context.
     */
    override fun upImg(context: Context, path: String, myPublicSingleInterface: MyPublicSingleInterface) {
        val aliyun = OssService.getInstance(BaseApplication.mcontext)
        val imgUrl: String = FileUtils.genEditFilePath()
        // Only success is reported. If the upload fails, myPublicSingleInterface is never called.
        // The callback is set first: beginupload keeps the one set when the upload begins.
        aliyun.setSuccessCallback(object : OssService.SuccessCallback {
            override fun onSuccessCallback() {
                myPublicSingleInterface.getData(OssConfig.ossImgBaseUrl + imgUrl)
            }
        })
        aliyun.beginupload(context, imgUrl, path)

    }

    /**
     * Sends the item name and an empty third argument. The whole AddItemBean goes to the caller,
     * which reads the result from it.
     */
    override fun addItem(context: Context, name: String, callBackInterface: CallBackInterface) {
        ApiMapper.addItem(
            BaseApplication.getUserInfo(context).user_token,
            name,
            "",
            object : OkGoStringCallBack<AddItemBean>(context, AddItemBean::class.java, false) {
                override fun onSuccess2Bean(bean: AddItemBean) {
                    callBackInterface.getData(bean)
                }
            })
    }

    /**
     * Runs synchronously. The callback fires before this method returns, on the calling thread,
     * with fastjson's JSON array text of the list, for example "[]" for an empty list.
     */
    override fun getJsonStrData(input: List<UpLoadElementListBean>,myPublicSingleInterface: MyPublicSingleInterface) {
        myPublicSingleInterface.getData(JSON.toJSONString(input))
    }

    /**
     * Same synchronous pattern for plain strings, so ["a","b"] is delivered as the text ["a","b"].
     */
    override fun getStrJsonStrData(input: MutableList<String>,myPublicSingleInterface: MyPublicSingleInterface) {
        myPublicSingleInterface.getData(JSON.toJSONString(input))
    }

    /**
     * Posts the element's name and image reference. The caller gets the raw BaseBean and must
     * check it for the server's verdict.
     */
    override fun addElement(context: Context, element_name: String, element_img: String, callBackInterface: CallBackInterface) {
        ApiMapper.addElement(
            BaseApplication.getUserInfo(context).user_token,
            element_name,
            element_img,
            object : OkGoStringCallBack<BaseBean>(context, BaseBean::class.java, false) {
                override fun onSuccess2Bean(bean: BaseBean) {
                    callBackInterface.getData(bean)
                }
            })
    }

    /**
     * Fetches the children of the type pid. The reply is parsed into the same ElementTypeListBean
     * as the top level, so one MyPublicCallBack can handle both levels.
     */
    override fun getSubElementList(context: Context, pid: String, myPublicCallBack: MyPublicCallBack) {
        ApiMapper.getElementTypeList(
            BaseApplication.getUserInfo(context).user_token,
            pid,
            "0",
            object :
                OkGoStringCallBack<ElementTypeListBean>(context, ElementTypeListBean::class.java, false) {
                override fun onSuccess2Bean(bean: ElementTypeListBean) {
                    myPublicCallBack.getData(bean)
                }
            })
    }

    /**
     * Page and the three level ids are passed as strings, as the caller gives them. The reply uses
     * the same ElementItemListBean as the two personal lists below, so one MyPublicItemCallBack
     * type covers all three sources.
     */
    override fun getElementItemList(
        context: Context,
        page: String,
        keywords: String,
        pidOne: String,
        pidTwo: String,
        pidThree: String,
        myPublicCallBack: MyPublicItemCallBack
    ) {
        ApiMapper.getElementList(
            BaseApplication.getUserInfo(context).user_token,
            page,
            keywords,
            pidOne,
            pidTwo,
            pidThree,
            object :
                OkGoStringCallBack<ElementItemListBean>(context, ElementItemListBean::class.java, false) {
                override fun onSuccess2Bean(bean: ElementItemListBean) {
                    myPublicCallBack.getData(bean)
                }
            })
    }

    /**
     * Unlike getElementItemList, this sends only the keywords, with no page and no level ids, to
     * getMyElementList.
     */
    override fun getLoaclElementItemList(
        context: Context,
        keywords: String,
        myPublicCallBack: MyPublicItemCallBack
    ) {
        ApiMapper.getMyElementList(
            BaseApplication.getUserInfo(context).user_token,
            keywords,
            object :
                OkGoStringCallBack<ElementItemListBean>(context, ElementItemListBean::class.java, false) {
                override fun onSuccess2Bean(bean: ElementItemListBean) {
                    myPublicCallBack.getData(bean)
                }
            })
    }

    /**
     * Same shape as getLoaclElementItemList, but it queries the collected elements through
     * getMyCollectElementList.
     */
    override fun getCollectionElementItemList(
        context: Context,
        keywords: String,
        myPublicCallBack: MyPublicItemCallBack
    ) {
        ApiMapper.getMyCollectElementList(
            BaseApplication.getUserInfo(context).user_token,
            keywords,
            object :
                OkGoStringCallBack<ElementItemListBean>(context, ElementItemListBean::class.java, false) {
                override fun onSuccess2Bean(bean: ElementItemListBean) {
                    myPublicCallBack.getData(bean)
                }
            })
    }

    /**
     * type_type picks which template type list the server returns. The reply is parsed into
     * ImgTypeListBean.
     */
    override fun getTempleteTypeList(context: Context, type_type: String, callBackInterface: CallBackInterface) {
        ApiMapper.getTypeList(
            BaseApplication.getUserInfo(context).user_token,
            type_type,
            object :
                OkGoStringCallBack<ImgTypeListBean>(context, ImgTypeListBean::class.java, false) {
                override fun onSuccess2Bean(bean: ImgTypeListBean) {
                    callBackInterface.getData(bean)
                }
            })
    }

    /**
     * Loads one design image, named by item_id and item_img_id, as an ItemImgListBean.
     */
    override fun getItemImgInfo(
        context: Context,
        item_id: String,
        item_img_id: String,
        callBackInterface: CallBackInterface
    ) {
        ApiMapper.getItemImgInfo(
            BaseApplication.getUserInfo(context).user_token,
            item_id,
            item_img_id,
            object :
                OkGoStringCallBack<ItemImgListBean>(context, ItemImgListBean::class.java, false) {
                override fun onSuccess2Bean(bean: ItemImgListBean) {
                    callBackInterface.getData(bean)
                }
            })
    }

    /**
     * Only the element id is sent. The caller receives the bare BaseBean and decides from it
     * whether the collect worked.
     */
    override fun collectElement(context: Context, element_id: String, callBackInterface: CallBackInterface) {
        ApiMapper.collectElement(
            BaseApplication.getUserInfo(context).user_token,
            element_id,
            object : OkGoStringCallBack<BaseBean>(context, BaseBean::class.java, false) {
                override fun onSuccess2Bean(bean: BaseBean) {
                    callBackInterface.getData(bean)
                }
            })
    }

    /**
     * Mirrors collectElement, but through ApiMapper.delElement.
     */
    override fun delElement(context: Context, element_id: String, callBackInterface: CallBackInterface) {
        ApiMapper.delElement(
            BaseApplication.getUserInfo(context).user_token,
            element_id,
            object : OkGoStringCallBack<BaseBean>(context, BaseBean::class.java, false) {
                override fun onSuccess2Bean(bean: BaseBean) {
                    callBackInterface.getData(bean)
                }
            })
    }

    /**
     * Looks up one template by id and hands back the parsed TemplateItemBean.
     */
    override fun getTemplateItemImgInfo(
        context: Context,
        template_id: String,
        callBackInterface: CallBackInterface
    ) {
        ApiMapper.getTemplateInfo(
            BaseApplication.getUserInfo(context).user_token,
            template_id,
            object : OkGoStringCallBack<TemplateItemBean>(context, TemplateItemBean::class.java, false) {
                override fun onSuccess2Bean(bean: TemplateItemBean) {
                    callBackInterface.getData(bean)
                }
            })
    }

    /**
     * Takes no callback and leaves onSuccess2Bean empty, so no caller learns whether the delete
     * took place.
     */
    override fun delSaveImgItem(context: Context) {
        ApiMapper.delSaveItemImg(
            BaseApplication.getUserInfo(context).user_token,
            object : OkGoStringCallBack<BaseBean>(context, BaseBean::class.java, false) {
                override fun onSuccess2Bean(bean: BaseBean) {

                }
            })
    }

    /**
     * Fetches one page of the user's items as a BFragmentItemListBean, with an empty third
     * argument to getItemList.
     */
    override fun getProItemList(
        context: Context,
        page: String,
        callBackInterface: CallBackInterface
    ) {
        ApiMapper.getItemList(
            BaseApplication.getUserInfo(context).user_token,
            page,
            "",
            object :
                OkGoStringCallBack<BFragmentItemListBean>(
                    context,
                    BFragmentItemListBean::class.java,
                    false
                ) {
                override fun onSuccess2Bean(bean: BFragmentItemListBean) {
                    callBackInterface.getData(bean)
                }
            })
    }

    /**
     * Delegates to the shareToWechat helper. callBackInterface is never invoked, so callers cannot
     * wait on it for a share result.
     */
    override fun shareImgToWechat(context: Context, bt: Bitmap, callBackInterface: CallBackInterface) {
        shareToWechat(context, bt)
    }

    /**
     * Same as shareImgToWechat, but it uses the moments helper. Again no callback is made.
     */
    override fun shareImgToWechatMoment(context: Context, bt: Bitmap, callBackInterface: CallBackInterface) {
        shareToWechatMoments(context,bt)
    }

    /**
     * Fetches one page of the user's templates of type_id and parses it into TempleteEditBean.
     */
    override fun getMyTemplateList(context: Context, type_id: String, page: String,callBackInterface: CallBackInterface) {
        ApiMapper.getMyTemplateList(BaseApplication.getUserInfo(context).user_token,type_id,page,object :  OkGoStringCallBack<TempleteEditBean>(context, TempleteEditBean::class.java, false){
            override fun onSuccess2Bean(bean: TempleteEditBean) {
                callBackInterface.getData(bean)
            }
        })
    }

    /**
     * Opens the camera directly, for images only, with Glide as the preview engine. The result
     * arrives later through the listener, not as a return value.
     */
    override fun getPhoto(ac: Activity, callBackInterface: CallBackInterface) {
        PictureSelector.create(ac)
            .openCamera(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                // Only the first captured item is used. A null list, a null item or an empty list
                // throws inside the try block; the exception is printed and the callback is not
                // called.
                override fun onResult(result: MutableList<LocalMedia?>?) {
                    try {
                        val path = result!![0]!!.path
                        // A null or empty path also means no callback, so the caller hears back
                        // only when a usable path exists.
                        if (!path.isNullOrEmpty()) {
                            callBackInterface.getData(result[0]!!.path)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // A cancelled capture does nothing, so the caller gets no callback at all in that
                // case.
                override fun onCancel() {}
            })
    }

    /**
     * Reports that an element was viewed and ignores the reply. Like getUserPay, it passes an
     * extra false to OkGoStringCallBack, unlike the other requests.
     */
    override fun addElementLook(context: Context, element_id: String) {
        ApiMapper.addElementLook(BaseApplication.getUserInfo(context).user_token,element_id,object : OkGoStringCallBack<BaseBean>(context, BaseBean::class.java, false, false){
            override fun onSuccess2Bean(bean: BaseBean) {

            }

        })
    }

    /**
     * Forwards only data.pay_user_is_vip, not the whole bean, so the caller gets the VIP field in
     * whatever type UserPayBean declares.
     */
    override fun getUserPay(context: Context, callBackInterface: CallBackInterface) {
        ApiMapper.getUserPay(BaseApplication.getUserInfo(context).user_token,object :
            OkGoStringCallBack<UserPayBean>(context, UserPayBean::class.java, false, false) {
            override fun onSuccess2Bean(bean: UserPayBean) {
                callBackInterface.getData(bean.data.pay_user_is_vip)
            }
        })
    }

    /**
     * Opens VipBuyActivity through the startMyActivity helper, with no extras.
     */
    override fun jumpToPay(context: Context) {
        startMyActivity(context, VipBuyActivity::class.java)
    }

    /**
     * The ids go in as extras under the literal keys "itemId" and "itemImgId", and the receiving
     * screen must read those same names. No intent flags are added, and Android requires
     * FLAG_ACTIVITY_NEW_TASK when starting from a context that is not an Activity.
     */
    override fun jumpToDesignDetails(context: Context,itemId: String, itemImgId: String) {
        val intent = Intent(context, DesignDetailsActivity::class.java)
        intent.putExtra("itemId", itemId)
        intent.putExtra("itemImgId",itemImgId)
        context.startActivity(intent)
    }

}
