/*
 * Wraps each backend route the app calls in a one-shot helper. Each function starts an OkGo POST
 * to the shared base URL plus a route path, adds its arguments as form fields under fixed keys,
 * appends the phone_type and version constants, and hands the request to execute with the caller's
 * callback. No function returns a value: the server's reply arrives later as a String through that
 * Callback, so success and failure handling lives entirely with the caller. The object stores
 * nothing about the user, so every authenticated call needs the caller to pass user_token again.
 * The only shared state is the base URL, resolved once, and the two constant fields.
 */
package com.galvabex.zhibojian.mapper

import com.galvabex.zhibojian.base.BaseApplication
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.Callback
import java.io.File

/**
 * Because this is a Kotlin object, url is initialized once, on first use of any member, and shared
 * by every call for the life of the process. Setting the system property after that point does not
 * change the address of later requests.
 */
object ApiMapper {
    /**
     * System.getProperty returns the literal default when zhibojian.api.url is unset. That value
     * ends in "?s=", and each function appends a route starting with "/", so getBannerList, for
     * example, posts to ...index.php?s=/Home/Index/getBannerList, with the route carried as the s
     * query value. A replacement value is concatenated the same way, with no separator added or
     * removed.
     */
    private val url = System.getProperty("zhibojian.api.url", "https://api.service.example/oops/index.php?s=")
    /**
     * Sent as the phone_type field by every function in this object, always after that function's
     * own fields.
     */
    private const val phone_type = "0"
    /**
     * Sent as the version field on every request; as a const it is fixed at compile time and
     * cannot differ between calls in one build.
     */
    private const val version = "1"

    /**
     * -------------------------------------登录注册-------------------------------------------
     */
    //手机号注册接口
    fun TelRegister(user_tel: String, code: String, user_pwd: String, user_pwd1: String, mobile_brand: String, callback: Callback<String>) {
        // Both password entries go to the server as separate fields, user_pwd and user_pwd1.
        // Nothing here compares them or checks them for emptiness, so any match check has to
        // happen before this call or on the server.
        OkGo.post<String>("$url/Home/Login/TelRegister")
            .params("user_tel", user_tel)
            .params("code", code)
            .params("user_pwd", user_pwd)
            .params("user_pwd1", user_pwd1)
            .params("mobile_brand", mobile_brand)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //邮箱注册接口
    fun MailRegister(user_tel: String, code: String, user_pwd: String, user_pwd1: String, mobile_brand: String, callback: Callback<String>) {
        // Sends exactly the same field set as TelRegister, including the key user_tel for the
        // account value; only the route differs, so the server tells the two sign-up flows apart
        // by route rather than by field names.
        OkGo.post<String>("$url/Home/Login/MailRegister")
            .params("user_tel", user_tel)
            .params("code", code)
            .params("user_pwd", user_pwd)
            .params("user_pwd1", user_pwd1)
            .params("mobile_brand", mobile_brand)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //找回密码接口
    fun FindPwd(user_tel: String, code: String, user_pwd: String, user_pwd1: String, callback: Callback<String>) {
        // Same fields as the register calls except that mobile_brand is not sent. code, user_pwd
        // and user_pwd1 are forwarded without any local check.
        OkGo.post<String>("$url/Home/Login/FindPwd")
            .params("user_tel", user_tel)
            .params("code", code)
            .params("user_pwd", user_pwd)
            .params("user_pwd1", user_pwd1)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //发送验证码接口
    fun sendVaild(user_tel: String, callback: Callback<String>) {
        // Takes only the account value and sends no user_token, so it can be called before the
        // user has signed in.
        OkGo.post<String>("$url/Home/Login/sendVaild")
            .params("user_tel", user_tel)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //手机号登录接口
    fun TelLogin(user_tel: String, code: String, callback: Callback<String>) {
        // This login sends code and no password field, while MailLogin sends user_pwd and no code;
        // the two are not interchangeable.
        OkGo.post<String>("$url/Home/Login/TelLogin")
            .params("user_tel", user_tel)
            .params("code", code)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //邮箱登录接口
    fun MailLogin(user_tel: String, user_pwd: String, callback: Callback<String>) {
        // The password travels as an ordinary form field beside user_tel. The reply is handed to
        // the callback as a raw String, so any value later passed as user_token has to come from
        // the caller's own handling of a response, since this object keeps nothing.
        OkGo.post<String>("$url/Home/Login/MailLogin")
            .params("user_tel", user_tel)
            .params("user_pwd", user_pwd)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //----------------------------------------首页-----------------------------------------------
    //首页轮播图接口
    fun getBannerList(user_token: String, callback: Callback<String>) {
        // First of the calls that take user_token. Like all of them, it only forwards the token
        // and does not check it for emptiness.
        OkGo.post<String>("$url/Home/Index/getBannerList")
            .params("user_token", user_token)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    /**
     * 产品/模板/教学 分类列表
     */
    fun getTypeList(user_token: String, type_type: String, callback: Callback<String>) {
        // type_type is forwarded exactly as given; this code places no limit on its values, so the
        // server alone decides which list comes back.
        OkGo.post<String>("$url/Home/Index/getTypeList")
            .params("user_token", user_token)
            .params("type_type", type_type)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //图集分类列表接口
    fun getPictureTypeList(user_token: String, callback: Callback<String>) {
        // This category list is posted to the Picture controller, not to Index like getTypeList
        // above.
        OkGo.post<String>("$url/Home/Picture/getPictureTypeList")
            .params("user_token", user_token)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //产品列表接口
    fun getProductList(user_token: String, type_id: String, page: String, callback: Callback<String>) {
        // page is a String, so callers convert their page counter before calling; the same holds
        // for every paged list in this object. Both type_id and page are sent on each call.
        OkGo.post<String>("$url/Home/Index/getProductList")
            .params("user_token", user_token)
            .params("type_id", type_id)
            .params("page", page)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //模板列表接口
    fun getTemplateList(user_token: String, type_id: String, key_word: String, page: String, callback: Callback<String>) {
        // type_id and key_word are both sent on every call. Since the parameters are non-null
        // Strings, a caller filtering on only one of them still has to supply some value for the
        // other.
        OkGo.post<String>("$url/Home/Index/getTemplateList")
            .params("user_token", user_token)
            .params("type_id", type_id)
            .params("key_word", key_word)
            .params("page", page)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //-----------------------------------------我的-----------------------------------------------
    //我的收藏
    fun getCollectList(user_token: String, page: String, callback: Callback<String>) {
        // The collection and follow lists use the My controller and take only user_token and page.
        OkGo.post<String>("$url/Home/My/getCollectList")
            .params("user_token", user_token)
            .params("page", page)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //我的关注
    fun getFollowList(user_token: String, page: String, callback: Callback<String>) {
        // Same shape as getCollectList; only the route differs.
        OkGo.post<String>("$url/Home/My/getFollowList")
            .params("user_token", user_token)
            .params("page", page)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //教学列表接口
    fun getTeachList(user_token: String, type_id: String, key_word: String, page: String, callback: Callback<String>) {
        // Same four caller fields in the same order as getTemplateList, posted to the Index
        // controller's getTeachList route instead.
        OkGo.post<String>("$url/Home/Index/getTeachList")
            .params("user_token", user_token)
            .params("type_id", type_id)
            .params("key_word", key_word)
            .params("page", page)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //获取全部产品接口
    fun getAllProductList(user_token: String, callback: Callback<String>) {
        // Unpaged counterpart of getProductList: neither type_id nor page is sent.
        OkGo.post<String>("$url/Home/Index/getAllProductList")
            .params("user_token", user_token)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //获取我的信息接口
    fun getMyInfo(user_token: String, callback: Callback<String>) {
        // Only user_token identifies whose information is returned; no user id is sent.
        OkGo.post<String>("$url/Home/My/getMyInfo")
            .params("user_token", user_token)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //用户信息修改接口
    fun upUserInfo(user_token: String, user_name: String, user_avatar: String, user_mail: String, callback: Callback<String>) {
        // user_avatar is sent here as a String field, separate from upUserAvatar. This call
        // uploads no file, and all three profile fields are sent on every call.
        OkGo.post<String>("$url/Home/My/upUserInfo")
            .params("user_token", user_token)
            .params("user_name", user_name)
            .params("user_avatar", user_avatar)
            .params("user_mail", user_mail)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //用户头像上传接口
    fun upUserAvatar(user_token: String, file: File, callback: Callback<String>) {
        // Passing a File to params makes OkGo build a multipart body, with the file under the key
        // image. The body is written when the request actually runs, so the file has to stay on
        // disk after this function returns.
        OkGo.post<String>("$url/Home/My/upUserAvatar")
            .params("user_token", user_token)
            .params("image", file)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //--------------------------------------元件库-----------------------------------------

    /**
     * 元件分类列表接口
     */
    fun getElementTypeList(user_token: String, element_type_pid_id: String, show_type: String, callback: Callback<String>) {
        // The parent id and show_type are forwarded unchanged, and the reply is whatever category
        // level the server returns for them.
        OkGo.post<String>("$url/Home/Element/getElementTypeList")
            .params("user_token", user_token)
            .params("element_type_pid_id", element_type_pid_id)
            .params("show_type", show_type)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    /**
     * 商品列表接口
     */
    fun getGoodList(
        user_token: String,
        page: String,
        key_word: String,
        element_one_type: String,
        element_two_type: String,
        element_three_type: String,
        shop_id: String,
        callback: Callback<String>
    ) {
        // Seven caller fields are sent in parameter order. The three element_*_type filters and
        // shop_id go out on every call, so callers must supply a value even when they are not
        // filtering on them.
        OkGo.post<String>("$url/Home/Good/getGoodList")
            .params("user_token", user_token)
            .params("page", page)
            .params("key_word", key_word)
            .params("element_one_type", element_one_type)
            .params("element_two_type", element_two_type)
            .params("element_three_type", element_three_type)
            .params("shop_id", shop_id)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //商品详情页
    fun getGoodInfo(user_token: String, good_id: String, callback: Callback<String>) {
        // Single-item lookup by good_id under the Good controller.
        OkGo.post<String>("$url/Home/Good/getGoodInfo")
            .params("user_token", user_token)
            .params("good_id", good_id)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //关注店铺
    fun addShopFollow(user_token: String, shop_id: String, callback: Callback<String>) {
        // Carries only user_token and shop_id. What a repeated call does is not decided here,
        // because the function sends the same request each time.
        OkGo.post<String>("$url/Home/Good/addShopFollow")
            .params("user_token", user_token)
            .params("shop_id", shop_id)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //收藏商品
    fun addGoodCollect(user_token: String, good_id: String, callback: Callback<String>) {
        // Same shape as addShopFollow, keyed by good_id instead of shop_id.
        OkGo.post<String>("$url/Home/Good/addGoodCollect")
            .params("user_token", user_token)
            .params("good_id", good_id)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //获取购物车列表
    fun getGoodCarList(user_token: String, is_real_good: String, callback: Callback<String>) {
        // is_real_good is forwarded as given; this code does not restrict its values.
        OkGo.post<String>("$url/Home/Good/getGoodCarList")
            .params("user_token", user_token)
            .params("is_real_good", is_real_good)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //添加商品至购物车
    fun addGoodCar(user_token: String, good_id: String, callback: Callback<String>) {
        // Adds by good_id alone; no quantity field is sent.
        OkGo.post<String>("$url/Home/Good/addGoodCar")
            .params("user_token", user_token)
            .params("good_id", good_id)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //购买
    fun addGoodGoTaoBao(user_token: String, good_id: String, callback: Callback<String>) {
        // Sends the same fields as addGoodCar, user_token and good_id, so only the route separates
        // the two requests.
        OkGo.post<String>("$url/Home/Good/addGoodGoTaoBao")
            .params("user_token", user_token)
            .params("good_id", good_id)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //删除购物车
    fun delGoodCar(user_token: String, good_car_id: String, shop_id: String, callback: Callback<String>) {
        // Removal sends both good_car_id and shop_id, unlike the add call, which needs only
        // good_id.
        OkGo.post<String>("$url/Home/Good/delGoodCar")
            .params("user_token", user_token)
            .params("good_car_id", good_car_id)
            .params("shop_id", shop_id)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //-----------------------------------地址接口------------------------------------------------
    //添加地址
    fun addMyAddress(
        user_token: String,
        name: String,
        tel: String,
        address_info: String,
        is_default: String,
        province_id: String,
        city_id: String,
        area_id: String,
        mail: String,
        callback: Callback<String>
    ) {
        // Address calls live under the Good controller. province_id, city_id and area_id are
        // forwarded as given; getAreaList is the call in this object that lists area entries by
        // pid.
        OkGo.post<String>("$url/Home/Good/addMyAddress")
            .params("user_token", user_token)
            .params("name", name)
            .params("tel", tel)
            .params("address_info", address_info)
            .params("is_default", is_default)
            .params("province_id", province_id)
            .params("city_id", city_id)
            .params("area_id", area_id)
            .params("mail", mail)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //更新地址
    fun updateMyAddress(
        user_token: String,
        address_id: String,
        name: String,
        tel: String,
        address_info: String,
        is_default: String,
        province_id: String,
        city_id: String,
        area_id: String,
        mail: String,
        callback: Callback<String>
    ) {
        // Same fields as addMyAddress plus address_id, sent second. Every field is sent again, so
        // callers pass the whole record, not only the parts that changed.
        OkGo.post<String>("$url/Home/Good/updateMyAddress")
            .params("user_token", user_token)
            .params("address_id", address_id)
            .params("name", name)
            .params("tel", tel)
            .params("address_info", address_info)
            .params("is_default", is_default)
            .params("province_id", province_id)
            .params("city_id", city_id)
            .params("area_id", area_id)
            .params("mail", mail)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //获取单个地址信息
    fun getMyaddressInfo(user_token: String, address_id: String, callback: Callback<String>) {
        // Looks up one address by address_id.
        OkGo.post<String>("$url/Home/Good/getMyaddressInfo")
            .params("user_token", user_token)
            .params("address_id", address_id)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //删除地址
    fun delMyAddress(user_token: String, address_id: String, callback: Callback<String>) {
        // Deletes by address_id only.
        OkGo.post<String>("$url/Home/Good/delMyAddress")
            .params("user_token", user_token)
            .params("address_id", address_id)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //设置默认地址
    fun EditMyDefaultList(user_token: String, address_id: String, callback: Callback<String>) {
        // The function name and the route differ: this posts to updateDefault, so searching for
        // the route name will not find EditMyDefaultList.
        OkGo.post<String>("$url/Home/Good/updateDefault")
            .params("user_token", user_token)
            .params("address_id", address_id)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //地址列表
    fun getMyAddressList(user_token: String, callback: Callback<String>) {
        // Returns the whole list for the token; no page field is sent.
        OkGo.post<String>("$url/Home/Good/getMyAddressList")
            .params("user_token", user_token)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //区域选择
    fun getAreaList(pid: String, callback: Callback<String>) {
        // One of the few calls with no user_token field; pid is its only caller value, so it works
        // without a signed-in user.
        OkGo.post<String>("$url/Home/Good/getAreaList")
            .params("pid", pid)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //创建VIP订单接口
    fun addVIPOrder(user_token: String, vip_id: String, callback: Callback<String>) {
        // Creating a VIP order and paying for it are separate requests. payVIPOrder takes a
        // user_vip_order_number rather than vip_id, so a vip_id alone is not enough to pay.
        OkGo.post<String>("$url/Home/VIP/addVIPOrder")
            .params("user_token", user_token)
            .params("vip_id", vip_id)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //购买VIP接口
    fun payVIPOrder(user_token: String, user_vip_order_number: String, pay_type: String, callback: Callback<String>) {
        // pay_type is forwarded unchanged; no set of allowed values is defined in this code.
        OkGo.post<String>("$url/Home/VIP/payVIPOrder")
            .params("user_token", user_token)
            .params("user_vip_order_number", user_vip_order_number)
            .params("pay_type", pay_type)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //订单确定，生成订单
    fun addOrder(user_token: String, address_id: String, good_id_list: String, pay_type: String, order_remarks: String, callback: Callback<String>) {
        // good_id_list is a single String field, so the caller has to join the ids into the form
        // the server expects before calling. address_id, pay_type and order_remarks are sent as
        // given.
        OkGo.post<String>("$url/Home/Order/addOrder")
            .params("user_token", user_token)
            .params("address_id", address_id)
            .params("good_id_list", good_id_list)
            .params("pay_type", pay_type)
            .params("order_remarks", order_remarks)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    /**
     * 订单支付
     */
    fun payOrder(user_token: String, order_number: String, pay_type: String, callback: Callback<String>) {
        // Order payment is posted to the Pay controller, while creating, listing, confirming and
        // deleting orders use the Order controller.
        OkGo.post<String>("$url/Home/Pay/payOrder")
            .params("user_token", user_token)
            .params("order_number", order_number)
            .params("pay_type", pay_type)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    /**
     * 订单列表
     */
    fun getOrderList(user_token: String, page: String, order_status: String, key_word: String, callback: Callback<String>) {
        // order_status and key_word are sent on every call alongside page, so callers supply
        // values for both even when they are not filtering.
        OkGo.post<String>("$url/Home/Order/getOrderList")
            .params("user_token", user_token)
            .params("page", page)
            .params("order_status", order_status)
            .params("key_word", key_word)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    /**
     * 确认收货
     */
    fun sureOrder(user_token: String, order_id: String, callback: Callback<String>) {
        // sureOrder and delOrder identify an order by order_id, whereas payOrder takes
        // order_number; the two keys are not interchangeable.
        OkGo.post<String>("$url/Home/Order/sureOrder")
            .params("user_token", user_token)
            .params("order_id", order_id)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //删除订单
    fun delOrder(user_token: String, order_id: String, callback: Callback<String>) {
        // Same fields as sureOrder; only the route differs.
        OkGo.post<String>("$url/Home/Order/delOrder")
            .params("user_token", user_token)
            .params("order_id", order_id)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //获取VIP列表接口
    fun getVIPList(user_token: String, callback: Callback<String>) {
        // Takes only user_token; no page or type filter is sent.
        OkGo.post<String>("$url/Home/VIP/getVIPList")
            .params("user_token", user_token)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //-----------------------------------素材接口------------------------------------------------
    //素材列表
    fun getItemList(user_token: String, page: String, key_word: String, callback: Callback<String>) {
        // Paged with key_word but, unlike the template and teach lists, it sends no type filter.
        OkGo.post<String>("$url/Home/Item/getItemList")
            .params("user_token", user_token)
            .params("page", page)
            .params("key_word", key_word)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //获取素材详情
    fun getItemInfo(user_token: String, item_id: String, callback: Callback<String>) {
        // Fetches one item by item_id.
        OkGo.post<String>("$url/Home/Item/getItemInfo")
            .params("user_token", user_token)
            .params("item_id", item_id)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //素材新建
    fun addItem(user_token: String, item_name: String, item_img: String, callback: Callback<String>) {
        // item_img is a String field, not a File, so this call uploads no image data itself.
        OkGo.post<String>("$url/Home/Item/addItem")
            .params("user_token", user_token)
            .params("item_name", item_name)
            .params("item_img", item_img)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    /**
     * 编辑素材详情页的图片与元件
     */
    fun editItemTop(user_token: String, item_id: String, item_img_id: String, callback: Callback<String>) {
        // editItemTop, delItem and editItemName all address an image inside an item with the pair
        // item_id and item_img_id.
        OkGo.post<String>("$url/Home/Item/editItemTop")
            .params("user_token", user_token)
            .params("item_id", item_id)
            .params("item_img_id", item_img_id)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //素材删除
    fun delItem(user_token: String, item_id: String, item_img_id: String, callback: Callback<String>) {
        // Sends the same three fields as editItemTop, so a delete request differs from an edit
        // only by its route.
        OkGo.post<String>("$url/Home/Item/delItem")
            .params("user_token", user_token)
            .params("item_id", item_id)
            .params("item_img_id", item_img_id)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //编辑素材名字
    fun editItemName(user_token: String, item_name: String, item_id: String, item_img_id: String, callback: Callback<String>) {
        // Adds item_name to the item_id and item_img_id pair used by the other Item edits.
        OkGo.post<String>("$url/Home/Item/editItemName")
            .params("user_token", user_token)
            .params("item_name", item_name)
            .params("item_id", item_id)
            .params("item_img_id", item_img_id)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //元件列表接口
    fun getElementList(user_token: String, page: String, key_word: String, element_one_type: String, element_two_type: String, element_three_type: String, callback: Callback<String>) {
        // Uses the same filters as getGoodList except shop_id, posted to the Element controller.
        OkGo.post<String>("$url/Home/Element/getElementList")
            .params("user_token", user_token)
            .params("page", page)
            .params("key_word", key_word)
            .params("element_one_type", element_one_type)
            .params("element_two_type", element_two_type)
            .params("element_three_type", element_three_type)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //我的元件
    fun getMyElementList(user_token: String, key_word: String, callback: Callback<String>) {
        // Unpaged: key_word is the only value that narrows the result.
        OkGo.post<String>("$url/Home/Element/getMyElementList")
            .params("user_token", user_token)
            .params("key_word", key_word)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //我的收藏元件
    fun getMyCollectElementList(user_token: String, key_word: String, callback: Callback<String>) {
        // Same shape as getMyElementList; only the route differs.
        OkGo.post<String>("$url/Home/Element/getMyCollectElementList")
            .params("user_token", user_token)
            .params("key_word", key_word)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    /**
     * 添加元件与图片
     */
    fun addNewItemImg(
        user_token: String,
        item_id: String,
        item_img: String,
        item_img_name: String,
        item_img_id: String,
        item_img_new: String,
        element_info_list: String,
        is_save: String,
        callback: Callback<String>
    ) {
        // Eight caller fields. element_info_list and is_save are single String fields forwarded
        // unchanged, so any structure inside element_info_list is built by the caller.
        OkGo.post<String>("$url/Home/Item/addNewItemImg")
            .params("user_token", user_token)
            .params("item_id", item_id)
            .params("item_img", item_img)
            .params("item_img_name", item_img_name)
            .params("item_img_id", item_img_id)
            .params("item_img_new", item_img_new)
            .params("element_info_list", element_info_list)
            .params("is_save", is_save)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    /**
     *  获取素材图片信息
     */
    fun getItemImgInfo(user_token: String, item_id: String, item_img_id: String, callback: Callback<String>) {
        // Overload without is_he: the key is left out of the request entirely, so the server sees
        // no is_he field at all. That is not the same as calling the overload below with an empty
        // string.
        OkGo.post<String>("$url/Home/Item/getItemImgInfo")
            .params("user_token", user_token)
            .params("item_id", item_id)
            .params("item_img_id", item_img_id)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    /**
     *  获取素材图片信息
     *  is_he 是否是合成列表
     */
    fun getItemImgInfo(user_token: String, item_id: String, item_img_id: String, is_he: String, callback: Callback<String>) {
        // Kotlin chooses this overload when a fourth String comes before the callback; its only
        // difference from the overload above is the added is_he field.
        OkGo.post<String>("$url/Home/Item/getItemImgInfo")
            .params("user_token", user_token)
            .params("item_id", item_id)
            .params("item_img_id", item_img_id)
            .params("is_he", is_he)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //模板详情接口
    fun getTemplateInfo(user_token: String, template_id: String, callback: Callback<String>) {
        // Fetches one template by template_id from the Index controller.
        OkGo.post<String>("$url/Home/Index/getTemplateInfo")
            .params("user_token", user_token)
            .params("template_id", template_id)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    /**
     *  合成接口
     */
    fun saveItemImgInfo(user_token: String, item_id: String, item_img_id: String, element_img_info: String, callback: Callback<String>) {
        // element_img_info carries the data to save as one String field; as with
        // element_info_list, its content is built by the caller.
        OkGo.post<String>("$url/Home/Item/saveItemImgInfo")
            .params("user_token", user_token)
            .params("item_id", item_id)
            .params("item_img_id", item_img_id)
            .params("element_img_info", element_img_info)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //素材购物车添加商品
    fun addItemCar(user_token: String, item_id: String, element_id: String, callback: Callback<String>) {
        // Links an element to an item by sending both item_id and element_id; no quantity field is
        // sent.
        OkGo.post<String>("$url/Home/Item/addItemCar")
            .params("user_token", user_token)
            .params("item_id", item_id)
            .params("element_id", element_id)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //图集列表
    fun getPictureList(user_token: String, picture_one_type: String, key_word: String, page: String, callback: Callback<String>) {
        // picture_one_type is the only category filter here, unlike the three-level element
        // filters used by the element and goods lists.
        OkGo.post<String>("$url/Home/Picture/getPictureList")
            .params("user_token", user_token)
            .params("picture_one_type", picture_one_type)
            .params("key_word", key_word)
            .params("page", page)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //教学详情接口
    fun getTeachInfo(user_token: String, teach_id: String, callback: Callback<String>) {
        // Fetches one teach entry by teach_id.
        OkGo.post<String>("$url/Home/Index/getTeachInfo")
            .params("user_token", user_token)
            .params("teach_id", teach_id)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //添加教学订单接口
    fun addTeachOrder(user_token: String, teach_id: String, callback: Callback<String>) {
        // Teach orders follow the same two-step shape as VIP orders: this call takes teach_id,
        // while payTeachOrder takes a teach_order_number.
        OkGo.post<String>("$url/Home/Index/addTeachOrder")
            .params("user_token", user_token)
            .params("teach_id", teach_id)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //教学支付接口
    fun payTeachOrder(user_token: String, teach_order_number: String, pay_type: String, callback: Callback<String>) {
        // Unlike payOrder, this payment route stays under the Index controller; pay_type is
        // forwarded unchanged.
        OkGo.post<String>("$url/Home/Index/payTeachOrder")
            .params("user_token", user_token)
            .params("teach_order_number", teach_order_number)
            .params("pay_type", pay_type)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //关于我们接口
    fun getServiceInfo(user_token: String, callback: Callback<String>) {
        // Takes only user_token.
        OkGo.post<String>("$url/Home/Service/getServiceInfo")
            .params("user_token", user_token)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    /**
     * 获取保存的素材图层信息
     */
    fun getSaveItemImgInfo(user_token: String, callback: Callback<String>) {
        // getSaveItemImgInfo and delSaveItemImg send no item or image id, only user_token, so the
        // token is the only thing the server receives to identify the saved layers.
        OkGo.post<String>("$url/Home/Item/getSaveItemImgInfo")
            .params("user_token", user_token)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    /**
     * 删除保存的素材图层
     */
    fun delSaveItemImg(user_token: String, callback: Callback<String>) {
        // Same fields as getSaveItemImgInfo; only the route differs.
        OkGo.post<String>("$url/Home/Item/delSaveItemImg")
            .params("user_token", user_token)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //创建元件接口
    fun addElement(user_token: String, element_name: String, element_img: String, callback: Callback<String>) {
        // element_img is a String field; no file is uploaded by this call.
        OkGo.post<String>("$url/Home/Element/addElement")
            .params("user_token", user_token)
            .params("element_name", element_name)
            .params("element_img", element_img)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    /**
     * 收藏元件
     */
    fun collectElement(user_token: String, element_id: String, callback: Callback<String>) {
        // Keyed by element_id alone, like delElement and addElementLook.
        OkGo.post<String>("$url/Home/Element/collectElement")
            .params("user_token", user_token)
            .params("element_id", element_id)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //我的模板列表接口
    fun getMyTemplateList(user_token: String, type_id: String, page: String, callback: Callback<String>) {
        // Paged, with type_id as the only filter; no key_word is sent.
        OkGo.post<String>("$url/Home/My/getMyTemplateList")
            .params("user_token", user_token)
            .params("type_id", type_id)
            .params("page", page)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //我的教学列表接口
    fun getMyTeachList(user_token: String, page: String, callback: Callback<String>) {
        // Paged, with no type filter or key_word.
        OkGo.post<String>("$url/Home/My/getMyTeachList")
            .params("user_token", user_token)
            .params("page", page)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }


    /**
     * 删除元件
     */
    fun delElement(user_token: String, element_id: String, callback: Callback<String>) {
        // Deletes by element_id only.
        OkGo.post<String>("$url/Home/Element/delElement")
            .params("user_token", user_token)
            .params("element_id", element_id)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    /**
     * 启动图接口
     */
    fun getLoadingInfo(callback: Callback<String>) {
        // Name and route differ: getLoadingInfo posts to getLoadingList. Apart from the two
        // constants it sends no fields, not even user_token, so it can run before login.
        OkGo.post<String>("$url/Home/Login/getLoadingList")
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    /**
     * 融云获取用户信息接口
     */
    fun getRongInfo(rong_id: String, callback: Callback<String>) {
        // Looks up by rong_id alone, without user_token.
        OkGo.post<String>("$url/Home/My/getRongInfo")
            .params("rong_id", rong_id)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    /**
     * 增加元件观看次数
     */
    fun addElementLook(user_token: String, element_id: String, callback: Callback<String>) {
        // Each call sends the same request again; nothing here prevents one view from being
        // reported more than once.
        OkGo.post<String>("$url/Home/Element/addElementLook")
            .params("user_token", user_token)
            .params("element_id", element_id)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    /**
     * 增加图集观看次数
     */
    fun addPictureLook(user_token: String, picture_id: String, callback: Callback<String>) {
        // Same pattern as addElementLook, keyed by picture_id.
        OkGo.post<String>("$url/Home/Picture/addPictureLook")
            .params("user_token", user_token)
            .params("picture_id", picture_id)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //获取收款信息接口
    /**
     * is_pad 是否是pad端付款
     */
    fun getUserPay(user_token: String, callback: Callback<String>) {
        // Besides user_token, it sends is_pad, read from BaseApplication.isPad when the call runs
        // rather than taken from an argument. The route is under the YearVIP controller, not VIP.
        OkGo.post<String>("$url/Home/YearVIP/getUserPay")
            .params("user_token", user_token)
            .params("is_pad", BaseApplication.isPad)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }

    //获取VIP权益接口
    fun getVIPHtml(user_token: String, callback: Callback<String>) {
        // Takes only user_token. Like every function here, its reply reaches the caller only
        // through the callback.
        OkGo.post<String>("$url/Home/VIP/getVIPHtml")
            .params("user_token", user_token)
            .params("phone_type", phone_type)
            .params("version", version)
            .execute(callback)
    }
}
