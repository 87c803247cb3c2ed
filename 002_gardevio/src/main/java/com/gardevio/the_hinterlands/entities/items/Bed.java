/*
 * A bed four tiles wide and two tiles tall; on the client it is drawn through a Spine skeleton
 * tinted by its item type. InitBasic sets the size, collision and hit areas. InitOnClient must run
 * once the final type is known: it picks a color, loads the skeleton through SetupAnimations,
 * which reads that color, and builds hit_box_total. Draw culls against the view using
 * hit_box_total, advances the idle animation and places the root bone at the wrapped x.
 * RenderInWorldOffset instead draws a still setup pose at an offset, flipped for any direction
 * other than LEFT.
 */
package com.gardevio.the_hinterlands.entities.items;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;

import java.util.ArrayList;
import java.util.Random;

public class Bed extends ItemInWorld{
	
	public static int TILE_WIDTH = 4;
	public static int TILE_HEIGHT = 2;
	public static Boolean DIR = RIGHT;
	
	public ArrayList<Float> player_time_stamps;
	
	/**
	 * This tint stays null until InitOnClient sets it; SetupAnimations and RenderInWorldOffset
	 * both read it.
	 */
	Color color;
	
	public Bed(){
		
	}
	
	public Bed(ItemInWorld item, ExternalAssetManager eam){
		super();
		id = item.id;
		x = item.x;
		y = item.y;
		InitBasic(eam);
		// InitBasic resets type to the generic bed entry, so the copied type is restored
		// afterwards; InitOnClient needs it to tell the colored beds apart.
		type = item.type;
	}
	

	
	//INIT BED SPEICIFFALY WITH COLOR, TEXTUE, ETC
	public void InitOnClient(TextureAtlas atlas_game, ExternalAssetManager eam){
		//color
		if(type.id == eam.GetItemByName("bed_blue").id){
			// Copies are used so that later changes to the slot color cannot alter the shared
			// constants.
			color = Constants.COLOR_BLUE.cpy();
		}else if(type.id == eam.GetItemByName("bed_green").id){
			color = Constants.COLOR_GREEN.cpy();
		}else if(type.id == eam.GetItemByName("bed_red").id){
			color = Constants.COLOR_RED.cpy();
		}else if(type.id == eam.GetItemByName("bed_yellow").id){
			color = Constants.COLOR_YELLOW.cpy();
		}else{
			// Any type that matches none of the four colored beds, including the plain bed set by
			// InitBasic, gets opaque white, which leaves the texture untinted.
			color = new Color(1f,1f,1f,1f);
		}
		// The id is logged shifted by Short.MIN_VALUE, so an id of -32768 prints as 0.
		LOG.d("BED:InitOnClient: INITIIALIZED ON CLIENT WITH COLOR: " + color + ", type id: " + (type.id - Short.MIN_VALUE));
		
		// The color must already be chosen, because SetupAnimations copies it into the base slot.
		SetupAnimations(atlas_game);
		
		//Set hit box area separate since this one doesnt use the physics hit are
		hit_box_total = new Rectangle2(x, y, TILE_WIDTH * TheHinterLandsConstants.GetTileHeight(),
				TILE_HEIGHT * TheHinterLandsConstants.GetTileHeight());
	}
	
	
	/**
	 * No position is set here, so the hit areas use whatever x and y the object already holds.
	 */
	public Bed(int id, Boolean dir, ExternalAssetManager eam){
		super();
		this.id = id;
		this.dir = dir;
		InitBasic(eam);
	}
	
	public void InitBasic(ExternalAssetManager eam){
		type = eam.GetItemByName("bed");
		
		tile_width = TILE_WIDTH;
		tile_height = TILE_HEIGHT;
		width = tile_width * TheHinterLandsConstants.GetTileHeight();
		height = tile_height * TheHinterLandsConstants.GetTileHeight();
		
		if(type.images_m != null){
			tex_world = type.images_m[0];
		}
		
		collision_type = -126;
		
		SetHitArea();
		SetRectMaterial();
		
		player_time_stamps = new ArrayList<Float>();
	}
	
	@Override
	public void SetHitArea(){
		rect_hit_area = new Rectangle2(x,y,tile_width * TheHinterLandsConstants.GetTileHeight(),
				tile_height * TheHinterLandsConstants.GetTileHeight());
		SetPhysCollisHitArea();
	}
	
	//physics area covers only the lower 70% of the bed
	@Override
	public void SetPhysCollisHitArea(){
		// For a bed 32 pixels tall this gives 22.4 pixels, starting at the same y as the full hit
		// area.
		rect_phys_hit_area = new Rectangle2(rect_hit_area.x, rect_hit_area.y, rect_hit_area.width,
				rect_hit_area.height * 0.70f);
	}
	
	//--------------------------------------------------------------------------------------
	//--------------------------------------------------------------------------------------
	//START OF ALL ANIMATION STUFF
	public int ANIM_IDLE;
	/**
	 * Draw checks this value: a curr_anim of -1 or below shows the setup pose instead of
	 * animating.
	 */
	public int ANIM_NONE = -1;
	float time_1 = 0;
	ArrayList<Animation> animations;
	int curr_anim;
	/**
	 * Playback time in seconds; Draw keeps adding to it without wrapping, and the looping apply
	 * call handles times past the end.
	 */
	float anim_time;
	
	//holds the total size of the item in the world
	public Rectangle2 hit_box_total;
	
	Bone root_bone;
	SkeletonData skeletonData;
	Skeleton skeleton;
	SkeletonRenderer renderer;
	
	public void SetupAnimations(TextureAtlas atlas_game){
		renderer = new SkeletonRenderer();
		
		SkeletonJson skelbinary = new SkeletonJson(atlas_game);
		skeletonData = skelbinary.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER + "animations/bed.json"));
		
		skeleton = new Skeleton(skeletonData);
		skeleton.setToSetupPose();
		root_bone = skeleton.getRootBone();
		
		animations = new ArrayList<Animation>();
		animations.add(skeletonData.findAnimation("animation"));
		// Only one animation is added, so ANIM_IDLE is 0.
		ANIM_IDLE = animations.size()-1;
		
		skeleton.updateWorldTransform();
		
		curr_anim = ANIM_IDLE;
		skeleton.updateWorldTransform();
		
		// This has to come after root_bone is fetched, because it moves that bone.
		SetRootPositionToHelper(x,y);
		
		//start the idle animation at a random point
		Random rand = new Random();
		// With a 2-second animation and a nextFloat of 0.25, playback starts at 0.5 seconds.
		anim_time = animations.get(ANIM_IDLE).getDuration() * rand.nextFloat();
		
		Slot slot = skeleton.findSlot("item_bed_base");
		// Only the base slot is tinted; the other slots keep their own colors.
		slot.getColor().set(color);
	}
	
	//moves the root bone of the skeleton
	public void SetRootPositionToHelper(float x, float y){
		root_bone.setX(x);
		root_bone.setY(y);
	}
	
	public void SetRootPositionToHelper(float x, float y, float scale){
		root_bone.setX(x);
		root_bone.setY(y);
		root_bone.setScaleX(scale);
		root_bone.setScaleY(scale);
	}
	
	@Override
	public void Draw(SpriteBatch batcher, float deltaTime, PlayerNew my_char, Rectangle2 rect_draw_limits){
		// The view is tested against the bed at its own x and also shifted a full world width each
		// way, so a bed near the horizontal wrap seam is still drawn.
		if(rect_draw_limits.OverlapsEither(hit_box_total)
				|| rect_draw_limits.OverlapsEitherXOffset(hit_box_total, WorldNew.WIDTH_PX)
				|| rect_draw_limits.OverlapsEitherXOffset(hit_box_total, -WorldNew.WIDTH_PX)
				){
			float x_wrapped = WorldNew.GetXWrapped(my_char.x, x);
			
			if(curr_anim == ANIM_NONE || curr_anim <= -1){
				skeleton.setBonesToSetupPose();
			}else{
				anim_time += deltaTime;
				
				// Applies the keyframes between the previous time and the current time with
				// looping, at full alpha over the current pose.
				animations.get(curr_anim).apply(skeleton, anim_time - deltaTime, anim_time, true, null, 1, Animation.MixPose.current, Animation.MixDirection.in);
			}
			// The root is placed after the animation is applied, so any root keyframes cannot move
			// the bed away from its world position.
			SetRootPositionToHelper(x_wrapped, y);

			skeleton.updateWorldTransform();
			skeleton.update(deltaTime);
			renderer.draw(batcher, skeleton);
		}
	}
	
	@Override
	public void RenderInWorldOffset(SpriteBatch batcher, float x_offset){
		batcher.setColor(color);
		skeleton.setBonesToSetupPose();
		if(dir == LEFT){
			SetRootPositionToHelper(x + x_offset + render_offset_x, y + render_offset_y);
		}else{
			skeleton.setFlipX(true);
			// For a direction other than LEFT the skeleton is flipped, and the root is given the
			// negated right edge, x + x_offset - render_offset_x + width.
			SetRootPositionToHelper(-(x + x_offset - render_offset_x + width), y +  render_offset_y);
		}
		skeleton.updateWorldTransform();
		skeleton.update(0f);
		renderer.draw(batcher, skeleton);
		// The batch tint is reset to white so that later draws do not take on the bed color.
		batcher.setColor(1f, 1f, 1f, 1f);
	}
}
