/*
 * Plays the video file named by the "path" intent extra, with replay and error icons.
 * playerPrepare sets the layout and a new MediaPlayer on that path. Once the new SurfaceView's
 * surface exists, surfaceCreated attaches it and starts asynchronous preparation, and onPrepared
 * starts playback. Completion shows the replay icon, an error shows the error icon, which closes
 * the page when clicked, and a touch that no view handles releases the player and closes the page.
 */
package com.garnetia.imsdk.view.activity;

import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.BaseActivity;
import com.garnetia.imsdk.util.ActivityPageManager;

import java.io.IOException;

public class VideoActivity extends BaseActivity implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        SurfaceHolder.Callback, View.OnClickListener {

    private SurfaceView videoSurface;
    private ImageView iv_replay, iv_play_error;
    private MediaPlayer player;
    private String videoPath;

    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
    }

    @Override
    protected void findId() {

    }

    @Override
    protected void addOnListener() {

    }

    @Override
    protected void processDatas() {

        // The layout and player are built in playerPrepare rather than in loadActivityLayout or
        // findId, because replay and onRestart run it again to get a fresh MediaPlayer.
        playerPrepare();

    }

    private void playerPrepare() {
        // Setting the layout again gives a new SurfaceView, whose surfaceCreated then drives
        // preparation of the new player.
        setContentView(R.layout.activity_video);
        setTitleBarIsShow(false);
        videoSurface = (SurfaceView) findViewById(R.id.video);
        iv_replay = (ImageView) findViewById(R.id.iv_replay);
        iv_play_error = (ImageView) findViewById(R.id.iv_play_error);
        iv_replay.setOnClickListener(this);
        iv_play_error.setOnClickListener(this);
        videoPath = getIntent().getStringExtra("path");
        SurfaceHolder videoHolder = videoSurface.getHolder();
        videoHolder.addCallback(this);
        player = new MediaPlayer();
        player.setOnPreparedListener(this);

        try {
            player.setDataSource(videoPath);
        } catch (IOException e) {
            e.printStackTrace();
            // finish() does not end this method, so the listeners below are still set.
            VideoActivity.this.finish();

        }
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (player != null)
            player.release();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The player was released in onStop: a fresh page and player play the video again.
        playerPrepare();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player.setDisplay(holder);
        // prepareAsync returns at once; playback starts in onPrepared when the player is ready.
        player.prepareAsync();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        player.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no view consumed reach here, so taps on the replay or error icons do
        // not close the page.
        if (player != null)
            player.release();
        this.finish();
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A stopped player must be prepared again before it can play, so replay builds a new one
        // through playerPrepare.
        player.stop();
        iv_replay.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_replay) {
            iv_replay.setVisibility(View.GONE);
            playerPrepare();
        } else if (v.getId() == R.id.iv_play_error) {
            this.finish();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        iv_replay.setVisibility(View.GONE);
        iv_play_error.setVisibility(View.VISIBLE);
        // Returning true keeps MediaPlayer from also calling onCompletion, so only the error icon
        // shows.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null)
            player.release();
    }

}
