/*
 * Base for game screens: the constructor sets fade defaults and calls BasicSetup, which builds
 * game and UI cameras over the scaled screen size, an ad camera over the unscaled size, snapshots
 * of their matrices, the sprite batches and touch vectors. Subclasses supply update, pause and
 * resume; present draws the fade overlay while fade_needed is set. FadeOut, FadeIn and FadeOutIn
 * only record color, target alpha, speed and pending state; DrawFade steps the alpha each frame
 * and writes fade_new_state into state on arrival.
 */
package com.gardevio.basics.ui;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Sprite;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public abstract class Screen {
	public Game game;
	/**
	 * DrawFade overwrites this with fade_new_state when a fade reaches its target.
	 */
	public int state;
	public Boolean AssetsLoaded;
	
	public Boolean fade_needed, fading_in, fading_out;
	public ShapeRenderer shape_renderer;
	public float fade_speed;
	public float final_alpha;
	/**
	 * Set by FadeOutIn so reaching the fade-out target starts a fade back to 0 instead of
	 * stopping.
	 */
	public Boolean fade_in_after;
	public Color fade_color;
	
	public OrthographicCamera camera, camera_ad, camera_ui;
	public Vector3 touchPoint, touchPointUI;
	public Matrix4 game_matrix, ui_matrix, abs_matrix;
	public SpriteBatch batcher;
	public PolygonSpriteBatch batcher_polygon;
	public int fade_new_state;
	public FontRef font;
	
	public static Boolean SHOW_AD = false;
	Sprite ad_banner;
	public static Rectangle2 ad_rectangle_ui;
	public ArrayList<TextureAtlas> atlases_loaded;
	

	public Screen(Game game){
		this.game = game;
		AssetsLoaded = false;
		fade_needed = false;
		fading_in = false;
		fading_out = false;
		
		
		shape_renderer = new ShapeRenderer();
		fade_speed = 5;
		final_alpha = 1;
		fade_in_after = false;
		fade_color = new Color (0, 0, 0, 1);
		
		BasicSetup ();
		LOG.d("SCREEN: FINISHED CONSTUCTOR!!!");
	}
	
	/**
	 * Runs from the constructor, so a subclass override executes before that subclass's field
	 * initializers. cpy() snapshots each combined matrix, so moving a camera later leaves
	 * game_matrix, ui_matrix and abs_matrix unchanged.
	 */
	public void BasicSetup () {
		camera = new OrthographicCamera (Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT);
		camera.position.set(Game.SCREEN_WIDTH/2, Game.SCREEN_HEIGHT/2, 0);
		camera.update ();
		game_matrix = camera.combined.cpy(); 
		
		
		camera_ui = new OrthographicCamera (Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT);
		camera_ui.position.set(Game.SCREEN_WIDTH/2, Game.SCREEN_HEIGHT/2, 0);
		camera_ui.update ();
		ui_matrix = camera_ui.combined.cpy(); 
		
		
		camera_ad = new OrthographicCamera (Game.ORIGINAL_SCREEN_WIDTH, Game.ORIGINAL_SCREEN_HEIGHT);
		camera_ad.position.set(Game.ORIGINAL_SCREEN_WIDTH/2, Game.ORIGINAL_SCREEN_HEIGHT/2, 0);
		camera_ad.update ();
		abs_matrix = camera_ad.combined.cpy(); 
		
		ad_rectangle_ui = new Rectangle2 (Game.ad_rectangle.x / Game.SCREEN_SCALE_X, Game.ad_rectangle.y / Game.SCREEN_SCALE_Y,  Game.ad_rectangle.width / Game.SCREEN_SCALE_X, Game.ad_rectangle.height / Game.SCREEN_SCALE_Y);
		
		camera_rect = new Rectangle (0, 0, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT);
		
		first_frame_down = new Boolean[10];
		for (int i = 0; i < first_frame_down.length; i++) {
			first_frame_down[i] = true;
		}
		
		touchPoint = new Vector3();
		touchPointUI = new Vector3();
		batcher = new SpriteBatch();
		batcher_polygon = new PolygonSpriteBatch();
		color_clear = new Color (0, 0, 0, 1);
		
		if (atlases_loaded == null) {
			atlases_loaded = new ArrayList<TextureAtlas> ();
		}
	}
	
	public abstract void update(float deltaTime);
	
	public Boolean[] first_frame_down;
	public Color color_clear;
	
	public Rectangle camera_rect;
	public void PresentClear (float deltaTime) {
		Gdx.gl.glClearColor(color_clear.r, color_clear.g, color_clear.b, color_clear.a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		
	}

	public void present (float deltaTime) {
		if (fade_needed) {
			DrawFade (deltaTime);
		}
	}
	public abstract void pause ();
	
	public abstract void resume ();
	
	public void dispose () {
		if (shape_renderer != null) {
			shape_renderer.dispose();
		}
		if (batcher != null) {
			batcher.dispose();
		}
		if (batcher_polygon != null) {
			batcher_polygon.dispose();
		}
		
		atlases_loaded = null;
	}
	
	public void DisposeResourcesOnly () {
		// overridden by screens that keep their own resources
	}
	
	public void DrawFade (float deltaTime) { // delta time is capped so a long frame doesn't jump the fade
		if (deltaTime > 0.02f) {
			deltaTime = 0.02f;
		}
		
		// Without blending the overlay's alpha would be ignored and the view fully covered.
		Gdx.gl.glEnable (GL20.GL_BLEND);
		Gdx.gl.glBlendFunc (GL20.GL_SRC_ALPHA,GL20.GL_ONE_MINUS_SRC_ALPHA);
		
		shape_renderer.setProjectionMatrix(ui_matrix);
		shape_renderer.begin(ShapeRenderer.ShapeType.Filled);
			shape_renderer.setColor(fade_color);
			// Starts half a screen past the corner at twice the size, covering the UI view with
			// margin.
			shape_renderer.rect(-Game.SCREEN_WIDTH/2, -Game.SCREEN_HEIGHT/2, Game.SCREEN_WIDTH*2, Game.SCREEN_HEIGHT*2);
		shape_renderer.end();
		// Alpha changes after drawing, so each step shows next frame. Speed 5 at the 0.02 cap adds
		// 0.1 per frame, so 0 to 1 takes 10 frames.
		if (fading_out) {
            if (fade_color.a + (fade_speed * deltaTime) < final_alpha) {
                fade_color.a = fade_color.a + (fade_speed * deltaTime);
            } else {
            	// After a plain fade-out fade_needed stays true, so the overlay keeps drawing at
            	// final_alpha.
            	fade_color.a = final_alpha;
                if (fade_in_after) {
                    fade_needed = true;
                    state = fade_new_state;
                    fading_out = false;
                    fading_in = true;
                    // This extra step cancels the one the fading_in block subtracts this same
                    // frame: at alpha 1 and step 0.1, 1.1 drops back to 1.0, holding the peak a
                    // frame.
                    fade_color.a = fade_color.a + (fade_speed * deltaTime);
                    fade_in_after = false;
                    final_alpha = 0;
                } else {
                	LOG.d("SCREEEN: CHANGING STATE TO NEW STATE: " + fade_new_state);
                    state = fade_new_state;
                    fading_out = false;
                }
            }
        }
        // On arrival state is set again, which for FadeOutIn repeats the value set at the peak.
        if (fading_in) {
            if (fade_color.a - (fade_speed * deltaTime) > final_alpha) {
                fade_color.a = fade_color.a - (fade_speed * deltaTime);
            } else {
                fade_color.a = final_alpha;
                fade_needed = false;
                fading_in = false;
                state = fade_new_state;
            }
        }
	}
	
	/**
	 * Raises alpha from a to final_alpha; state changes only on arrival.
	 */
	public void FadeOut (float r, float g, float b, float a, float final_alpha, float speed, int new_state) {
        fade_color = new Color (r, g, b, a);
        this.final_alpha = final_alpha;
        fade_speed = speed;
        fading_out = true;
        fade_needed = true;
        fade_new_state = new_state;
        LOG.d("Screen: fade out called, new type: " + new_state);
    }

    /**
     * Lowers alpha from a to final_alpha, then stops drawing the overlay.
     */
    public void FadeIn (float r, float g, float b, float a, float final_alpha, float speed, int new_state) {
    	Gdx.app.log("Fluffles", "fade in called with alpha = " + a); 
        fade_color = new Color (r, g, b, a);
        this.final_alpha = final_alpha;
        fade_speed = speed;
        fading_out = false;
        fading_in = true;
        fade_needed = true;
        fade_new_state = new_state;
    }

    public void FadeOutIn (float r, float g, float b, float a, float final_alpha, float speed, int new_state) {
    	Gdx.app.log("Fluffles", "fade out/in called with new type = " +  new_state);
        fade_color = new Color (r, g, b, a);
        this.final_alpha = final_alpha; // final alpha is for the fade out part, when fading back in it reduces down to 0
        fade_speed = speed;
        fading_out = true;
        fade_needed = true;
        fade_new_state = new_state;
        fade_in_after = true;
    }
	
	public void resize (int width, int height) {
	}
	
	public void FontChanged () { }
}
