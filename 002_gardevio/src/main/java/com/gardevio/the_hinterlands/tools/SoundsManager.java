/*
 * Caches loaded sounds by name and plays them at a volume scaled by their horizontal distance from
 * the player. GetSound loads sounds/<name>.mp3 from the asset folder on the first request and
 * returns the cached SoundSmart after that. Dispose releases every cached sound.
 */
package com.gardevio.the_hinterlands.tools;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.helpers.SoundSmart;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.Gdx;

import java.util.HashMap;

public class SoundsManager {

	//Resources that have been loaded up
	HashMap<String, SoundSmart> sounds;
	Game game;
	
	public SoundsManager(Game game) {
		sounds = new HashMap<String, SoundSmart>();
		this.game = game;
	}

	//LOADING
	public SoundSmart GetSound(String str_sound) {
		SoundSmart sound = null;

		sound = sounds.get(str_sound);

		//If Sound not found, add it
		if(sound == null) {
			sound = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal(Game.ASSET_FOLDER + "sounds/" + str_sound + ".mp3")), str_sound, game);
			
			sounds.put(str_sound, sound);
		}

		return sound;
	}

	public void Dispose() {
		for (SoundSmart sound : sounds.values()) {
			sound.dispose();
		}
	}
	
	public Boolean PlaySound(SoundSmart sound, Rectangle2 rect_draw_limits, PlayerNew main_char, Rectangle2 sound_source) {
		return PlaySound(sound, rect_draw_limits, main_char, sound_source, true);
	}
	
	/**
	 * Plays only when the source overlaps the draw limits, and returns whether it played. Volume
	 * falls linearly from 1 at the player's x to 0 at half the draw width, using the wrapped x of
	 * the source. For example, a width of 800 and a distance of 200 give 1 - 200/400 = 0.75. When
	 * dont_lower_sound is false, the volume becomes percent squared times 0.5, which here is
	 * 0.28125. The four-argument overload passes true.
	 */
	public Boolean PlaySound(SoundSmart sound, Rectangle2 rect_draw_limits, PlayerNew main_char, Rectangle2 sound_source, Boolean dont_lower_sound) {
		Boolean played = false;
		if(rect_draw_limits.OverlapsEither(sound_source)) {
			played = true;
			
			float player_x = WorldNew.GetXWrapped(main_char.x, sound_source.x, rect_draw_limits.width);

			float dist = 0;
			if (main_char.x < player_x) {
				dist = player_x - main_char.x;
			} else {
				dist = main_char.x - player_x;
			}

			float half_draw_width = 0.5f * rect_draw_limits.width;
			if (dist > half_draw_width) {
				dist = half_draw_width;
			}

			float percent = 1.0f - (dist / (half_draw_width));
			
			float volume = percent;
			if(!dont_lower_sound) {
				volume = volume * percent * 0.5f;
			}
			sound.play(volume);
		}
		
		return played;
	}
}
