/*
 * Plays the video at the path or URL given in the "videoUrl" Intent extra, in a VideoView with a
 * MediaController. Playback starts as soon as startAction runs.
 */
package com.galvabex.zhibojian.activity

import android.widget.MediaController
import android.widget.VideoView

import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.base.BaseActivity

class TeachVideoActivity : BaseActivity() {
    override fun setLayoutId()= R.layout.activity_teachvideo

    var videoUrl = ""

    override fun startAction() {
        setTitleCenter("详情")
        showLeftBackButton()
        videoUrl = intent.getStringExtra("videoUrl")

        val controller = MediaController(this);

        findViewById<VideoView>(R.id.mVideoView).setMediaController(controller);
        findViewById<VideoView>(R.id.mVideoView).setVideoPath(videoUrl);
        // Takes focus so the view and its controller receive key events.
        findViewById<VideoView>(R.id.mVideoView).requestFocus();
        findViewById<VideoView>(R.id.mVideoView).start();
    }

}
