/*
 * Plays one local video file full screen in landscape and closes as soon as playback ends or the
 * user interacts. onCreate sets up the window, loads the layout by resource name, wires the touch
 * and button handlers, and registers for surface callbacks. surfaceCreated builds the MediaPlayer
 * with this activity as each of its listeners and calls Play, which prepares asynchronously.
 * onPrepared starts playback once the video reports a nonzero size, and onVideoSizeChanged
 * stretches the surface to the screen width. The tap, jump button, back, completion, error and
 * onStop paths all go through StopVideo, whose mIsStop flag makes release and finish happen only
 * once.
 */
package com.obvifen.x3dgame;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;

/**
 * Full-screen landscape player for the local file named by the "videopath" extra. Any tap, back
 * press, completion, player error or leaving the screen ends playback and closes it.
 */
public class VideoSystemPlayer  extends Activity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback{
    /**
     * Found by the id name "surfaceView"; video is drawn into it through mSystemSurfaceHolder, and
     * its layout size is rewritten in setFitToFillAspectRatio.
     */
    private SurfaceView mSystemSurfaceView;
    private SurfaceHolder mSystemSurfaceHolder = null;
    /**
     * Created in surfaceCreated, not in onCreate, because it needs the surface holder for
     * setDisplay; StopVideo sets it back to null after release.
     */
    private MediaPlayer mMediaPlayer;
    private Button mJumpButton;
    /**
     * Set to true on the first StopVideo call so later triggers, such as onStop arriving after
     * finish, neither release the player twice nor call finish again.
     */
    private boolean mIsStop = false;
    private String mVideoPath;
    /**
     * Filled from the player in onPrepared and setFitToFillAspectRatio; a zero in either dimension
     * is treated as an unplayable video.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Used below KitKat: dims the bars and hides the status bar while laying content out as if it
     * were absent, but leaves navigation visible.
     */
    private static final int MIDDLE_UI_OPTION     = View.SYSTEM_UI_FLAG_LOW_PROFILE|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    /**
     * Used from KitKat on: also hides the navigation bar, and with IMMERSIVE the bars stay hidden
     * until the user swipes from an edge rather than reappearing on any touch.
     */
    private static final int HIGHER_UI_OPTION = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE;

    /**
     * The four lookups below resolve resources by name in the app package at run time, and
     * getIdentifier returns 0 when no resource has that name.
     */
    private int getLayoutId(String resourceName) {
        return getResources().getIdentifier(resourceName, "layout", getPackageName());
    }
    private int getDrawableId(String resourceName){
        return getResources().getIdentifier(resourceName, "drawable", getPackageName());
    }
    private int getId(String resourceName){
        return getResources().getIdentifier(resourceName, "id", getPackageName());
    }
    public int getAnimId(String resourceName) {
        return getResources().getIdentifier(resourceName, "anim", getPackageName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("VideoSystemPlayer", "onCreate");
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(getLayoutId("video_sys_view"));

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT); // re-set window layout fullscreen

        // The cutout field is reached by reflection so the code does not depend on the field
        // existing in the compile SDK; on platforms without it the lookup throws
        // NoSuchFieldException, which is only printed, and setup continues with the flags below.
        try{
            Class<?> inClazz = Class.forName("android.view.WindowManager$LayoutParams");
            Field field = inClazz.getField("layoutInDisplayCutoutMode");
            Object obj = inClazz.newInstance();
            field.set(obj,1);
            getWindow().setAttributes((WindowManager.LayoutParams)obj);
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        catch (ClassNotFoundException e){
            e.printStackTrace();
        }
        catch (NoSuchFieldException e){
            e.printStackTrace();
        }
        catch (IllegalAccessException e){
            e.printStackTrace();
        }
        catch (InstantiationException e){
            e.printStackTrace();
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mJumpButton = (Button)findViewById(getId("jumpbtn"));
        // A null here means the layout has no view named "jumpbtn".
        if(mJumpButton == null) finish();
        mJumpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StopVideo();
            }
        });

        // The path comes from the launching intent; surfaceCreated later passes it to Play.
        mVideoPath = getIntent().getStringExtra("videopath");
        mSystemSurfaceView = (SurfaceView) findViewById(getId("surfaceView"));
        if(mSystemSurfaceView == null) finish();
        mSystemSurfaceView.setFocusable(true);
        mSystemSurfaceView.requestFocus();

        mSystemSurfaceView.setClickable(true);

        mSystemSurfaceHolder = mSystemSurfaceView.getHolder();
        // Registering this activity as the callback is what starts playback: nothing is played
        // until surfaceCreated fires.
        mSystemSurfaceHolder.addCallback(this);
        mSystemSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        // Only ACTION_DOWN stops the video, and returning true consumes every event, so a single
        // tap ends playback.
        mSystemSurfaceView.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event != null)
                        {
                            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                                StopVideo();
                            }
                        }
                        return true;
                    }
                });

        // use system ui option, and this way solve the overlook static notifaction bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mSystemSurfaceView.setSystemUiVisibility(HIGHER_UI_OPTION);
            } else {
                mSystemSurfaceView.setSystemUiVisibility(MIDDLE_UI_OPTION);
            }
        }
    }

    private boolean Play(String path)
    {
        // reset returns the player to its idle state so that setDataSource is allowed.
        mMediaPlayer.reset();
        try
        {
            File file = new File(path);
            // A missing file only finishes the activity; the later open then throws and is logged
            // by the catch below.
            if(!file.exists()){
                Log.i("VideoSystemPlayer", "videoFile not exists");
                this.finish();
            }
            FileInputStream fis = new FileInputStream(file);
            // The player takes its source from the open file descriptor, so the stream is closed
            // once preparation has been queued.
            mMediaPlayer.setDataSource(fis.getFD());
            mMediaPlayer.setDisplay(mSystemSurfaceHolder);
            // Returns at once; onPrepared or onError is called later when preparation completes.
            mMediaPlayer.prepareAsync();
            fis.close();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            Log.e("VideoSystemPlayer", "Play error");
        }
        return true;
    }

    /**
     * Scales the surface so its width equals the full physical screen width and its height keeps
     * the video's aspect ratio. For example, a 1920x1080 screen and a 1280x720 video give a
     * proportion of 1920/1280 = 1.5 and a surface of 1920x1080.
     */
    private void setFitToFillAspectRatio(MediaPlayer mp,int windowWidth,int windowHeight) {
        if (mp != null) {
            // Get the dimensions of the video
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();

            // A zero size would make the division below meaningless, so the player is stopped
            // instead.
            if(mVideoWidth == 0 || mVideoHeight == 0){
                StopVideo();
                return;
            }

            Point size = new Point();
            Display display = getWindowManager().getDefaultDisplay();

            int pixwidth = 0;
            int pixheight = 0;

            // support virtual navigation bar
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // getRealSize includes the area of a virtual navigation bar, which getMetrics
                // leaves out, so the surface can span the whole panel.
                display.getRealSize(size);
                pixwidth = size.x;
                pixheight = size.y;
            }
            else{
                DisplayMetrics displaymetrics = new DisplayMetrics();
                display.getMetrics(displaymetrics);
                pixwidth = displaymetrics.widthPixels;
                pixheight = displaymetrics.heightPixels;
            }

            //获取控件当前的布局参数
            ViewGroup.LayoutParams linearParams = mSystemSurfaceView.getLayoutParams();

            // fit the screen width and scale the height by the same ratio
            float videoProportion = 0;
            int finalwidth = 0;
            int finalheight = 0;
            videoProportion  = (float)pixwidth/mVideoWidth;
            finalwidth  = pixwidth;
            // The product is truncated toward zero: a 640x360 video on a 1000-pixel-wide screen
            // gives 1000/640 = 1.5625, and 360 x 1.5625 = 562.5 becomes 562.
            finalheight = (int)(mVideoHeight*videoProportion);
            linearParams.width = finalwidth;
            linearParams.height = finalheight;


            Log.d("VideoSystemPlayer", "pixwidth : " + pixwidth + " pixheight : " + pixheight);
            Log.d("VideoSystemPlayer", "play width : " + linearParams.width + " height : " + linearParams.height);

            // Setting the params back is needed for the new size to take effect in the next layout
            // pass.
            mSystemSurfaceView.setLayoutParams(linearParams);
        }
    }

    /**
     * Replaces the default back handling, so the activity closes through StopVideo and the player
     * is released before finish.
     */
    public void onBackPressed() {
        StopVideo();
    }

    public void onCompletion(MediaPlayer mediaPlayer) {
        StopVideo();
    }

    public void onPrepared(MediaPlayer mediaPlayer) {

        // The size is read from the prepared player, since onVideoSizeChanged may arrive later.
        // Without a nonzero size the player stays prepared but never starts, and only a tap, back
        // or onStop closes the screen.
        mVideoWidth = mediaPlayer.getVideoWidth();
        mVideoHeight = mediaPlayer.getVideoHeight();
        if(mVideoWidth == 0 || mVideoHeight == 0){
            Log.d("VideoSystemPlayer", "video-invaild" + " , width : " + mVideoWidth + " height : " + mVideoHeight);
            return;
        }
        else {
            Log.d("VideoSystemPlayer", "videowidth : " + mVideoWidth + " videoheight : " + mVideoHeight);
        }
        mediaPlayer.start();
        mMediaPlayer.setDisplay(mSystemSurfaceHolder);
    }

    public void onResume(){
        super.onResume();
    }

    /**
     * Leaving the screen for any reason ends playback for good, because StopVideo also finishes
     * the activity.
     */
    public void onStop(){
        super.onStop();
        StopVideo();
    }

    /**
     * The width and height arguments are not used; the size is read again from the player inside
     * the called method.
     */
    public void onVideoSizeChanged(MediaPlayer mediaPlayer,int width,int height){
        setFitToFillAspectRatio(mediaPlayer,width,height);
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not then call onCompletion.
     * The screen is closed as after completion.
     */
    public boolean onError(MediaPlayer mediaPlayer,int what,int extra){
        StopVideo();
        return true;
    }

    /**
     * The system clears the hide-navigation flags when focus is lost, so they are reapplied each
     * time focus returns. SYSTEM_UI_FLAG_IMMERSIVE exists only from KitKat, hence the two flag
     * sets.
     */
    public void onWindowFocusChanged(boolean bFocused){
        super.onWindowFocusChanged(bFocused);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if(bFocused){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mSystemSurfaceView.setSystemUiVisibility(HIGHER_UI_OPTION);
                } else {
                    mSystemSurfaceView.setSystemUiVisibility(MIDDLE_UI_OPTION);
                }
            }
        }
    }

    /**
     * Stops and releases the player if one exists, then finishes with no exit animation, since
     * overridePendingTransition(0,0) disables the transition.
     */
    public void StopVideo(){
        if(!mIsStop){
            mIsStop = true;
            if(mMediaPlayer != null){
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            Log.d("VideoSystemPlayer", "StopVideo");
            this.finish();
            this.overridePendingTransition(0,0);
        }
    }

    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height){
        Log.d("VideoSystemPlayer", "surfaceChanged");
    }

    public void surfaceCreated(SurfaceHolder surfaceholder){
        Log.d("VideoSystemPlayer", "surface created start!");
        try{
            // The player reports to this activity through its prepared, completion, size and error
            // callbacks; completion and error both lead to StopVideo.
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDisplay(mSystemSurfaceHolder);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mMediaPlayer.setOnErrorListener(this);
        }
        catch(Exception ex){
            ex.printStackTrace();
            Log.d("VideoSystemPlayer", "surfaceCreated error");
        }

        Log.d("VideoSystemPlayer", "surfaceCreated");
        // Playback starts here rather than in onCreate, because the display surface exists only
        // from this callback on.
        Play(mVideoPath);
    }
    public void surfaceDestroyed(SurfaceHolder surfaceholder){
        Log.d("VideoSystemPlayer", "surfaceDestroyed");
    }

}
