/*
 * A fixed-size group of particles that share one image and start at the same point, each with its
 * own random direction and speed. The image is either the first images_m frame of an item type,
 * tinted by that item's colour, or a plain texture region. Update ages every particle and sets
 * finished once all of them have reached life_max; ParticleContainer then removes the group.
 */
package com.gardevio.the_hinterlands.particles;

import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class Particles {
	
	/**
	 * The default of 10 is replaced by the count passed to each constructor below.
	 */
	public int MAX_PARTICLES = 10;
	public Particle[] particles;
	public Boolean finished;
	public TextureRegion tex;
	public Items.Item_2015_30_04 item_type;
	public float x, y;
	
	boolean uses_physics = false;
	
	/**
	 * Leaves particles null, so RandomSize, Update, UpdatePhysicsNoLag and Draw would throw until
	 * the array is set.
	 */
	public Particles(){
		
	}
	
	public Particles(float x, float y, Items.Item_2015_30_04 item_type, Vector2 mins, Vector2 maxs, int MAX_PARTICLES){
		this.x = x;
		this.y = y;
		this.item_type = item_type;
		this.MAX_PARTICLES = MAX_PARTICLES;
		// Particle size comes from the first image of the item type, unscaled.
		float width = item_type.images_m[0].getRegionWidth();
		float height = item_type.images_m[0].getRegionHeight();
		finished = false;
		particles = new Particle[MAX_PARTICLES];
		for(int i = 0; i < particles.length; i++){
			particles[i] = new Particle(x, y, width, height, mins, maxs);
			
		}
	}
	
	public Particles(float x, float y, TextureRegion tex, Vector2 mins, Vector2 maxs, int MAX_PARTICLES){
		this.x = x;
		this.y = y;
		this.tex = tex;
		this.MAX_PARTICLES = MAX_PARTICLES;
		float width = tex.getRegionWidth();
		float height = tex.getRegionHeight();
		finished = false;
		particles = new Particle[MAX_PARTICLES];
		for(int i = 0; i < particles.length; i++){
			particles[i] = new Particle(x, y, width, height, mins, maxs);
			
		}
	}
	
	/**
	 * Scales the region size before building the particles; a 16x16 region with scale_x 2 and
	 * scale_y 0.5 gives 32x8 particles.
	 */
	public Particles(float x, float y, TextureRegion tex, Vector2 mins, Vector2 maxs, int MAX_PARTICLES, float scale_x, float scale_y){
		this.x = x;
		this.y = y;
		this.tex = tex;
		this.MAX_PARTICLES = MAX_PARTICLES;
		float width = tex.getRegionWidth() * scale_x;
		float height = tex.getRegionHeight() * scale_y;
		finished = false;
		particles = new Particle[MAX_PARTICLES];
		for(int i = 0; i < particles.length; i++){
			particles[i] = new Particle(x, y, width, height, mins, maxs);
			
		}
	}
	
	public Particles(float x, float y, TextureRegion tex, Vector2 mins, Vector2 maxs, int MAX_PARTICLES, float life_delay, boolean uses_physics){
		this.x = x;
		this.y = y;
		this.tex = tex;
		this.MAX_PARTICLES = MAX_PARTICLES;
		this.uses_physics = uses_physics;
		float width = tex.getRegionWidth();
		float height = tex.getRegionHeight();
		// Particles with physics are one tile square whatever the texture size.
		if(uses_physics == true){
			width = TheHinterLandsConstants.GetTileHeight();
			height = TheHinterLandsConstants.GetTileHeight();
		}
		finished = false;
		particles = new Particle[MAX_PARTICLES];
		for(int i = 0; i < particles.length; i++){
			particles[i] = new Particle(x, y, width, height, mins, maxs);
			// Every particle gets the same delay, so the whole group waits and then starts fading
			// together.
			particles[i].life_delay = life_delay;
			
		}
	}
	
	public void RandomSize(float scale_min, float scale_max){
		for(int i = 0; i < particles.length; i++){
			particles[i].RandomSize(scale_min, scale_max);
		}
	}
	
	public void Update(float deltaTime){
		int particles_finished = 0;
		for(int i = 0; i < particles.length; i++){
			particles[i].Update(deltaTime);
			// Exact equality works because Particle.Update clamps life to life_max. Particles
			// still in their delay have not aged, so they keep the group unfinished.
			if(particles[i].life == particles[i].life_max){
				particles_finished+=1;
			}
		}
		if(particles_finished == particles.length){
			finished = true;
		}
	}
	
	public void UpdatePhysicsNoLag(int tick, float deltaTime, GameInstance game_instance){
		for(int i = 0; i < particles.length; i++){
			// The tick and deltaTime arguments are not passed on; each particle is stepped with
			// tick 0.
			particles[i].UpdatePhysicsNoLag(0, game_instance, true);
		}
	}
	
	public void Draw(SpriteBatch batcher){
		
		for(int i = 0; i < particles.length; i++){
			// The colour is reset for each particle so that its own alpha applies; an item colour,
			// if present, then replaces the RGB values.
			batcher.setColor(1, 1, 1, particles[i].alpha);
			if(item_type != null){
				if(item_type.color != null)
					batcher.setColor(item_type.color.r, item_type.color.g, item_type.color.b, particles[i].alpha);
				batcher.draw(item_type.images_m[0], particles[i].x, particles[i].y, particles[i].width, particles[i].height);
			}
			else{
				batcher.draw(tex, particles[i].x, particles[i].y, particles[i].width, particles[i].height);
			}
		}
		// Restores opaque white so later draws on the same batch are not tinted or faded.
		batcher.setColor(1,1,1,1);
	}
}
