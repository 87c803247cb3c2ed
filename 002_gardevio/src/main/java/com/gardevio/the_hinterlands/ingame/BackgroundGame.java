package com.gardevio.the_hinterlands.ingame;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.Sprite;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Random;

/**
 * Draws the sky layer (sky, stars, sun or moon, mountains and clouds), sets the day/night tint,
 * and keeps the parallax tree positions.
 */
public class BackgroundGame {
	// background resources
	// ############################################################################################
	TextureRegion tex_sky, tex_mountains, tex_trees, tex_sun, tex_moon, tex_clouds[];

	// clouds and stars
	// ############################################################################################
	ArrayList <Sprite> clouds;
	ArrayList <Sprite> stars;
	Boolean stars_getting_brighter[]; // array is parallel with stars, is this star getting brighter or dimmer
	public float twinkle_speed = 0.4f;
	int num_stars = 40;

	// background positions
	// ############################################################################################
	float BG_scale;

	// positions of each of the trees
	ArrayList<Vector2> BG_trees_pos;
	ArrayList<Vector2> BG_trees2_pos;
	Vector2 BG_mountains_dim;
	Vector2 BG_trees_dim;
	Vector2 BG_trees2_dim;
	Vector2 BG_sun_pos;
	Vector2 BG_sun_dim;
	Rectangle2 rect_BG_moon, rect_BG_moon2;

	float sun_move_timer;
	float sun_move_delay = 1.0f;

	// background parallax variables
	float trees_move_speed = 0.1f;
	float trees2_move_speed = 0.2f;
	public Color trees2_color = new Color(0.2f, 0.4f , 0.2f, 1.0f);
	float player_pos_x_last = 0;
	float trees_total_width = 0;
	float trees2_total_width = 0;

	// variables for day/night cycle of the Background
	// ############################################################################################
	public static Color color_sky; // static so other classes can read the current sky tint
	public float color_bg_mountains = 1;

	public float star_brightness = 1;
	/**
	 * Starting at -1 makes the first UpdateWorldTimeBG call always pass its gate for any
	 * time_world of zero or more.
	 */
	public float time_mins_last = -1;

	Random rand;

	// clouds parallax variables
	int max_clouds = 5;
	float clouds_y, clouds_y_variance;
	float cloud_move_min = 6, cloud_move_max = 20;
	float scale_min = 0.8f, scale_max = 1.2f;
	float cloud_min_pos, cloud_max_pos;
	TextureRegion cloud_texs[];

	// ############################################################################################
	public BackgroundGame(TextureAtlas atlas_game, byte time_world_hrs, float time_world) {
		SetupBG(atlas_game, time_world_hrs, time_world);
	}

	// ############################################################################################
	// sets up background textures, trees, stars, clouds and the initial colors
	public void SetupBG(TextureAtlas atlas_game, byte time_world_hrs, float time_world) {
		// setup background textures
		tex_sky = atlas_game.findRegion("sky");
		tex_mountains = atlas_game.findRegion("BG_mountains");
		tex_trees = atlas_game.findRegion("tree_single");
		tex_sun = atlas_game.findRegion("sun");
		tex_moon = atlas_game.findRegion("moon");

		// Fits the mountain texture's width to the screen; sun, moon, tree and cloud sizes reuse
		// this factor, e.g. a 640 wide region on a 1280 screen gives 2.0.
		BG_scale = (float)Game.SCREEN_WIDTH / (float)tex_mountains.getRegionWidth();
		BG_mountains_dim = new Vector2(Game.SCREEN_WIDTH,  tex_mountains.getRegionHeight() * BG_scale);
		// Mountains are drawn stretched to the full screen, so their height does not follow
		// BG_scale.
		BG_mountains_dim = new Vector2(Game.SCREEN_WIDTH,  Game.SCREEN_HEIGHT);
		BG_sun_dim = new Vector2(tex_sun.getRegionWidth() * BG_scale, tex_sun.getRegionHeight() * BG_scale);
		BG_sun_pos = new Vector2(Game.SCREEN_WIDTH / 2, Game.SCREEN_HEIGHT * 0.8f);

		rect_BG_moon = new Rectangle2(0, 0, tex_moon.getRegionWidth() * BG_scale, tex_moon.getRegionHeight() * BG_scale);
		rect_BG_moon2 = new Rectangle2(0, 0, tex_moon.getRegionWidth() * BG_scale * 0.25f, tex_moon.getRegionHeight() * BG_scale * 0.25f);
		SetupBGTrees();

		// create stars!
		stars = new ArrayList <Sprite>();
		//  stars texs
		TextureRegion star_texs[] = new TextureRegion[4];
		star_texs[0] = atlas_game.findRegion("star", 1);
		star_texs[1] = atlas_game.findRegion("star", 2);
		star_texs[2] = atlas_game.findRegion("star", 3);
		star_texs[3] = atlas_game.findRegion("star", 4);

		rand = new Random();

		// randomly place stars along specified x,y range
		float star_pos_min_y = Game.SCREEN_HEIGHT  * 0.8f;
		float star_pos_max_y = Game.SCREEN_HEIGHT  * 0.95f;
		float star_pos_min_x = Game.SCREEN_WIDTH   * 0.01f;
		float star_pos_max_x = Game.SCREEN_WIDTH   * 0.95f;

		for (int i=0; i<num_stars; i++) {
			stars.add(new Sprite(star_pos_min_x + rand.nextFloat() * (star_pos_max_x - star_pos_min_x),
					star_pos_min_y + rand.nextFloat() * (star_pos_max_y - star_pos_min_y), star_texs[rand.nextInt(star_texs.length)]));
		}

		// setup clouds, randomize clouds
		SetupClouds(atlas_game, rand);

		// set BG default colors
		color_sky = new Color(1, 1, 1, 1);

		// randomly set stars getting brighter or dimmer, rand alpha
		// random star scales
		float min_star_size = 0.5f;
		float max_star_size = 1.5f;

		// Every element is set below, so DrawSky never unboxes a null entry.
		stars_getting_brighter = new Boolean[stars.size()];
		for (int i=0; i<stars.size(); i++) {
			// Starting alpha is one of 0.0 to 0.9 in steps of 0.1, so stars twinkle out of phase.
			stars.get(i).color = new Color(1, 1, 1, rand.nextInt(10)/10.0f);
			stars_getting_brighter[i] = rand.nextBoolean();
			stars.get(i).Scale(min_star_size + rand.nextFloat() * (max_star_size - min_star_size));
		}

		// no stars when starting around midday
		if (time_world_hrs > 10 && time_world_hrs < 14) {
			star_brightness = 0.0f;
		}

		UpdateWorldTimeBG(0, time_world_hrs, time_world);
	}

	// ############################################################################################
	public void SetupClouds(TextureAtlas atlas_game, Random rand) {
		// setup n clouds with random scales etc for parallax movement speeds
		clouds = new ArrayList <Sprite>();
		cloud_texs = new TextureRegion[2];
		cloud_texs[0] = atlas_game.findRegion("cloud", 1);
		cloud_texs[1] = atlas_game.findRegion("cloud", 2);

		clouds_y = Game.SCREEN_HEIGHT * 0.8f;
		clouds_y_variance = Game.SCREEN_HEIGHT * 0.1f;

		cloud_min_pos = -Game.SCREEN_WIDTH * 0.5f;
		// Initial clouds span from half a screen left of the edge up to one cloud width short of
		// the right edge.
		cloud_max_pos = Game.SCREEN_WIDTH - cloud_texs[0].getRegionWidth() * BG_scale;

		int num_clouds = max_clouds;
		for (int i=0; i<num_clouds; i++) {
			float negative = 1;
			if (rand.nextBoolean()) {
				negative = -1;
			}

			float scale_cloud = rand.nextFloat() * (scale_max - scale_min) + scale_min;
			TextureRegion tex = cloud_texs[rand.nextInt(cloud_texs.length)];

			Sprite cloud = new Sprite(rand.nextFloat() * (cloud_max_pos - cloud_min_pos) + cloud_min_pos,
					(float)(clouds_y + Math.random() * clouds_y_variance * negative),
						tex.getRegionWidth() * BG_scale * scale_cloud,
						tex.getRegionHeight() * BG_scale * scale_cloud,
					tex);
			// Clouds only move right; RecycleCloud checks only the right edge and relies on this.
			cloud.vel = new Vector2(rand.nextFloat() * (cloud_move_max - cloud_move_min) + cloud_move_min, 0);

			clouds.add(cloud);
		}
	}

	// ############################################################################################
	// recycles a cloud if it's position has moved past the screen dims
	public void RecycleCloud(Sprite cloud) {
		// move cloud to a new pos if the clouds x>screen width
		if (cloud.x > Game.SCREEN_WIDTH) {
			float negative = 1;
			if (rand.nextBoolean()) {
				negative = -1;
			}

			float scale_cloud = rand.nextFloat() * (scale_max - scale_min) + scale_min;
			TextureRegion tex = cloud_texs[rand.nextInt(cloud_texs.length)];

			cloud.y = (float)(clouds_y + Math.random() * clouds_y_variance * negative);
			cloud.width = tex.getRegionWidth() * BG_scale * scale_cloud;
			cloud.height = tex.getRegionHeight() * BG_scale * scale_cloud;
			cloud.tex = tex;
			// Respawns fully off the left edge, in [cloud_min_pos, -width), e.g. [-640, -200) for
			// a 1280 screen and a 200 wide cloud.
			cloud.x = rand.nextFloat() * (-cloud.width - cloud_min_pos) + cloud_min_pos;
			cloud.vel = new Vector2(rand.nextFloat() * (cloud_move_max - cloud_move_min) + cloud_move_min, 0);
		}
	}

	// ############################################################################################
	// generate background trees for a parallax effect
	// ############################################################################################
	public void SetupBGTrees() {
		float extra_scale = 0.8f;

		// tree1 sizes
		BG_trees_dim = new Vector2(tex_trees.getRegionWidth() * BG_scale * extra_scale, tex_trees.getRegionHeight() * BG_scale * extra_scale);
		// Spacing is half a tree width, so neighbouring trees overlap; the row covers the screen
		// plus one tree width.
		int tree_spacing = (int) (BG_trees_dim.x * 0.5f);
		float pos_x_start = -BG_trees_dim.x * 0.5f;
		float total_width = Game.SCREEN_WIDTH - pos_x_start + BG_trees_dim.x * 0.5f;
		int num_trees = (int) (total_width / tree_spacing);
		trees_total_width = num_trees * tree_spacing;
		Random rand = new Random();

		// tree2 sizes
		float scale = 0.7f;
		BG_trees2_dim = new Vector2(tex_trees.getRegionWidth() * BG_scale * scale * extra_scale, tex_trees.getRegionHeight() * BG_scale * scale * extra_scale);
		int tree2_spacing = (int) (BG_trees2_dim.x * 0.5f);
		// Shares the first row's span but uses its own smaller spacing, so this row holds more
		// trees.
		int num_trees2 = (int) (total_width / tree2_spacing);

		// add bg trees positions with a random downward height offset
		BG_trees_pos = new ArrayList<Vector2>();
		for (int i=0; i<num_trees; i++) {
			// Random.nextInt needs a bound of at least 1, so the scaled tree height times 0.3 must
			// reach 1.
			int height_offset = -rand.nextInt((int)(BG_trees_dim.y * 0.3f));
			BG_trees_pos.add(new Vector2(tree_spacing*i + pos_x_start, -BG_trees_dim.y * 0.1f + height_offset));
		}

		// add bg trees2 positions
		BG_trees2_pos = new ArrayList<Vector2>();
		for (int i=0; i<num_trees2; i++) {
			int height_offset = -rand.nextInt((int)(BG_trees2_dim.y * 0.3f));
			BG_trees2_pos.add(new Vector2(tree2_spacing*i + pos_x_start, -BG_trees2_dim.y * 0.1f + height_offset));
		}
	}

	// ############################################################################################
	// ### change lighting according to time of day
	// only updates when the world time moved forward by more than 0.25 or went backwards
	public void UpdateWorldTimeBG(float deltaTime, byte time_world_hrs, float time_world) {
		// time_world is minutes of the day; a drop such as 1439 to 0 at midnight also forces an
		// update.
		if (time_world - time_mins_last > 0.25f || time_world - time_mins_last < 0) {
			time_mins_last = time_world;

			// move sun/moon across the sky
			float max_dist_sides = Game.SCREEN_WIDTH * 0.5f;
			// Sun hours are 6 through 18 inclusive, matching the check in DrawSky.
			if (time_world_hrs > 5 && (time_world_hrs - 1) < 18) {
				// set the sun position based on percent time of this day
				Vector2 center_pos = new Vector2(Game.SCREEN_WIDTH * 0.5f - BG_sun_dim.x * 0.5f, Game.SCREEN_HEIGHT * 0.5f);
				float max_dist_top = Game.SCREEN_HEIGHT * 0.5f - BG_sun_dim.y * 0.5f;
				// 360 is 6:00 and 780 minutes is 13 hours, so 6:00 gives 0, 12:30 gives 0.5 and
				// 19:00 gives 1.
				float percent = (time_world - 360) / 780.0f;

				if (percent < 0.5f) {
					float half_per = percent * 2;
					if (half_per > 1) {
						half_per = 1;
					}

					BG_sun_pos.x = (int)(center_pos.x - max_dist_sides * (1-half_per) - BG_sun_dim.x * 0.5f);
					BG_sun_pos.y = (int)(center_pos.y + max_dist_top * half_per);
				}
				else {
					float half_per = (percent - 0.5f) * 2;
					if (half_per > 1) {
						half_per = 1;
					}

					// In the second half the sun travels past the right edge by its own width.
					BG_sun_pos.x = (int)((center_pos.x + (max_dist_sides + BG_sun_dim.x) * (half_per)) - BG_sun_dim.x * 0.5f);
					BG_sun_pos.y = (int)(center_pos.y + max_dist_top * (1-half_per));
				}
			}
			else {
				// set the moon position based on percent time of this night
				Vector2 center_pos = new Vector2(Game.SCREEN_WIDTH * 0.5f - rect_BG_moon.width * 0.5f, Game.SCREEN_HEIGHT * 0.5f);
				float max_dist_top = Game.SCREEN_HEIGHT - rect_BG_moon.height;
				float percent = 0;

				// hours after midnight count as the previous night
				float time_world_hrs_local = time_world/60.0f;
				if (time_world_hrs_local < 12) {
					time_world_hrs_local += 24;
				}

				percent = (time_world_hrs_local - 18) / 11.0f;

				// Moves from 1.5 moon widths left of the screen at percent 0 to the right edge at
				// percent 1.
				rect_BG_moon.x = -rect_BG_moon.width * 1.5f +  (Game.SCREEN_WIDTH + rect_BG_moon.width*1.5f) * percent;
				rect_BG_moon.y = (int)center_pos.y;

				// The small moon starts 1.05 widths right of the big one and drifts to 0.15 widths
				// left of it.
				rect_BG_moon2.x = rect_BG_moon.x + rect_BG_moon.width*1.05f - (rect_BG_moon.width*1.2f) * percent;
				rect_BG_moon2.y = rect_BG_moon.y + rect_BG_moon2.height*2.0f;
			}

			// change star brightness
			float time_world_hrs_local = time_world/60.0f;
			// Steps 0.1 per gated update, brightening after 18:00 and dimming after 6:00, and
			// stays unchanged before 6:00.
			if (time_world_hrs_local > 18) {
				star_brightness += 0.1f;
			}
			else if (time_world_hrs_local > 6) {
				star_brightness -= 0.1f;
			}

			if (star_brightness < 0) {
				star_brightness = 0.0f;
			}
			else if (star_brightness > 1) {
				star_brightness = 1.0f;
			}

			// only darken the bg during the night
			// set the min color for all background elements
			float min_color = 0.1f;
			float min_color_mountains = 0.3f;

			// fade colors between night and full daylight
			if (time_world_hrs < 3 || time_world_hrs > 20) {
				color_sky.r = min_color;
				color_sky.g = min_color;
				color_sky.b = min_color;

				color_bg_mountains = min_color_mountains;
			}
			else if (time_world_hrs - 1 < 9 && time_world_hrs > 2) {
				// time from 3 to 9 am morning
				// lerp minutes
				float time_world_hrs_n_mins = time_world/60.0f;
				float percent_dawn = (time_world_hrs_n_mins - 3)/6.0f;
				if (percent_dawn > 1) {
					percent_dawn = 1;
				}

				float color = min_color + percent_dawn*(1-min_color);
				color_sky.r = color;
				color_sky.g = color;
				color_sky.b = color;

				color_bg_mountains = min_color_mountains + percent_dawn * (1-min_color_mountains);
			}

			else if (time_world_hrs > 15 && time_world_hrs < 21) {
				// evening, lerp minutes
				float time_world_hrs_n_mins = time_world/60.0f;
				float percent_dusk = 1.0f - (time_world_hrs_n_mins - 15)/6.0f;
				if (percent_dusk > 1) {
					percent_dusk = 1;
				}

				float color = min_color + percent_dusk*(1-min_color);
				color_sky.r = color;
				color_sky.g = color;
				color_sky.b = color;

				color_bg_mountains = min_color_mountains + percent_dusk * (1-min_color_mountains);
			}
			else {
				color_sky.r = 1;
				color_sky.g = 1;
				color_sky.b = 1;
				color_bg_mountains = 1;
			}
		}
	}

	// ############################################################################################
	public void UpdateBackgroundScrolling(PlayerNew my_char) {
		// setup some background elements with parallax trees/background
		float trees_offset_x = (player_pos_x_last - my_char.x) * trees_move_speed;
		float trees2_offset_x = (player_pos_x_last - my_char.x) * trees2_move_speed;

		// ignore big jumps of the player position
		if (trees_offset_x > TheHinterLandsConstants.GetTileHeight() * 3 || trees_offset_x < -TheHinterLandsConstants.GetTileHeight() * 3) {
			trees_offset_x = 0;
			trees2_offset_x = 0;
		}

		// update bg scroll position, wrap trees around the screen edges
		if (trees_offset_x != 0) {
			for (int i=0; i<BG_trees_pos.size(); i++) {
				BG_trees_pos.get(i).x += trees_offset_x;
				// A tree leaving one side is placed just outside the other side.
				if (BG_trees_pos.get(i).x + BG_trees_dim.x < 0) {
					BG_trees_pos.get(i).x = Game.SCREEN_WIDTH;
				}
				else if (BG_trees_pos.get(i).x > Game.SCREEN_WIDTH) {
					BG_trees_pos.get(i).x = -BG_trees_dim.x;
				}
			}

			// update 2nd layer parallax trees, closer to foreground feel
			for (int i=0; i<BG_trees2_pos.size(); i++) {
				BG_trees2_pos.get(i).x += trees2_offset_x;
				if (BG_trees2_pos.get(i).x + BG_trees2_dim.x < 0) {
					BG_trees2_pos.get(i).x = Game.SCREEN_WIDTH;
				}
				else if (BG_trees2_pos.get(i).x > Game.SCREEN_WIDTH) {
					BG_trees2_pos.get(i).x = -BG_trees2_dim.x;
				}
			}
		}

		// Stored even when the offset was dropped, so the next frame measures from the new
		// position.
		player_pos_x_last = my_char.x;
	}

	// draw all background elements
	public void DrawSky(float deltaTime, SpriteBatch batcher, Matrix4 ui_matrix, byte time_world_hrs) {
		// set the camera once
		batcher.setProjectionMatrix(ui_matrix);
		// The sky texture is lifted by 0.2 and capped at 1, so the night tint of 0.1 draws at 0.3.
		float color = color_sky.r + 0.2f;
		if (color > 1) {
			color = 1;
		}

		// render the sky
		batcher.setColor(color, color, color, 1);
		batcher.draw(tex_sky, 0, 0, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT);

		// render the stars!
		// if night time, render stars
		if (star_brightness != 0) {
			for (int i=0; i<stars.size(); i++) {
				if (stars_getting_brighter[i]) {
					// Alpha bounces between 0 and 1; at 0.4 per second one sweep takes 2.5
					// seconds.
					stars.get(i).color.a += deltaTime * twinkle_speed;
					if (stars.get(i).color.a > 1) {
						stars.get(i).color.a = 1;
						stars_getting_brighter[i] = !stars_getting_brighter[i];
					}
				} else {
					stars.get(i).color.a -= deltaTime * twinkle_speed;
					if (stars.get(i).color.a < 0) {
						stars.get(i).color.a = 0;
						stars_getting_brighter[i] = !stars_getting_brighter[i];
					}
				}
				// render the sprite
				stars.get(i).RenderRegion(batcher);
			}
		}

		// set color for bg elements
		batcher.setColor(color_sky);

		// render the sun or moon depending on the time of day
		if (time_world_hrs > 5 && (time_world_hrs - 1) < 18) {
			batcher.draw(tex_sun, BG_sun_pos.x, BG_sun_pos.y, BG_sun_dim.x, BG_sun_dim.y);
		}
		else {
			// Moons are drawn untinted, then the sky tint is restored.
			batcher.setColor(1, 1, 1, 1);
			batcher.draw(tex_moon, rect_BG_moon.x, rect_BG_moon.y, rect_BG_moon.width, rect_BG_moon.height);
			batcher.draw(tex_moon, rect_BG_moon2.x, rect_BG_moon2.y, rect_BG_moon2.width, rect_BG_moon2.height);
			batcher.setColor(color_sky);
		}

		// render mountains tinted by the time of day
		batcher.setColor(color_bg_mountains, color_bg_mountains, color_bg_mountains, 1.0f);
		batcher.draw(tex_mountains, 0, 0, BG_mountains_dim.x, BG_mountains_dim.y);

		batcher.setColor(color_sky);

		// render clouds
		for (int i=0; i<clouds.size(); i++) {
			clouds.get(i).RenderRegion(batcher);
			// Movement applies after drawing, so the new position shows next frame.
			clouds.get(i).x += clouds.get(i).vel.x * deltaTime;
			RecycleCloud(clouds.get(i));
		}

		// tree tint darkened by the sky color
		float r = trees2_color.r * color_sky.r;
		float g = trees2_color.g * color_sky.g;
		float b = trees2_color.b * color_sky.b;

		batcher.setColor(r, g, b, trees2_color.a);
		// Leaves the batch color white for later draws.
		batcher.setColor(1, 1, 1, 1);
	}
}
