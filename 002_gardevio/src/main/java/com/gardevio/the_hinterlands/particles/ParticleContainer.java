/*
 * Owns two lists of particle emitters: dust, which only moves on timers, and gibs, which also get
 * a physics step. Spawn methods add emitters at offsets from a world point.
 * UpdateParticlesTimersONLY ages both lists and drops finished emitters, UpdateParticlesPhysics
 * steps only the gibs, and DrawParticles renders dust first and gibs on top.
 */
package com.gardevio.the_hinterlands.particles;

import com.gardevio.basics.common.Game;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class ParticleContainer {
	
	public ArrayList<Particles> particle_emitters;
	public ArrayList<Particles> particle_emitters_gibs;
	public float particle_halfwidth = 16f;
	public TextureRegion particle_tex_dirt;
	public TextureRegion particle_tex_gibs;
	TextureRegion particle_tex_gibs_black;
	Game game;
	
	public ParticleContainer(TextureAtlas atlas_game, Game game){
		this.game = game;
		SetupParticles(atlas_game);
	}
	
	/**
	 * Replaces both lists, so calling this again discards every live emitter.
	 */
	public void SetupParticles(TextureAtlas atlas_game){
		particle_emitters = new ArrayList<Particles>();
		particle_emitters_gibs = new ArrayList<Particles>();
		particle_tex_dirt = atlas_game.findRegion("dirt_particle");
		particle_tex_gibs_black = atlas_game.findRegion("gibs_black");
		particle_tex_gibs = atlas_game.findRegion("gibs_green");
	}
	
	public static int GIBBS_PLAYER = 0;
	public static int GIBBS_TAR = 1;
	
	/**
	 * Returns without spawning when the saved gibbs_off setting is on. Any type other than
	 * GIBBS_TAR uses the green texture.
	 */
	public void SpawnGibbs(float x, float y, int gibbs_type){
		if(game.gh.SAVED_GAME_DATA.gibbs_off)
			return;
		float x_vel_min = -0.1f;
		float x_vel_max = 0.1f;
		float y_vel_min = 0.02f;
		float y_vel_max = 0.05f;
		TextureRegion gibbs_texture = particle_tex_gibs;
		if(gibbs_type == GIBBS_TAR)
			gibbs_texture = particle_tex_gibs_black;
		// Ten particles, a five-second delay and physics on, so each gib is sized to one tile and
		// then rescaled to between half and one and a half times that size.
		Particles particles = new Particles(x - particle_halfwidth + TheHinterLandsConstants.GetTileHeight(), y - TheHinterLandsConstants.GetTileHeight(), gibbs_texture, new Vector2(x_vel_min, y_vel_min), new Vector2(x_vel_max, y_vel_max), 10, 5f, true);
		particles.RandomSize(0.5f, 1.5f);
		particle_emitters_gibs.add(particles);
	}
	
	public void SpawnDust(float x, float y){
		float x_vel_min = -0.5f;
		float x_vel_max = 0.5f;
		float y_vel_min = 0.5f;
		// The y bounds are given high-to-low, but min + r*(max - min) still gives values between
		// -0.5 and 0.5.
		float y_vel_max = -0.5f;
		particle_emitters.add(new Particles(x - particle_halfwidth + TheHinterLandsConstants.GetTileHeight(), y - TheHinterLandsConstants.GetTileHeight(), particle_tex_dirt, new Vector2(x_vel_min, y_vel_min), new Vector2(x_vel_max, y_vel_max), 10));
	}
	
	public void UpdateParticlesTimersONLY(float deltaTime, GameInstance game_instance){
		//PARTICLES
		for(int i = particle_emitters.size()-1; i > -1; i--){
			particle_emitters.get(i).Update(deltaTime);
			if(particle_emitters.get(i).finished){
				particle_emitters.remove(i);
			}
		}
		for(int i = particle_emitters_gibs.size()-1; i > -1; i--){
			particle_emitters_gibs.get(i).Update(deltaTime);
			if(particle_emitters_gibs.get(i).finished){
				particle_emitters_gibs.remove(i);
			}
		}
	}
	
	/**
	 * Dust emitters get no physics; they move only through Particle.Update.
	 */
	public void UpdateParticlesPhysics(float deltaTime, GameInstance game_instance){
		for(int i = particle_emitters_gibs.size()-1; i > -1; i--){
			particle_emitters_gibs.get(i).UpdatePhysicsNoLag(0, deltaTime, game_instance);
		}
	}
	
	public void DrawParticles(float deltaTime, SpriteBatch batcher){
		for(int i = 0; i < particle_emitters.size(); i++){
			particle_emitters.get(i).Draw(batcher);
		}
		for(int i = 0; i < particle_emitters_gibs.size(); i++){
			particle_emitters_gibs.get(i).Draw(batcher);
		}
	}
}
