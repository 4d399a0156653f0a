package com.valronex.kilersoundapp;

import android.content.Context;
import android.media.MediaPlayer;

public class EnhancedMediaPlayer {


    private MediaPlayer mediaPlayer;
    private Context context;

    public EnhancedMediaPlayer(Context context) {
        this.context = context;
        mediaPlayer = new MediaPlayer();
    }



    /**
     * Tapping while a sound plays only stops it, and the next tap starts the new one. Each start
     * releases the old player and builds a fresh one from the raw resource id.
     */
    public void playSound(int sound){
        if(mediaPlayer.isPlaying()){
            stopSound();
        } else {
            mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(context, sound);
            setOnCompletion();
            mediaPlayer.start();
        }
    }

    public void stopSound(){
        mediaPlayer.stop();
        mediaPlayer.reset();
    }

    /**
     * Leaves the field null, so prepare() must run before any other call.
     */
    public void relase(){
        if(mediaPlayer != null){
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void prepare(){
        mediaPlayer = new MediaPlayer();
    }

    /**
     * When playback ends, the player is stopped and reset, so isPlaying() turns false and the next
     * playSound starts a sound.
     */
    public void setOnCompletion(){
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                stopSound();
            }
        });
    }
}
