/*
 * Plays short sounds through the application context: the default notification sound or the system
 * key-click effect.
 */
package com.sellalor.KmMall.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.sellalor.KmMall.app.KmMallApplication;

public class SoundUtil {
    /**
     * 播放系统提示音
     */
    public static void playSystemNotify() {
        // Uses whatever the device has as its default notification sound, creating a new Ringtone
        // on every call.
        Uri notification = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone rt = RingtoneManager.getRingtone(
                KmMallApplication.getInstance(), notification);
        rt.play();
    }

    public static void playClickSoundEffect() {
        // The audio service comes from the application context, so no activity is needed.
        AudioManager audioManager = (AudioManager) KmMallApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
    }
}
