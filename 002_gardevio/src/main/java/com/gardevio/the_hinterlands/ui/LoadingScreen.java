/*
 * Loads the texture atlases for the loading screen, the main menu and the game through a libGDX
 * AssetManager, reading them from a selected mod folder or the internal asset folder, and hands
 * off to the next screen once loading is done. Loading runs one of two ways. The skip_to_screen
 * constructor calls HandleSkipToScreen, which loads everything synchronously, blocks until done
 * and switches screens at once. The other way, StartLoading queues files and update polls the
 * manager each frame while moving loading_state forward through a logo fade, then a progress bar,
 * then a fade out. Tween callbacks move loading_state too, and those tweens only advance inside
 * present, so drawing drives the state changes. GetModFolder must run before any file is queued,
 * because it sets the path prefix and can replace asset_manager.
 */
package com.gardevio.the_hinterlands.ui;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.GameCommonHolder;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Screen;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.PlayerSpineRenderer;
import com.gardevio.the_hinterlands.ui.newmenus.AllMenus;
import com.gardevio.the_hinterlands.world.WorldContained;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.ArrayList;

/**
 * A Screen that works as a state machine: loading_state moves from DIMMING_IN_LOGO up to FINISHED,
 * while a Spine logo animation plays and a clipped progress bar grows.
 */
public class LoadingScreen extends Screen {
	/**
	 * When true, update never collects the main menu atlases, builds resources or creates the
	 * world, so the asynchronous main menu path never reaches FINISHED.
	 */
	public final Boolean testing = false;
	UIElement stage;
	CameraAdvanced cam_ui;
	KeyboardAdvanced keyboard;

	/**
	 * Picks which asset set update collects once the manager's queue is empty: -1 none, 0 loading
	 * screen atlas, 1 main menu, 2 game. Set by StartLoading.
	 */
	public int loading_asset = -1;
	AssetManager asset_manager;
	public ArrayList<TextureAtlas> ATLASES_LOADING_SCREEN;
	public ArrayList<TextureAtlas> ATLASES_MAIN_MENU;
	public ArrayList<TextureAtlas> ATLASES_GAME;
	private final String loading_screen_file = "atlases/loading_screen/loading_screen.atlas";
	private final String main_menu_ui_file = "atlases/main_menu/main_menu_ui.atlas";
	private final String ingame_file = "atlases/800x480/in_game/in_game.atlas";
	
	/**
	 * Every path in these arrays is prefixed with mod_folder when it is queued and when it is
	 * fetched, so both sides must use the same prefix.
	 */
	String FILES_LOADING_SCREEN[] = new String[] {
			loading_screen_file
	};
	
	/**
	 * Index 1 is the in-game atlas; both main menu paths hand ATLASES_MAIN_MENU.get(1) to
	 * GameResources, so this order matters.
	 */
	String FILES_MAIN_MENU[] = new String[] {
			main_menu_ui_file,
			ingame_file
	};
	
	String FILES_GAME[] = new String[] {
		ingame_file	
	};
	
	public Boolean draw_loading_screen = false;
	
    /**
     * States in the order the screen passes through them; update, present and the tween callbacks
     * compare loading_state against these.
     */
    public static final int DIMMING_IN_LOGO = 0;
    public static final int LOGO = 1;
    public static final int DIMMING_OUT_LOGO = 2;
    public static final int DIMMING_IN_PROGRESS_BAR = 3;
    public static final int PROGRESS_BAR = 4;
    public static final int DIMMING_OUT_PROGRESS_BAR = 5;
    public static final int FINISHED = 6;

    public int loading_state = DIMMING_IN_LOGO;
    /**
     * Every fade tween lasts dim_time seconds; the logo stays fully shown for no_dim_delay seconds
     * unless the screen is touched.
     */
    float dim_time = 1.0f;
    float no_dim_timer = 0.0f;
    float no_dim_delay = 1.0f;

    TweenManager tween_manager;

    UIElement logo_gardevio;
    UIElement progress_bar_BG;
    UIElement progress_bar_FG;
    
    /**
     * Foreground bar position relative to the background bar, applied in
     * CreateProgressLoadingScreen.
     */
    float offset_progress_bar_FG_x = -15.0f;
    float offset_progress_bar_FG_y = -15.0f;
    
    /**
     * progress_overall only grows with time inside present; progress_assets mirrors
     * asset_manager.getProgress(), and progress_game_bg mirrors world.percent.
     */
    float progress_overall = 0.0f;
    float progress_assets = 0.0f;
    float progress_game_bg = 0.0f;
    
    Bone root_bone;
	SkeletonData skeletonData;
	Skeleton skeleton;
	SkeletonRenderer renderer;

	ArrayList<Animation> animations;
	
	/**
	 * Static, so every instance shares them; StartAnimation rewrites them to the positions the
	 * animations take in the animations list.
	 */
	public static int ANIM_INIT = 0;
	public static int ANIM_LEAVE = 1;
	public static int ANIM_MAIN_MENU = 2;
	public static int ANIM_MAIN_MENU_W_TREES = 3;

	int curr_anim = ANIM_INIT;
	float anim_time = 0.0f;
	
	WorldContained world;
	AllMenus menu;
	Boolean fast_loading = false;
	
	Game.GameResources game_resources;
	
	/**
	 * Applied to the first texture of each game atlas and to the loaded font texture.
	 */
	Texture.TextureFilter texture_filter = Texture.TextureFilter.Nearest;

	/**
	 * Path prefix for every atlas. GetModFolder sets it to a mod directory path ending in "/", or
	 * to game_internal_assets_folder when no mod is chosen.
	 */
	public String mod_folder = "";
	public String game_internal_assets_folder = Game.ASSET_FOLDER;

	/**
	 * Only builds empty state and resolves the mod folder; nothing loads until StartLoading or
	 * HandleSkipToScreen is called.
	 */
	public LoadingScreen(Game game) {
		super(game);
		asset_manager = new AssetManager();
		ATLASES_LOADING_SCREEN = new ArrayList<TextureAtlas>();
		ATLASES_MAIN_MENU = new ArrayList<TextureAtlas>();
		ATLASES_GAME = new ArrayList<TextureAtlas>();
		stage = new UIElement();
		cam_ui = new CameraAdvanced(Game.ORIGINAL_SCREEN_WIDTH, Game.ORIGINAL_SCREEN_HEIGHT);
		cam_ui.is_UI_cam = false;
		keyboard = new KeyboardAdvanced();
		atlases_loaded = null;

		tween_manager = new TweenManager();

        // Registration is static on Tween, so each new LoadingScreen registers the accessor again.
        Tween.registerAccessor(UIElement.class, new UIElement.UIElementTweenAccessor());

		// Runs last because on non-desktop platforms with a mod it replaces the AssetManager
		// created above.
		GetModFolder();
	}

	/**
	 * Returns the state machine and progress to their starting values. The old tween manager's
	 * tweens are killed first, so their callbacks cannot change loading_state later.
	 */
	public void Reset() {
		loading_state = DIMMING_IN_LOGO;
		loading_asset = -1;
		progress_overall = 0.0f;
		progress_assets = 0.0f;
		tween_manager.killAll();
		tween_manager = new TweenManager();
	}
	
	/**
	 * Disposes every atlas and the asset manager, drops the player Spine renderer, music and
	 * world, then rebuilds the game holder and reloads the main menu synchronously.
	 */
	public void DumpAssets() {
		for (int i = 0; i < ATLASES_LOADING_SCREEN.size(); i++) {
			ATLASES_LOADING_SCREEN.get(i).dispose();
		}
		for (int i = 0; i < ATLASES_MAIN_MENU.size(); i++) {
			ATLASES_MAIN_MENU.get(i).dispose();
		}
		for (int i = 0; i < ATLASES_GAME.size(); i++) {
			ATLASES_GAME.get(i).dispose();
		}
		
		ATLASES_LOADING_SCREEN.clear();
		ATLASES_MAIN_MENU.clear();
		ATLASES_GAME.clear();
		
		// A fresh manager is needed because the disposed one cannot load again; HandleSkipToScreen
		// below queues on the new one.
		asset_manager.clear();
		asset_manager.dispose();
		asset_manager = new AssetManager();

		PlayerSpineRenderer.DestroyInstance();
		
		if (Game.ASSETS != null) {
			if (Game.ASSETS.music != null) {
				Game.ASSETS.DisposeMusic2016();
			}
		}
		
		world = null;
		
		LOG.d("LoadingScreen: DumpAssets: going to HandleSkipToScreen!");
		//Skip over to the Main Menu
		game.gh = null;
		// The new holder has to exist before HandleSkipToScreen, which reads game.gh for the saved
		// mod selection, eam and localization.
		game.gh = new GameCommonHolder();
		// Blocks until the main menu screen has been set, so the music check below runs against
		// the new holder.
		HandleSkipToScreen(1);
		
		//Load back up the last song that was playing
		if (Game.ASSETS != null) {
			if (Game.ASSETS.music != null) {
				if (game.gh != null) {
					if (game.gh.SAVED_GAME_DATA != null) {
						Game.ASSETS.PlayMusic2016LastPlaying();	
					}
				}
			}
		}
	}
	
	/**
	 * Synchronous variant: loads the loading screen atlas at once, builds the progress bar and
	 * skeleton from it, then blocks inside HandleSkipToScreen until the requested screen is set.
	 */
	public LoadingScreen(Game game, int skip_to_screen) {
		super(game);
		asset_manager = new AssetManager();

		// Called before any load so the queued paths, and the manager that receives them, match
		// the saved mod choice.
		GetModFolder();
		
		ATLASES_LOADING_SCREEN = new ArrayList<TextureAtlas>();
		ATLASES_MAIN_MENU = new ArrayList<TextureAtlas>();
		ATLASES_GAME = new ArrayList<TextureAtlas>();
		stage = new UIElement();
		cam_ui = new CameraAdvanced(Game.ORIGINAL_SCREEN_WIDTH, Game.ORIGINAL_SCREEN_HEIGHT);
		cam_ui.is_UI_cam = false;
		keyboard = new KeyboardAdvanced();
		atlases_loaded = null;

		tween_manager = new TweenManager();

        Tween.registerAccessor(UIElement.class, new UIElement.UIElementTweenAccessor());
		
		for (int i = 0; i < FILES_LOADING_SCREEN.length; i++) {
			asset_manager.load(mod_folder + FILES_LOADING_SCREEN[i], TextureAtlas.class);
		}
		// finishLoading blocks until the queue is empty, so the get calls below cannot fail
		// because an asset is still pending.
		asset_manager.finishLoading();
		
		for (int i = 0; i < FILES_LOADING_SCREEN.length; i++) {
			ATLASES_LOADING_SCREEN.add(asset_manager.get(mod_folder + FILES_LOADING_SCREEN[i], TextureAtlas.class));
		}
		
		// Both calls read ATLASES_LOADING_SCREEN.get(0), so the loop above must have filled it
		// first.
		CreateProgressLoadingScreen();
		StartAnimation();
		draw_loading_screen = true;

		HandleSkipToScreen(skip_to_screen);
	}

	/**
	 * Loads synchronously for screen 1 (main menu), 2, or 3 and 4 (game), and each branch ends by
	 * setting the screen. Any other value returns without doing anything.
	 */
	public void HandleSkipToScreen(final int skip_to_screen) {
		// Re-reads the mod selection so the paths match the current saved data; on mobile with a
		// mod it also installs a new AssetManager, and the atlases below load into that one.
		GetModFolder();
		if (skip_to_screen == 1) {
			for (int i = 0; i < FILES_MAIN_MENU.length; i++) {
				asset_manager.load(mod_folder + FILES_MAIN_MENU[i], TextureAtlas.class);
				LOG.d("QUEUEING LOADING ATLAS: " + i + ": " + mod_folder + FILES_MAIN_MENU[i] + ": " + ", " + asset_manager.getQueuedAssets());
			}

			asset_manager.finishLoading();
			
			for (int i = 0; i < FILES_MAIN_MENU.length; i++) {
				ATLASES_MAIN_MENU.add(asset_manager.get(mod_folder + FILES_MAIN_MENU[i], TextureAtlas.class));
				LOG.d("FINISHED LOADING ATLAS: " + i + ": " + mod_folder + FILES_MAIN_MENU[i] + ": " + ATLASES_MAIN_MENU.get(i) + ", " + asset_manager.getQueuedAssets());
			}

			// Index 1 of FILES_MAIN_MENU is the in-game atlas.
			game_resources = new Game.GameResources(game, ATLASES_MAIN_MENU.get(1));
			// Block until the game resources are done loading
			while (game_resources.state != 6) {
				try { Thread.sleep(10); } catch (InterruptedException e) { e.printStackTrace(); }
			}

			LOG.d("LoadingScreen: HandleSkipToScreen: gh.eam: " + game.gh.eam + ", game.gh.gh: " + game.gh.gh);

			game.gh.localization.LoadFont(game.gh.localization.LANG, null);
			CreateWorld();
			// Compares for exact equality with 1.0f, so the wait ends only once world.percent is
			// set to exactly one.
			while (world.percent != 1.0f) {
				try { Thread.sleep(10); } catch (InterruptedException e) { e.printStackTrace(); }
			}
			
			// A NullPointerException while building the menus is handled as a mod missing images:
			// the mod is switched off and saved, then the error is rethrown so the caller still
			// fails.
			try {
				menu = new AllMenus(game, ATLASES_MAIN_MENU, world);
				tween_manager.killAll();
				game.SetScreen(skip_to_screen, menu);
				return;
				
			} catch (NullPointerException err) {
				String error = Constants.GetErrorAsString(err);
				LOG.d("LoadingScreen: Caught an Error: " + error);
				LOG.d("LoadingScreen: probably due to mod missing images, so turning off mods");
				game.gh.SAVED_GAME_DATA.MOD_SELECTED = -1;
				game.gh.SAVED_GAME_DATA.SaveSavedGameData();
				throw err;
			}
		} else if (skip_to_screen == 2) {
			for (int i = 0; i < FILES_GAME.length; i++) {
				asset_manager.load(mod_folder + FILES_GAME[i], TextureAtlas.class);
				LOG.d("QUEUEING LOADING ATLAS: " + i + ": " + mod_folder + FILES_GAME[i] + ": " + ", " + asset_manager.getQueuedAssets());
			}

			asset_manager.finishLoading();
			
			for (int i = 0; i < FILES_GAME.length; i++) {
				ATLASES_GAME.add(asset_manager.get(mod_folder + FILES_GAME[i], TextureAtlas.class));
				//Set the filter!
				ATLASES_GAME.get(i).getTextures().first().setFilter(texture_filter, texture_filter);

				LOG.d("FINISHED LOADING ATLAS: " + i + ": " + mod_folder + FILES_GAME[i] + ": " + ATLASES_GAME.get(i) + ", " + asset_manager.getQueuedAssets());
			}

			game_resources = new Game.GameResources(game, ATLASES_GAME.get(0));
			while (game_resources.state != 6) {
				try { Thread.sleep(10); } catch (InterruptedException e) { e.printStackTrace(); }
			}

			game.gh.localization.LoadFont(game.gh.localization.LANG, null);

			tween_manager.killAll();
			game.loading_screen = this;
			game.SetScreen(skip_to_screen);
			return;
		} else if (skip_to_screen == 3 || skip_to_screen == 4) {
			for (int i = 0; i < FILES_GAME.length; i++) {
				asset_manager.load(mod_folder + FILES_GAME[i], TextureAtlas.class);
				LOG.d("QUEUEING LOADING ATLAS: " + i + ": " + mod_folder + FILES_GAME[i] + ": " + ", " + asset_manager.getQueuedAssets());
			}
			
			asset_manager.finishLoading();
			
			for (int i = 0; i < FILES_GAME.length; i++) {
				ATLASES_GAME.add(asset_manager.get(mod_folder + FILES_GAME[i], TextureAtlas.class));
				LOG.d("FINISHED LOADING ATLAS: " + i + ": " + mod_folder + FILES_GAME[i] + ": " + ATLASES_GAME.get(i) + ", " + asset_manager.getQueuedAssets());
				//Set the filter!
				ATLASES_GAME.get(i).getTextures().first().setFilter(texture_filter, texture_filter);
			}
			
			game_resources = new Game.GameResources(game, ATLASES_GAME.get(0));
			while (game_resources.state != 6) {
				try { Thread.sleep(10); } catch (InterruptedException e) { e.printStackTrace(); }
			}

			game.gh.localization.LoadFont(game.gh.localization.LANG, null);
			tween_manager.killAll();
			game.loading_screen = this;
			game.SetScreen(skip_to_screen);
			return;
		}
	}

	/**
	 * Asynchronous variant: it only queues files and resets progress. update collects the results
	 * once asset_manager.update() reports the queue empty.
	 */
	public void StartLoading(int asset_type) {
	    progress_overall = 0.0f;
	    progress_assets = 0.0f;
	    progress_game_bg = 0.0f;

		this.loading_asset = asset_type;

		if (loading_asset == 0) {
			for (int i = 0; i < FILES_LOADING_SCREEN.length; i++) {
				asset_manager.load(mod_folder + FILES_LOADING_SCREEN[i], TextureAtlas.class);
			}
		} else if (loading_asset == 1) {
			//Reset asset arrays
			ATLASES_MAIN_MENU = new ArrayList<TextureAtlas>();

			// When a progress bar already exists, the logo and fade-in stages are skipped: the
			// bars become opaque, anim_time jumps to the end of the intro animation, and the state
			// goes straight to PROGRESS_BAR.
			if (progress_bar_BG != null) {
			    progress_bar_BG.color.a = 1.0f;
			    progress_bar_FG.color.a = 1.0f;
			    anim_time = animations.get(0).getDuration();
				curr_anim = ANIM_MAIN_MENU;
				loading_state = PROGRESS_BAR;
			}

			for (int i = 0; i < FILES_MAIN_MENU.length; i++) {
				asset_manager.load(mod_folder + FILES_MAIN_MENU[i], TextureAtlas.class);
				LOG.d("QUEUEING LOADING ATLAS: " + i + ": " + mod_folder + FILES_MAIN_MENU[i] + ": " + ", " + asset_manager.getQueuedAssets());
			}
		} else if (loading_asset == 2) {
			// Needs game.gh.SAVED_GAME_DATA to be non-null.
			LOG.d("loading screen: num players 00000000: " + game.gh.SAVED_GAME_DATA.players.size());

			//Reset asset arrays
			ATLASES_GAME = new ArrayList<TextureAtlas>();

		    if (progress_bar_BG != null) {
		        progress_bar_BG.color.a = 1.0f;
		        progress_bar_FG.color.a = 1.0f;
			    anim_time = animations.get(0).getDuration();
				curr_anim = ANIM_MAIN_MENU;
				loading_state = PROGRESS_BAR;
		    }

            LOG.d("LoadingScreen: loading game screen assets!!");
			for (int i = 0; i < FILES_GAME.length; i++) {
				asset_manager.load(mod_folder + FILES_GAME[i], TextureAtlas.class);
			}
		}
	}

	/**
	 * Runs every frame. It polls the asset manager, dispatches on loading_asset, drives the logo
	 * timer and, once everything is done, starts the fade out that switches screens.
	 */
	@Override
	public void update(float deltaTime) {
		cam_ui.Update();
		stage.Update(keyboard, cam_ui, deltaTime, 0, 0);
		
		keyboard.Update();

		// update() loads a little and returns true only when nothing is left in the queue, so the
		// block below runs on every frame after loading completes.
		if (asset_manager.update()) {
			// Once the current animation has played past its duration, switches to the looping
			// trees animation.
			if (loading_state == PROGRESS_BAR && animations.get(curr_anim).getDuration() < anim_time) {
				curr_anim = ANIM_MAIN_MENU_W_TREES;
			}

			// Runs once, because StartLoading(1) sets loading_asset to 1. No progress bar exists
			// yet, so the state stays in the logo stages.
			if (loading_asset == 0) {
				for (int i = 0; i < FILES_LOADING_SCREEN.length; i++) {
					ATLASES_LOADING_SCREEN.add(asset_manager.get(mod_folder + FILES_LOADING_SCREEN[i], TextureAtlas.class));
				}
				CreateLoadingScreen();
				StartLoading(1);

				StartAnimation();
			}

			// Moves on when there are no resources yet, when resources are ready, or when not in
			// PROGRESS_BAR; it holds only while resources are still building during the bar.
			if (game_resources == null || game_resources.state == 6 || loading_state != PROGRESS_BAR)
			{
				// The font is loaded once resources reach 6 and no font is set. Because of the
				// else-if, world creation only starts on a later frame, after the font is
				// non-null.
				if (game_resources != null && game_resources.state == 6 && game.gh.localization.font == null) {
					if (game.gh.localization.asset_manager_loading_font) {
						// The font file was queued on this asset manager, so it is fetched from
						// here by its requested name plus ".fnt"; the Screen's font field gets the
						// same reference.
						game.gh.localization.font = font = FontRef.GetFontRef(asset_manager.get(game.gh.localization.font_file_req_txt + ".fnt", BitmapFont.class));
						//Set the filter!
						game.gh.localization.font.getRegion().getTexture().setFilter(texture_filter, texture_filter);
					}

					game.gh.localization.LoadFont(game.gh.localization.LANG, asset_manager);
				} else if (loading_asset == 1 && loading_state == PROGRESS_BAR) {
					if (!testing) {
						// The size check lets the atlases be collected only once, though this
						// branch runs every frame.
						if (ATLASES_MAIN_MENU.size() == 0) {
							for (int i = 0; i < FILES_MAIN_MENU.length; i++) {
								ATLASES_MAIN_MENU.add(asset_manager.get(mod_folder + FILES_MAIN_MENU[i], TextureAtlas.class));
								LOG.d("FINISHED LOADING ATLAS: " + i + ": " + mod_folder + FILES_MAIN_MENU[i] + ": " + ATLASES_MAIN_MENU.get(i) + ", " + asset_manager.getQueuedAssets());
							}
						}

						// Advances one stage per frame: create resources, wait for state 6, create
						// the world, then set FINISHED when the world reports finished_loading.
						if (game_resources == null) {
							game_resources = new Game.GameResources(game, ATLASES_MAIN_MENU.get(1));
						} else {
							//Wait for world
							if (game_resources.state == 6) {
								if (world == null) {
									CreateWorld();
								} else if (world.finished_loading) {
									loading_state = FINISHED;
								}
							}
						}
					}
				} else if (loading_asset == 2 && loading_state == PROGRESS_BAR) {
					// Runs once, because it sets FINISHED and the branch needs PROGRESS_BAR.
					LOG.d("LoadingScreen: finished loading game screen assets!!");
					for (int i = 0; i < FILES_GAME.length; i++) {
						ATLASES_GAME.add(asset_manager.get(mod_folder + FILES_GAME[i], TextureAtlas.class));
						LOG.d("FINISHED LOADING ATLAS: " + i + ": " + mod_folder + FILES_GAME[i] + ": " + ATLASES_GAME.get(i) + ", " + asset_manager.getQueuedAssets());
						ATLASES_GAME.get(i).getTextures().first().setFilter(texture_filter, texture_filter);
					}

					loading_state = FINISHED;
				}
				
			}
		}

		if (world != null) {
			progress_game_bg = world.percent;
		}
		progress_assets = asset_manager.getProgress();

		// After no_dim_delay seconds, or a touch, the logo fades out and its callback builds the
		// progress bar; leaving LOGO at once stops a new tween starting each frame.
		if (loading_state == LOGO) {
			no_dim_timer += deltaTime;

			if ((no_dim_timer > no_dim_delay || Gdx.input.isTouched())) {
                TweenCallback callback = new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        CreateProgressLoadingScreen();
                    }
                };
                Tween.to(logo_gardevio, 4, dim_time).target(0).setCallback(callback).start(tween_manager);

                loading_state = DIMMING_OUT_LOGO;
            }
		}

		// Needs all three: FINISHED, assets fully loaded, and the intro animation played through.
		// Changing the state first makes this block run only once.
		if (loading_state == FINISHED && progress_assets == 1.0f && anim_time > animations.get(0).getDuration()) {
				loading_state = DIMMING_OUT_PROGRESS_BAR;
				
				if (loading_asset == 1 && world.finished_loading) {
					menu = new AllMenus(game, ATLASES_MAIN_MENU, world);

					// The screen switch hangs on the background fade's callback; the foreground
					// tween has the same length and no callback.
					TweenCallback callback = new TweenCallback() {
						@Override
						public void onEvent(int type, BaseTween<?> source) {
		            	    tween_manager.killAll();
		            	    LoadingScreen.this.game.SetScreen(1, menu);
						}
					};
					Tween.to(progress_bar_BG, 4, dim_time).target(0).setCallback(callback).start(tween_manager);
					Tween.to(progress_bar_FG, 4, dim_time).target(0).start(tween_manager);

					// Unless the main menu animation is showing, plays the leave animation from
					// its start.
					if (curr_anim != ANIM_MAIN_MENU) {
						curr_anim = ANIM_LEAVE;
		    			anim_time = 0.0f;
					}
				} else if (loading_asset == 2) {
					TweenCallback callback = new TweenCallback() {
						@Override
						public void onEvent(int type, BaseTween<?> source) {
							LOG.d("loading screen: num players 2: " + game.gh.SAVED_GAME_DATA.players.size());

		            	    tween_manager.killAll();

		            	    LoadingScreen.this.game.SetScreen(2);
						}
					};
					Tween.to(progress_bar_BG, 4, dim_time).target(0).setCallback(callback).start(tween_manager);
					Tween.to(progress_bar_FG, 4, dim_time).target(0).start(tween_manager);

					LOG.d("loading screen: num players 1: " + game.gh.SAVED_GAME_DATA.players.size());
				}
				
			}
	}

	/**
	 * Builds a world half the camera width by half of ad_rectangle.y; with a width of 800 and a y
	 * of 480 that gives 400 by 240. Callers poll world.percent or world.finished_loading.
	 */
	public void CreateWorld() {
		int width_world = (int) cam_ui.width;
		int height_world = (int) game.ad_rectangle.y;
		int tile_render_size = TheHinterLandsConstants.GetTileWidth();
        world = new WorldContained("shinedown", width_world/2, height_world/2, tile_render_size, game.gh.eam);
        world.CreateWorld();
        LOG.d("LoadingScreen: CreateWorld: world finished bing created");
	}
	
	/**
	 * Draws only while draw_loading_screen is set, and tween_manager.update is inside that check,
	 * so fades and their state callbacks stall while it is false.
	 */
	@Override
	public void present(float deltaTime) {
		PresentClear(deltaTime);
		if (draw_loading_screen) {
			batcher.setProjectionMatrix(cam_ui.camera_matrix);
			batcher.begin();
	    	stage.Render(batcher, deltaTime, 0, 0, cam_ui);
	    	stage.RenderText(batcher, deltaTime, 0, 0, cam_ui);

	    	if (loading_state == DIMMING_IN_PROGRESS_BAR || loading_state == PROGRESS_BAR || loading_state == DIMMING_OUT_PROGRESS_BAR || loading_state == FINISHED) {
                anim_time += deltaTime;
	    		
	    		// Only the trees animation is applied with looping on; the others stop at their
	    		// last frame.
	    		if (curr_anim != ANIM_MAIN_MENU_W_TREES) {
	    			animations.get(curr_anim).apply(skeleton, anim_time - deltaTime, anim_time, false, null, 1, Animation.MixPose.current, Animation.MixDirection.in);
	    		} else {
	    			animations.get(curr_anim).apply(skeleton, anim_time - deltaTime, anim_time, true, null, 1, Animation.MixPose.current, Animation.MixDirection.in);
	    		}
	    		// Drawn before the root is placed and the world transform updated, so each frame
	    		// shows the pose computed on the frame before.
	    		renderer.draw(batcher, skeleton);
	    		root_bone.setPosition(cam_ui.width * 0.5f, game.ad_rectangle.y * 0.5f);
	    		skeleton.updateWorldTransform();
	    		
	    		batcher.flush();
                // Grows by 0.2 per second no matter how loading goes, so the bar fills after 5 s;
                // at 2.5 s it is 0.5.
                progress_overall += deltaTime * 0.2f;
                if(progress_overall > 1.0f) {
                    progress_overall = 1.0f;
                }

                // Clip the foreground bar to the current progress
                Rectangle clip_bounds = new Rectangle(progress_bar_FG.x, progress_bar_FG.y, progress_bar_FG.width * progress_overall, progress_bar_FG.height);
                Rectangle scissors = new Rectangle();
	    	    // Turns the clip rectangle from camera coordinates into screen pixels. With a
	    	    // 300-wide bar at 0.5 progress, only 150 units of it stay visible.
	    	    ScissorStack.calculateScissors(cam_ui.camera, 0, 0, 
	    	              Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT, batcher.getTransformMatrix(), 
	    	              clip_bounds, scissors);
	    	    ScissorStack.pushScissors(scissors);
                progress_bar_FG.Render(batcher, deltaTime, 0, 0, cam_ui);
	    	    // The flush has to come before the pop, or the batched bar would be drawn after
	    	    // the scissor is gone and would show unclipped.
	    	    batcher.flush();
	    	    
	    	    try {
	    	    	ScissorStack.popScissors();
	    	    } catch (IllegalStateException err) {
	    			LOG.d("error, couldnt remove scissor stack from loading screen because it was... added.. and now not there.. who knows.");
	    	    }
	    	}
	
			batcher.end();
			super.present(deltaTime);
	
			tween_manager.update(deltaTime);
		}
	}
	
    /**
     * Centres the logo, starts it at zero and tweens it to 1 over dim_time; the callback moves the
     * state from DIMMING_IN_LOGO to LOGO.
     */
    public void CreateLoadingScreen() {
        logo_gardevio = new UIElement (0.0f, 0.0f, ATLASES_LOADING_SCREEN.get(0).findRegion("gardevio_logo"));
        logo_gardevio.x = cam_ui.width*0.5f - logo_gardevio.width*0.5f;
		logo_gardevio.y = game.ad_rectangle.y*0.5f - logo_gardevio.height*0.5f;

        stage.add(logo_gardevio);
        draw_loading_screen = true;
        logo_gardevio.color.a = 0.0f;

        TweenCallback callback_dimming_in = new TweenCallback() { 
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                loading_state = LOGO;
            }
        };
        Tween.to(logo_gardevio, 4, dim_time).target(1).setCallback(callback_dimming_in).start(tween_manager);

        loading_state = DIMMING_IN_LOGO;
    }

    /**
     * Hides the logo and builds both bars centred, with the foreground offset by (-15, -15). A
     * background at x 250 puts the foreground at 235. Only the background joins the stage; present
     * draws the foreground under the scissor.
     */
    public void CreateProgressLoadingScreen() {
    	loading_state = DIMMING_IN_PROGRESS_BAR;
    	
    	if (logo_gardevio != null) {
    		logo_gardevio.visible = false;
    		logo_gardevio.color.a = 1.0f;
    	}
    	
    	progress_bar_BG = new UIElement (0.0f, 0.0f, ATLASES_LOADING_SCREEN.get(0).findRegion("loading_bar_BG"));
		progress_bar_FG = new UIElement (0.0f, 0.0f, ATLASES_LOADING_SCREEN.get(0).findRegion("loading_bar_FG"));
		
		progress_bar_BG.x = cam_ui.width*0.5f - progress_bar_BG.width*0.5f;
		progress_bar_BG.y = game.ad_rectangle.y*0.5f - progress_bar_BG.height*0.5f;
		
		progress_bar_FG.x = progress_bar_BG.x + offset_progress_bar_FG_x;
		progress_bar_FG.y = progress_bar_BG.y + offset_progress_bar_FG_y;
		
        progress_bar_BG.color.a = 0.0f;
        progress_bar_FG.color.a = 0.0f;

        stage.add(progress_bar_BG);

        TweenCallback callback_dimming_in = new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                loading_state = PROGRESS_BAR;
            }
        };
        Tween.to(progress_bar_BG, 4, dim_time).target(1).setCallback(callback_dimming_in).start(tween_manager);
        Tween.to(progress_bar_FG, 4, dim_time).target(1).start(tween_manager);
    }
	
    /**
     * The skeleton JSON always comes from the internal Game.ASSET_FOLDER, even with a mod, while
     * its regions come from the loading screen atlas, so that atlas must already be in
     * ATLASES_LOADING_SCREEN.
     */
    public void StartAnimation()
    {
		renderer = new SkeletonRenderer();
		SkeletonJson skelbinary = new SkeletonJson(ATLASES_LOADING_SCREEN.get(0)); // This loads skeleton JSON data, which is stateless.
		skeletonData = skelbinary.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER + "animations/logo_hinterlands.json"));  // This sets up the skeleton bone structure.
		skeleton = new Skeleton(skeletonData);
		skeleton.setToSetupPose();

		root_bone = skeleton.getRootBone();
		root_bone.setPosition(cam_ui.width * 0.5f, game.ad_rectangle.y * 0.5f);
		
		animations = new ArrayList<Animation>();

		animations.add(skeletonData.findAnimation("come_in"));
		// Each ANIM constant gets the index its animation was added at, 0 to 3 in this order.
		ANIM_INIT = animations.size()-1;
		animations.add(skeletonData.findAnimation("come_out"));
		ANIM_LEAVE = animations.size()-1;
		animations.add(skeletonData.findAnimation("main_menu"));
		ANIM_MAIN_MENU = animations.size()-1;
		animations.add(skeletonData.findAnimation("main_menu_w_trees"));
		ANIM_MAIN_MENU_W_TREES = animations.size()-1;

		curr_anim = ANIM_INIT;
    }
    
	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void dispose() {}

    /**
     * Unloads only the loading screen atlas, and only if the current manager still holds it.
     */
    @Override
	public void DisposeResourcesOnly()
	{
		for (int i = 0; i < FILES_LOADING_SCREEN.length; i++) {
			if (asset_manager.containsAsset(mod_folder + FILES_LOADING_SCREEN[i])) {
				asset_manager.unload(mod_folder + FILES_LOADING_SCREEN[i]);
			}
		}
	}
	
	/**
	 * dispose() is empty, so this is the call that actually releases the asset manager and the
	 * base Screen.
	 */
	public void DISPOSEFORREALZ() {
		asset_manager.dispose();
		super.dispose();
	}

	/**
	 * Resolves every file name against external storage. GetModFolder installs it off desktop.
	 */
	public static class FileHandleRevolverExternal implements FileHandleResolver {
	    @Override public FileHandle resolve (String fileName) {
	        return Gdx.files.external(fileName);
	    }
	}
    /**
     * MOD_SELECTED is an index into the full listing of the mod location, files included, and it
     * only matches when that entry is a directory. With [readme.txt, modA/] a selection of 1 gives
     * modA, while 0 leaves mod_folder empty, so the internal folder is used. A missing location
     * resets the selection in memory only.
     */
    public void GetModFolder()
	{
		mod_folder = "";
		if (game.gh.SAVED_GAME_DATA.MOD_SELECTED != -1) {
    		FileHandle mod_loc_fh = Constants.GetMODFileHandle(Constants.GetMODFileLoc());
    		//Check if the mod location exists
    		if (mod_loc_fh.exists()) {
    			FileHandle[] file_handles = mod_loc_fh.list();

    			for (int i = 0; i < file_handles.length; i++) {
    				if (file_handles[i].isDirectory()) {
    					if (game.gh.SAVED_GAME_DATA.MOD_SELECTED == i) {
    						mod_folder = file_handles[i].path() + "/";
    						break;
    					}
    				}
    			}
    		} else {
				game.gh.SAVED_GAME_DATA.MOD_SELECTED = -1;
    		}
		}
		if (mod_folder.length() > 0) {
			if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
				FileHandleRevolverExternal file_handle_resolver = new FileHandleRevolverExternal();
				asset_manager = new AssetManager(file_handle_resolver);
			}
		} else {
			mod_folder = game_internal_assets_folder;
		}
		
		LOG.d("LOADINGSCREEN: MOD FOLDER: " + mod_folder);
	}
}
