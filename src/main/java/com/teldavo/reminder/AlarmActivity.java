/*
 * Full-screen reminder that is opened by AlarmReceiver with a request_code extra. It loads the
 * Alarm, shows its time, title and message, and loops a sound until the activity pauses. The sound
 * is the alarm's asset file, or the system default when the path is the default name or the asset
 * fails to load. Leaving the activity releases the wake lock the receiver took.
 */
package com.teldavo.reminder;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teldavo.cit.R;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmActivity extends Activity implements View.OnClickListener {

    /**
     * Set by onCreate or playDefaultRingtone, and released in onPause.
     */
    public MediaPlayer mediaPlayer;

    /**
     * Falls back from the default alarm sound to the notification sound, then the ringtone; if all
     * three are null, nothing plays. The player loops at full volume.
     */
    public final void playDefaultRingtone() {
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (alarmSound == null) {
            alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (alarmSound == null) {
                alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
        }
        if (alarmSound != null) {
            try {
                mediaPlayer = MediaPlayer.create(this, alarmSound);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();

                    }
                });
                // create() hands back a prepared player, so it starts at once
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
                mediaPlayer.setVolume(1, 1);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error er) {
                er.printStackTrace();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        findViewById(R.id.btnClose).setOnClickListener(this);
        // -1 means no request code was passed, so there is nothing to show.
        int requestCode = getIntent().getIntExtra("request_code", -1);
        if (requestCode == -1) {
            finish();
            return;
        }

        Alarm alarm = Alarm.getAlarm(this, requestCode);
        DateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a");
        // Shows the event time minus the offset; e.g. a 10:00 event with ONE_HOUR_BEFORE shows
        // 09:00, formatted "hh:mm a" as a 12-hour clock.
        Date date = new Date(alarm.getTime()-alarm.timeOffset);
        ((TextView) findViewById(R.id.txtTime)).setText(simpleDateFormat.format(date));
        ((TextView) findViewById(R.id.txtTitle)).setText(alarm.getTitle());
        ((TextView) findViewById(R.id.txtMessage)).setText(alarm.getMessage());

        try {
            // alarm_tone.mp3 is the name setAssetPath substitutes for an empty path, so it means
            // "use the system default sound".
            if (!TextUtils.isEmpty(alarm.getAssetPath()) && !"alarm_tone.mp3".equalsIgnoreCase(alarm.getAssetPath())) {
                mediaPlayer = new MediaPlayer();
                // openFd throws IOException if the asset cannot be opened, which leads to the
                // default sound below.
                AssetFileDescriptor afd = getAssets().openFd(alarm.getAssetPath());
                try {
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                } finally {
                    afd.close();
                }
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepare();
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
                mediaPlayer.setVolume(1, 1);
            } else {
                playDefaultRingtone();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Frees the half-set-up player before the fallback replaces it.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            playDefaultRingtone();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        try {
            WakeLockManager.releaseWakeLock();

            if (mediaPlayer != null) {
                // A player set up in onCreate is started and set to loop, so it passes this check.
                if (mediaPlayer.isPlaying() || mediaPlayer.isLooping()) {
                    mediaPlayer.pause();
                    mediaPlayer.release();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
