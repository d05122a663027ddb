/*
 * Wraps one Android MediaPlayer and reports each state change to a single
 * IAudioPlayerStatusChanged listener as a status type string plus a list holding a map of playback
 * details. The MediaPlayer callbacks (prepared, completion, error, buffering) and the public
 * controls (stop, pause, resume, seekTo) each build that map through buildStatusList and forward
 * it. Once the player is prepared, a Timer's MainTask posts to progressHandler every 100 ms, and
 * the handler sends a "progress" status. stop releases the MediaPlayer and nulls it, and nothing
 * in this class creates another, so afterwards the controls do nothing and the getters return 0 or
 * false.
 */
package com.teldavo.audioplayer;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.renmetra.lib.utils.common.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * AudioPlayer class implements interfaces of MediaPlayer to used inbuilt player of android.
 */
public class AudioPlayer implements MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener
{
    /**
     * Shared instance returned by getInstance; the public constructor can still create separate
     * players.
     */
    public static AudioPlayer instance;
    public MediaPlayer         mediaPlayer;
    public IAudioPlayerStatusChanged statusListener;
    /**
     * Set true only in onPrepared and never reset here; the duration and position getters return 0
     * until it is true.
     */
    public boolean                   prepared;
    /**
     * Null whenever no progress ticks are scheduled; cancelTimer cancels it and clears the field.
     */
    public Timer                     progressTimer;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this AudioPlayer,
     * so the progress status is built and delivered on that thread and not on the timer thread.
     * The message content is ignored.
     */
    public Handler progressHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            ArrayList<LinkedHashMap<String, Object>> linkedHashMapArrayList =
                    buildStatusList("progress", 0, "", -1);

            if (statusListener != null)
            {
                statusListener.onAudioPlayerStatusChanged("progress", AudioPlayer.this,
                        false, 0, linkedHashMapArrayList);
            }
        }
    };

    public AudioPlayer(IAudioPlayerStatusChanged audioPlayerStatusChangedInterface)
    {
        prepared = false;
        this.statusListener = audioPlayerStatusChangedInterface;
        // Registers this object for all four callbacks, so events from this MediaPlayer reach the
        // methods below.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
    }

    /**
     * Creates the instance on the first call only; later calls ignore both arguments, so the
     * listener passed first stays attached. The activity is not used.
     */
    public static AudioPlayer getInstance(Activity activity, IAudioPlayerStatusChanged audioPlayerStatusChangedInterface)
    {
        AudioPlayer audioPlayer = null;

        if (instance == null)
        {
            instance = new AudioPlayer(audioPlayerStatusChangedInterface);
        }

        audioPlayer = instance;

        return audioPlayer;
    }

    public boolean isPlaying()
    {
        boolean isPlaying = false;

        if (mediaPlayer != null)
        {
            isPlaying = mediaPlayer.isPlaying();
        }

        return isPlaying;
    }

    /**
     * getTrackDuration get track duration.
     *
     * @return Track duration.
     */
    public int getTrackDuration()
    {
        int duration = 0;

        if (mediaPlayer != null && prepared)
        {
            duration = mediaPlayer.getDuration();
        }

        return duration;
    }

    /**
     * getTrackCurrentPosition get current position of track between 0 and duration.
     *
     * @return current position of track.
     */
    public int getTrackCurrentPosition()
    {
        int iTime = 0;

        if (mediaPlayer != null && prepared)
        {
            iTime = mediaPlayer.getCurrentPosition();
        }

        return iTime;
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        // stop cancels the timer, releases the player and sends track_stop, so the listener sees
        // track_stop before track_completed. With the player already released, the track_completed
        // map reports position 0, duration 0 and cit_track_completed "1".
        stop();
        cancelTimer();

        String statusType = "track_completed";
        ArrayList<LinkedHashMap<String, Object>> linkedHashMapArrayList =
                buildStatusList(statusType, 0, "", -1);


        if (statusListener != null)
        {
            statusListener.onAudioPlayerStatusChanged(statusType, AudioPlayer.this,
                    false, 0, linkedHashMapArrayList);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        String stringType = "play_error";
        String error = "";

        // A what code not listed here leaves the message empty; extra is passed on as the error
        // code.
        switch (what)
        {
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                error = "Bitstream is not conforming to the related coding standard or file spec.";
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                error = "The media framework does not support the feature.";
                break;
            case MediaPlayer.MEDIA_ERROR_IO:
                error = "File or network related operation errors.";
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                error = "Time out error.";
                break;
        }

        cancelTimer();

        ArrayList<LinkedHashMap<String, Object>> linkedHashMapArrayList =
                buildStatusList(stringType, extra,error,-1);

        if (statusListener != null)
        {
            statusListener.onAudioPlayerStatusChanged(stringType, AudioPlayer.this,
                    false, extra, linkedHashMapArrayList);
        }

        // Returning false tells MediaPlayer the error was not handled, so it then calls
        // onCompletion, which stops and releases the player.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp)
    {
        if (mediaPlayer != null)
        {
            // Playback starts as soon as preparation finishes, and prepared is then set so the
            // status maps can read duration and position.
            mediaPlayer.start();
            prepared = true;

            // Cancelling any earlier timer first keeps two timers from ticking at once; the new
            // timer fires immediately and then every 100 ms.
            cancelTimer();
            progressTimer = new Timer();
            progressTimer.scheduleAtFixedRate(new MainTask(), 0, 100);

            ArrayList<LinkedHashMap<String, Object>> linkedHashMapArrayList =
                    buildStatusList("playing_start", 0, "", -1);

            if (statusListener != null)
            {
                statusListener.onAudioPlayerStatusChanged("playing_start", AudioPlayer.this,
                        false, 0, linkedHashMapArrayList);
            }
        }
    }

    /**
     * stop stops the player and delete the player object.
     */
    public void stop()
    {
        cancelTimer();

        if (mediaPlayer != null)
        {
            // The player is stopped, released and then set to null, and the null field is what the
            // other methods test. As a result the track_stop map reports zero position and
            // duration and not playing.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;

            String stringStatusType = "track_stop";
            ArrayList<LinkedHashMap<String, Object>> linkedHashMapArrayList =
                    buildStatusList(stringStatusType, 0, "", -1);

            if (statusListener != null)
            {
                statusListener.onAudioPlayerStatusChanged(stringStatusType, AudioPlayer.this,
                        false, 0, linkedHashMapArrayList);
            }
        }
    }

    /**
     * pause pauses the current track.
     */
    public void pause()
    {
        if (mediaPlayer != null && mediaPlayer.isPlaying())
        {
            mediaPlayer.pause();

            // Pausing ends the progress ticks, and resume schedules a fresh task.
            cancelTimer();

            String stringStatusType = "track_pause";
            ArrayList<LinkedHashMap<String, Object>> linkedHashMapArrayList =
                    buildStatusList(stringStatusType, 0,"", -1);

            if (statusListener != null)
            {
                statusListener.onAudioPlayerStatusChanged(stringStatusType, AudioPlayer.this,
                        false, 0, linkedHashMapArrayList);
            }
        }
    }

    /**
     * resume resumes the current track.
     */
    public void resume()
    {
        if (mediaPlayer != null && !mediaPlayer.isPlaying())
        {
            mediaPlayer.start();

            String stringStatusType = "track_resume";
            ArrayList<LinkedHashMap<String, Object>> linkedHashMapArrayList =
                    buildStatusList(stringStatusType, 0, "", -1);

            if (statusListener != null)
            {
                statusListener.onAudioPlayerStatusChanged(stringStatusType, AudioPlayer.this,
                        false, 0, linkedHashMapArrayList);
            }

            // pause nulls the timer through cancelTimer, so a new timer is made here. If a timer
            // still exists, another 100 ms task is added to it.
            if (progressTimer == null)
            {
                progressTimer = new Timer();
            }
            progressTimer.scheduleAtFixedRate(new MainTask(), 0, 100);
        }
    }

    /**
     * seekTo sets player to the position provided.
     *
     * @param position position which is to be set to player.
     */
    public void seekTo(int position)
    {
        if (mediaPlayer != null)
        {
            mediaPlayer.seekTo(position);

            String stringStatusType = "track_seekto";
            ArrayList<LinkedHashMap<String, Object>> linkedHashMapArrayList =
                    buildStatusList(stringStatusType, 0,"", -1);

            if (statusListener != null)
            {
                statusListener.onAudioPlayerStatusChanged(stringStatusType, AudioPlayer.this,
                        false, 0, linkedHashMapArrayList);
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent)
    {
        // Only this status passes a buffer percent other than -1, so only buffer maps carry
        // cit_buffer_percentage.
        String stringStatusType = "buffer";
        ArrayList<LinkedHashMap<String, Object>> linkedHashMapArrayList =
                buildStatusList(stringStatusType, 0, "", percent);

        if (statusListener != null)
        {
            statusListener.onAudioPlayerStatusChanged(stringStatusType, AudioPlayer.this,
                    false, 0, linkedHashMapArrayList);
        }
    }

    /**
     * A second call finds the field null and does nothing.
     */
    public final void cancelTimer()
    {
        if (progressTimer != null)
        {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Runs on the Timer's background thread and only posts an empty message, leaving the status
     * work to progressHandler.
     */
    public class MainTask extends TimerTask
    {
        @Override
        public void run()
        {
            progressHandler.sendEmptyMessage(0);
        }
    }

    /**
     * buildStatusList is used to prepare status list to send when status changes.
     *
     * @param statusType   String representing the status change type.
     * @param errorCode    int representing the error code.
     * @param errorMessage String representing the error message.
     * @return ArrayList of status values.
     */
    public final ArrayList<LinkedHashMap<String, Object>> buildStatusList(String statusType, int errorCode,
                                                                          String errorMessage, int bufferPercentage)
    {
        // Each call builds a fresh map. Every value is a string except the error code.
        LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<String, Object>();

        linkedHashMap.put("cit_audio_error_code", errorCode);
        linkedHashMap.put("cit_audio_error_message", errorMessage);
        linkedHashMap.put("cit_audio_status_type", statusType);
        isPlaying();
        linkedHashMap.put("cit_track_completed", "track_completed".equals(statusType) ? "1" : "0");
        linkedHashMap.put("cit_audio_current_position_ms", String.valueOf(getTrackCurrentPosition()));
        linkedHashMap.put("cit_audio_duration_ms", String.valueOf(getTrackDuration()));

        try
        {
            // Integer division after multiplying by 100. For example, position 45000 ms in a
            // duration of 180000 ms gives 4500000 / 180000 = 25. The result is "0" when either
            // value is 0, which also keeps the divisor nonzero.
            linkedHashMap.put("cit_audio_current_percentage", (getTrackCurrentPosition() > 0 &&
                    getTrackDuration() > 0) ?
                    String.valueOf((getTrackCurrentPosition() * 100) / getTrackDuration()) : "0");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        linkedHashMap.put("cit_audio_current_position_time", CommonUtils.getDuration(getTrackCurrentPosition()));
        linkedHashMap.put("cit_audio_duration_time", CommonUtils.getDuration(getTrackDuration()));

        // -1 means no buffer value applies, so the key is left out of the map.
        if (bufferPercentage != -1)
        {
            linkedHashMap.put("cit_buffer_percentage", String.valueOf(bufferPercentage));
        }

        linkedHashMap.put("cit_audio_playing", (isPlaying()) ? "1" : "0");

        if (!TextUtils.isEmpty(null))
        {
            linkedHashMap.put("cit_current_audio_track", "null");
        }

        ArrayList<LinkedHashMap<String, Object>> linkedHashMapArrayList = new ArrayList<LinkedHashMap<String, Object>>();
        // The listener receives a list, but it holds exactly one map.
        linkedHashMapArrayList.add(linkedHashMap);

        return linkedHashMapArrayList;
    }
}
