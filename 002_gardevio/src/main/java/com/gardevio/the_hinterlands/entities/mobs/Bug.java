/*
 * Models a catchable bug that sits in the world, plays idle animation bursts at random intervals,
 * and flies off when spooked. Construction picks the type, and BasicSetup gives it a size and the
 * inventory item it stands for. SetupAnimations loads the Spine skeleton and must run before Draw
 * or either SetRootPositionToHelper, since it creates the skeleton, renderer and root bone they
 * use. Draw is called each frame: it advances the IDLE or FLYING behaviour, then places the
 * skeleton at a wrapped x relative to the player and renders it. Spooked switches the bug into
 * FLYING with a random heading.
 */
package com.gardevio.the_hinterlands.entities.mobs;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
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

public class Bug extends Rectangle2 
{
	public Byte type;
	
	public static final Byte GREEN_SCARAB = Byte.MIN_VALUE+0;
	public static final Byte RED_BUTTERFLY = Byte.MIN_VALUE+1;
	public static final Byte[] BUG_TYPES = { GREEN_SCARAB, RED_BUTTERFLY };
	
	public byte id_byte;
	/**
	 * Static, so one counter is shared by every bug; it starts at the lowest byte value.
	 */
	public static byte LAST_BUG_ID = Byte.MIN_VALUE;
	
	// Animation stuff
	Bone  root_bone;

	SkeletonData  skeletonData;
	Skeleton skeleton;
	SkeletonRenderer renderer;
	
	float time_1 = 0.0f;
	
	ArrayList<Animation> animations;
	
	public int ANIM_NONE = -1;
	public int ANIM_FLYING;
	public int ANIM_IDLE;
	
	int curr_anim;
	
	public int state;
	public static final int IDLE = 0;
	public static final int FLYING = 1;
	public static final int GONE = 2;
	
	float anim_time;
	
	
	// tile of the tree this bug sits on
	public int tree_tile_x;
	public int tree_tile_y;
	
	
	
	// RANDOM ANIM stuff
	float random_anim_timer = 0.0f;
	float random_anim_delay = 3.0f;
	int random_anim_chance = 3;

	/**
	 * Counts completed plays of the current random burst; the burst ends once it exceeds
	 * random_anim_max.
	 */
	int random_anim_count = 0;
	int random_anim_max = 3;
	int random_anim_max_ever = 2;

	boolean random_anim_playing = false;
	
	
	
	// BUG STATS (JUST RANDOM)
	public static final float MAX_DIST_SPOOK = 1.3f*TheHinterLandsConstants.GetTileWidth();
	public static final float MAX_DIST_CATCH = 2*TheHinterLandsConstants.GetTileWidth();
	
	public Items.Item_2015_30_04 item_type;
	
	
	
	
	// Spooked stuff
	public float spook_timer = 0;
	/**
	 * Seconds a spooked bug keeps flying before Draw sets it to GONE.
	 */
	public float spook_delay = 2.0f;
	
	public float spook_alpha = 1.0f;
	
	/**
	 * Added to x and y once per Draw call, not scaled by deltaTime.
	 */
	public float spook_move_speed = 5.0f;
	
	public float angle = 0.0f;
	public float angle_spine = 0;
	
	public Bug()
	{
		// Every bug must be built with a position, id and asset manager, so the no-argument form
		// refuses to construct.
		throw new RuntimeException("Bug: Polly shouldnt be!!");
	}
	
	public Bug(float x, float y, byte id, int tree_tile_x, int tree_tile_y, ExternalAssetManager eam)
	{
		this.x = x;
		this.y = y;

		this.id_byte = id;
		this.tree_tile_x = tree_tile_x;
		this.tree_tile_y = tree_tile_y;
		
		Random rand = new Random();
		// Chooses GREEN_SCARAB or RED_BUTTERFLY with equal chance.
		type = BUG_TYPES[rand.nextInt(BUG_TYPES.length)];
		
		BasicSetup(eam);
	}
	
	
	public Bug(float x, float y, byte id, Byte type, TextureAtlas atlas_game, ExternalAssetManager eam)
	{
		this.x = x;
		this.y = y;

		this.id_byte = id;
		this.type = type;
		
		// Must come before SetRootPositionToHelper, because root_bone is only assigned inside
		// SetupAnimations.
		SetupAnimations(atlas_game);
		SetRootPositionToHelper(x, y);
		
		BasicSetup(eam);
	}
	

	
	
	public void BasicSetup(ExternalAssetManager eam)
	{
		// sets size and item type for this bug type
		if(type == GREEN_SCARAB)
		{
			width = 46.0f;
			height = 50.0f;			
			
			item_type = eam.GetItemByName("bug_green");
			if(item_type == null)
				throw new RuntimeException("Bug: Error couldn't find item type by name: bug_green");
		}
		else if(type == RED_BUTTERFLY)
		{
			width = 111.0f;
			height = 54.0f;		
			
			item_type = eam.GetItemByName("bug_butterfly");
			if(item_type == null)
				throw new RuntimeException("Bug: Error couldn't find item type by name: bug_butterfly");
		}
		else
			throw new RuntimeException("Bug: Somehow an extra bug!!! type: "+type+", GREEN_SCARAB: "+GREEN_SCARAB+", butterfly: "+RED_BUTTERFLY);
	}
	
	public void SetupAnimations(TextureAtlas atlas_game)
	{
		renderer = new SkeletonRenderer();	
		SkeletonJson skelbinary = new SkeletonJson(atlas_game);
		
		if(type == GREEN_SCARAB)
			skeletonData = skelbinary.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER+"animations/bug_green.json"));
		else
			skeletonData = skelbinary.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER+"animations/butterfly.json"));
		
		skeleton = new Skeleton(skeletonData);
		skeleton.setToSetupPose();

		root_bone = skeleton.getRootBone();


		animations = new ArrayList<Animation>();
		// after this, animations will be added in specified order, array list should be in order
		animations.add( skeletonData.findAnimation("flying") ); ANIM_IDLE = animations.size()-1;
		animations.add( skeletonData.findAnimation("flying") ); ANIM_FLYING = animations.size()-1;

		skeleton.updateWorldTransform();

		curr_anim = ANIM_IDLE;
		
		
		skeleton.updateWorldTransform();
		
		state = IDLE;
	}
	
	
	
	public void SetRootPositionToHelper (float x, float y)
	{
		root_bone.setX(x);
		root_bone.setY(y);
	}
	
	public void SetRootPositionToHelper (float x, float y, float scale)
	{
		root_bone.setX(x);
		root_bone.setY(y);
		
		root_bone.setScaleX(scale);
		root_bone.setScaleY(scale);
	}
	
	
	
	public void Draw(SpriteBatch batcher, float deltaTime, PlayerNew my_char)
	{
		if(state == IDLE)
		{
			// Sitting around, bored.
			if(random_anim_playing)
			{
				anim_time += deltaTime;
				// Plays the step from last frame's time to this one without looping, so the burst
				// stops at the animation's end.
				animations.get(curr_anim).apply(skeleton, anim_time-deltaTime, anim_time, false, null, 1, Animation.MixPose.current, Animation.MixDirection.in);
				if(anim_time > animations.get(curr_anim).getDuration())
				{
					random_anim_count++;
					anim_time = 0.0f;


					// Because the check is greater-than, a burst plays random_anim_max + 1 times:
					// with max 0 it plays once, with max 2 three times.
					if(random_anim_count > random_anim_max)
					{
						random_anim_playing = false;
						random_anim_count = 0;
					}
				}
			}
			else
			{
				random_anim_timer += deltaTime;

				if(random_anim_timer > random_anim_delay)
				{
					random_anim_timer = 0;
					Random rand = new Random();
					random_anim_playing = true;
					anim_time = 0;

					// nextInt(3) gives 0, 1 or 2, so each burst has one to three plays.
					random_anim_max = rand.nextInt(1+random_anim_max_ever);
				}
			}
		}
		else if(state == FLYING)
		{
			anim_time += deltaTime;
			// Loops the animation while flying, unlike the idle bursts.
			animations.get(curr_anim).apply(skeleton, anim_time-deltaTime, anim_time, true, null, 1, Animation.MixPose.current, Animation.MixDirection.in);
			
			y += spook_move_speed * Math.sin(angle);
			// With a 45-degree heading, each frame adds about 3.54 to both x and y.
			x += spook_move_speed * Math.cos(angle);

			spook_timer += deltaTime;
			
			if(spook_timer > spook_delay)
				state = GONE;
		}
		
		// Only the drawn root position uses the wrapped x; the stored x is left unwrapped. A GONE
		// bug skips both branches but still reaches this drawing code.
		float x_wrapped = WorldNew.GetXWrapped(my_char.x, x);
		
		SetRootPositionToHelper(x_wrapped, y, 1.0f);
		skeleton.updateWorldTransform();
		skeleton.update(deltaTime);
		renderer.draw(batcher, skeleton);
	}
	
	
	
	
	@Override
	public String toString()
	{
		String string = "";
		if(type == GREEN_SCARAB)
			string = "(GREEN_SCARAB): ";
		else if(type == RED_BUTTERFLY)
			string = "(RED_BUTTERFLY): ";
		string += " x,y: "+x+", "+y;
		return string;
	}
	
	public void Spooked()
	{
		LOG.d("Bug: Spooked: set to spooked, state flying");
		state = FLYING;
		
		Random rand = new Random();
		// nextInt(90) gives 0 to 89, so the heading falls between 45 and 134 degrees.
		float angle_degrees = 45 + rand.nextInt(90); // Should move between 45-134 degrees
		
		// Turns the skeleton to match the heading, so 45 degrees gives -45 and 134 gives 44.
		root_bone.setRotation(angle_degrees-90);
		
		// Stored in radians because Draw feeds it to Math.sin and Math.cos.
		angle = (float) Math.toRadians(angle_degrees);
		
	}
}
