/*
 * Buys a paid course and opens a free one, checking the detail button and the video that is
 * started. course builds the detail screen through an ActivityController, so a case can pause and
 * resume it and make it reload after a purchase screen closes. The paid case tries WeChat first,
 * which pays nothing and leaves the buy label, then Alipay inside ShadowPayTask.pay, after which
 * the button turns to watching and starts TeachVideoActivity. The free case compares the played
 * path with the URL the server gives for the course and fetches that URL to check it is served as
 * MP4.
 */
package com.galvabex.zhibojian.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.VideoView;
import com.alibaba.fastjson.JSON;
import com.galvabex.zhibojian.ShadowPayTask;
import com.galvabex.zhibojian.AppTest;
import com.galvabex.zhibojian.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J54, J55: a course bought through TechBuyActivity, then watched. */
public class TeachDetailsTest extends AppTest {

    static ActivityController<TeachDetailsActivity> course(String id) {
        // setup takes the activity through create, start and resume; idle then lets the course
        // details load before the caller reads any view.
        ActivityController<TeachDetailsActivity> c = Robolectric.buildActivity(TeachDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TeachDetailsActivity.class).putExtra("teachId", id)).setup();
        idle();
        return c;
    }

    @Test
    public void buyingTheCourseUnlocksItsVideoOnlyOncePaid() {
        login("13900000540");
        ActivityController<TeachDetailsActivity> c = course("2");
        TeachDetailsActivity d = c.get();
        assertEquals("多肉养护", text(d, R.id.teachName));
        assertEquals("原价：¥29.00", text(d, R.id.teachPrice));
        assertEquals("¥19.00", text(d, R.id.teachVipPrice));
        assertEquals("立即购买", text(d, R.id.teachBtn));

        click(d, R.id.teachBtn);
        Activity wx = next(d);
        assertTrue(wx instanceof TechBuyActivity);
        click(wx, R.id.pay_btn); // WeChat: handed to the SDK, nothing is paid
        until(wx::isFinishing);
        // Pausing and resuming makes the detail screen reload. After the WeChat hand-off nothing
        // was paid, so the label must still be the buy one.
        c.pause().resume();
        idle();
        assertEquals("立即购买", text(d, R.id.teachBtn));

        click(d, R.id.teachBtn);
        Activity ali = next(d);
        // The pay screen shows 29.00, the original price rather than the 19.00 VIP price, since
        // this user is not VIP.
        assertEquals("¥ 29.00", text(ali, R.id.money));
        click(ali, R.id.ali);
        // Only the click made inside ShadowPayTask.pay is answered as paid; the success toast and
        // the later watch label depend on it.
        ShadowPayTask.pay(() -> {
            click(ali, R.id.pay_btn);
            until(ali::isFinishing);
        });
        assertEquals("支付成功", toast());
        c.pause().resume();
        idle();
        assertEquals("观看视频", text(d, R.id.teachBtn));
        click(d, R.id.teachBtn);
        Intent watch = shadowOf(d).getNextStartedActivity();
        assertEquals(TeachVideoActivity.class.getName(), watch.getComponent().getClassName());
        // Only the path's ending is checked, so the host in front of /files/ can be anything.
        assertTrue(watch.getStringExtra("videoUrl").endsWith("/files/lesson2.mp4"));
    }

    @Test
    public void aFreeCourseOpensItsVideoWhichPlaysTheServedUrl() throws Exception {
        String token = login("13900000550");
        // Reads teach_video for course "1" directly from the server, so the player's path is
        // compared with what the server serves.
        String url = JSON.parseObject(post("/Home/Index/getTeachInfo", "user_token", token, "teach_id", "1")).getJSONObject("data").getString("teach_video");
        TeachDetailsActivity d = course("1").get();
        click(d, R.id.teachBtn);
        Activity video = next(d);
        ShadowVideoView player = shadowOf((VideoView) view(video, R.id.mVideoView));
        assertEquals(url, player.getVideoPath());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        // Fetches the same URL to check it is served with the video/mp4 content type.
        java.net.HttpURLConnection get = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        assertEquals("video/mp4", get.getContentType());
    }
}
