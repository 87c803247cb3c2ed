/*
 * Ambient bug tied to a tree tile, either a green scarab or a red butterfly, drawn as a Spine
 * skeleton. The five-argument constructor only picks a random type, size and item type, so
 * SetupAnimations must run before Draw or Spooked, which use the skeleton and root bone; the atlas
 * constructor does both. While idle, Draw plays the clip in short random bursts; Spooked switches
 * to flying along a random upward angle, and after spook_delay seconds the state becomes GONE.
 */
package com.gardevio.the_hinterlands.entities;

import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.ArrayList;
import java.util.Random;

public class Bug {
	
	public Byte type;
	
	/**
	 * Types are boxed Bytes compared with ==; autoboxing through Byte.valueOf caches every byte
	 * value, so boxed constants compare equal by identity.
	 */
	public static final Byte GREEN_SCARAB 		 = Byte.MIN_VALUE;
	public static final Byte RED_BUTTERFLY 		 = Byte.MIN_VALUE + 1;
	public static final int BUGS_TOTAL	 = 2;
	
	public int id;
	public static int LAST_BUG_ID = Integer.MIN_VALUE;
	public float x, y, width, height;
	
	Bone root_bone;
	SkeletonData skeletonData;
	Skeleton skeleton;
	SkeletonRenderer renderer;
	float time_1 = 0;
	ArrayList<Animation> animations;
	
	

	public int ANIM_FLYING;
	public int ANIM_IDLE;
	public int ANIM_NONE = -1;
	
	int curr_anim;
	
	public int state;
	public static  final int IDLE   = 0;
	public static  final int FLYING = 1;
	public static  final int GONE   = 2;
	float anim_time;
	
	public int tree_tile_x, tree_tile_y;

	float random_anim_timer = 0.0f;
	float random_anim_delay = 3.0f;
	int   random_anim_chance = 3;
	int   random_anim_count = 0;
	int   random_anim_max = 3; ///how many times the animation repeats in a row
	int   random_anim_max_ever = 2; ///how many animations play at most ever
	boolean random_anim_playing = false;
	
	
	public static final float MAX_DIST_SPOOK = 41.6f;
	public static final float MAX_DIST_CATCH = 64;

	public Item.ItemType item_type;
	
	public float spook_timer = 0;
	public float spook_delay = 2; ///two seconds after spooked the bug is gone
	public float spook_alpha = 1;
	
	public float spook_move_speed = 5;
	public float angle = 0, angle_spine = 0;
	
	public Bug() {
		
	}
	
	public Bug (  float x, float y, int id, int tree_tile_x, int tree_tile_y ) {
		//random type, no animations set up here
		this.x = x;
		this.y = y;
		this.id = id;
		
		this.tree_tile_x = tree_tile_x;
		this.tree_tile_y = tree_tile_y;

		Random rand = new Random();

		// nextInt(2) yields 0 or 1, so each bug built here gets one of the two types with its
		// sprite size and catchable item type.
		int bug_type = rand.nextInt(BUGS_TOTAL);
		
		if ( bug_type == 0 ) {
			this.type = GREEN_SCARAB;
			width = 46;
			height = 50;
			item_type = Item.ItemType.BUG_GREEN;
		}
		else if ( bug_type == 1 ) {
			this.type = RED_BUTTERFLY;
			width = 111;
			height = 54;
			item_type = Item.ItemType.BUG_BUTTERFLY;
		}
	}
	
	
	public Bug( float x, float y, int id, Byte type, TextureAtlas atlas_game ) {
		this.x = x;
		this.y = y;
		this.id = id;
		this.type = type;
		
		
		SetupAnimations( atlas_game );
		
		SetRootPositionToHelper(x, y);
	}
	
	public void SetupAnimations( TextureAtlas atlas_game ) {
		renderer = new SkeletonRenderer();
		
		SkeletonJson skelbinary = new SkeletonJson( atlas_game );
		
		// Any type other than GREEN_SCARAB loads the butterfly skeleton.
		if ( type == GREEN_SCARAB ) {
			skeletonData = skelbinary.readSkeletonData(Gdx.files.internal("resources/animations/bug_green.json"));
			
		}
		else {
			skeletonData = skelbinary.readSkeletonData(Gdx.files.internal("resources/animations/butterfly.json"));
			
		}
		
		
		skeleton = new Skeleton(skeletonData);
		skeleton.setToSetupPose();
		
		root_bone = skeleton.getRootBone();
		
		animations = new ArrayList<Animation>();
		
		// Both slots hold the "flying" clip; the indices record list positions, so ANIM_IDLE is 0
		// and ANIM_FLYING is 1.
		this.animations.add( skeletonData.findAnimation("flying"));
		this.ANIM_IDLE = this.animations.size()-1;
		
		this.animations.add( skeletonData.findAnimation("flying") );
		this.ANIM_FLYING = this.animations.size()-1;
		
		skeleton.updateWorldTransform();

		//set current animation
		curr_anim = ANIM_IDLE;
		skeleton.updateWorldTransform();
    	
    	state = Bug.IDLE;

	}
	
	public void SetRootPositionToHelper(float x, float y) {
		root_bone.setX(x);
		root_bone.setY(y);
	}
	
	public void SetRootPositionToHelper(float x, float y, float scale) {
		root_bone.setX(x);
		root_bone.setY(y);

		
		root_bone.setScaleX(scale);
		root_bone.setScaleY(scale);

	}
	
	public void Draw(SpriteBatch batcher, float deltaTime, PlayerNew my_char) {
		
		if ( state == IDLE ) {
			if ( random_anim_playing ) {
				anim_time += deltaTime;
				
				// Applied without looping from the previous to the current time, so each pass
				// plays the clip once before anim_time resets.
				animations.get(curr_anim).apply(skeleton, anim_time - deltaTime, anim_time, false, null, 1, Animation.MixPose.current, Animation.MixDirection.in);
				
				if ( anim_time > animations.get(curr_anim).getDuration()) {
		
					random_anim_count++;
					anim_time = 0;
					
					// A burst ends once the count exceeds random_anim_max, so it plays max+1
					// times; with max 0 the first finished pass makes the count 1 and stops it.
					if ( random_anim_count > random_anim_max ) {
						random_anim_playing = false;
						random_anim_count = 0;
					}
				}
			}
			else
			{
							
				random_anim_timer += deltaTime;
				
				if ( random_anim_timer > random_anim_delay ) {
					random_anim_timer = 0;
					
					Random rand = new Random();
					random_anim_playing = true;
					
					anim_time = 0;
					// nextInt(3) gives 0 to 2, so a burst plays the clip one to three times; the
					// next burst waits random_anim_delay after this one ends, since the timer only
					// runs while no burst plays.
					random_anim_max = rand.nextInt( random_anim_max_ever + 1 );
					
				}
			}
		}
		else if ( state == FLYING ) {
			anim_time += deltaTime;
			
			animations.get(curr_anim).apply(skeleton, anim_time - deltaTime, anim_time, true, null, 1, Animation.MixPose.current, Animation.MixDirection.in);
			
			// move
			y = (float) ( y + spook_move_speed * Math.sin( angle ) );
			// With the y step above, moves spook_move_speed units per Draw call, not scaled by
			// deltaTime; at 90 degrees sin is 1 and cos is 0, so y rises by 5 and x stays.
			x = (float) ( x + spook_move_speed * Math.cos( angle ) );
			
			spook_timer += deltaTime;
			
			if ( spook_timer > spook_delay ) {
				// GONE skips both branches, so the skeleton keeps its last pose and is still
				// positioned and drawn below.
				state = GONE;
			}
			
		}
		
		// Only the drawn position is wrapped, relative to the local player's x; the stored x is
		// unchanged.
		float x_wrapped = WorldNew.GetXWrapped( my_char.x, x );
		
		SetRootPositionToHelper( x_wrapped, y, 1 );
		
		skeleton.updateWorldTransform();
		skeleton.update(deltaTime);
		
		renderer.draw(batcher, skeleton);
		
	}
	
	public String toString() {
		String string = "";
		
		if ( this.type == GREEN_SCARAB ) 
			string = "(GREEN_SCARAB): ";
		else if ( this.type == RED_BUTTERFLY )
			string = "(RED_BUTTERFLY): ";
		
		string += " x,y: " + this.x + ", " + this.y;
		
		return string;
	}

	public void Spooked() {
		this.state = FLYING;
		
		//random upward angle between 45 and 135 degrees
		Random rand = new Random();
		
		// nextInt(90) + 45 gives 45 to 134 degrees; the bone is rotated by the angle minus 90, so
		// 90 degrees leaves it unrotated and 45 tilts it by -45.
		float angle_degrees = (float) (rand.nextInt(90) + 45);
		
		root_bone.setRotation( angle_degrees - 90 );
		
		// Draw moves the bug using this radian value with sin and cos.
		angle = (float) Math.toRadians(angle_degrees);
	}
	
	
}
