package com.belbevia.imageeditlibrary.editimage;

/**
 * Aliyun OSS settings of OssService. Endpoint, bucket and public URL base come from the system
 * properties "zhibojian.oss.endpoint", "zhibojian.oss.bucket" and "zhibojian.oss.imgurl", read
 * once when this class loads. An uploaded object is public at ossImgBaseUrl + objectKey.
 */
public class OssConfig {
    public static String endpoint = System.getProperty("zhibojian.oss.endpoint", "https://oss.service.example");
    public static String bucketName = System.getProperty("zhibojian.oss.bucket", "zhibojian");
    public static String ossImgBaseUrl = System.getProperty("zhibojian.oss.imgurl", "https://oss.service.example/");
    public static String accessKeyId = "YOUR_OSS_ACCESS_KEY_ID";
    public static String accessKeySecret = "YOUR_OSS_ACCESS_KEY_SECRET";
}
