/*
 * Plays video into the SurfaceTexture of a TextureView through a MediaPlayer, and can show an
 * optional control bar and a still frame. A source set before the texture exists is held in a
 * pending field. onSurfaceTextureAvailable then creates the player and replays that source through
 * setDataSource. Once a player exists, setDataSource resets it, loads the source and calls
 * prepare, which prepares asynchronously. The prepared callback records the video size for
 * onMeasure's aspect-ratio fitting, seeks to the last known position, and then either starts
 * playback or loads a still frame on a worker thread. While playing, a Handler tick every 100 ms
 * copies the position and duration into the control views, and playback events go to an optional
 * listener.
 */
package com.teldavo.controls;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.concurrent.TimeUnit;

/**
 * Class to play videos with a tuned {@link TextureView}.
 */
public class VideoTextureView extends TextureView implements TextureView.SurfaceTextureListener{

    public static final int DEFAULT_INDEX = 0;

    /**
     * Kind of stored source, as reported by isFromUrl and switched on when a player or frame
     * retriever is bound; with NONE those switches match no case and do nothing.
     */
    public enum State{
        AFD,
        URL,
        URI,
        NONE
    }

    // Screen variables
    public Context context;
    /**
     * Scale bounds kept by the two setters below: both must be at least 1, and minScale may not
     * exceed maxScale.
     */
    public float minScale = 1;
    public float maxScale = 5;

    // Video variables
    public boolean looping;
    /**
     * Read only inside prepare, where it is turned into deferredPlay so that onPrepared starts
     * playback by itself.
     */
    public boolean autoPlay;
    /**
     * Set by play and resume and cleared by pause and completion; onPrepared plays when it is set,
     * so a source replayed while it is true continues playing.
     */
    public boolean playbackActive;
    /**
     * Holds a play request made while the player was not prepared; onPrepared acts on it, and play
     * and pause clear it.
     */
    public boolean deferredPlay;
    /**
     * The data fields always hold the latest source of their kind, even while no player exists;
     * clearDataSources empties all six before one is set.
     */
    public String dataSource;
    public Uri dataUri;
    public AssetFileDescriptor dataAssetFileDescriptor;
    /**
     * Pending fields are set only when setDataSource runs with no MediaPlayer; they hold the same
     * object as the matching data field and are cleared once a player takes the source.
     */
    public String pendingDataSource;
    public Uri pendingDataUri;
    public AssetFileDescriptor pendingAssetFileDescriptor;
    /**
     * Wraps the current SurfaceTexture; the player renders into it, and it is released and nulled
     * when the texture is destroyed.
     */
    public Surface surface;
    public MediaPlayer mediaPlayer;
    /**
     * True only from onPrepared until the next setDataSource or release; play, pause and resume
     * check it before they touch the player.
     */
    public boolean prepared;
    /**
     * Zero until the player reports a size; while either is zero, onMeasure falls back to
     * TextureView's own measuring.
     */
    public int videoWidth;
    public int videoHeight;
    /**
     * Written on the frame loader thread and read on the thread of frameHandler, which sets it on
     * the ImageView.
     */
    public Bitmap frameBitmap;
    /**
     * Bound to one source; clearDataSources nulls it so the next frame load builds a retriever for
     * the new source.
     */
    public MediaMetadataRetriever frameRetriever;
    /**
     * Last known position in milliseconds, refreshed by updateProgress; onPrepared seeks to it and
     * the frame loader grabs the frame at it.
     */
    public int playbackPosition;

    // Control layout
    public SeekBar seekBar;
    /**
     * Null while the progress timer is stopped; startProgressTimer creates it and
     * stopProgressTimer drops it.
     */
    public Handler progressHandler;
    public TextView durationTextView;
    public TextView elapsedTextView;
    public Button startButton;
    public LinearLayout bottomControlContainer;
    public ImageView imageVideoFrame;
    public View progressIndicator;

    /**
     * Only posts an empty message; the callback of progressHandler does the update and schedules
     * the next tick.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Reads the field at run time, so a tick still queued after stopProgressTimer has
            // nulled the field would fail here; removeCallbacks in stopProgressTimer drops queued
            // ticks first.
            progressHandler.sendEmptyMessage(0);
        }
    };

    /**
     * Created with the Looper of the thread that constructs the view, so the bitmap made on the
     * loader thread is handed to the ImageView on that thread.
     */
    public Handler frameHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // The bitmap is null when the retriever returns no frame, and the ImageView then keeps
            // its old image.
            if(imageVideoFrame != null && frameBitmap != null)
                imageVideoFrame.setImageBitmap(frameBitmap);

            return false;
        }
    });

    /**
     * Runs on a worker thread started by setVideoFrame. The retriever is created once and reused
     * until a new source is set. If setting its source fails, the retriever stays non-null and is still asked
     * for a frame.
     */
    public Runnable frameLoader = new Runnable() {
        @Override
        public void run() {
            // Without a frame view there is nothing to show, so no retriever is built.
            if(imageVideoFrame != null){
                if(frameRetriever == null) {
                    frameRetriever = new MediaMetadataRetriever();

                    try {
                        // Pending fields come first, but for one kind they refer to the same
                        // object as the data field, so either branch binds the same source.
                        switch (isFromUrl()) {
                            case AFD:
                                if (pendingAssetFileDescriptor != null)
                                    frameRetriever.setDataSource(pendingAssetFileDescriptor.getFileDescriptor(), pendingAssetFileDescriptor.getStartOffset(), pendingAssetFileDescriptor.getLength());
                                else if (dataAssetFileDescriptor != null)
                                    frameRetriever.setDataSource(dataAssetFileDescriptor.getFileDescriptor(), dataAssetFileDescriptor.getStartOffset(), dataAssetFileDescriptor.getLength());
                                break;

                            case URI:
                                if (pendingDataUri != null)
                                    frameRetriever.setDataSource(context, pendingDataUri);
                                else if (dataUri != null)
                                    frameRetriever.setDataSource(context, dataUri);
                                break;

                            case URL:
                                if (pendingDataSource != null)
                                    frameRetriever.setDataSource(pendingDataSource);
                                else if (dataSource != null)
                                    frameRetriever.setDataSource(dataSource);
                                break;
                        }
                    } catch (Exception exception) {
                        // Unable to retrieve video frame
                    }
                }

                if(frameRetriever != null) {
                    // getFrameAtTime takes microseconds, so 2,500 ms becomes 2,500,000; the long
                    // literal keeps the product in long, as in int it would overflow past
                    // 2,147,483 ms.
                    frameBitmap = frameRetriever.getFrameAtTime(playbackPosition * 1000L);
                    // Hands the bitmap to frameHandler, since views must not be changed from this
                    // worker thread.
                    frameHandler.sendEmptyMessage(0);
                }
            }
        }
    };

    /**
     * Each constructor stores the context, which setDataSource(Uri) and the frame retriever need,
     * and calls init.
     */
    public VideoTextureView(Context context) {
        super(context);
        new Matrix();
        new PointF();
        new PointF();
        this.context = context;
        this.init();
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Matrix();
        new PointF();
        new PointF();
        this.context = context;
        this.init();
    }

    public VideoTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new Matrix();
        new PointF();
        new PointF();
        this.context = context;
        this.init();
    }

    /**
     * Init method called in constructors of the class.
     */
    public final void init(){
        // Zero sizes keep onMeasure on its default path until onPrepared reports the real size.
        this.videoWidth = 0;
        this.videoHeight = 0;
        // Registers this view for surface callbacks; the player is only created once
        // onSurfaceTextureAvailable fires.
        this.setSurfaceTextureListener(this);
    }

    /**
     * Prepares the media player asynchronously and registers its listeners.
     */
    public final void prepare(){
        try{
            // The loading indicator stays visible until onPrepared hides it.
            progressView(true);

            // Turns autoplay into a pending play request that onPrepared acts on.
            if(isAutoPlay())
                deferredPlay = true;

            // If the player is not in a state that allows preparing, for example after its
            // setDataSource threw, this throws IllegalStateException. The catch below then skips
            // the listener setup and prepared stays false.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
                @Override
                public void onPrepared(MediaPlayer player){
                    // Both are zero when the media has no video track or its size is not yet
                    // known, and then no new layout is requested.
                    videoWidth = player.getVideoWidth();
                    videoHeight = player.getVideoHeight();

                    // requestLayout runs onMeasure again with the new size, so the view takes the
                    // video's aspect ratio.
                    if(videoWidth != 0 && videoHeight != 0)
                        requestLayout();

                    prepared = true;
                    progressView(false);
                    // Looping is applied on every prepare, so setLooping only takes effect at the
                    // next prepare.
                    mediaPlayer.setLooping(looping);

                    // Restores the position recorded before the player was rebuilt, such as after
                    // the surface was recreated.
                    if(playbackPosition > 0)
                        player.seekTo(playbackPosition);

                    // Example: autoPlay on, or play() called during loading, leaves deferredPlay
                    // true and playback starts. Otherwise a still frame at the restored position
                    // is shown.
                    if(deferredPlay || playbackActive)
                        play();
                    else
                        setVideoFrame();

                    // Runs once even without playback, so the duration label and seek bar range
                    // are filled in at once.
                    updateProgress(VideoTextureView.this);
                    // The button icon follows the real player state after play may or may not have
                    // started it.
                    if(startButton != null){
                        if(isPlaying())
                            startButton.setBackgroundResource(android.R.drawable.ic_media_pause);
                        else
                            startButton.setBackgroundResource(android.R.drawable.ic_media_play);
                    }

                    if(videoPlayerListener != null)
                        videoPlayerListener.onPrepared(player);
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener(){
                @Override
                public void onBufferingUpdate(MediaPlayer player, int percentage){
                    if(videoPlayerListener != null)
                        videoPlayerListener.buffering(player, percentage);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
                @Override
                public void onCompletion(MediaPlayer player){
                    // Stops the ticks, so the labels keep the last value written by
                    // updateProgress.
                    stopProgressTimer();

                    if(startButton != null)
                        startButton.setBackgroundResource(android.R.drawable.ic_media_play);

                    // Cleared so that a later prepare does not restart playback by itself.
                    playbackActive = false;

                    if(videoPlayerListener != null)
                        videoPlayerListener.onComplete(player);
                }
            });
        }catch(IllegalStateException exception){
            exception.printStackTrace();
        }
    }

    /**
     * Method to completely release the media player resources.
     */
    public final void release(){
        // The null check makes repeat calls do nothing; afterwards play only records deferredPlay
        // until a new player is prepared.
        if(mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
            stopProgressTimer();
        }
    }

    /**
     * Stops the video progress timer.
     */
    public final void stopProgressTimer(){
        try{
            // removeCallbacks drops the queued tick, and nulling the handler makes the next start
            // build a fresh one.
            if(progressHandler != null){
                progressHandler.removeCallbacks(progressUpdater);
                progressHandler = null;
            }
        }catch(Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * Starts the video progress timer.
     */
    public final void startProgressTimer(){
        // Each message updates the views and calls this method again, so one tick runs every 100
        // ms until stopProgressTimer.
        if(progressHandler == null){
            progressHandler = new Handler(new Handler.Callback(){
                @Override
                public boolean handleMessage(Message message){
                    updateProgress(VideoTextureView.this);
                    startProgressTimer();
                    return false;
                }
            });
        }

        progressHandler.postDelayed(progressUpdater, 100);
    }

    /**
     * Updates the video progress.
     *
     * @param view {@link VideoTextureView}.
     */
    public static void updateProgress(VideoTextureView view){
        // Does nothing without a player; all values read here are in milliseconds.
        if(view.mediaPlayer != null){
            // Kept so that a rebuilt player can seek back and the frame loader can grab the
            // matching frame.
            view.playbackPosition = view.mediaPlayer.getCurrentPosition();

            if(view.elapsedTextView != null)
                view.elapsedTextView.setText(elapsed(view.mediaPlayer.getCurrentPosition()));

            if(view.durationTextView != null)
                view.durationTextView.setText(elapsed(view.mediaPlayer.getDuration()));

            if(view.seekBar != null){
                // Max and progress share milliseconds: for a 90,000 ms video at 45,000 ms the bar
                // is half full.
                view.seekBar.setMax(view.mediaPlayer.getDuration());
                view.seekBar.setProgress(view.mediaPlayer.getCurrentPosition());
            }
        }
    }

    /**
     * Converts the elapsed millis to a string time.
     *
     * @param duration Duration in milliseconds.
     *
     * @return String time.
     */
    public static String elapsed(long duration){
        // Peels off whole hours, then minutes, then seconds from the milliseconds. Example:
        // 3,725,000 ms gives hour 1, then 125,000 left, minute 2, then 5,000 left, second 5, so
        // "01:02:05". 65,000 ms gives "01:05".
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        // Pattern "00" pads each part to at least two digits; a value of 100 hours or more prints
        // three digits.
        NumberFormat formatter = new DecimalFormat("00");
        long milliseconds = timeUnit.toMillis(duration);
        long hour = timeUnit.toHours(duration);

        milliseconds -= TimeUnit.HOURS.toMillis(hour);

        long minute = timeUnit.toMinutes(milliseconds);

        milliseconds -= TimeUnit.MINUTES.toMillis(minute);

        long second = timeUnit.toSeconds(milliseconds);
        long millisecond = TimeUnit.SECONDS.toMillis(second);

        // Below one hour the hour part is left out, giving mm:ss.
        if(hour < 1)
            return String.format("%s:%s", formatter.format(minute), formatter.format(second));
        else
            return String.format("%s:%s:%s", formatter.format(hour), formatter.format(minute), formatter.format(second));
    }

    /**
     * Verifies whether the data source was set or not.
     *
     * @return The boolean result.
     */
    public boolean isDataSourceSet(){
        // True when any of the six source fields is set, pending or applied.
        return pendingDataSource != null || dataSource != null || pendingDataUri != null || dataUri != null || pendingAssetFileDescriptor != null || dataAssetFileDescriptor != null;
    }

    /**
     * Returns which kind of data source was set.
     *
     * @return The {@link State}.
     */
    public State isFromUrl(){
        // The precedence is URL, then URI, then AFD. Setting a source clears the fields of the
        // other kinds, so only the latest kind is stored.
        if(pendingDataSource != null || dataSource != null)
            return State.URL;
        else if(pendingDataUri != null || dataUri != null)
            return State.URI;
        else if(pendingAssetFileDescriptor != null || dataAssetFileDescriptor != null)
            return State.AFD;

        // Reached only when all six fields are null.
        return State.NONE;
    }

    /**
     * Forgets every stored source and the frame retriever bound to it.
     */
    private void clearDataSources(){
        // Emptying every field keeps only one source kind stored at a time, so isFromUrl reports
        // the latest kind.
        dataSource = null;
        pendingDataSource = null;
        dataUri = null;
        pendingDataUri = null;
        dataAssetFileDescriptor = null;
        pendingAssetFileDescriptor = null;
        // Dropping the retriever makes the next frame load bind a new one to the new source.
        frameRetriever = null;
    }

    /**
     * Checks if the media player is playing.
     *
     * @return Boolean result.
     */
    public boolean isPlaying(){
        // Null player or a player whose isPlaying throws IllegalStateException both count as not
        // playing, so callers need no checks of their own.
        boolean playing;

        try{
            playing = mediaPlayer != null && mediaPlayer.isPlaying();
        }catch(IllegalStateException exception){
            playing = false;
            exception.printStackTrace();
        }

        return playing;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // The video size is only a hint here; it is overridden below once both dimensions are
        // known.
        int width = getDefaultSize(this.videoWidth, widthMeasureSpec);
        int height = getDefaultSize(this.videoHeight, heightMeasureSpec);

        if(this.videoWidth > 0 && this.videoHeight > 0){
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

            // Both sides fixed: shrink one side so the aspect ratio is kept, comparing
            // cross-products in integers. Example: video 1920x1080 in 1000x1000, 1920*1000 >
            // 1000*1080, so height = 1000*1080/1920 = 562 after truncation.
            if(widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY){
                width = widthSpecSize;
                height = heightSpecSize;

                if(this.videoWidth * height < width * this.videoHeight)
                    width = height * this.videoWidth / this.videoHeight;
                else if(this.videoWidth * height > width * this.videoHeight)
                    height = width * this.videoHeight / this.videoWidth;
            }else if(widthSpecMode == MeasureSpec.EXACTLY){
                // Only the width is fixed: the height follows from the ratio and is then capped by
                // an AT_MOST limit, which can stretch the aspect.
                width = widthSpecSize;
                height = width * this.videoHeight / this.videoWidth;

                if(heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize)
                    height = heightSpecSize;
            }else if(heightSpecMode == MeasureSpec.EXACTLY){
                // Mirror of the case above, with the height fixed and the width derived and
                // capped.
                height = heightSpecSize;
                width = height * this.videoWidth / this.videoHeight;

                if(widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize)
                    width = widthSpecSize;
            }else{
                // Neither side fixed: start from the native size and shrink height, then width,
                // each time keeping the ratio. Example: 1920x1080 within at most 800x800 gives
                // 1422x800, then 800x450.
                width = this.videoWidth;
                height = this.videoHeight;

                if(heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize){
                    height = heightSpecSize;
                    width = height * this.videoWidth / this.videoHeight;
                }

                if(widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize){
                    width = widthSpecSize;
                    height = width * this.videoHeight / this.videoWidth;
                }
            }
        }else{
            // Returns early because super.onMeasure already sets the measured size.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height){
        // A new player is made each time a texture becomes available, since the previous one was
        // released when its texture was destroyed.
        surface = new Surface(surfaceTexture);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setSurface(surface);

        // Replays the stored source; as a player now exists, setDataSource clears the pending
        // field and prepares.
        switch (isFromUrl()) {
            case URL:
                if (pendingDataSource != null)
                    setDataSource(pendingDataSource);
                else if (dataSource != null)
                    setDataSource(dataSource);
                break;

            case URI:
                if (pendingDataUri != null)
                    setDataSource(pendingDataUri);
                else if (dataUri != null)
                    setDataSource(dataUri);
                break;

            case AFD:
                if (pendingAssetFileDescriptor != null)
                    setDataSource(pendingAssetFileDescriptor);
                else if (dataAssetFileDescriptor != null)
                    setDataSource(dataAssetFileDescriptor);
                break;
        }
    }

    /**
     * Nothing to do here: the displayed size follows from onMeasure, not from the texture size.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height){

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture){
        // The player is released before its surface so it stops rendering into it first.
        release();

        if(surface != null)
            surface.release();

        surface = null;

        if(startButton != null)
            startButton.setBackgroundResource(android.R.drawable.ic_media_play);

        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture){
        // Rebuilds the wrapper when the frame arrives after surface was nulled.
        if(surface == null)
            surface = new Surface(surfaceTexture);
    }

    /**
     * Pauses the playback.
     */
    public void pause(){
        // A player that throws IllegalStateException here leaves both flags untouched, since the
        // throw skips the lines that clear them.
        try{
            // Pausing only touches the player when it is prepared and playing. playbackActive and
            // deferredPlay are cleared either way.
            if(prepared && mediaPlayer != null && mediaPlayer.isPlaying()){
                stopProgressTimer();
                mediaPlayer.pause();

                if(startButton != null)
                    startButton.setBackgroundResource(android.R.drawable.ic_media_play);
            }

            playbackActive = false;
            deferredPlay = false;
        }catch(IllegalStateException exception){
            exception.printStackTrace();
        }

        // The listener is called even when nothing was paused, and it may receive a null player.
        if(videoPlayerListener != null)
            videoPlayerListener.onPause(mediaPlayer);
    }

    /**
     * Plays the playback.
     */
    public void play(){
        // Without a prepared player, the request is stored in deferredPlay for onPrepared.
        if(prepared && mediaPlayer != null){
            deferredPlay = false;
            mediaPlayer.start();

            // Enables the seek bar, which getControlLayout creates disabled.
            if(seekBar != null)
                seekBar.setEnabled(true);

            if(startButton != null)
                startButton.setBackgroundResource(android.R.drawable.ic_media_pause);

            // Starts the 100 ms ticks that keep the labels and seek bar current.
            startProgressTimer();
        }else
            deferredPlay = true;

        // Set in both branches, so a later prepare also starts playback.
        playbackActive = true;

        if(videoPlayerListener != null)
            videoPlayerListener.onPlay(mediaPlayer);
    }

    /**
     * Sets the progress view visibility.
     *
     * @param visible Boolean visible.
     */
    public void progressView(boolean visible){
        // INVISIBLE keeps the indicator's space in the layout, so hiding it causes no relayout.
        if(progressIndicator != null){
            if(visible)
                progressIndicator.setVisibility(VISIBLE);
            else
                progressIndicator.setVisibility(INVISIBLE);
        }
    }

    /**
     * Resumes the playback.
     */
    public void resume(){
        // Starts only a prepared player that is paused. Otherwise, including when it is already
        // playing, it records a deferred play and shows a still frame.
        try{
            if(prepared && mediaPlayer != null && !mediaPlayer.isPlaying()){
                startProgressTimer();
                mediaPlayer.start();

                // Hides the still frame so the video surface underneath is visible.
                if(imageVideoFrame != null)
                    imageVideoFrame.setVisibility(GONE);

                if(startButton != null)
                    startButton.setBackgroundResource(android.R.drawable.ic_media_pause);
            }else{
                deferredPlay = true;
                // setVideoFrame does nothing when no frame view was set.
                setVideoFrame();
            }

            playbackActive = true;
        }catch(IllegalStateException exception){
            exception.printStackTrace();
        }

        if(videoPlayerListener != null)
            videoPlayerListener.onResume(mediaPlayer);
    }

    /**
     * Defines the maximum scale allowed.
     *
     * @param maxScale Maximum scale allowed.
     */
    public void setMaxScale(float maxScale){
        // Example: with minScale 2, maxScale 1.5 throws even though it is at least 1.
        if(maxScale < 1 || maxScale < this.minScale)
            throw new RuntimeException("maxScale can't be lower than 1 or minScale(" + this.minScale + ")");

        this.maxScale = maxScale;
    }

    /**
     * Defines the minimum scale allowed.
     *
     * @param minScale Minimum scale allowed.
     */
    public void setMinScale(float minScale){
        // Example: with maxScale 5, minScale 6 throws, as does any value below 1.
        if(minScale < 1 || minScale > this.maxScale)
            throw new RuntimeException("minScale can't be lower than 1 or larger than maxScale(" + this.maxScale + ")");

        this.minScale = minScale;
    }

    /**
     * Sets the exported Android asset file descriptor to allow loading the media.
     * This method is used when performing videos from assets.
     *
     * @param assetFileDescriptor The exported Android asset.
     */
    public void setDataSource(final AssetFileDescriptor assetFileDescriptor){
        // prepared is cleared first so that play calls made while the new source loads are
        // deferred.
        try{
            prepared = false;
            clearDataSources();
            dataAssetFileDescriptor = assetFileDescriptor;

            // Without a player the source is only stored, and the return skips prepare;
            // onSurfaceTextureAvailable applies it later.
            if(mediaPlayer == null){
                pendingAssetFileDescriptor = assetFileDescriptor;
                return;
            }else
                pendingAssetFileDescriptor = null;

            // A playing player is released and replaced, bound to the same surface, before the new
            // source is loaded.
            if(mediaPlayer != null && mediaPlayer.isPlaying()){
                release();
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setSurface(surface);
            }

            // reset returns the player to its idle state, the only state in which setDataSource is
            // allowed.
            mediaPlayer.reset();
            // The descriptor may cover a larger file, so the asset's start offset and length
            // select its bytes.
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
        }catch(IOException exception){
            exception.printStackTrace();
        }

        // Also runs after an IOException; prepareAsync on the unloaded player then throws
        // IllegalStateException, which prepare catches.
        prepare();
    }

    /**
     * Sets the file path or URL to allow loading the media.
     *
     * @param source Path or URL of the media.
     */
    public void setDataSource(final String source){
        // Same steps as the descriptor version, with a path or URL string as the source.
        try{
            prepared = false;
            clearDataSources();
            dataSource = source;

            if(mediaPlayer == null){
                pendingDataSource = source;
                return;
            }else
                pendingDataSource = null;

            if(mediaPlayer != null && mediaPlayer.isPlaying()){
                release();
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setSurface(surface);
            }

            mediaPlayer.reset();
            mediaPlayer.setDataSource(source);
        }catch(IOException exception){
            exception.printStackTrace();
        }

        prepare();
    }

    /**
     * Sets the data source using a URI to allow loading the media.
     *
     * @param uri Pointer to file.
     */
    public void setDataSource(final Uri uri){
        // Same steps as the descriptor version, with a Uri as the source.
        try{
            prepared = false;
            clearDataSources();
            dataUri = uri;

            if(mediaPlayer == null){
                pendingDataUri = uri;
                return;
            }else
                pendingDataUri = null;

            if(mediaPlayer != null && mediaPlayer.isPlaying()){
                release();
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setSurface(surface);
            }

            mediaPlayer.reset();
            // The context lets the player resolve content and resource URIs.
            mediaPlayer.setDataSource(context, uri);
        }catch(IOException exception){
            exception.printStackTrace();
        }

        prepare();
    }

    /**
     * Sets the {@link ImageView} that will hold video frames.
     *
     * @param imageVideoFrame {@link ImageView}.
     */
    public void setImageVideoFrame(ImageView imageVideoFrame){
        this.imageVideoFrame = imageVideoFrame;
    }

    /**
     * Sets autoplay.
     *
     * @param autoPlay Boolean autoplay.
     */
    public void setAutoPlay(boolean autoPlay){
        this.autoPlay = autoPlay;
    }

    /**
     * Sets looping.
     *
     * @param looping Boolean looping.
     */
    public void setLooping(boolean looping){
        this.looping = looping;
    }

    /**
     * Sets the {@link View} used on loading media.
     *
     * @param progressIndicator {@link View}.
     */
    public void setProgressView(View progressIndicator){
        this.progressIndicator = progressIndicator;
    }

    /**
     * Shows the video frame view and loads the frame at the current position in the background.
     */
    public void setVideoFrame(){
        // Each call starts a new thread; the image becomes visible at once and shows its old
        // content until the bitmap arrives.
        if(imageVideoFrame != null){
            imageVideoFrame.setVisibility(VISIBLE);
            new Thread(frameLoader).start();
        }
    }

    /**
     * Returns the autoplay setting.
     *
     * @return Boolean autoplay.
     */
    public boolean isAutoPlay(){
        return autoPlay;
    }

    /**
     * Returns a {@link IVideoPlayerListener}.
     *
     * @return The {@link IVideoPlayerListener}.
     */
    public IVideoPlayerListener getVideoPlayerListener(){
        return videoPlayerListener;
    }

    /**
     * Returns the {@link ImageView} that holds video frames.
     *
     * @return {@link ImageView}.
     */
    public ImageView getImageVideoFrame(){
        return imageVideoFrame;
    }

    /**
     * Returns the start button.
     *
     * @return {@link View}.
     */
    public View getStartButtonView(){
        return startButton;
    }

    /**
     * Builds the control bar with the play button, elapsed time, seek bar and duration.
     *
     * @param context {@link Context}.
     *
     * @return {@link LinearLayout}.
     */
    public LinearLayout getControlLayout(Context context){
        // The views built here are stored in fields that updateProgress, play, pause and the
        // player callbacks update. A second call replaces those fields with new views.
        Resources resources = context.getResources();
        float density = resources.getDisplayMetrics().density;
        LinearLayout.LayoutParams params;

        bottomControlContainer = new LinearLayout(context);
        bottomControlContainer.setBackgroundColor(Color.parseColor("#99000000"));
        bottomControlContainer.setGravity(Gravity.CENTER_VERTICAL);
        bottomControlContainer.setOrientation(LinearLayout.HORIZONTAL);

        // Minimum sizes of zero let the button shrink to its 40 by 40 pixel layout size.
        startButton = new Button(context);
        startButton.setBackground(null);
        startButton.setMinHeight(0);
        startButton.setMinWidth(0);
        startButton.setBackgroundResource(android.R.drawable.ic_media_play);
        params = new LinearLayout.LayoutParams(40, 40);
        params.gravity = Gravity.CENTER_VERTICAL;
        // Layout values are in pixels, and only this margin is scaled by density: at density 2 it
        // becomes 16 px.
        params.leftMargin = (int) (8 * density);
        bottomControlContainer.addView(startButton, params);

        elapsedTextView = new TextView(context);
        elapsedTextView.setTextColor(Color.WHITE);
        elapsedTextView.setText("00:00");
        elapsedTextView.setTextSize(8);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = 16;
        bottomControlContainer.addView(elapsedTextView, params);

        seekBar = new SeekBar(context);
        // A placeholder range of 100 until updateProgress sets the maximum to the duration in
        // milliseconds.
        seekBar.setMax(100);
        seekBar.setFocusableInTouchMode(false);
        seekBar.setFocusable(false);
        // Width 0 with weight 1 makes the seek bar take all space left between the two labels.
        params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = 10;
        params.rightMargin = 10;
        params.weight = 1;
        bottomControlContainer.addView(seekBar, params);

        durationTextView = new TextView(context);
        durationTextView.setTextColor(Color.WHITE);
        durationTextView.setText("00:00");
        durationTextView.setTextSize(8);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.rightMargin = 16;
        bottomControlContainer.addView(durationTextView, params);

        startButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view){
                // Toggles by the real player state, so a click while loading calls play and stores
                // a deferred request.
                if(isPlaying()){
                    pause();
                    startButton.setBackgroundResource(android.R.drawable.ic_media_play);
                }else{
                    play();
                    startButton.setBackgroundResource(android.R.drawable.ic_media_pause);
                }
            }
        });

        // Starts disabled; play enables it once the player is prepared.
        if(seekBar != null)
            seekBar.setEnabled(false);

        return bottomControlContainer;
    }

    /**
     * Returns the bottom control container.
     *
     * @return {@link LinearLayout}.
     */
    public LinearLayout getBottomControlContainer(){
        return bottomControlContainer;
    }

    /**
     * Used to set the listener of the playback actions.
     *
     * @param videoPlayerListener {@link IVideoPlayerListener}.
     */
    public void setVideoPlayerListener(IVideoPlayerListener videoPlayerListener){
        // May be null; every call site checks it before calling.
        this.videoPlayerListener = videoPlayerListener;
    }

    /**
     * Listener for playback events.
     */
    @SuppressWarnings("UnusedDeclaration")
    public interface IVideoPlayerListener{

        /**
         * Called when the file is being buffered.
         *
         * @param player {@link MediaPlayer}.
         * @param percentage Percentage buffered.
         */
        void buffering(MediaPlayer player, int percentage);

        /**
         * Called when media playback completes.
         *
         * @param player {@link MediaPlayer}.
         */
        void onComplete(MediaPlayer player);

        /**
         * Called when the media pauses.
         *
         * @param player {@link MediaPlayer}.
         */
        void onPause(MediaPlayer player);

        /**
         * Called when the media starts.
         *
         * @param player {@link MediaPlayer}.
         */
        void onPlay(MediaPlayer player);

        /**
         * Called when the media is ready for playback.
         *
         * @param player {@link MediaPlayer}.
         */
        void onPrepared(MediaPlayer player);

        /**
         * Called when the media resumes.
         *
         * @param player {@link MediaPlayer}.
         */
        void onResume(MediaPlayer player);
    }

    /**
     * Listener for video playback actions.
     */
    public IVideoPlayerListener videoPlayerListener;
}
