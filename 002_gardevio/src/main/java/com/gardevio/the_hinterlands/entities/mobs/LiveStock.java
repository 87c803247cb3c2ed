/*
 * Models a farm animal (sheep, cow or chicken) as a physics entity. The server decides how it
 * moves, and the client draws it with a Spine skeleton. Each tick, UpdateTimers advances the
 * inherited timers and turns the held movement flags into state 1 (moving) or 0 (still) through
 * FigureOutState. On the server it then runs UpdateDecisions, which wanders, grazes on grass and
 * jumps at walls, and it regrows a harvested resource. Damage and RemoveResource change health and
 * the sheared flag, while NeedsUpdate/UpdateSent and the StateChanged variants compare against
 * stored snapshots to decide when to send updates. Draw picks the walk or graze animation from
 * state, toggles the resource attachment and mirrors the skeleton to face the right way.
 */
package com.gardevio.the_hinterlands.entities.mobs;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.EntityNew;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.physics.ObjectPhysical;
import com.gardevio.the_hinterlands.ui.HealthBar;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.gardevio.the_hinterlands.world.prebox2d.Quad;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.gardevio.the_hinterlands.helpers.SpineSlots;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;

import java.util.ArrayList;
import java.util.Random;

/**
 * Holds one animal's size, resource flag, AI timers and Spine skeleton; movement is requested
 * through the inherited Start/Stop calls rather than by writing velocity directly.
 */
public class LiveStock extends EntityNew {
	
	public static boolean DISABLE_EATING_GRASS = true;
	
	//Animation
	Bone root_bone;

	SkeletonData skeletonData;
	Skeleton skeleton;
	SkeletonRenderer renderer;
	float time_1 = 0f;

	//animations
	ArrayList<Animation> animations;
	/**
	 * Indices into animations, assigned by SetupAnimations from the order in which animations are
	 * added, so they are only valid after that call.
	 */
	public int ANIM_WALKING;
	public int ANIM_JUMPING;
	public int ANIM_GRAZING;
	public int ANIM_FALLING;
	public int ANIM_MINING;
	public int ANIM_IDLE;
	/**
	 * Draw treats ANIM_NONE or any other negative index as "no animation" and holds the setup pose
	 * instead.
	 */
	public int ANIM_NONE = -1;
	int curr_anim;

	//local state checking
	public Byte prev_state = -128;
	/**
	 * Values last sent over the network, written by UpdateSent and read by NeedsUpdate; prev_state
	 * starts at -128, so the first comparison counts as a change unless state is -128.
	 */
	public float prev_x = 0;
	public float prev_y = 0;
	public float prev_vel_x = 0;
	public float prev_vel_y = 0;
	public int prev_health = 0;
	public Boolean prev_sheared = false;
	public Boolean prev_knocked_back = false;
	public Byte prev_dir = -1;
	/**
	 * State value that Damage assigns; Draw has no branch for it, so whatever curr_anim Damage
	 * chose keeps playing.
	 */
	public static final Byte HIT = 16;

	//stun planning
	public static final byte rest_time_min = 1;
	public static final byte rest_time_max = 6;
	/**
	 * Damage resets rest_time to rest_time_min and timer_rest to 0; rest_time_min and
	 * rest_time_max bound it between 1 and 6.
	 */
	public int rest_time = 2;
	public float timer_rest = 0;
	float anim_time;
	public Boolean dir_last = false;
	public int damage = 20;
	
	//TWEENING stuff
	float dest_x = 0;
	float dest_y = 0;
	Boolean dest_changed = false;
	float dest_interpol_steps = 30;
	float dest_curr_step = 1;

	//game stuff
	public float scale_draw = 1;
	/**
	 * size must be 1, 2 or 3, because SetDefaults derives size_pos = size - 1 to index HEALTHS;
	 * any other value throws ArrayIndexOutOfBoundsException there.
	 */
	public byte size = 2;
	public byte size_pos = 1;
	public static final byte SIZES[] = {1, 2, 3};
	public static final short HEALTHS[] = {20, 100, 200};
	public static final byte DROPS[] = {1, 1, 10};
	public byte drops = 1;
	
	public static final int DROPS_SHEARED = 1;
	
	//sizes available (SHEEP)
	public static final byte SIZE_SMALL = 1;
	public static final byte SIZE_MED = 2;
	public static final byte SIZE_LARGE = 3;

	//spawn chances per size, out of total_chance
	public static final int total_chance = 100;
	public static final int chance_surface_small = 100;
	public static final int chance_surface_med = 20;
	public static final int chance_surface_large = 5;
	public static final int chance_sub_surf_small = 100;
	public static final int chance_sub_surf_med = 60;
	public static final int chance_sub_surf_large = 15;
	public static final int chance_stone_small = 100;
	public static final int chance_stone_med = 80;
	public static final int chance_stone_large = 30;

	//distance in tiles to keep from lights
	public static final int min_tiles_from_light = 8;

	public static float LIVE_DIST_X = 2880.0F;
	public static float LIVE_DIST_Y = 1800.0F;

	//targetting
	public float target_x = 1.0F;
	/**
	 * UpdateDecisionsOLD walks toward the target only beyond this many pixels, and both target
	 * searches wrap positions over 1.5 times this range.
	 */
	public float target_max_dist = 1152.0F;
	public float target_search_timer = 0.0F;
	public float target_search_delay = 5.0F;
	public float decision_timer = 0.0F;
	public float decision_delay = 1.0F;

	//resources
	public Boolean sheared = false;
	public float sheared_regrow_timer = 0.0F;
	/**
	 * Server-side seconds a harvested animal waits before sheared clears again in UpdateTimers.
	 */
	public float sheared_regrow_delay = 30.0F;
	Slot body_slot;
	Attachment body_attachment_sheared;
	Attachment body_attachment;
	Slot cow_udders_slot;
	Slot chicken_has_resources_slot;

	public float last_cmd_rec_timer = 0.0F;
	public float last_cmd_rec_delay = 0.5F;
	float interpolate_steps = 1.0F;
	float interpolate_count = 0.0F;
	float interpolate_before_x = 0.0F;
	float interpolate_before_y = 0.0F;

	/**
	 * Picks the band by spawn height: above air_cutoff minus ten tiles, above stone_cutoff minus
	 * ten tiles, or below. Band odds for large/medium/small are 5/15/80 at the top, 15/45/40 in
	 * the middle and 30/50/20 at the bottom.
	 */
	public static byte GetSize(float y_player)
	{
		Random rand = new Random();
		byte type = SIZE_SMALL;
		int chance = rand.nextInt(total_chance);
		//basic chance
		//top of world
		if (y_player > WorldNew.air_cutoff - 10 * TheHinterLandsConstants.GetTileHeight())
		{
			LOG.d("SHEEP: GETSIZE: enemy being spawned in TOP OF WORLD chance: " + chance);
			if (chance < chance_surface_large)
			{
				type = SIZE_LARGE;
			}
			else if (chance < chance_surface_med)
			{
				type = SIZE_MED;
			}
		}
		else if (y_player > WorldNew.stone_cutoff - 10 * TheHinterLandsConstants.GetTileHeight())
		{
			LOG.d("SHEEP: GETSIZE: enemy being spawned in MIDDLE OF WORLD chance: " + chance);
			if (chance < chance_sub_surf_large)
			{
				type = SIZE_LARGE;
			}
			else if (chance < chance_sub_surf_med)
			{
				type = SIZE_MED;
			}
		}
		else
		{
			LOG.d("SHEEP: GETSIZE: enemy being spawned in BOTTOM OF WORLD chance: " + chance);
			if (chance < chance_stone_large)
			{
				type = SIZE_LARGE;
			}
			else if (chance < chance_stone_med)
			{
				type = SIZE_MED;
			}
		}

		return type;
	}

	/**
	 * Relies on the field defaults size 2 and type SHEEP; no skeleton is loaded, so
	 * SetupAnimations must run before Draw.
	 */
	public LiveStock()
	{
		super();
		SetDefaults();
	}
	
	/**
	 * The only constructor that loads the skeleton; size and type are set first because
	 * SetDefaults and SetupAnimations both read them.
	 */
	public LiveStock(float x, float y, byte id, Byte state, TextureAtlas atlas_game, byte size, byte type)
	{
		super();
		
		this.x = x;
		this.y = y;
		this.id_byte = id;
		this.state = state;
		this.size = size;
		this.type = type;
		
		SetDefaults();
		SetupAnimations(atlas_game);
	}
	
	/**
	 * id_byte is set after SetDefaults; this path loads no skeleton.
	 */
	public LiveStock(float x, float y, byte id, byte size, byte type)
	{
		super();
		
		this.x = x;
		this.y = y;
		this.size = size;
		this.type = type;
		
		SetDefaults();
		
		id_byte = id;
	}
	
	//NEW (networking) state checking functions
	public Boolean NeedsUpdate()
	{
		// Reports true when state, sheared, health or dir differ from the values UpdateSent
		// recorded; position and velocity are recorded there but not compared.
		String reason = "none";
		Boolean answer = false;
		if (state != prev_state)
		{
			answer = true;
			reason = "changed states";
		}
		else if (sheared != prev_sheared)
		{
			answer = true;
			reason = "sheared";
		}
		else if (health != prev_health)
		{
			answer = true;
		}
		else if (dir != prev_dir)
		{
			answer = true;
		}
		
		return answer;
	}
	
	/**
	 * Call after an update is sent, so the next NeedsUpdate compares against what the peer now
	 * has.
	 */
	public void UpdateSent()
	{
		prev_x = x;
		prev_y = y;
		prev_vel_x = vel.x;
		prev_vel_y = vel.y;
		prev_health = health;
		prev_state = state;
		prev_sheared = sheared;
		prev_dir = dir;
	}

	/**
	 * Derives sizing and health from size. For example, size 2 gives width_tiles 2, width 2.2
	 * tiles, size_pos 1, scale_draw 1.0 and health 100; size 1 gives scale 0.5 and 20 health; size
	 * 3 gives 1.5 and 200.
	 */
	public void SetDefaults()
	{
		//right size (drawn)
		width_tiles = size;
		height_tiles = size;
		width = size * TheHinterLandsConstants.GetTileHeight() * 1.1f;
		height = size * TheHinterLandsConstants.GetTileHeight() * 1.1f;

		//DRAWING
		size_pos = (byte) (size - 1);
		scale_draw = size / 2f;

		//health
		health = HEALTHS[size_pos];
		health_max = HEALTHS[size_pos];
		drops = 1;

		// Starts moving; UpdateDecisions and Draw both treat state 1 as walking and 0 as grazing.
		state = 1;

		double_jump = false;
		
		wall_friction = false;
		wall_jumps = false;
		climb_over_edge = false;
		run_up_walls = false;

		SetVelMoveMaxToMobsMoveMax();
		
		SneakStart();
		
		// rand is created only here, so UpdateDecisions depends on SetDefaults having run.
		rand = new Random();
	}

	/**
	 * Skips SetDefaults, so the size-derived fields keep their field initial values and rand stays
	 * null.
	 */
	public LiveStock(float x, float y, float width, float height)
	{
		super(x, y, width, height);
	}
	
	/**
	 * Loads the Spine JSON for type and registers animations by name. The list indexes become the
	 * ANIM_ constants: idle 0 and walk 1, then grazing 2 and jump 3. Chickens get no grazing or
	 * jump clip and instead reuse idle for grazing and walk for jumping.
	 */
	public void SetupAnimations(TextureAtlas atlas_game)
	{
		//animation stuff
		renderer = new SkeletonRenderer();
		SkeletonJson skelbinary = new SkeletonJson(atlas_game);
		
		if (type == SHEEP)
		{
			skeletonData = skelbinary.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER + "animations/sheep.json"));
		}
		else if (type == COW)
		{
			skeletonData = skelbinary.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER + "animations/cow.json"));
		}
		else if (type == CHICKEN)
		{
			skeletonData = skelbinary.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER + "animations/chicken.json"));
		}

		skeleton = new Skeleton(skeletonData);
		skeleton.setToSetupPose();

		//root bone stuff
		root_bone = skeleton.getRootBone();

		//animation lengths
		animations = new ArrayList<Animation>();
		animations.add(skeletonData.findAnimation("idle"));
		ANIM_IDLE = animations.size() - 1;
		animations.add(skeletonData.findAnimation("walk"));
		ANIM_WALKING = animations.size() - 1;
		if (type == CHICKEN)
		{
			ANIM_GRAZING = ANIM_IDLE;
			ANIM_JUMPING = ANIM_WALKING;
		}
		else
		{
			animations.add(skeletonData.findAnimation("grazing"));
			ANIM_GRAZING = animations.size() - 1;
			animations.add(skeletonData.findAnimation("jump"));
			ANIM_JUMPING = animations.size() - 1;
		}

		skeleton.updateWorldTransform();
		state = 1;
		curr_anim = ANIM_WALKING;

		skeleton.updateWorldTransform();

		//attachments etc.
		if (type == SHEEP)
		{
			body_attachment = skeleton.getAttachment("sheep_body", "sheep_body");
			body_attachment_sheared = skeleton.getAttachment("sheep_body", "sheep_body_sheared");
			body_slot = skeleton.findSlot("sheep_body");
		}
		else if (type == COW)
		{
			cow_udders_slot = skeleton.findSlot("cow_udders");
		}
		else if (type == CHICKEN)
		{
			chicken_has_resources_slot = skeleton.findSlot("chicken_head_piece");
		}
	}

	/**
	 * Writes the root bone's local position, which takes effect only at the next
	 * updateWorldTransform; Draw calls it right after positioning.
	 */
	public void SetRootPositionToHelper(float x, float y)
	{
		root_bone.setX(x);
		root_bone.setY(y);
	}

	/**
	 * Also scales the whole skeleton through the root bone; Draw passes scale_draw, so a size 3
	 * animal draws at 1.5 times.
	 */
	public void SetRootPositionToHelper(float x, float y, float scale)
	{
		root_bone.setX(x);
		root_bone.setY(y);
		
		root_bone.setScaleX(scale);
		root_bone.setScaleY(scale);
	}
	
	/**
	 * Starts a new tween toward (x, y) by flagging the change and resetting the step counter to 1
	 * of dest_interpol_steps.
	 */
	public void SetDest(float x, float y)
	{
		this.dest_x = x;
		this.dest_y = y;
		
		dest_changed = true;
		dest_curr_step = 1;
	}
	
	/**
	 * Picks the spawned player who is horizontally nearest, comparing wrapped positions so players
	 * across the world seam still count, but stores their unwrapped x. With no eligible player,
	 * target_x stays Integer.MAX_VALUE. For example, with x at 100, a wrapped player at 40 (diff
	 * 60) beats one at 190 (diff 90).
	 */
	public void FindTarget(float deltaTime, ArrayList<PlayerNew> players)
	{
		target_search_timer += deltaTime;
		
		target_search_timer = 0;
		
		float target_x_old = target_x;
		
		//big number as "no target yet"
		target_x = Integer.MAX_VALUE;
		// Distances are stored truncated to int, so a later player at 60.5 does not beat an
		// earlier one at 60.7, which was stored as 60.
		int target_min_diff = Integer.MAX_VALUE;
		
		float x_width_half = x + width * 0.5f;
		for (int i = 0; i < players.size(); i++)
		{
			//setup for copmaring
			if (players.get(i).HasInitialSpawnSetup())
			{
				float target_wrapped = WorldNew.GetXWrapped(x_width_half, players.get(i).x, target_max_dist * 1.5f);
				
				//left of stuff
				if (x > target_wrapped)
				{
					float x_diff = x - target_wrapped;
					if (x_diff < target_min_diff)
					{
						target_x = players.get(i).x;
						target_min_diff = (int) x_diff;
					}
				}
				else
				{
					float x_diff = target_wrapped - x;
					if (x_diff < target_min_diff)
					{
						target_x = players.get(i).x;
						target_min_diff = (int) x_diff;
					}
				}
			}
		}
		// Only a change in the chosen x raises state_changed, so repeated searches finding the
		// same player cause no update.
		if (target_x_old != target_x)
		{
			state_changed = true;
		}
	}
	
	/**
	 * Same search as FindTarget but without the HasInitialSpawnSetup filter, so every listed
	 * player is a candidate.
	 */
	public void FindTargetClient(float deltaTime, ArrayList<PlayerNew> players)
	{
		target_search_timer += deltaTime;
		
		target_search_timer = 0;
		
		float target_x_old = target_x;
		
		//big number as "no target yet"
		target_x = Integer.MAX_VALUE;
		int target_min_diff = Integer.MAX_VALUE;
		
		float x_width_half = x + width * 0.5f;
		for (int i = 0; i < players.size(); i++)
		{
			float target_wrapped = WorldNew.GetXWrapped(x_width_half, players.get(i).x, target_max_dist * 1.5f);
			
			//left of stuff
			if (x > target_wrapped)
			{
				float x_diff = x - target_wrapped;
				if (x_diff < target_min_diff)
				{
					target_x = players.get(i).x;
					target_min_diff = (int) x_diff;
				}
			}
			else
			{
				float x_diff = target_wrapped - x;
				if (x_diff < target_min_diff)
				{
					target_x = players.get(i).x;
					target_min_diff = (int) x_diff;
				}
			}
		}
		if (target_x_old != target_x)
		{
			state_changed = true;
		}
	}
	
	/**
	 * Clears state_changed first so only changes made during this tick are reported.
	 * FigureOutState runs before the decisions, so state reflects the movement flags from the
	 * previous tick until UpdateDecisions overrides it.
	 */
	public void UpdateTimers(float deltaTime, Boolean on_server, GameInstance game_instance)
	{
		state_changed = false;
		super.UpdateTimers(deltaTime, on_server, 0);
		FigureOutState();
		
		if (on_server)
		{
			UpdateDecisions(deltaTime, game_instance);
			
			if (sheared)
			{
				sheared_regrow_timer += deltaTime;
				// Regrows only after more than sheared_regrow_delay seconds of accumulated server
				// time; RemoveResource restarts the count.
				if (sheared_regrow_timer > sheared_regrow_delay)
				{
					sheared = false;
					sheared_regrow_timer = 0;
				}
			}
		}
	}
	
	/**
	 * A damaged animal is forced to walk and occasionally flips direction. A healthy one probes
	 * ahead for grass at intervals and grazes when it finds some, then the state is turned into
	 * held movement keys and a wall triggers a jump.
	 */
	public void UpdateDecisions(float deltaTime, GameInstance game_instance)
	{
		if (health < health_max)
		{
			//damaged: keep walking, ignore holes
			state = 1;
			// Decisions happen every decision_delay seconds, and each has a 1 in 5 chance of
			// reversing direction.
			decision_timer += deltaTime;
			if (decision_timer > decision_delay)
			{
				decision_timer = 0;
				// Uniform in [decision_delay_min, decision_delay_max), which is 1 to 10 seconds
				// with the defaults.
				decision_delay = decision_delay_min + rand.nextFloat() * (decision_delay_max - decision_delay_min);
				
				//randmoise and possible change direction, SUPER flighty
				if (rand.nextInt(5) == 0)
				{
					if (dir == -1)
					{
						dir = 1;
					}
					else
					{
						dir = -1;
					}
				}
			}
		}
		//not damaged, do wandering and stuff
		else if (state == 1)
		{
			//random wandering state
			search_timer += deltaTime;
			if (search_timer > search_timer_delay)
			{
				search_timer = 0;
				//randmoize search timer a bit
				search_timer_delay = search_timer_delay_min + rand.nextFloat() * (search_timer_delay_max - search_timer_delay_min);
				
				//search in dir that currently moving for grass
				RectangleMaterial rect = null;
				// Probes half a tile inside the leading edge and half a tile below y; dir -1 uses
				// the left edge, any other dir the right edge.
				if (dir == -1)
				{
					eating_grass_x = x + TheHinterLandsConstants.GetTileHeight() * 0.5f;
					eating_grass_y = y - TheHinterLandsConstants.GetTileHeight() * 0.5f;
					Quad quad = game_instance.world.biome_current.GetSmallestQuadAtPoint(eating_grass_x, eating_grass_y);
					if (quad != null)
					{
						rect = quad.GetRectFGAtPoint(eating_grass_x, eating_grass_y);
					}
				}
				else
				{
					eating_grass_x = x + width - TheHinterLandsConstants.GetTileHeight() * 0.5f;
					eating_grass_y = y - TheHinterLandsConstants.GetTileHeight() * 0.5f;
					Quad quad = game_instance.world.biome_current.GetSmallestQuadAtPoint(eating_grass_x, eating_grass_y);
					if (quad != null)
					{
						rect = quad.GetRectFGAtPoint(eating_grass_x, eating_grass_y);
					}
				}
					
				boolean grass_found = false;
				if (rect != null)
				{
					// Matches by tile id, so only the grass tile from the asset manager switches
					// to grazing (state 0).
					if (rect.tile.GetId() == game_instance.game.eam.GetGrass().GetId())
					{
						grass_found = true;
						state = 0;
					}
				}
				
				if (!grass_found)
				{
					// Without grass there is a 1 in 3 chance to turn around.
					if (rand.nextInt(3) == 0)
					{
						if (dir == -1)
						{
							dir = 1;
						}
						else
						{
							dir = -1;
						}
					}
				}
			}
		}
		else if (state == 0)
		{
			// Grazing lasts eating_delay seconds, then ate_tile_below is raised and walking
			// resumes; nothing here clears that flag.
			eating_timer += deltaTime;
			if (eating_timer > eating_delay)
			{
				eating_timer = 0;
				
				ate_tile_below = true;
				
				//back to walking around
				state = 1;
			}
		}
		
		//the actual walking code and stuff
		if (state == 1)
		{
			// Movement flags follow state and FigureOutState turns them back into state on the
			// next tick, so releasing both keys keeps a grazing animal still until the eating
			// timer ends.
			if (dir == -1)
			{
				LeftStart();
			}
			else
			{
				RightStart();
			}
		}
		else
		{
			LeftStop();
			RightStop();
		}
		
		//jump over stuff
		if (collision_L || collision_R)
		{
			// Holds jump while touching a wall on either side and releases it once clear.
			UpStart();
		}
		else
		{
			UpStop();
		}
	}
	
	/**
	 * Target-driven logic: at full health it approaches target_x when more than target_max_dist
	 * away, when damaged it runs from the target, and otherwise it wanders on a timer.
	 */
	public void UpdateDecisionsOLD(float deltaTime)
	{
		Byte dir_temp = 1;
		
		//left of stuff
		float x_width_half = x + width * 0.5f;
		float target_wrapped = WorldNew.GetXWrapped(x_width_half, target_x, target_max_dist * 1.5f);
		Boolean within_range = false;
		if (target_wrapped < x_width_half - target_max_dist && health == health_max)
		{
			LeftStart();
		}
		else if (target_wrapped > x_width_half + target_max_dist && health == health_max)
		{
			RightStart();
		}
		//damaged: run away from the target
		else if (health != health_max)
		{
			if (target_wrapped < x_width_half)
			{
				RightStart();
			}
			else if (target_wrapped > x_width_half)
			{
				LeftStart();
			}
		}
		//WANDER
		else
		{
			within_range = true;
			decision_timer += deltaTime;
			if (decision_timer > decision_delay)
			{
				decision_timer = 0;
				// Each decision stands still and faces a random way with chance 1/2, walks left
				// with 1/4, or walks right with 1/4.
				Random rand = new Random();
				//simple deciding logic, stand still or move
				//stand still
				if (rand.nextBoolean())
				{
					//pick a dir
					if (rand.nextBoolean())
					{
						ChangeDir((byte) -1);
					}
					else
					{
						ChangeDir((byte) 1);
					}
					RightStop();
					LeftStop();
					UpStop();
					vel.x = 0;
				}
				//move left
				else if (rand.nextBoolean())
				{
					LeftStart();
				}
				//or move right
				else
				{
					RightStart();
				}
			}
		}
		
		//simple logic incase it runs into a wall
		if (collision_R)
		{
			// Against a right wall while wandering at full health, a coin flip reverses direction;
			// otherwise it jumps if standing on ground.
			Random rand = new Random();
			//switch dir
			if (within_range && !rand.nextBoolean() && health == health_max)
			{
				ChangeDir((byte) -dir);
			}
			//jump over stuff if on the ground
			else if (collision_B)
			{
				UpStart();
			}
		}
		
		if (collision_L)
		{
			Random rand = new Random();
			//switch dir
			if (within_range && !rand.nextBoolean() && health == health_max)
			{
				ChangeDir((byte) -dir);
			}
			//jump over stuff if on the ground
			else if (collision_B)
			{
				UpStart();
			}
		}
		
		// Jump is released only when the animal is grounded and touching neither wall.
		if (!collision_R && !collision_L && collision_B)
		{
			UpStop();
		}
	}
	
	/**
	 * Chooses the animation from state, shows or hides the resource, advances the clip and
	 * positions the skeleton relative to the local player. It then renders, adding a health bar
	 * while the animal is damaged.
	 */
	public void Draw(SpriteBatch batcher, float deltaTime, PlayerNew my_char, HealthBar health_bar)
	{
		if (curr_anim != ANIM_NONE && curr_anim > -1)
		{
			anim_time += deltaTime;
			
			if (state == 1)
			{
				//walking reset
				if (curr_anim != ANIM_WALKING)
				{
					// Bones are reset when switching clips so keys left by the previous animation
					// do not linger.
					skeleton.setBonesToSetupPose();
				}
				curr_anim = ANIM_WALKING;
			}
			else if (state == 0)
			{
				//grazing reset
				if (curr_anim != ANIM_GRAZING)
				{
					skeleton.setBonesToSetupPose();
				}
				curr_anim = ANIM_GRAZING;
			}
			
			//attachment changes (empty when sheared)
			if (type == SHEEP)
			{
				if (sheared)
				{
					body_slot.setAttachment(body_attachment_sheared);
				}
				else
				{
					body_slot.setAttachment(body_attachment);
				}
			}
			else if (type == COW)
			{
				if (sheared)
				{
					SpineSlots.SetVisible(cow_udders_slot, false);
				}
				else
				{
					SpineSlots.SetVisible(cow_udders_slot, true);
				}
			}
			else if (type == CHICKEN)
			{
				if (sheared)
				{
					SpineSlots.SetVisible(chicken_has_resources_slot, false);
				}
				else
				{
					SpineSlots.SetVisible(chicken_has_resources_slot, true);
				}
			}
			
			// Applies keys over the frame's interval ending at anim_time, looping past the clip
			// end.
			animations.get(curr_anim).apply(skeleton, anim_time - deltaTime, anim_time, true, null, 1, Animation.MixPose.current, Animation.MixDirection.in);
		}
		else
		{
			skeleton.setBonesToSetupPose();
		}
		
		//get the wrapped draw position
		float x_wrapped = WorldNew.GetXWrapped(my_char.x, this.x);
		
		// Facing right sets flipX and places the root at the negated x, offset by size tiles, to
		// line up with the flip.
		if (dir == ObjectPhysical.RIGHT)
		{
			//need to flip skelly, and move
			SetRootPositionToHelper(-x_wrapped - (size * TheHinterLandsConstants.GetTileHeight()), y, scale_draw);
			skeleton.setFlipX(true);
		}
		else
		{
			skeleton.setFlipX(false);
			SetRootPositionToHelper(x_wrapped, y, scale_draw);
		}

		skeleton.updateWorldTransform();
		skeleton.update(deltaTime);
		renderer.draw(batcher, skeleton);
		
		//health bar stuff
		float x_bar = x_wrapped + width * 0.5f - health_bar.width * 0.5f;
		
		//draw health
		if (health != health_max)
		{
			// The bar fill is health/health_max; for example, 50 of 100 draws half full, centred
			// over the body at its top edge.
			health_bar.RenderRegion(batcher, (float) health / (float) health_max, x_bar, y + height);
		}
	}
	
	@Override
	public String toString()
	{
		return "LiveStock: ID: " + id_byte + ", pos: " + x + ", " + y + ", type: " + state;
	}
	
	/**
	 * Knocks the animal in dir with a vertical kick of VEL_PLAYER_DAMAGED and a horizontal one of
	 * six times that when grounded or four times when airborne. It then subtracts amount, clamping
	 * health at 0.
	 */
	public void Damage(int amount, Byte dir, int x_dam, int y_dam)
	{
		this.x_dam = x_dam;
		this.y_dam = y_dam;
		LOG.d("LiveStock DAMAGED!!!, dir: " + dir);
		vel.y = VEL_PLAYER_DAMAGED;
		state = 13;

		if (collision_B)
		{
			vel.x = (VEL_PLAYER_DAMAGED * 6) * dir;
		}
		else
		{
			vel.x = (VEL_PLAYER_DAMAGED * 4) * dir;
		}

		// The stun timer restarts only on a fresh stun, so hits while already stunned do not
		// extend it.
		if (!stunned)
		{
			stunned_timer = 0;
		}
		stunned = true;

		if (dir == -1)
		{
			LeftStart();
		}
		else
		{
			RightStart();
		}

		health -= amount;
		if (health < 0)
		{
			health = 0;
		}

		rest_time = rest_time_min;
		
		//AI stuff
		timer_rest = 0;
		// The final state is HIT and the walking clip restarts at time 0; Draw keeps it because it
		// has no branch for this state.
		state = HIT;
		curr_anim = ANIM_WALKING;
		anim_time = 0;
		
		damaged_now = true;
		
		SneakStop();
	}

	/**
	 * Builds a box reaching min_tiles_from_light tiles beyond each side and scans the chunks
	 * overlapping it for a torch tile. At the first torch it shifts x by the whole box width. With
	 * an entity width of 2.2 tiles, the box and the shift are 18.2 tiles.
	 */
	public void CheckForLights(WorldNew world, Boolean right, ExternalAssetManager eam)
	{
		//get the box to check for lights
		float rect_width = min_tiles_from_light * TheHinterLandsConstants.GetTileHeight() * 2 + this.width;
		float rect_height = min_tiles_from_light * TheHinterLandsConstants.GetTileHeight() * 2 + this.height;
		Rectangle2 rect = new Rectangle2(this.x + (this.width * 0.5f) - (rect_width * 0.5f), this.y + (this.height * 0.5f) - (rect_height * 0.5f),
				rect_width, rect_height);

		//look through the rect for torches, break if you see one
		ArrayList<Vector2Int> chunks_in_view = WorldNew.GetChunksABSRectForRect(rect);

		Boolean torch_found = false;
		Vector2 torch_pos = new Vector2();
		for (int i = 0; i < chunks_in_view.size() && !torch_found; i++)
		{
			Chunk chunk = Chunk.FindChunk(chunks_in_view.get(i).x, chunks_in_view.get(i).y, WorldNew.chunks_in_grid);
			// Chunks not found in the grid are skipped; each found chunk is scanned as 22 by 22
			// tiles, stopping at the first torch.
			if (chunk != null)
			{
				for (int x = 0; x < 22 && !torch_found; x++)
				{
					for (int y = 0; y < 22 && !torch_found; y++)
					{
						if (eam.GetTile(chunk.tiles[x][y]).name.equals("torch"))
						{
							torch_found = true;
							torch_pos.x = chunk.GetPixX() + x * TheHinterLandsConstants.GetTileHeight();
							torch_pos.y = chunk.GetPixY() + y * TheHinterLandsConstants.GetTileHeight();
						}
					}
				}
			}
		}

		if (torch_found)
		{
			//move away from the light by the width of the checked box
			float x_new = 0;
			if (right)
			{
				x_new = this.x + rect.width * 1.0f;
			}
			else
			{
				x_new = this.x - rect.width * 1.0f;
			}

			// torch_pos is used only in this log line.
			LOG.d("ENemy: CheckForLights: found torch at pos: " + torch_pos.x + ", moving enemy from pos x: " + this.x + ", to pos: " + x_new);

			this.x = x_new;
		}
	}
	
	/**
	 * Only the first harvest raises state_changed and restarts the regrow timer, so harvesting an
	 * already sheared animal changes nothing.
	 */
	public void RemoveResource()
	{
		if (!sheared)
		{
			state_changed = true;
			sheared_regrow_timer = 0;
		}
		sheared = true;
	}
	
	/**
	 * Any held movement key gives state 1 and none gives 0; UpdateTimers calls this once per tick
	 * before the decisions run.
	 */
	@Override
	public void FigureOutState()
	{
		if (!left_down && !right_down && !up_down)
		{
			SetState((byte) 0);
		}
		else
		{
			SetState((byte) 1);
		}
	}
	
	/**
	 * True when there is no previous snapshot, when health or sheared differ from the stored last
	 * values, or when the snapshot reports a difference; it does not refresh the snapshot.
	 */
	public Boolean StateChanged()
	{
		Boolean ans = false;
		if (entity_last_state == null)
		{
			ans = true;
		}
		else
		{
			if (health_last == health && sheared_last == sheared)
			{
				if (entity_last_state.IsDifferent(this))
				{
					ans = true;
				}
			}
			else
			{
				ans = true;
			}
		}
		return ans;
	}
	
	public RegisterClassesForKryo.LiveStockUpdateUDP last_state_udp;
	public RegisterClassesForKryo.LiveStockUpdateTCP last_state_tcp;
	/**
	 * The first call builds the snapshot and reports true. Later calls report true only when
	 * CheckStateChanged finds a change, and then refresh the snapshot so the same change is not
	 * reported twice.
	 */
	public Boolean StateChangedUDP()
	{
		Boolean ans = false;
		if (last_state_udp == null)
		{
			last_state_udp = new RegisterClassesForKryo.LiveStockUpdateUDP(this);
			ans = true;
		}
		else
		{
			if (last_state_udp.CheckStateChanged(this))
			{
				ans = true;
				last_state_udp.SetState(this);
			}
		}
		return ans;
	}
	
	/**
	 * Same pattern as StateChangedUDP with its own TCP snapshot, so the two channels track changes
	 * independently.
	 */
	public Boolean StateChangedTCP()
	{
		Boolean ans = false;
		if (last_state_tcp == null)
		{
			last_state_tcp = new RegisterClassesForKryo.LiveStockUpdateTCP(this);
			ans = true;
		}
		else
		{
			if (last_state_tcp.CheckStateChanged(this))
			{
				ans = true;
				last_state_tcp.SetState(this);
			}
		}
		return ans;
	}
	
	public boolean ate_tile_below = false;
	
	public float eating_grass_x = 0;
	public float eating_grass_y = 0;
	
	//eating grass timing
	float eating_delay = 5f;
	float eating_timer = 0;
	/**
	 * Grass probe interval in seconds, re-rolled between search_timer_delay_min and
	 * search_timer_delay_max after each probe.
	 */
	public float search_timer = 0;
	public float search_timer_delay = 5f;
	public float search_timer_delay_max = 5f;
	public float search_timer_delay_min = 1f;
	
	public float decision_delay_max = 10;
	public float decision_delay_min = 1;

	/**
	 * Shared generator for UpdateDecisions, created in SetDefaults.
	 */
	Random rand;

	/**
	 * Damage stores the coordinates passed with each hit here.
	 */
	public int x_dam = 0;
	public int y_dam = 0;
	public static byte LAST_LIVESTOCK_ID = Byte.MIN_VALUE;
	
	//types
	public static final byte SHEEP = -128;
	/**
	 * Type codes count up from Byte.MIN_VALUE; LIVESTOCK_TYPES lists the three that
	 * SetupAnimations knows how to load.
	 */
	public static final byte COW = -127;
	public static final byte CHICKEN = -126;
	public byte type = SHEEP;
	public static final byte LIVESTOCK_TYPES[] = {SHEEP, COW, CHICKEN};
}
