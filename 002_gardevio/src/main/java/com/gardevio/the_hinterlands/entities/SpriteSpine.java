/*
 * Drives a Spine skeleton loaded from a JSON file inside a sprite rectangle. The constructor reads
 * the skeleton, keeps the named animations in the given order so that an index selects one, and
 * pins the root bone to the sprite's position at scale 1. Each Draw call advances the current
 * animation by the frame time, counts completed cycles, mirrors the skeleton for the left
 * direction and renders it. SetAnimation switches animation and resets the cycle counters. RIGHT
 * is true here, the opposite of ObjectPhysical's convention.
 */
package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.ArrayList;

public class SpriteSpine extends Sprite {
	
	Bone root_bone;

	public SkeletonData skeletonData;
	public Skeleton skeleton;
	SkeletonRenderer renderer;
	
	float time_1 = 0;
	
	ArrayList<Animation> animations;
	
	public int ANIM_IDLE = 0;
	public int ANIM_NONE = -1;
	
	
	
	public int curr_anim;
	float anim_time;
	
	float scale = 1;
	
	public static Boolean RIGHT = true;
	public static Boolean LEFT = false;
	
	public Boolean dir = RIGHT;
	
	public int loop_count = 0;
	public int loop_max = 1;
	public Boolean loop = true;
	public Boolean anim_finished = false;
	
	public SpriteSpine(float x, float y, float width, float height, TextureAtlas atlas_game, String file_name, String[] txt_animations) {
		super(x,y,width,height);
		renderer = new SkeletonRenderer();
		
		SkeletonJson skelbinary = new SkeletonJson(atlas_game);
		// The file is read from Game.ASSET_FOLDER plus animations/, file_name and .json, with
		// attachments resolved through the given atlas.
		skeletonData = skelbinary.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER + "animations/" + file_name + ".json"));

		skeleton = new Skeleton(skeletonData);
		skeleton.setToSetupPose();
		root_bone = skeleton.getRootBone();
		
		animations = new ArrayList<Animation>();
		// The list index is the animation number used by curr_anim and SetAnimation, so ANIM_IDLE
		// plays the first name given.
		for(int i = 0; i < txt_animations.length; i++) {
			animations.add(skeletonData.findAnimation(txt_animations[i]));
		}
		curr_anim = ANIM_IDLE;
		skeleton.updateWorldTransform();
		SetRootPositionToHelper(x,y,1f);
	}
	
	/**
	 * Moves the root bone and the sprite's own x and y together, so later draws and flips start
	 * from the same position.
	 */
	public void SetRootPositionToHelper(float x, float y) {
		root_bone.setX(x);
		root_bone.setY(y);
		this.x = x;
		this.y = y;
	}
	public void SetRootPositionToHelper(float x, float y, float scale) {
		root_bone.setX(x);
		root_bone.setY(y);
		root_bone.setScaleX(scale);
		root_bone.setScaleY(scale);
		this.x = x;
		this.y = y;
		this.scale = scale;
	}
	
	/**
	 * Shifts horizontally by x_diff and leaves y and scale unchanged.
	 */
	public void SetXDiff(float x_diff) {
		SetRootPositionToHelper(x + x_diff, y);
	}
	
	/**
	 * Scales the root bone and stores the factor so SetAnimation can restore it after resetting
	 * the pose. Width and height stay as they were.
	 */
	@Override
	public void Scale(float scale) {
		root_bone.setScaleX(scale);
		root_bone.setScaleY(scale);
		this.scale = scale;
	}
	
	public void Draw(SpriteBatch batcher, float deltaTime) {
		// Applies the stretch of time from the previous anim_time to the new one. An index of -1
		// holds the setup pose instead.
		if(curr_anim != ANIM_NONE && curr_anim > -1) {
			anim_time += deltaTime;
			animations.get(curr_anim).apply(skeleton, anim_time-deltaTime, anim_time, true, null, 1, Animation.MixPose.current, Animation.MixDirection.in);
		} else {
			skeleton.setBonesToSetupPose();
		}
		
		// On passing the end, the time wraps rather than resetting: a duration of 1.0 and an
		// anim_time of 1.02 leave 0.02 and count one more cycle. When loop is false, anim_finished
		// is set once loop_count reaches loop_max, so loop_max 3 finishes after three cycles.
		if(curr_anim > -1 && anim_time >= animations.get(curr_anim).getDuration()) {
			anim_time -= animations.get(curr_anim).getDuration();	
			
			loop_count++;
			if(!loop && loop_count > loop_max-1) {
				anim_time = 0;
				anim_finished = true;
			}
		}
		if(dir == RIGHT) {
			skeleton.setFlipX(false);
			SetRootPositionToHelper(x, y);
		} else {
			//flipped skeleton is mirrored around the origin, so mirror the root too and keep the logical x
			skeleton.setFlipX(true);
			float x_before = x;
			SetRootPositionToHelper(-x-width,y);
			x = x_before;
		}
		
		// The world transform is recomputed after the root is placed, so the renderer sees this
		// frame's position and flip.
		skeleton.updateWorldTransform();
		skeleton.update(deltaTime);
		renderer.draw(batcher, skeleton);
	}
	
	/**
	 * Does nothing when the same index is requested, so calling it every frame does not restart
	 * the animation. A switch resets bones and slots to the setup pose, which returns the root
	 * bone to its setup values, then puts the root back at x, y and the stored scale.
	 */
	public void SetAnimation(int num) {
		if(curr_anim != num) {
			curr_anim = num;
			skeleton.setBonesToSetupPose();
			skeleton.setSlotsToSetupPose();
			SetRootPositionToHelper(x, y, scale);
			loop_count = 0;
			anim_finished = false;
			anim_time = 0;
		}
	}
	
	/**
	 * Sets loop, and resets loop_max to 1, even when num is already playing.
	 */
	public void SetAnimation(int num, Boolean loop) {
		this.loop = loop;
		loop_max = 1;
		SetAnimation(num);
	}
	
	/**
	 * loop_max is assigned after the call because the two-argument form resets it to 1. The
	 * animation then stops looping after loop_max cycles.
	 */
	public void SetAnimation(int num, int loop_max) {
		SetAnimation(num, false);
		this.loop_max = loop_max;
	}
	
	/**
	 * Follows the same steps as the SpriteBatch overload, for a PolygonSpriteBatch.
	 */
	public void Draw(PolygonSpriteBatch batcher, float deltaTime) {
		if(curr_anim != ANIM_NONE && curr_anim > -1) {
			anim_time += deltaTime;
			animations.get(curr_anim).apply(skeleton, anim_time-deltaTime, anim_time, true, null, 1, Animation.MixPose.current, Animation.MixDirection.in);
		} else {
			skeleton.setBonesToSetupPose();
		}
		
		if(curr_anim > -1 && anim_time >= animations.get(curr_anim).getDuration()) {
			anim_time -= animations.get(curr_anim).getDuration();	
			
			loop_count++;
			if(!loop && loop_count > loop_max-1) {
				anim_time = 0;
				anim_finished = true;
			}
		}
		if(dir == RIGHT) {
			skeleton.setFlipX(false);
			SetRootPositionToHelper(x, y);
		} else {
			skeleton.setFlipX(true);
			float x_before = x;
			SetRootPositionToHelper(-x-width,y);
			x = x_before;
		}
		
		skeleton.updateWorldTransform();
		skeleton.update(deltaTime);
		renderer.draw(batcher, skeleton);
	}
	
}
