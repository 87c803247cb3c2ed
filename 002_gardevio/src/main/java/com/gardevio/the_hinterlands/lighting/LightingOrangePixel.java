package com.gardevio.the_hinterlands.lighting;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.gardevio.the_hinterlands.world.WorldContained;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.gardevio.the_hinterlands.world.prebox2d.Biome2016;
import com.gardevio.the_hinterlands.world.prebox2d.Quad;
import com.gardevio.the_hinterlands.world.prebox2d.World_2015_07_26;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class LightingOrangePixel {
	FrameBuffer lightBuffer;
	TextureRegion lightBufferRegion;
	TextureRegion lightSprite;
	int game_canvas_w = 256;
	int game_canvas_h = 256;
	int blend_src_def = 0;
	int blend_dest_def = 0;
	
	ArrayList<Vector2> light_bgs_pos;
	Vector2 tile_bl;

	float light_BG_size=256f;
	Color color_bg_blocks;
	
	public final Color color_non_light=new Color(0,0,0,1);
	
	
	
	Game game;//pointer to game
	public LightingOrangePixel(TextureAtlas atlas_game, SpriteBatch batcher, Game game){
				this.game=game;
				
				
				// The atlas must hold this region, otherwise construction fails at once rather
				// than at the first draw.
				lightSprite=atlas_game.findRegion("lighting_circle_128px");
				if(lightSprite==null){
					throw new RuntimeException("LightingOrangePixel: could not find lighting texture!!");
				}
				
				// The batch's starting blend functions are kept so they can be restored after the
				// additive and multiply passes change them.
				blend_src_def=batcher.getBlendSrcFunc();
				blend_dest_def=batcher.getBlendDstFunc();
				
				light_bgs_pos=new ArrayList<Vector2>();
				tile_bl=new Vector2();
				
				//color used for the background lights, its alpha is set by the time of day
				color_bg_blocks= new Color(1f,1f,1f,1f);
				
				
				
				
				OnResize();
	}

	public void OnResize(){
		// Frees the previous buffer's GPU memory before replacing it; the new buffer has the same
		// fixed size.
		if(lightBuffer!=null){
			lightBuffer.dispose();
		}
		

		
		// The buffer is always 256x256 whatever the screen size, and it is stretched over the
		// whole camera view with Nearest filtering, which gives the lighting its blocky pixel
		// look.
		lightBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, game_canvas_w, game_canvas_h, false);
		lightBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		// Because the canvas size equals the buffer size, the region's y offset is 0 and it covers
		// the whole texture.
		lightBufferRegion= new TextureRegion(lightBuffer.getColorBufferTexture(),0,lightBuffer.getHeight()-game_canvas_h,game_canvas_w,game_canvas_h);
		lightBufferRegion.flip(false, false);
	}

	/**
	 * The batcher must be between begin and end on entry; every path that goes past the lighting
	 * check ends it, draws to the buffer, and begins it again with the default blend restored.
	 */
	public void Render(SpriteBatch batcher, CameraAdvanced cam, ArrayList<Light> lights_entities, PlayerNew my_char, Rectangle2 rect_view_port, World_2015_07_26 world, float deltaTime){
		SavedGameData data=game.gh.SAVED_GAME_DATA;
		
		if(!data.lighting_enabled){
			return;
		}
		
		
		float cam_center_x=cam.x+cam.width_half_camera;
		float cam_center_y=cam.y+cam.height_half_camera;
		float texture_scale_width=cam.width;
		float texture_scale_height=cam.height;
		// Equal to cam.x and cam.y; the buffer is sized to cam.width and cam.height, so it only
		// matches the view at zoom 1.
		float tex_pos_x=cam_center_x-cam.width_half_camera;	//this assumes scale only a 1
		float tex_pos_y=cam_center_y-cam.height_half_camera;
		
		//draw the lights
		
		batcher.end();
		
		//render all activated lights onto the frame buffer, ignoring the actual background 
		lightBuffer.begin();
			//clear the buffer to the unlit color
			Gdx.gl.glClearColor(color_non_light.r, color_non_light.g, color_non_light.b, color_non_light.a);	//full opaque effect/alpha overlay (i.e. no background)
			// Clearing to opaque black makes every spot no light reaches fully dark once the
			// buffer is multiplied over the scene.
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
			
			
			
			
			
			batcher.begin();
			batcher.enableBlending();
			// Additive blending, so overlapping lights sum their colour scaled by alpha and
			// saturate at full brightness instead of covering each other.
			batcher.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			batcher.setColor(1,1,1,1);
			//draw THIS AS normal, backwards(vertically flipped) for some reason..
			float light_offset_lag_camera_x=0;
			float light_offset_lag_camera_y=0;
			for(int i=0;i<lights_entities.size();i++){
				Light light=lights_entities.get(i);
				//update lights if nescessary
				light.Update(deltaTime);
				batcher.setColor(light.color);
				// The light sprite is drawn flipped vertically into the buffer, and the buffer is
				// flipped once more when composited; both flips are needed for lights to land
				// upright.
				batcher.draw(lightSprite.getTexture(), light.center_x+light_offset_lag_camera_x, light.center_y+light_offset_lag_camera_y, light.width, light.height, lightSprite.getRegionX(), lightSprite.getRegionY(), lightSprite.getRegionWidth(), lightSprite.getRegionHeight(), false, true);
			}
			
			
			CalculateBGColor(world.time_world_hrs,world.time_world);
			
			DrawLightingOnQuads(rect_view_port, world, batcher,deltaTime);
			
			batcher.end();
		try{
			lightBuffer.end();
		}catch(NullPointerException err){
			boolean gdx_files=(Gdx.files==null);
			Game.ainterface.SendCrashReport(err, "lightBuffer_"+lightBuffer, false);
		}
			Gdx.gl.glBlendFunc(GL20.GL_DST_COLOR, GL20.GL_ZERO);
					//Blend the normal canvas with the light buffer
			batcher.begin();
			batcher.setColor(1f,1f,1f,1f);
			batcher.enableBlending();
			
			// Multiply pass: each scene pixel becomes scene colour times light buffer colour, so
			// opaque black buffer pixels black the scene out and white pixels leave it unchanged.
			batcher.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_ZERO);		//multiply the scene by the light buffer
			
			//draw the FBO texture for the light effect..
			//no need to vertically flip this AGAIN, it looks FINE needing only to be flipped once.
			batcher.draw(lightBufferRegion.getTexture(), tex_pos_x, tex_pos_y, texture_scale_width, texture_scale_height,
						 0, 0, lightBufferRegion.getRegionWidth(), lightBufferRegion.getRegionHeight(), false, true);
			batcher.end();
		batcher.setColor(1,1,1,1);
		batcher.setBlendFunction(blend_src_def, blend_dest_def);
		batcher.begin();
	}
	
	
	//sets the alpha of the background lights from the hour of the day
	public void CalculateBGColor(byte time_world_hrs, float time_world){
		
		color_bg_blocks.a=.02f;
		float min_color=.04f;
		if(time_world_hrs<3||time_world_hrs>20){
			color_bg_blocks.a=min_color;
		}else if(time_world_hrs-1<9&&time_world_hrs>2){	//adjust color for dawn
			float time_world_hrs_n_mins=time_world/60f;
			
			// time_world is in minutes, so dividing by 60 gives fractional hours: time_world=360
			// (6:00) gives percent 0.5 and alpha 0.04+0.96*0.5=0.52.
			float percent_dawn=(time_world_hrs_n_mins-3f)/6f;	//time_world_hrs_n_mins=3 is perct=0%, and 9=100%
			if(percent_dawn>1){
				percent_dawn=1;
			}
			
			color_bg_blocks.a=min_color+((1f-min_color)*percent_dawn);
		}else if(time_world_hrs>15f&&time_world_hrs<21f){		//adjust color for sundown
			
			float time_world_hrs_n_mins=time_world/60f;
			
			// Hours 16 through 20 only: at 16:00 percent is 1-1/6, about 0.83, giving alpha about
			// 0.84; hour 15 falls to the full-daylight branch.
			float percent_dusk=1f-((time_world_hrs_n_mins-15f)/6f);	//time_world_hrs_n_mins=15 is perct=100%, and 21=0%
			if(percent_dusk>1){
				percent_dusk=1;
			}
			
			color_bg_blocks.a=min_color+((1f-min_color)*percent_dusk);
		}else{
			color_bg_blocks.a=1f;
		}
	}
	
	public void DrawLightingOnQuads(Rectangle2 rect_view_port,World_2015_07_26 world, SpriteBatch batcher, float deltaTime){
		Biome2016 biome_current=world.biome_current;
		
		// floor keeps negative view coordinates on negative quad indices, so a view left of the
		// world edge gives x<0 and is wrapped below.
		int quad_BL_x=(int)Math.floor(rect_view_port.x/Quad.width_smallest);
		int quad_BL_y=(int)Math.floor(rect_view_port.y/Quad.height_smallest);
		int quad_TR_x=(int)Math.floor((rect_view_port.x+rect_view_port.width)/Quad.width_smallest);
		int quad_TR_y=(int)Math.floor((rect_view_port.y+rect_view_port.height)/Quad.height_smallest);
		for(int x=quad_BL_x; x<quad_TR_x+1; x++){
			//run through all surfaces with lights
			 
			for(int y=quad_BL_y; y<quad_TR_y+1 && y<biome_current.quads_array[0].length; y++){
				int x_to_use=x;
				float offset_quad_x=0;

					
					if(y>=0){	//skip quads below the world
						//GET BASED ON X 
						if(x<0){
							//wrap around to the other side of the world
							if(biome_current.quads_array[biome_current.quads_array.length+x][y]==null){
								continue;
							}
							
							// Columns left of 0 map to the last columns of the array and are drawn
							// one world width to the left; columns past the end map to the start
							// and are drawn one world width to the right.
							x_to_use=biome_current.quads_array.length+x;
							offset_quad_x=-WorldNew.WIDTH_PX;
						}else if(x>biome_current.quads_array.length-1){
							x_to_use=x-biome_current.quads_array.length;
							if(x_to_use>=biome_current.quads_array.length){	//they won't... out of range (shouldn't be possible unless rect view port is absolutely huge!
								continue;
							}
							offset_quad_x=WorldNew.WIDTH_PX;
						}
						
						//draw the lights ontop
						ArrayList<Light> lights=biome_current.quads_array[x_to_use][y].lights;
						for(int i=0;i<lights.size();i++){
							//update lights if nescessary
							lights.get(i).Update(deltaTime);
							batcher.setColor(lights.get(i).color);
							batcher.draw(lightSprite.getTexture(), lights.get(i).center_x+offset_quad_x, lights.get(i).center_y, lights.get(i).width, lights.get(i).height, lightSprite.getRegionX(), lightSprite.getRegionY(), lightSprite.getRegionWidth(), lightSprite.getRegionHeight(), false, true);
						}
						//draw the background lights ontop
						lights=biome_current.quads_array[x_to_use][y].lights_bg;
						for(int i=0;i<lights.size();i++){
							// Background lights ignore their own colour and all use the shared
							// time-of-day colour, so at night their alpha of 0.04 makes them add
							// almost nothing.
							batcher.setColor(color_bg_blocks);
							
							batcher.draw(lightSprite.getTexture(), lights.get(i).center_x+offset_quad_x, lights.get(i).center_y, lights.get(i).width, lights.get(i).height, lightSprite.getRegionX(), lightSprite.getRegionY(), lightSprite.getRegionWidth(), lightSprite.getRegionHeight(), false, true);
							// Resets the tint so the next draw does not inherit the background
							// colour.
							batcher.setColor(1,1,1,1);
						}
					}
					
				}
			}

		
		
	}
	
	public void RenderDebug(SpriteBatch batcher, CameraAdvanced cam, ArrayList<Light> lights_players, PlayerNew my_char, Rectangle2 rect_view_port, Biome2016 biome_current, TextureRegion tex_lighting){
				int quad_BL_x=(int)Math.floor(rect_view_port.x/Quad.width_smallest);
				int quad_BL_y=(int)Math.floor(rect_view_port.y/Quad.height_smallest);
				int quad_TR_x=(int)Math.floor((rect_view_port.x+rect_view_port.width)/Quad.width_smallest);
				int quad_TR_y=(int)Math.floor((rect_view_port.y+rect_view_port.height)/Quad.height_smallest);
				for(int x=quad_BL_x; x<quad_TR_x+1; x++){
					//run through all surfaces with lights
					 
					for(int y=quad_BL_y; y<quad_TR_y+1 && y<biome_current.quads_array[0].length; y++){
						int x_to_use=x;
						float offset_quad_x=0;
							
							if(y>=0){	//skip quads below the world
								//GET BASED ON X 
								if(x<0){
									//wrap around to the other side of the world
									if(biome_current.quads_array[biome_current.quads_array.length+x][y]==null){
										continue;
									}
									
									x_to_use=biome_current.quads_array.length+x;
									offset_quad_x=-WorldNew.WIDTH_PX;
								}else if(x>biome_current.quads_array.length-1){
									x_to_use=x-biome_current.quads_array.length;
									if(x_to_use>=biome_current.quads_array.length){	//they won't... out of range (shouldn't be possible unless rect view port is absolutely huge!
										continue;
									}
									offset_quad_x=WorldNew.WIDTH_PX;
								}
								
								//draw the lights ontop
								ArrayList<Light> lights=biome_current.quads_array[x_to_use][y].lights;
								for(int i=0;i<lights.size();i++){
									batcher.setColor(1,1,1,0.5f);
									batcher.setColor(1,1,1,1);
									batcher.draw(lightSprite.getTexture(), lights.get(i).center_x+offset_quad_x, lights.get(i).center_y, lights.get(i).width, lights.get(i).height, lightSprite.getRegionX(), lightSprite.getRegionY(), lightSprite.getRegionWidth(), lightSprite.getRegionHeight(), false, true);
								}
								//draw the background lights ontop
								lights=biome_current.quads_array[x_to_use][y].lights_bg;
								for(int i=0;i<lights.size();i++){
									batcher.setColor(color_bg_blocks);
									
									batcher.draw(lightSprite.getTexture(), lights.get(i).center_x+offset_quad_x, lights.get(i).center_y, lights.get(i).width, lights.get(i).height, lightSprite.getRegionX(), lightSprite.getRegionY(), lightSprite.getRegionWidth(), lightSprite.getRegionHeight(), false, true);
									batcher.setColor(1,1,1,1);
								}
							}
							
						}
					}
				
			}

	public void RenderWorldContained(SpriteBatch batcher, CameraAdvanced cam, ArrayList<Light> lights_entities, Rectangle2 rect_view_port,float deltaTime, WorldContained world){
		
		SavedGameData data=game.gh.SAVED_GAME_DATA;
		if(!data.lighting_enabled){
			return;
		}
		
		float cam_center_x=cam.x+cam.width_half_camera;
		float cam_center_y=cam.y+cam.height_half_camera;
		float texture_scale_width=cam.width;
		float texture_scale_height=cam.height;
		float tex_pos_x=cam_center_x-cam.width_half_camera;	//this assumes scale only a 1
		float tex_pos_y=cam_center_y-cam.height_half_camera;
		
		//--- BEGIN render the lighting through the framebuffer ----------------------------------------------------------------------------
		
		batcher.end();
		//render all activated lights onto the frame buffer, ignoring the actual background 
		
		lightBuffer.begin();
			//clear the buffer to the unlit color
			Gdx.gl.glClearColor(color_non_light.r, color_non_light.g, color_non_light.b, color_non_light.a);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

			//render the lights to the framebuffer
			batcher.begin();
			
			batcher.enableBlending();
			batcher.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			batcher.setColor(1,1,1,1);
			for(int i=0;i<lights_entities.size();i++){
				Light light=lights_entities.get(i);
				//update lights if nescessary
				light.Update(deltaTime);
				
				batcher.setColor(light.color);
				
				batcher.draw(lightSprite.getTexture(), light.center_x, light.center_y, light.width, light.height, lightSprite.getRegionX(), lightSprite.getRegionY(), lightSprite.getRegionWidth(), lightSprite.getRegionHeight(), false, true);
			}
			
			
			CalculateBGColor(world.world_BG.time_world_hrs,world.world_BG.time_world);
			DrawLightingOnWorldContained(rect_view_port, world, batcher, deltaTime);
			batcher.end();//render the whole batch immediately! (just the lighting coords)
			
		
		// Unlike Render, a failed end here restores the default blend and reopens the batch, then
		// skips the composite pass.
		try{
			lightBuffer.end();
		}catch(NullPointerException err){
			Game.ainterface.SendCrashReport(err, "LightingOrangePixel: RenderWorldCOntained:lightBuffer is somehow null.."+lightBuffer, true);
			batcher.setColor(1,1,1,1);
			batcher.setBlendFunction(blend_src_def, blend_dest_def);
			batcher.begin();
			return;
		}
		
			Gdx.gl.glBlendFunc(GL20.GL_DST_COLOR, GL20.GL_ZERO);
			
			//render the basic texture.. 
			batcher.begin();
			batcher.setColor(1f,1f,1f,1f);
			batcher.enableBlending();
			
			batcher.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_ZERO);		//multiply the scene by the light buffer
			
			//draw the FBO texture for the light effect..
			//no need to vertically flip this AGAIN, it looks FINE needing only to be flipped once.
			batcher.draw(lightBufferRegion.getTexture(), tex_pos_x, tex_pos_y, texture_scale_width, texture_scale_height,
						 0, 0, lightBufferRegion.getRegionWidth(), lightBufferRegion.getRegionHeight(), false, true);
			batcher.end();
		batcher.setColor(1,1,1,1);
		batcher.setBlendFunction(blend_src_def, blend_dest_def);
		batcher.begin();
		
	}
	public void DrawLightingOnWorldContained(Rectangle2 rect_view_port,WorldContained world, SpriteBatch batcher, float deltaTime){
							ArrayList<Light> lights=world.lights;
							for(int i=0;i<lights.size();i++){
								//update lights if nescessary
								lights.get(i).Update(deltaTime);
								
								batcher.setColor(lights.get(i).color);
								batcher.draw(lightSprite.getTexture(), lights.get(i).center_x,lights.get(i).center_y, lights.get(i).width, lights.get(i).height, lightSprite.getRegionX(), lightSprite.getRegionY(), lightSprite.getRegionWidth(), lightSprite.getRegionHeight(), false, true);
							}
							
							lights=world.lights_bg;
							for(int i=0;i<lights.size();i++){
								// Only background lights are culled against the view port; all
								// foreground lights in world.lights are drawn.
								if(lights.get(i).rect_light_drawn.OverlapsEither(rect_view_port)){		//only draw background lights that overlap the view port
									batcher.setColor(color_bg_blocks);
									batcher.draw(lightSprite.getTexture(), lights.get(i).center_x, lights.get(i).center_y, lights.get(i).width, lights.get(i).height, lightSprite.getRegionX(), lightSprite.getRegionY(), lightSprite.getRegionWidth(), lightSprite.getRegionHeight(), false, true);
									batcher.setColor(1,1,1,1);
								}
							}
	}

	public void DrawDebugOnWorldContained(Rectangle2 rect_view_port,WorldContained world, SpriteBatch batcher, float deltaTime, TextureRegion tex_lighting){

							
							ArrayList<Light> lights=world.lights;
							for(int i=0;i<lights.size();i++){
								//update lights if nescessary
								lights.get(i).Update(deltaTime);
								
								batcher.setColor(1, 0, .5f, 1);
								batcher.draw(lightSprite.getTexture(), lights.get(i).center_x,lights.get(i).center_y, lights.get(i).width, lights.get(i).height, lightSprite.getRegionX(), lightSprite.getRegionY(), lightSprite.getRegionWidth(), lightSprite.getRegionHeight(), false, true);
								lights.get(i).DrawOutline(batcher, tex_lighting);
							}
							
							lights=world.lights_bg;
							for(int i=0;i<lights.size();i++){
								batcher.setColor(1, 0, .5f, 1);
								batcher.draw(lightSprite.getTexture(), lights.get(i).center_x,lights.get(i).center_y, lights.get(i).width, lights.get(i).height, lightSprite.getRegionX(), lightSprite.getRegionY(), lightSprite.getRegionWidth(), lightSprite.getRegionHeight(), false, true);
								batcher.setColor(1,1,1,1);
								lights.get(i).rect_light_drawn.DrawOutline(batcher, tex_lighting);
							}
	}

	/**
	 * Only the frame buffer is owned here; the sprite region belongs to the atlas passed in.
	 */
	public void dispose(){
		lightBuffer.dispose();
	}
}
