/*
 * Plays the video whose Uri is the launching Intent's data, with standard playback controls, and
 * closes itself when playback ends.
 */
package com.obrolor.app.dibabo.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.obrolor.app.dibabo.BaseActivity;
import com.obrolor.app.dibabo.R;

/**
 * 视频播放，地址来自Intent的data
 */
public class VideoPlayerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_video_player);

        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        // Finishing on completion returns the user to the previous screen without an extra tap.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        // The controller and completion listener are attached before setVideoURI and start, so the
        // first playback already has them.
        videoView.setVideoURI(getIntent().getData());
        videoView.start();
    }
}
