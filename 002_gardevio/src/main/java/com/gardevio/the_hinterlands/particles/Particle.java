/*
 * A single particle that can first wait out an optional delay, then moves along a random direction
 * while fading and shrinking linearly until its life reaches life_max.
 */
package com.gardevio.the_hinterlands.particles;

import com.gardevio.the_hinterlands.physics.PhysicalRectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

public class Particle extends PhysicalRectangle{
	
	public float life;
	public float life_max;
	public float life_delay = 0f;
	public float life_delay_timer = 0f;
	public float alpha = 1f;
	
	public Vector2 dir;
	public float width_orig, height_orig;
	public float scale;
	
	public float speed = 200f;
	public float speed_min = 200f;
	public float speed_max = 400f;
	
	public Boolean resting = false;
	
	public float resting_timer = 0f;
	public float resting_delay = 1f;
	
	
	
	public Particle(float x, float y, float width, float height, Vector2 mins, Vector2 maxs){
		life = 0f;
		life_max = 1f;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		width_orig = width;
		height_orig = height;
		scale = 1f;

		Random rand = new Random();
		// Each component is drawn uniformly between the two bounds; with mins.x -0.1, maxs.x 0.1
		// and a random draw of 0.75, rand_x is 0.05.
		float rand_x = mins.x + rand.nextFloat() * (maxs.x - mins.x);
		float rand_y = mins.y + rand.nextFloat() * (maxs.y - mins.y);
		dir = new Vector2(rand_x, rand_y);
		speed = speed_min + rand.nextFloat() * (speed_max - speed_min);
		// Update moves by dir times speed directly; vel holds the same motion for the physics
		// update inherited from PhysicalRectangle.
		vel = new Vector2(rand_x*speed, rand_y*speed);		
	}
	
	public void BasicSetup(){
		friction_air_per = 1f;
		friction_ground_per = 0.8f;
	}
	
	public void Update(float deltaTime){
		
		// During the delay, life does not advance and the particle does not move. Once the timer
		// passes life_delay, life_delay becomes 0, so the next call starts ageing.
		if(life_delay != 0){
			life_delay_timer += deltaTime;
			if(life_delay_timer > life_delay){
				life_delay = 0f;
			}
			alpha = 1f;
		}
		else if(life < life_max){
			life += deltaTime;
			// Clamping keeps life exactly equal to life_max at the end, which Particles.Update
			// relies on to count finished particles.
			if(life > life_max){
				life = life_max;
			}
			alpha = 1f - life / life_max;
			if(alpha < 0f){
				alpha = 0f;
			}
			
			x += dir.x * deltaTime * speed;
			y += dir.y * deltaTime * speed;
			
			// Scale follows alpha, so any size from RandomSize is replaced on the first ageing
			// step; at life 0.25 of 1, alpha and scale are 0.75 and a 16-wide particle becomes 12
			// wide.
			scale = alpha;
			width = width_orig * scale;
			height = height_orig * scale;
		}
	}
	
	public void RandomSize(float scale_min, float scale_max){
		Random rand = new Random();
		scale = scale_min + rand.nextFloat() * (scale_max - scale_min);
		width = width_orig * scale;
		height = height_orig * scale;
	}
}
