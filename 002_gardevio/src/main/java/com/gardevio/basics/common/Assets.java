/*
 * Holds the game's lazily loaded texture atlases and fonts, its sound effects, and background
 * music. LoadSounds builds the sounds list with start and end index ranges for each group, and
 * DisposeSounds and pause walk that list. Music has two separate paths, each in its own field. The
 * older path plays one looping track. The PlayMusic2016 family picks a random daytime or nighttime
 * track, different from the last one, and chains to the next track on completion. Playback is
 * gated by the sound and music flags in game.gh.SAVED_GAME_DATA.
 */
package com.gardevio.basics.common;

import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.helpers.SoundSmart;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.ArrayList;
import java.util.Random;

public class Assets {
	public Boolean loaded_tiles2 = false;
	public static final int GAME_ATLAS = 0;
	private final String game800x480_file = Game.ASSET_FOLDER + "atlases/800x480/in_game/in_game.atlas";
	private final String main_menu_ui_file = Game.ASSET_FOLDER + "atlases/main_menu/main_menu_ui.atlas";
	Game game;
	
	public TextureAtlas game_atlas;
	public TextureAtlas game_ui_trans;
	public TextureAtlas game_ui_nontrans;
	public TextureAtlas main_menu_ui_atlas;
	private final String in_game_trans_file = "atlases/cesar_final.txt";
	public TextureAtlas in_game_non_trans;
	private final String in_game_non_trans_file = "atlases/in_game/ingame_non_trans.txt";
	
	public BitmapFont font1;
	public final String font1_file = Game.ASSET_FOLDER +"fonts/arm_wrestler_41";
	public BitmapFont basic_font;
	public final String basic_font_file = Game.ASSET_FOLDER +"fonts/arial_black_14_wht_blk_OLP4";
	
	public BitmapFont font_drgn_slap;
	public final String font_drgn_slap_file = Game.ASSET_FOLDER + "fonts/dragslap50pt_2px";
	
	/**
	 * This is the scale currently applied to font1, and SetFontScale compares against it to skip
	 * unchanged requests.
	 */
	public float font_scale;
	public float font_scale_file = 1f;
	
	//music
	public Music music;
	
	//sounds
	public SoundSmart sound_mining_dirt,
	sound_mining_wood,
	sound_mining_stone,
	sound_mining_grass,
	
	sound_placing_dirt,
	sound_placing_wood, 
	sound_placing_stone,
	
	sound_walking_dirt,
	sound_walking_grass,
	sound_walking_stone,
	sound_walking_wood; 
	
	/**
	 * These are inclusive index ranges into sounds for each group, filled in by LoadSounds. In
	 * insertion order, mining is 0..3 (dirt, wood, grass, stone), placing is 4..6 and walking is
	 * 7..10.
	 */
	public int sounds_mining_start = 0;
	public int sounds_mining_end = 0;
	public int sounds_walking_start = 0;
	public int sounds_walking_end = 0;
	public int sounds_placing_start = 0;
	public int sounds_placing_end = 0;
	
	public SoundSmart 
	sound_damage_tar,
	sound_damage_player_m,
	sound_damage_player_f,
	sound_jump_player,
	sound_jump_tar,
	sound_death_player,
	sound_death_tar,
	sound_collectable_collected;
	
	public enum MusicType {
		DAYTIME,
		NIGHTIME
	}
	
	public ArrayList<SoundSmart> sounds;
	
	
	public void LoadSounds () {
		// A null list means the sounds are not loaded. The list is created before the try, so a
		// load failure leaves it non-null, and later calls will not retry until DisposeSounds
		// resets it.
		if (sounds == null) {
			sounds = new ArrayList<SoundSmart>();
			try {
				sound_mining_dirt = new SoundSmart (Gdx.audio.newSound(Gdx.files.internal(Game.ASSET_FOLDER + "sounds/mining_dirt.mp3")));
				sound_mining_wood = new SoundSmart (Gdx.audio.newSound(Gdx.files.internal(Game.ASSET_FOLDER + "sounds/mining_wood.mp3")));
				sound_mining_stone = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal(Game.ASSET_FOLDER + "sounds/mining_stone.mp3")));
				sound_mining_grass = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal(Game.ASSET_FOLDER + "sounds/mining_grass.mp3")));
				
				sounds_mining_start = sounds.size();
				sounds.add(sound_mining_dirt);
				sounds.add(sound_mining_wood);
				sounds.add(sound_mining_grass);
				sounds.add(sound_mining_stone);
				sounds_mining_end = sounds.size()-1;
				
				sound_placing_dirt = new SoundSmart (Gdx.audio.newSound (Gdx.files.internal(Game.ASSET_FOLDER + "sounds/placing_dirt.mp3")));
				sound_placing_wood = new SoundSmart (Gdx.audio.newSound (Gdx.files.internal(Game.ASSET_FOLDER + "sounds/placing_wood.mp3")));
				sound_placing_stone = new SoundSmart (Gdx.audio.newSound (Gdx.files.internal(Game.ASSET_FOLDER + "sounds/placing_stone.mp3")));
				
				sounds_placing_start = sounds.size();
				sounds.add(sound_placing_dirt);
				sounds.add(sound_placing_wood);
				sounds.add(sound_placing_stone);
				sounds_placing_end = sounds.size()-1;
				
				sound_walking_dirt = new SoundSmart (Gdx.audio.newSound (Gdx.files.internal(Game.ASSET_FOLDER + "sounds/walking_dirt.mp3")));
				sound_walking_grass = new SoundSmart (Gdx.audio.newSound (Gdx.files.internal(Game.ASSET_FOLDER + "sounds/walking_grass.mp3")));
				sound_walking_stone = new SoundSmart (Gdx.audio.newSound (Gdx.files.internal(Game.ASSET_FOLDER + "sounds/walking_stone.mp3")));
				sound_walking_wood = new SoundSmart (Gdx.audio.newSound (Gdx.files.internal(Game.ASSET_FOLDER + "sounds/walking_wood.mp3")));
				
				sounds_walking_start = sounds.size();
				sounds.add(sound_walking_dirt);
				sounds.add(sound_walking_grass);
				sounds.add(sound_walking_stone);
				sounds.add(sound_walking_wood);
				sounds_walking_end = sounds.size()-1;
				
				// These eight sounds are not added to sounds, so DisposeSounds and pause never
				// stop or dispose them.
				sound_damage_player_m = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal(Game.ASSET_FOLDER + "sounds/damage_player_m.mp3")));
				sound_damage_player_f = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal(Game.ASSET_FOLDER + "sounds/damage_player_f.mp3")));
				sound_damage_tar = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal(Game.ASSET_FOLDER + "sounds/damage_tar.mp3")));
				sound_jump_player = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal(Game.ASSET_FOLDER + "sounds/jump_player.mp3")));
				sound_jump_tar = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal(Game.ASSET_FOLDER + "sounds/jump_tar.mp3")));
				sound_death_player = new SoundSmart (Gdx.audio.newSound (Gdx.files.internal(Game.ASSET_FOLDER + "sounds/death_player.mp3")));
				sound_death_tar = new SoundSmart (Gdx.audio.newSound (Gdx.files.internal(Game.ASSET_FOLDER + "sounds/death_tar.mp3")));
				sound_collectable_collected = new SoundSmart (Gdx.audio.newSound (Gdx.files.internal(Game.ASSET_FOLDER + "sounds/collectable_collected.mp3")));
			} catch (GdxRuntimeException e) {
				LOG.d ("ERROR: Could not load sound, error:" + e);
				Game.ainterface.TrackPageView("SoundLoadError");
			}
		}
	}
	
	 
	/**
	 * Plays only when the saved sound setting is on, and a null sound is ignored.
	 * game.gh.SAVED_GAME_DATA must already exist, because it is read first.
	 */
	public void PlaySound2 (Sound tosound) {
		if (game.gh.SAVED_GAME_DATA.sound) {
			if (tosound != null) {
				tosound.play();
			}
		}
	}
	public void PlaySound2 (SoundSmart tosound) {
		if (game.gh.SAVED_GAME_DATA.sound) {
			if (tosound != null) {
				tosound.play();
			}
		}
	}
	public void PlaySound2 (SoundSmart tosound, float vol) {
		if (game.gh.SAVED_GAME_DATA.sound) {
			if (tosound != null) {
				tosound.play (vol);
			}
		}
	}
	public void DisposeSounds () {
		if (sounds != null) {
			// Iterating from the end keeps remove(i) from shifting the elements that are still to
			// be visited.
			for (int i = sounds.size()-1; i > -1; i--) {
				sounds.get(i).stop();
				sounds.get(i).dispose();
				sounds.remove(i);
				
			}
			
			// Nulling the list lets a later LoadSounds load everything again.
			sounds = null;
		}
		
	}
	
	String[] music_daytime = {
			"daytime/caketown-q6.mp3",
			"daytime/littletown-q6.mp3",
			"daytime/woodlandfantasy-q6.mp3"
			
	};
	String[] music_nighttime = {
			"nighttime/mystical-q6.mp3",
			"nighttime/tragicambient-q6.mp3"
	};
	
	Music 	music_new;
	/**
	 * Holds an index into the array of music_current. A value of -1 means no track has been played
	 * yet, so the picking loop accepts any index.
	 */
	int last_music_chosen = -1;
	MusicType music_current = MusicType.DAYTIME;
	
	
	/**
	 * Only the next pick is affected; a track already playing continues.
	 */
	public void ChangeMusicType (MusicType newtype) {
		last_music_chosen = -1;
		music_current = newtype;
	}
	
	public void ResumeMusic2016() {
		if (music_new != null) {
			music_new.play();
		}
	}
	
	public void PlayMusic2016LastPlaying () {
		PlayMusic2016 (music_current);
		
	}
	
	/**
	 * Returns early when music is disabled or a track is already loaded, so repeated calls do not
	 * stack tracks.
	 */
	public void PlayMusic2016(MusicType type) {
		if (game.gh.SAVED_GAME_DATA.music == false) {
			return;
		}
		if (music_new != null) {
			//music is already loaded, nothing to start
			return;
		}
		
		if (music_new == null) {
			DisposeMusic2016();
			
			//set the type of music we have based on what was asked for
			//for now lets just use it
			if (type != music_current) {
				last_music_chosen = -1;
				LOG.d ("Assets: PlayMusic2016: restting last music because different music type");
			}
			music_current = type;
			
			//pick a random track that differs from the last one
			int music_chosen = last_music_chosen;
			Random rand = new Random();

			// The loop redraws until the index differs from the last one. For example, with
			// daytime and a last index of 1, a draw of 1 is rejected and a draw of 2 is kept.
			while (music_chosen == last_music_chosen) {
				if (type == MusicType.DAYTIME) {
					music_chosen = rand.nextInt(music_daytime.length);
				}
				else if (type == MusicType.NIGHTIME) {
					music_chosen = rand.nextInt(music_nighttime.length);
				}
			}
			LOG.d ("Assets: PlayMusic2016: last music chosen: " + last_music_chosen + ", new music chosen: " + music_chosen);
			
			String file_name = null;
			if (type == MusicType.DAYTIME) {
				 file_name = music_daytime[music_chosen];
				LOG.d ("Assets: PlayMusic2016: playing music: " + file_name);
				music_new = Gdx.audio.newMusic(Gdx.files.internal(Game.ASSET_FOLDER + "music/" + file_name));
			} else if (type == MusicType.NIGHTIME) {
				file_name = music_nighttime[music_chosen];
				LOG.d ("Assets: PlayMusic2016: playing music: " + file_name);
				music_new = Gdx.audio.newMusic(Gdx.files.internal(Game.ASSET_FOLDER + "music/" + file_name));
			}
			last_music_chosen = music_chosen;
			// Looping is off so that the completion listener fires. The listener disposes the
			// finished track, which makes music_new null, so the PlayMusic2016 call inside it can
			// load the next track of music_current. If the music setting has been turned off by
			// then, the chain stops.
			music_new.setLooping(false);
			music_new.play();
			
			music_new.setOnCompletionListener(
					  new Music.OnCompletionListener() {
					    public void onCompletion(Music music) {
					    	LOG.d ("Assets: PlayMusic2016: music finished! playing next one");
					    	DisposeMusic2016();
					    	PlayMusic2016 (music_current);
					    }
					});
		}
	}
	
	public void DisposeMusic2016() {
		if (music_new != null) {
			music_new.stop();
			music_new.dispose();
			music_new = null;
		}
	}
	/**
	 * stop is used rather than pause, so in libGDX the next play from ResumeMusic2016 begins the
	 * track from its start.
	 */
	public void PauseMusic2016 () {
		if (music_new != null) {
			music_new.stop();
		}
	}
	
	/**
	 * Uses the separate music field with one looping track, independent of music_new.
	 */
	public void LoadMusicOld () {
		if (game.gh.SAVED_GAME_DATA.music == false) {
			return;
		}
		if (music == null) {
		try {
			music = Gdx.audio.newMusic( Gdx.files.internal(Game.ASSET_FOLDER +"music/forest.ogg") );
			music.setLooping(true);
			music.setVolume (1f);
			music.play();
		} catch (GdxRuntimeException e) {
			LOG.d ("ERROR: Could not load music, error:" + e);
			Game.ainterface.TrackPageView("MusicLoadError");
		}
		}
	}
	/**
	 * Loads the track on first use instead of playing when nothing is loaded yet.
	 */
	public void PlayMusicOld () {
		if (game.gh.SAVED_GAME_DATA.music) {
			if (music != null) {
				try {
					music.play();
				} catch (GdxRuntimeException e) {
					LOG.d("ERROR: Could not play music, error:" + e);
					Game.ainterface.TrackPageView("MusicPlayError");
				}
			} else {
				LoadMusicOld ();
			}
		}
	}
	public void StopMusicOld () {
			
		
		if (music != null) { 
			try {
				music.stop();
			} catch (GdxRuntimeException e) {
				LOG.d("ERROR: Could not stop music, error:" + e);
				Game.ainterface.TrackPageView("MusicPlayError");
			}
		}
	}
	public void DisposeMusicOld () {
		if (music != null) {
			music.stop();
			music.dispose();
			music = null;
		}
	}
	/**
	 * Only sounds in the list are stopped, and they are kept loaded.
	 */
	public void pause () {
		if (sounds != null) {
			for (int i = sounds.size()-1; i > -1; i--) {
				sounds.get(i).stop();
			}
		}
	}
	/**
	 * Returns the atlas without loading it, so this gives null before LoadAtlas or GameAtlas has
	 * run. Any type other than GAME_ATLAS gives null.
	 */
	public TextureAtlas GetAtlas (int type) {
		if (type == GAME_ATLAS) {
			return game_atlas;
		}
		return null;
	}
	public TextureAtlas LoadAtlas(int type) {
		if (type == GAME_ATLAS) {
			if (game_atlas == null) {
				return GameAtlas ();
			} else {
				return game_atlas;
			}
		}
		return null;
	}
	
	public TextureAtlas GameAtlas () { 
		if (game_atlas == null) {
			game_atlas = new TextureAtlas (game800x480_file);
		}
		return game_atlas;
	}
	public TextureAtlas MainUITrans () {
		if (main_menu_ui_atlas == null) { 
			main_menu_ui_atlas = new TextureAtlas (main_menu_ui_file);
		}
		return main_menu_ui_atlas;
	}
	/**
	 * The font is scaled by 2 once, when it is created, and later calls return the same instance.
	 */
	public BitmapFont BasicFont() {
		if (basic_font == null) {
			basic_font = new BitmapFont (Gdx.files.internal(basic_font_file + ".fnt"),
			Gdx.files.internal(basic_font_file + ".png"), false);
			basic_font.getData().setScale (2f);
			LOG.d ("Assets: BasicFont: Loaded basic font: " + basic_font);
		}
		return basic_font;
	}
	
	/**
	 * LoadResources is empty, so nothing is loaded here. Assets are loaded by the lazy getters and
	 * by LoadSounds.
	 */
	public Assets (Game game) {
		this.game = game;
		font_scale = 1f; 
		LoadResources ();
	}  
	/**
	 * font1 must already be loaded, since it is dereferenced. A zero scale is logged but still
	 * applied. For example, with font_scale 1 and newscale 1.5, font1 ends at scale 1.5 and
	 * font_scale becomes 1.5.
	 */
	public void SetFontScale (float newscale) {
		
		//nothing to do if the scale is unchanged
		if (newscale == font_scale) {
			return;
		}
		if (newscale == 0) {
			Gdx.app.log ("Fluffles", "Error: font being set to zero!!!");
			Gdx.app.log ("Fluffles", "Error: font being set to zero!!!");
		}
		font1.getData().setScale(1f / font_scale);
		font_scale = newscale;
		font1.getData().setScale(font_scale);
		
	} 
	
	public void LoadResources () {
		
	}
	
	/**
	 * Delegates packing of the game atlas to the platform interface, passing null as the second
	 * argument.
	 */
	public void PackResources42 () {
		Game.ainterface.PackResources(GAME_ATLAS, null);
	}
	
	/**
	 * Hands the given atlas to the external asset manager, so ibm must not be null.
	 */
	public void LoadTileTexturesNoGood (TextureAtlas textures, ExternalAssetManager ibm) {
		LOG.d ("Assets: LoadTileTextures: creating ExternalAssetManager!!");
		ibm.SetTextures(textures);
		
	}
	
}
