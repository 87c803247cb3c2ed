/*
 * Wraps a libGDX Sound with a per-instance id, a name and a looping flag, and plays it only when
 * the saved game data has sound switched on. The play variants restart the sound. The loop
 * variants start it once and then wait until stop clears the flag.
 */
package com.gardevio.the_hinterlands.helpers;

import com.gardevio.basics.common.Game;
import com.badlogic.gdx.audio.Sound;

public class SoundSmart {

    public Sound sound;
    /**
     * Shared counter across all instances; each constructor takes its current value and advances
     * it, so the first id handed out is Integer.MIN_VALUE.
     */
    public static int SOUND_IDS = Integer.MIN_VALUE;
    public int id;
    public String name = "";
    public Boolean looping = false;
    Game game;

    /**
     * Leaves game null, while play and loop read game.gh, so those calls need the three-argument
     * constructor.
     */
    public SoundSmart(Sound sound) {
        this.sound = sound;
        this.id = SOUND_IDS++;
        if (SOUND_IDS > Integer.MAX_VALUE) SOUND_IDS = Integer.MIN_VALUE;
    }

    public SoundSmart(Sound sound, String name, Game game) {
        this.sound = sound;
        this.name = name;
        this.game = game;
        this.id = SOUND_IDS++;
        if (SOUND_IDS > Integer.MAX_VALUE) SOUND_IDS = Integer.MIN_VALUE;
    }

    /**
     * Stops any playback of this sound before starting it again; returns -1 when sound is off,
     * otherwise the id from Sound.play.
     */
    public long play() {
        long SoundId = -1;
        if (game.gh.SAVED_GAME_DATA.sound) {
            sound.stop();
            SoundId = sound.play();
        }

        return SoundId;
    }

    public long play(float volume) {
        long SoundId = -1;
        if (game.gh.SAVED_GAME_DATA.sound) {
            sound.stop();
            SoundId = sound.play(volume);
        }

        return SoundId;
    }

    public long loop() {
        long SoundId = -1;

        // The flag is set only when sound is on, so a call made with sound off leaves looping
        // false and a later call can still start the loop.
        if (!looping) {
            if (game.gh.SAVED_GAME_DATA.sound) {
                looping = true;
                SoundId = sound.loop();
            }
        }

        return SoundId;
    }

    public long loop(float volume) {
        long SoundId = -1;

        if (!looping) {
            if (game.gh.SAVED_GAME_DATA.sound) {
                looping = true;
                SoundId = sound.loop(volume);
            }
        }

        return SoundId;
    }

    /**
     * Clearing the flag lets the next loop call start the sound again.
     */
    public void stop() {
        looping = false;
        sound.stop();
    }

    public void dispose() {
        sound.dispose();
    }

    /**
     * Compares ids, not the wrapped Sound objects.
     */
    public Boolean Equals(SoundSmart sound){
        if (this.id == sound.id) return true;
        return false;
    }
}
