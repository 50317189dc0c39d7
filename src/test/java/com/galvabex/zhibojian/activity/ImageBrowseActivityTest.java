/*
 * Tests the full-screen picture browser on three test-server pictures, opened at position 1.
 * Paging updates the "n/3" title, a double tap zooms, saving writes a file, and sharing to WeChat
 * hands a request to the SDK. The Wx shadow makes each IWXAPI the app creates a proxy that records
 * the last sendReq argument in the static sent and forwards every call to the real SDK object.
 */
package com.galvabex.zhibojian.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.viewpager.widget.ViewPager;
import com.galvabex.zhibojian.AppTest;
import com.galvabex.zhibojian.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import me.relex.photodraweeview.PhotoDraweeView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;

/** J17 and J58: one picture full screen: page, zoom, save, share to WeChat. */
@Config(shadows = ImageBrowseActivityTest.Wx.class)
public class ImageBrowseActivityTest extends AppTest {

    /** Notes the requests the app hands WeChat's SDK, which answers as it does (without WeChat on the host: false). */
    @Implements(className = "com.tencent.mm.opensdk.openapi.WXAPIFactory", isInAndroidSdk = false)
    public static class Wx {
        /**
         * Static, so it outlives a test; the WeChat test resets it to null before sharing.
         */
        static BaseReq sent;

        @Implementation
        protected static IWXAPI createWXAPI(Context c, String appId) {
            // Calls the real createWXAPI, bypassing this shadow, to get the object the proxy
            // forwards to.
            IWXAPI real = Shadow.directlyOn(WXAPIFactory.class, "createWXAPI", ClassParameter.from(Context.class, c), ClassParameter.from(String.class, appId));
            return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (p, m, a) -> {
                // Records the request but still forwards it, so the app receives the SDK's own
                // return value.
                if (m.getName().equals("sendReq")) sent = (BaseReq) a[0];
                return m.invoke(real, a);
            });
        }
    }

    private ImageBrowseActivity browse(String phone) {
        login(phone);
        String f = server.baseUrl() + "/files/";
        // Position 1 is the second of the three pictures, shown as "2/3".
        return open(ImageBrowseActivity.class, new Intent(RuntimeEnvironment.getApplication(), ImageBrowseActivity.class).putExtra("position", 1)
                .putStringArrayListExtra("imgs", new ArrayList<>(Arrays.asList(f + "pic2_1_320x240.png", f + "pic2_2_320x240.png", f + "pic2_3_320x240.png"))));
    }

    private static float scale(PhotoDraweeView v) {
        float[] m = new float[9];
        ((Matrix) ReflectionHelpers.getField(v, "matrix")).getValues(m);
        return m[Matrix.MSCALE_X];
    }

    private static void touch(View v, long down, int action, long at) {
        // Builds a single-pointer event at (100, 100) with the given down time and event time.
        MotionEvent e = MotionEvent.obtain(down, at, action, 100, 100, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void pagesZoomsAndSavesThePictureShown() {
        ImageBrowseActivity a = browse("13900040017");
        assertEquals("2/3", text(a, R.id.title_center));
        ViewPager pager = (ViewPager) view(a, R.id.search_viewpager);
        pager.setCurrentItem(2);
        idle();
        assertEquals("3/3", text(a, R.id.title_center));

        PhotoDraweeView shown = null;
        // The page whose left edge equals the pager's scroll offset is the one on screen.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) shown = pager.getChildAt(i).findViewById(R.id.photo_view);
        long t = SystemClock.uptimeMillis();
        // Two 50 ms taps starting 150 ms apart form a double tap, which zooms the picture to 2×.
        touch(shown, t, MotionEvent.ACTION_DOWN, t);
        touch(shown, t, MotionEvent.ACTION_UP, t + 50);
        touch(shown, t + 150, MotionEvent.ACTION_DOWN, t + 150);
        touch(shown, t + 150, MotionEvent.ACTION_UP, t + 200);
        assertEquals(2f, scale(shown), 0.01f);

        click(a, R.id.right_share);
        assertEquals(View.VISIBLE, view(a, R.id.sharePopImgL).getVisibility());
        click(a, R.id.shareToLocal);
        assertEquals(View.GONE, view(a, R.id.sharePopImgL).getVisibility());
        idleUntil(() -> toast() != null);
        assertTrue(toast(), toast().startsWith("保存至"));
        // The toast is "保存至" followed by the path; substring(3) drops those three characters, and
        // the file must not be empty.
        assertTrue(new File(toast().substring(3)).length() > 0);
    }

    @Test
    public void shareToWechatHandsTheSdkThePictureAndTellsWhenWechatIsMissing() {
        ImageBrowseActivity a = browse("13900040058");
        Wx.sent = null;
        click(a, R.id.right_share);
        click(a, R.id.shareToWechat);
        idleUntil(() -> toast() != null);
        SendMessageToWX.Req req = (SendMessageToWX.Req) Wx.sent;
        assertNotNull("nothing handed to the SDK", req);
        // The request targets the chat scene and carries image bytes and a thumbnail; the app then
        // shows 分享失败 because the SDK's answer reaches it.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
        assertTrue(req.message.thumbData.length > 0);
        assertEquals("分享失败", toast());
    }
}
