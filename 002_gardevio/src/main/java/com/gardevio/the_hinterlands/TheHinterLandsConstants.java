package com.gardevio.the_hinterlands;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.Vector2Int;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

public class TheHinterLandsConstants {
	public static final Color COLOR_BTN_RED = new Color(0.77f, 0.33f, 0.33f, 1);
	public static final Color COLOR_BTN_DARK = new Color(0, 0.1f, 0.4f, 1);	
	public static final Color COLOR_BTN_DARK_DOWN = new Color(0.5f, 0.5f, 0f, 1);	
	public static final Color COLOR_BTN_DARK_GRAY = new Color(0.2f, 0.2f, 0.2f, 1);	
	public static final Color COLOR_BTN_DARK_GRAY_DOWN = new Color(0.5f, 0.5f, 0.5f, 1);	
	public static final Color COLOR_GRAY_40 = new Color(0.4f, 0.4f, 0.4f, 1);		
	public static final Color COLOR_BTN_GREEN = new Color(0.57f, 0.77f, 0.33f, 1);
	public static final Color COLOR_BTN_BLUE_LIGHT = new Color(0.3f, 0.4f, 0.8f, 1);	
	public static final Color COLOR_MAIN_UI_DOWN = new Color(0, 0.5f, 0, 1);
	public static final Color COLOR_MAIN_UI_UP = new Color(0, 0, 0, 1);
	
	public static final int TILE_WIDTH = 32;
	public static final int TILE_HEIGHT = 32;
	
	public static final byte RIGHT = 1;
	public static final byte LEFT = -1;
	/**
	 * Booleans for facing, separate from the byte RIGHT/LEFT values above; true means left.
	 */
	public static final Boolean LEFT_BOOL = true;
	public static final Boolean RIGHT_BOOL = false;
		
	public static final int GetTileWidth()
	{
		return TILE_WIDTH;
	}
	
	public static final int GetTileHeight()
	{
		return TILE_HEIGHT;
	}	
	
	/** returns the size of one tile in inches, multiplied by "scale" */
	public static float GetTileSizeInInches(float scale)
	{
		float size_px = GetTileWidth() / 160.f;
		size_px /= Game.DENSITY;
		size_px *= scale;
		
		return size_px;
	}
		
	/**
	 * Math.floor keeps negative positions in the right tile: x = -1 gives index -1, not 0.
	 * Example: x = 70 gives index 2.
	 */
	public static Vector2Int GetTileABSPosIndex(float x, float y)
	{
		int x_tile = (int)Math.floor(x / (float) GetTileHeight());
		int y_tile = (int)Math.floor(y / (float) GetTileHeight());
		
		return new Vector2Int(x_tile, y_tile);
	}
	
	/**
	 * Example: (70, 40) maps to tile (2, 1), so the corner is (64, 32).
	 */
	public static Vector2 GetTileABSPosLowerLeft(float x, float y)
	{
		Vector2Int tile_index = GetTileABSPosIndex(x, y);
		
		return new Vector2(tile_index.x * GetTileHeight(), tile_index.y * GetTileHeight());
	}
		
	//world constants:
	/** how many seconds betwen each update trees calculation: */
	public static final float TIME_UPDATE_TREES = 60;
	
	/** what hour in the morning the daylight starts at */
	public static final short TIME_WORLD_DAY_STARTS = 4;
	
	/** 24 hour global/ absolute position defining noon: */
	public static final byte TIME_WORLD_NOON = 12;
	
	/** what hour in the evening the daylight ends at */
	public static final short TIME_WORLD_DAY_ENDS = 20;
	
	/** how many seconds in real time it takes to make an entire minute pass in our world */
	public static final float TIME_WORLD_MINS_REAL_SECS = 1f;
	
	/** number of world minutes in a full day */
	public static final short TIME_WORLD_MAX = 60 * 24;
	
	/** How often The world lighting updates the sky... bigger numbers means SLOWER updates:: */
	public static int time_world_sky_update_delay = 1;
			
	//Network constants:
	public static final float TIME_UPDATE_SMOOTH_SERVER_SENDING = 5f;
		
	//pages/ menu constants
	public static String PAGE_INVENTORY = "Inventory";
	public static String PAGE_CHARACTER = "Character";
	public static String PAGE_CRAFTING = "Crafting";
	public static String PAGE_SOCIAL = "Social";	
	public static String PAGE_DIED = "Died";		
	public static String PAGE_PAUSED = "Paused";
	public static String PAGE_QUESTS = "Quests";
	public static String PAGE_REWARDED_AD = "RewardedAd";
	public static String PAGE_EXIT_GAME = "ExitGame";
	public static String PAGE_ANDROID_PAUSED = "AndroidPaused";
	public static String PAGE_ANDROID_DISPOSED = "AndroidDisposed";
	public static String PAGE_ANDROID_RESUMED = "AndroidResumed";
}
