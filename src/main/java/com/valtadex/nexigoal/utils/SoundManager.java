package com.valtadex.nexigoal.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.valtadex.nexigoal.App;

public class SoundManager {

    // Plays the sound only when the ringer is in normal mode
    public static void playSound(final int id) {
        AudioManager audioManager = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
        // Silent and vibrate modes play nothing; any other ringer mode also falls through without
        // sound.
        switch( audioManager.getRingerMode() ){
            case AudioManager.RINGER_MODE_SILENT:
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                MediaPlayer player  = MediaPlayer.create(App.getContext(),id);
                // MediaPlayer.create returns null when the resource cannot be prepared.
                if (player != null) {
                    // Released once the sound has played to its end.
                    player.setOnCompletionListener(MediaPlayer::release);
                    player.start();
                }
                break;
        }
    }
}
