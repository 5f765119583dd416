/*
 * Loads one group of raw audio resources at a time into a fresh SoundPool and plays them by
 * resource id. Each load method first releases the previous pool and empties the id map, so only
 * the most recently loaded group can play, and a sound from any other group returns -1. The named
 * play methods pick fixed positions in one group's array, so they sound only after the matching
 * load call.
 */
package com.zalvotec.common.util.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.who.R;

import java.util.HashMap;

public class SoundPoolManager {
    private SoundPool soundPool;
    /**
     * Cap on simultaneous streams for every pool built here, set to 8 in the static block.
     */
    private static final int maxStreams;

    /**
     * Maps a raw resource id to the sample id returned by SoundPool.load; release clears it, so no
     * entry outlives its pool.
     */
    private HashMap<Integer,Integer> soundIds=new HashMap<>();
    private Context context;
    static {
        maxStreams=8;
    }

    private int[] liarSounds ={
            R.raw.liar_gameover,
            R.raw.liar_result
    };

    private int[] guessSounds={
            R.raw.message_received,
            R.raw.paint_guess_success,
            R.raw.paint_guess_faliure,
            R.raw.victory_low,
    };

    private int[] paintAnswerSounds={
            R.raw.paint_answer_right,
            R.raw.paint_answer_worng,
            R.raw.paint_game_over,
    };

    /**
     * Play methods index this array by position, for example index 11 is cut_down_5 and index 9 is
     * add_time, so inserting or reordering entries changes which sound they play.
     */
    private int[] voteSounds={
        R.raw.story_start,
        R.raw.story_over,
        R.raw.story_egg,
        R.raw.story_rose,
        R.raw.vote_all_pass,
        R.raw.vote_green_light,
        R.raw.vote_not_pass,
        R.raw.vote_pass,
        R.raw.vote_red_light,
        R.raw.add_time,
        R.raw.cut_down_15,
        R.raw.cut_down_5,
    };




    public SoundPoolManager(Context context) {
        this.context=context;
    }

    public void loadLiarSounds(Handler handler){
        release();
        // Only the liar group uses the music stream; the other groups use the system stream.
        soundPool=new SoundPool(maxStreams, AudioManager.STREAM_MUSIC,1);
        for(int i=0;i<liarSounds.length;i++){
            // SoundPool loads samples in the background, so a play issued right after this loop
            // may find the sample not yet ready.
            soundIds.put(liarSounds[i],soundPool.load(context, liarSounds[i],1));
        }
    }

    public void loadGuessSounds() {
        release();
        soundPool = new SoundPool(maxStreams, AudioManager.STREAM_SYSTEM, 1);
        for (int soundId : guessSounds) {
            soundIds.put(soundId, soundPool.load(context, soundId, 1));
        }
    }

    public void loadPaintAnswerSounds() {
        release();
        soundPool = new SoundPool(maxStreams, AudioManager.STREAM_SYSTEM, 1);
        for (int soundId : paintAnswerSounds) {
            soundIds.put(soundId, soundPool.load(context, soundId, 1));
        }
    }

    public void loadVoteSounds() {
        release();
        soundPool = new SoundPool(maxStreams, AudioManager.STREAM_SYSTEM, 1);
        for (int soundId : voteSounds) {
            soundIds.put(soundId, soundPool.load(context, soundId, 1));
        }
    }






    /**
     * Returns the stream id from SoundPool.play, or -1 when the resource is not in the current
     * group, no pool exists, or the user has turned game sound effects off.
     */
    public int playSound(int soundId) {
        if(soundIds.containsKey(soundId) && soundPool != null) {
            if (!UserInfoSPManager.getInstance().isGameSoundEffects()) {
                // 用户设置关闭音效，则不播放
                return -1;
            }
            // Full left and right volume, priority 0, loop 0 (play once), rate 1 (normal speed).
            return soundPool.play(soundIds.get(soundId), 1, 1, 0, 0, 1);
        }
        return -1;
    }

    public void playPaintGameOver(){
        playSound(paintAnswerSounds[2]);
    }

    /**
     * Unlike the other play methods, this one returns the stream id, which stopSound accepts.
     */
    public int playCutDown5() {
        return playSound(voteSounds[11]);
    }

    public void playCutDown15() {
        playSound(voteSounds[10]);
    }

    public void playAddTime() {
        playSound(voteSounds[9]);
    }

    public void playVoteAllPass() {
        playSound(voteSounds[4]);
    }

    public void playVotePass(){
        playSound(voteSounds[7]);
    }

    public void playVoteNotPass(){
        playSound(voteSounds[6]);
    }

    public void playVoteGreenLight(){
        playSound(voteSounds[5]);
    }

    public void playStoryEgg(){
        playSound(voteSounds[2]);
    }

    public void playStoryOver(){
        playSound(voteSounds[1]);
    }

    public void playStoryStart(){
        playSound(voteSounds[0]);
    }

    public void playStoryRose(){
        playSound(voteSounds[3]);
    }

    public void playGuessFailure() {
        playSound(guessSounds[2]);
    }

    public void playGuessSuccess() {
        playSound(guessSounds[1]);
    }

    public void playAnswerWrong(){
        playSound(paintAnswerSounds[1]);
    }

    public void playAnswerRight(){
        playSound(paintAnswerSounds[0]);
    }

    /**
     * Does nothing when no pool exists, so it can run before any load or twice in a row.
     */
    public void release(){
        if(soundPool!=null) {
            soundPool.release();
            soundPool=null;
            soundIds.clear();
        }
    }

    public void stopSound(int streamID){
        if(soundPool!=null) {
            soundPool.stop(streamID);
        }
    }
}
