/*
 * Once started, it creates its channel and goes to the foreground with a fixed notification on
 * every start command. From creation to destruction it listens on the local broadcast manager for
 * the stop action, and stops itself when that arrives. Nothing binds to it.
 */
package com.teltavo.videospeedometer.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ax.dashcam.speedometer.R;
import com.teltavo.videospeedometer.helpers.PrefKeys;

/**
 * While a recording screen is away: a foreground service showing its notification, until the recording screen,
 * back in front, broadcasts PrefKeys.stopPipAction locally.
 */
public class VideoService extends Service {

    /**
     * Its own channel and id, apart from TripNotifier's, so the two notifications never replace
     * each other.
     */
    private static final String channelId = "recording";
    private static final int notificationId = 2;

    /** The recording state that the screens set: "ON" when the screen takes the recording back. */
    private static String state = "OFF";

    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // stopSelf ends the service whatever start commands came before; onDestroy then runs
            // and the foreground notification goes with it.
            stopSelf();
        }
    };

    public static void setState(String state) {
        VideoService.state = state;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered in onCreate rather than onStartCommand, so repeated starts add no second
        // registration; onDestroy removes it.
        LocalBroadcastManager.getInstance(this).registerReceiver(stopReceiver, new IntentFilter(PrefKeys.stopPipAction));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    getString(R.string.background_recording_channel), NotificationManager.IMPORTANCE_LOW));
        }
        startForeground(notificationId, new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(android.R.drawable.presence_video_online)
                .setContentTitle(getString(R.string.background_recording))
                .build());
        // If the system kills the process, the service is not recreated with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stopReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
