/*
 * Compile-time string constants: server base addresses for API calls and sharing, a share icon
 * address, app identifiers for outside services, and key names for saved user information.
 */
package com.galvabex.zhibojian.config

//域名
const val BASEURL: String = "https://api.app.example/oops/"
const val IURL: String = "https://api.app.example/oops/"
const val SHAREURL: String =
    "https://www.app.example/oops/index.php?s=/Home/Share/dowAPK1/share_token/"
const val SHAREICON: String = "https://cdn.app.example/version3/202105241824411992723452.jpg"
//微信ID
const val appIDWX = "YOUR_WX_APP_ID"
//崩溃上传
const val buglyAppId = "YOUR_BUGLY_APP_ID"
//融云
const val rongAppKey: String = "YOUR_RONG_APP_KEY"
//用户信息
const val USERENTITYINFO = "ZHIBOUSERENTITYINFO"
//用户信息
const val MYINFO="ZHIBOMYINfO"
