package com.belbevia.imageeditlibrary.editimage.contorl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.belbevia.imageeditlibrary.editimage.appbean.UpLoadElementListBean;

import java.util.List;

/**
 * Operations the editor library asks its host to perform. No method returns a value, so every
 * result comes back through the callback argument.
 */
public interface MyPublicInterface {
    /**
     * 选择模板
     * @param context
     * @param page
     */
    void getProItemList(Context context, String page, CallBackInterface callBackInterface);

    /**
     * 获取素材第一层数据
     * @param context
     * @param myPublicCallBack
     */
    void getMainElementList(Context context, MyPublicCallBack myPublicCallBack);

    /**
     * 获取第二层数据
     * @param context
     * @param parent_id
     * @param myPublicCallBack
     */
    void getSubElementList(Context context, String parent_id, MyPublicCallBack myPublicCallBack);

    /**
     * 抽离的点击获取相册图片，回调
     * @param context
     * @param callBackInterface
     */
    void getPhoto(Activity context, CallBackInterface callBackInterface);

    /**
     * 获取素材包（带筛选）
     * @param context
     * @param page
     * @param myPublicItemCallBack
     */
    void getElementItemList(Context context, String page, String keywords, String pidOne, String pidTwo, String pidThree, MyPublicItemCallBack myPublicItemCallBack);

    /**
     * 获取收藏素材
     * @param context
     * @param keywords
     * @param myPublicItemCallBack
     */
    void getCollectionElementItemList(Context context, String keywords, MyPublicItemCallBack myPublicItemCallBack);

    /**
     * 获取添加过的素材列表
     * @param context
     * @param keywords
     */
    void getLoaclElementItemList(Context context, String keywords, MyPublicItemCallBack myPublicItemCallBack);

    /**
     * 添加素材到收藏
     * @param context
     * @param element_id
     * @param callBackInterface
     */
    void collectElement(Context context, String element_id, CallBackInterface callBackInterface);

    /**
     * 从收藏删除素材
     * @param context
     * @param element_id
     * @param callBackInterface
     */
    void delElement(Context context, String element_id, CallBackInterface callBackInterface);

    /**
     * 取消保存的图片
     */
    void delSaveImgItem(Context context);

    /**
     * 保存图片
     */
    void getJsonStrData(List<UpLoadElementListBean> upLoadElementListBeans, MyPublicSingleInterface myPublicSingleInterface);

    /**
     * 保存图片 没有素材列表
     */
    void getStrJsonStrData(List<String> strList, MyPublicSingleInterface myPublicSingleInterface);

    /**
     * 发布作品数据
     * @param context
     * @param item_id
     * @param item_img
     * @param item_img_name
     * @param item_img_id
     * @param item_img_new
     * @param element_info_list
     * @param is_save
     */
    void uploadDesign(Context context, String item_id, String item_img, String item_img_name, String item_img_id, String item_img_new, String element_info_list, String is_save, MyPublicSingleInterface myPublicSingleInterface);

    /**
     * 打开底部弹层，新建文件夹
     * @param context
     */
    void addItem(Context context, String name, CallBackInterface callBackInterface);

    /**
     * 上传图片
     * @param context
     * @param imgPath
     * @param myPublicSingleInterface
     */
    void upImg(Context context, String imgPath, MyPublicSingleInterface myPublicSingleInterface);

    /**
     * 跳转到支付页面
     */
    void jumpToPay(Context context);

    /**
     * 添加文件夹中的素材
     * @param context
     * @param element_name
     * @param element_img
     * @param callBackInterface
     */
    void addElement(Context context, String element_name, String element_img, CallBackInterface callBackInterface);

    /**
     * 获取模板类别
     * @param context
     * @param my_template
     * @param callBackInterface
     */
    void getTempleteTypeList(Context context, String my_template, CallBackInterface callBackInterface);

    /**
     * 获取我的模板列表
     * @param context
     * @param type_id
     * @param page
     * @param callBackInterface
     */
    void getMyTemplateList(Context context, String type_id, String page, CallBackInterface callBackInterface);

    /**
     * 获取模板内容详情
     * @param context
     * @param template_id
     * @param callBackInterface
     */
    void getTemplateItemImgInfo(Context context, String template_id, CallBackInterface callBackInterface);

    /**
     * 获取文件夹内容详情
     * @param context
     * @param item_id
     * @param item_img_id
     * @param callBackInterface
     */
    void getItemImgInfo(Context context, String item_id, String item_img_id, CallBackInterface callBackInterface);

    /**
     * 跳转文件夹详情页面
     * @param context
     * @param item_id
     * @param item_img_id
     */
    void jumpToDesignDetails(Context context, String item_id, String item_img_id);

    /**
     * 获取用户可使用笔数
     * @param context
     * @param callBackInterface
     */
    void getUserPay(Context context, CallBackInterface callBackInterface);

    /**
     * 记录元素的应用数量
     * @param context
     * @param element_id
     */
    void addElementLook(Context context, String element_id);

    /**
     * 分享图片到微信
     * @param context
     * @param bitmap
     * @param callBackInterface
     */
    void shareImgToWechat(Context context, Bitmap bitmap, CallBackInterface callBackInterface);

    /**
     * 分享图片到微信朋友圈
     * @param context
     * @param bitmap
     * @param callBackInterface
     */
    void shareImgToWechatMoment(Context context, Bitmap bitmap, CallBackInterface callBackInterface);
}
