/*
 * Trout is a swimming mob whose server-side logic picks a player to track and then steers through
 * the inherited Left/Right/Up start and stop calls. The client side draws it as a Spine skeleton.
 * A constructor sets size_x first, and SetDefaults derives width, height and health from it; only
 * SetupAnimations creates the skeleton and renderer that Draw needs. On each tick, UpdateTimers
 * derives state from the held movement inputs, and on the server it runs UpdateDecisions against
 * the target_x that FindTarget last stored. StateChangedUDP and StateChangedTCP each compare the
 * trout against their own cached snapshot to decide whether to send an update.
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
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.physics.ObjectPhysical;
import com.gardevio.the_hinterlands.ui.HealthBar;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.WorldNew;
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

import java.util.ArrayList;
import java.util.Random;

public class Trout extends EntityNew {

	
	Bone root_bone;
	
	SkeletonData skeletonData;
	Skeleton skeleton;
	SkeletonRenderer renderer;
	
	float time_1 = 0.0f;
	
	ArrayList<Animation> animations;
	
	/**
	 * Indices into the animations list. Only ANIM_IDLE is assigned, in SetupAnimations. The others
	 * keep the int default of 0, which is the same index as the swimming animation.
	 */
	public int ANIM_WALKING;
	public int ANIM_JUMPING;
	public int ANIM_GRAZING;
	public int ANIM_FALLING;
	public int ANIM_MINING;
	public int ANIM_IDLE;
	public int ANIM_NONE = -1;
	
	int curr_anim;
	
	///////////////////////////////////////////////////////////////////
	//states
	public Byte prev_state = -128;
	public float prev_x = 0.0f;
	public float prev_y = 0.0f;
	public float prev_vel_x = 0.0f;
	public float prev_vel_y = 0.0f;
	public int prev_health = 0;
	public Boolean prev_knocked_back = false;
	public Byte prev_dir = -1;
	
	
	/**
	 * Damage stores this value in state.
	 */
	public static final Byte HIT 		= 0x10;
	
	public static final byte rest_time_min = 1;
	public static final byte rest_time_max = 6;
	public int rest_time = 2;
	
	public float timer_rest = 0.0f;
	
	float anim_time;
	
	public static int HEIGHT_TILES = 3;
	public static int WIDTH_TILES = 1;
	
	
	public Boolean dir_last = false;
	
	public int damage = 20;
	
	float dest_x = 0;
	float dest_y = 0;
	
	Boolean dest_changed = false;
	float dest_interpol_steps = 30f;
	float dest_curr_step = 1.0f;
	public float scale_draw = 1.0f;
	
	public byte size_x = 3;
	public byte size_y = 1;
	public byte size_pos = 1;
	
	/**
	 * SIZES, HEALTHS and DROPS are indexed by size_pos, which is size_x - 1, so sizes 1 to 3 map
	 * to indices 0 to 2. For example, size 2 gives health 100. Any size_x outside 1 to 3 throws in
	 * SetDefaults.
	 */
	public static final byte SIZES [] = {1,2,3};
	
	public static final short HEALTHS [] = {20,100,200};

	public static final byte DROPS [] = {1,1,10};
	
	public  byte drops = 1;
	
	public static final byte SIZE_SMALL	= 1;
	public static final byte SIZE_MED		= 2;
	public static final byte SIZE_LARGE	= 3;
	
	/**
	 * The chance values are thresholds for a roll in [0, total_chance). GetSize tests large before
	 * medium, so at the surface a roll below 5 is large, 5 to 19 is medium, and anything else is
	 * small. The *_small values are not read by GetSize.
	 */
	public static final int total_chance = 100;
	
	public static final int chance_surface_small = 100;
	public static final int chance_surface_med		= 20;
	public static final int chance_surface_large		= 5;
	
	public static final int chance_sub_surf_small = 100;
	public static final int chance_sub_surf_med		= 60;
	public static final int chance_sub_surf_large		= 15;
	
	public static final int chance_stone_small = 100;
	public static final int chance_stone_med		= 80;
	public static final int chance_stone_large		= 30;
	
	//distance in tiles around this enemy that is searched for light sources
	public static final int min_tiles_from_light = 8;
	
	public static float LIVE_DIST_X = 2880.0f;
	public static float LIVE_DIST_Y = 1800.0f;
	
	/**
	 * Holds the x of the chosen player, or Integer.MAX_VALUE after a search that found no one.
	 * target_max_dist is the horizontal half-width of the band in which the trout wanders instead
	 * of chasing.
	 */
	public float target_x = 1;
	public float target_max_dist = 1152;
	public float target_search_timer = 0;
	public float target_search_delay = 5.0f;
	public float decision_timer = 0.0f;
	public float decision_delay = 3.0f;
	public float last_cmd_rec_timer = 0.0f;
	public float last_cmd_rec_delay = 0.5f;
	float interpolate_steps = 1.0f;
	float interpolate_count = 0.0f;
	float interpolate_before_x = 0.0f;
	float interpolate_before_y = 0.0f;
	
	public static byte LAST_TROUT_ID = -128;
	
	//position of the last damage
	public int x_dam = 0;
	public int y_dam = 0;
	
	//networking
	public RegisterClassesForKryo.TroutUpdateUDP last_state_udp;
	public RegisterClassesForKryo.TroutUpdateTCP last_state_tcp;
	
	/**
	 * Picks a size from the depth band of y_player, then rolls against that band's thresholds.
	 * Each band starts 10 tiles above its cutoff. For example, a roll of 12 is medium at the
	 * surface (not below 5, but below 20), while the same roll in stone is large (below 30).
	 */
	static public byte GetSize(float y_player){
		Random rand = new Random();
		byte type = SIZE_SMALL;
		int chance = rand.nextInt(total_chance);
		if(y_player > WorldNew.air_cutoff - 10 * TheHinterLandsConstants.GetTileHeight())//spawn in air
		{
			LOG.d("SHEEP: GETSIZE: enemy being spawned in TOP OF WORLD chance: " + chance);
			if(chance < chance_surface_large)
				type = SIZE_LARGE;
			else if(chance < chance_surface_med)
				type = SIZE_MED;
		}
		else if(y_player > WorldNew.stone_cutoff - 10 * TheHinterLandsConstants.GetTileHeight())//spawn in dirt
		{
			LOG.d("SHEEP: GETSIZE: enemy being spawned in MIDDLE OF WORLD chance: " + chance);
			if(chance < chance_sub_surf_large)
				type = SIZE_LARGE;
			else if(chance < chance_sub_surf_med)
				type = SIZE_MED;
		}
		else //spawn in stone
		{
			LOG.d("SHEEP: GETSIZE: enemy being spawned in BOTTOM OF WORLD chance: " + chance);
			if(chance < chance_stone_large)
				type = SIZE_LARGE;
			else if(chance < chance_stone_med)
				type = SIZE_MED;
		}		
		return type;
	}
	
	/**
	 * Keeps the initializer size_x of 3, so the result is a large trout with 200 health. No
	 * skeleton is loaded.
	 */
	public Trout()
	{
		SetDefaults();
	}
	
	/**
	 * size_x must be set before SetDefaults, because SetDefaults derives dimensions and health
	 * from it.
	 */
	public Trout(float x, float y, byte id, byte state, TextureAtlas atlas_game, byte size)
	{
		this.x = x;
		this.y = y;
		this.id_byte = id;
		this.state = state;
		this.size_x = size;
		SetDefaults();
		SetupAnimations(atlas_game);
	}
	
	/**
	 * Skips SetupAnimations, so SetupAnimations must run before Draw is called on this object.
	 */
	public Trout(float x, float y, byte id, byte size)
	{
		this.x = x;
		this.y = y;
		this.size_x = size;
		SetDefaults();
		this.id_byte = id;
	}
	
	/**
	 * Width and height are the tile counts times the tile height times 1.1. For example, size_x 2
	 * with a 32-pixel tile gives width 70.4 and height 35.2. Health starts full at
	 * HEALTHS[size_pos].
	 */
	public void SetDefaults()
	{
		this.width_tiles = size_x;
		this.height_tiles = size_y;
		
		this.width = size_x * TheHinterLandsConstants.GetTileHeight() * 1.1f;
		this.height = size_y * TheHinterLandsConstants.GetTileHeight() * 1.1f;
		
		//set size
		this.size_pos 		= (byte)(size_x - 1);
		this.scale_draw 	= 1.0f;
		
		this.health			= HEALTHS[size_pos];
		this.health_max 	= HEALTHS[size_pos];
		
		this.drops 			= 1;
		this.state 			= 0;
		this.double_jump	= false;
		this.wall_friction 	= false;
		this.wall_jumps		= false;
		this.climb_over_edge = false;
		this.run_up_walls 	= false;
		
		SetVelMoveMaxToMobsMoveMax();
		
		SneakStart();
	}
	
	/**
	 * Goes straight to the parent constructor and skips SetDefaults, so the size-derived fields
	 * keep their initializer values.
	 */
	public Trout(float x, float y, float width, float height)
	{
		super(x, y, width, height);
	}
	
	/**
	 * Reads the skeleton JSON, resolving its regions through the given atlas. The single
	 * "swimming" animation lands at index 0 and becomes ANIM_IDLE, and curr_anim starts there.
	 */
	public void SetupAnimations(TextureAtlas atlas_game)
	{
		renderer = new SkeletonRenderer();
		
		//load the asset
		SkeletonJson skelbinary = new SkeletonJson(atlas_game);
		skeletonData = skelbinary.readSkeletonData( Gdx.files.internal(Game.ASSET_FOLDER + "animations/trout.json" ));
		skeleton = new Skeleton( skeletonData );
		skeleton.setToSetupPose();
		root_bone = skeleton.getRootBone();
	
		//setup animation array list
		animations = new ArrayList<Animation>();
		
		//setup swimming animation
		animations.add(skeletonData.findAnimation("swimming"));
		    	
		ANIM_IDLE = animations.size() - 1;
		
		skeleton.updateWorldTransform();
		
		state = 0;
		curr_anim = ANIM_IDLE;
		skeleton.updateWorldTransform();
	}
	
	
	public void SetRootPositionToHelper( float x, float y )
	{
		root_bone.setX( x);
		root_bone.setY( y );
				
	}
	/**
	 * Also scales the root bone, which scales the whole skeleton by scale_draw.
	 */
	public void SetRootPositionToHelper( float x, float y, float scale )
	{
		root_bone.setX( x);
		root_bone.setY( y );
		root_bone.setScaleX(scale);
		root_bone.setScaleY(scale);
				
	}
	
	/**
	 * Records a destination and restarts its step counter at 1. dest_changed flags the new value
	 * for whichever code reads it.
	 */
	public void SetDest(float x, float y)
	{
		dest_x = x;
		dest_y = y;
		
		dest_changed = true;
		dest_curr_step = 1.0f;
	}
	
	/**
	 * Picks the nearest player by horizontal distance, skipping players without their initial
	 * spawn setup. Each player's x is wrapped relative to the trout's centre before the
	 * comparison. The distance is measured from the trout's left edge x and truncated to int. For
	 * example, with x at 100 and wrapped players at 400 and -50, the distances are 300 and 150, so
	 * the second player wins. The stored target is the player's unwrapped x.
	 */
	public void FindTarget(float deltaTime, ArrayList<PlayerNew> players)
	{
		target_search_timer += deltaTime;
		
		target_search_timer = 0.0f;
		
		
		float target_x_old = target_x;

		target_x = Integer.MAX_VALUE;
		int target_min_diff = Integer.MAX_VALUE;
		
		float x_width_half = x + (0.5f * width); 

		for(int i = 0; i < players.size(); i++)
		{
			PlayerNew player = players.get(i);
			if(player.HasInitialSpawnSetup())
			{
				float target_wrapped = WorldNew.GetXWrapped(x_width_half, player.x, target_max_dist * 1.5f);

				if(x > target_wrapped)
				{
					float x_diff = x - target_wrapped;
					if(x_diff < target_min_diff)
					{
						target_x = player.x;
						target_min_diff = (int)x_diff;
					}
				}
				else
				{
					float x_diff = target_wrapped - x;
					if(x_diff < target_min_diff)
					{
						target_x = player.x;
						target_min_diff = (int)x_diff;
					}
				}
			}
		}

		if(target_x_old != target_x)
			state_changed = true;
	}
	
	/**
	 * Same nearest-player search as FindTarget, but every player in the list is considered.
	 */
	public void FindTargetClient(float deltaTime, ArrayList<PlayerNew> players)
	{
		target_search_timer += deltaTime;
		
		target_search_timer = 0.0f;
		
		
		float target_x_old = target_x;

		target_x = Integer.MAX_VALUE;
		int target_min_diff = Integer.MAX_VALUE;
		
		float x_width_half = x + (0.5f * width); 

		for(int i = 0; i < players.size(); i++)
		{
			
			float target_wrapped = WorldNew.GetXWrapped(x_width_half, players.get(i).x, target_max_dist * 1.5f);

			if(x > target_wrapped)
			{
				float x_diff = x - target_wrapped;
				if(x_diff < target_min_diff)
				{
					target_x = players.get(i).x;
					target_min_diff = (int)x_diff;
				}
			}
			else
			{
				float x_diff = target_wrapped - x;
				if(x_diff < target_min_diff)
				{
					target_x = players.get(i).x;
					target_min_diff = (int)x_diff;
				}
			}
		}

		if(target_x_old != target_x)
			state_changed = true;
	}
	
	
	/**
	 * state_changed is cleared before anything else runs, so it only reflects changes made during
	 * this tick.
	 */
	@Override
	public void UpdateTimers(float deltaTime, Boolean on_server, int tick)
	{
		state_changed = false;
		super.UpdateTimers(deltaTime, on_server, tick);
		
		FigureOutState();
		if(on_server)
			UpdateDecisions(deltaTime);
		
	}
	
	/**
	 * Priorities run in this order. If the trout is at full health and the target is more than
	 * target_max_dist from its centre, it heads toward the target. If the trout is damaged, it
	 * swims away from the target. Otherwise, every decision_delay seconds it has a 1-in-3 chance
	 * to stop facing a random way, or else it swims up in a random direction. Wall collisions are
	 * checked afterwards and override the choice; if both sides collide, RightStart runs last.
	 * Leaving the water top stops all movement, and because this check comes last it wins over
	 * everything else.
	 */
	public void UpdateDecisions(float deltaTime)
	{
		
		//SERVER
		float x_width_half = x + (0.5f * width);
		float target_wrapped = WorldNew.GetXWrapped(x_width_half, target_x, target_max_dist * 1.5f);
		
		
		Boolean within_range = false;
		//LEFT
		if(target_wrapped < x_width_half - target_max_dist && health == health_max)
		{
			LeftStart();
		}
		//RIGHT
		else if(target_wrapped > x_width_half + target_max_dist && health == health_max)
		{
			RightStart();
		}
		//hit by someone: move away from the target
		else if(health != health_max)
		{
			if(target_wrapped < x_width_half)
				RightStart();
			else if(target_wrapped > x_width_half)
				LeftStart();
			

		}
		//target nearby: wander randomly
		else
		{
			within_range = true;
			
			decision_timer += deltaTime;
			if(decision_timer > decision_delay)
			{
				decision_timer = 0.0f;
				
				//random walk...
				Random rand = new Random();
				
				//chance of not moving
				int down_chance = 3;

				if(rand.nextInt(down_chance) == 0)
				{
					if(rand.nextBoolean() == true) {
						ChangeDir((byte)-1);
					} else {
						ChangeDir((byte)1);
					}

					RightStop();
					LeftStop();
					UpStop();

					vel.x = 0;
				}
				else
				{
					if(rand.nextBoolean() == true) {
						LeftStart();
					} else {
						RightStart();
					}
					
					UpStart();
				}
			}
		}
		
		if(collision_R)
		{
			LeftStart();
		}
		
		if(collision_L)
		{
			RightStart();
		}
		
		if(!in_water_top)
		{
			UpStop();
			LeftStop();
			RightStop();
			
		}
		
	}
	
	
	
	
	/**
	 * anim_time accumulates, and each frame applies the swimming animation over the window from
	 * the previous time to the current time, with looping on. If curr_anim is anything other than
	 * idle (for example after Damage), the bones are reset to the setup pose once, and then
	 * curr_anim is forced back to idle.
	 */
	public void Draw(SpriteBatch batcher, float deltaTime, PlayerNew my_char, HealthBar health_bar)
	{	

		if(curr_anim != ANIM_NONE && curr_anim > -1)
		{
			anim_time += deltaTime;
			if(curr_anim != ANIM_IDLE)
			{
				//old anim not idle anymore OR first animation
				skeleton.setBonesToSetupPose();
			}
			
			curr_anim = ANIM_IDLE;
			
			animations.get(curr_anim).apply(skeleton, anim_time - (deltaTime), anim_time, true, null, 1, Animation.MixPose.current, Animation.MixDirection.in);	

		}
		else
		{
			skeleton.setBonesToSetupPose();
		}

		// The position is wrapped relative to the local player so the trout draws next to them
		// across the world seam.
		float x_wrapped = WorldNew.GetXWrapped(my_char.x, x);
		
		if (dir == ObjectPhysical.RIGHT.byteValue())
		{
			// When facing right, the skeleton is flipped and the root x is passed negated, offset
			// by size_x tiles, to pair with the flip.
			SetRootPositionToHelper(-x_wrapped - ((float)size_x * TheHinterLandsConstants.GetTileHeight()), y, scale_draw);
			skeleton.setFlipX(true);
		}
		else
		{
			skeleton.setFlipX(false);
			SetRootPositionToHelper(x_wrapped, y, scale_draw);
		}
		
		
		skeleton.updateWorldTransform();
		skeleton.update( deltaTime );
		
	    renderer.draw( batcher, skeleton );
		
	    // The bar is centred over the body at the top edge and appears only while health is below
	    // maximum. Its fill is health / health_max.
	    float x_bar = x_wrapped + 0.5f * width - 0.5f * health_bar.width;
	    if(health != health_max)
	    	health_bar.RenderRegion(batcher, (float)health / (float)health_max, x_bar, y + height);
	}
	
	@Override
	public String toString()
	{
		return "LiveStock: ID: " + id_byte + ", pos: " + x + ", " + y + ", type: " + state;
	}
	
	/**
	 * The trout is pushed in the hit direction (-1 goes left, anything else goes right) and
	 * upward. Health is clamped at 0; for example, a small trout with 20 health hit for 25 ends at
	 * 0. Because health now differs from health_max, UpdateDecisions makes the trout flee the
	 * target on later server ticks.
	 */
	public void Damage(int amount, Byte dir, int x_dam, int y_dam)
	{
		this.x_dam = x_dam;
		this.y_dam = y_dam;
		
		LOG.d("SHEEP DAMAGED!!!");
		//bounce back in the direction of the hit
		if(dir == -1)
			LeftStart();
		else
			RightStart();
		
		UpStart();
		
		
		y += 1.0f;

		health -= amount;
		if(health < 0)
			health = 0;
		
		rest_time = 1;
		timer_rest = 0.0f;

		timer_rest = 0.0f;
		state = HIT;
		curr_anim = ANIM_WALKING;
		anim_time = 0.0f;
		
		damaged_now = true;
		
		SneakStop();
	}
	
	/**
	 * The search rectangle extends min_tiles_from_light tiles beyond each side of the body. With a
	 * 32-pixel tile, it is 512 pixels plus the trout's width across. Each chunk is scanned over 22
	 * by 22 tiles, and the scan stops at the first tile named "torch". Inside the loops, x and y
	 * are the tile counters and shadow the position fields.
	 */
	public void CheckForLights(WorldNew world, Boolean right, ExternalAssetManager eam)
	{
		
		float rect_width = (Trout.min_tiles_from_light * TheHinterLandsConstants.GetTileHeight()) * 2 + width;
		float rect_height = (Trout.min_tiles_from_light * TheHinterLandsConstants.GetTileHeight()) * 2 + height;
		Rectangle2 rect = new Rectangle2(x + (width * 0.5f) - (rect_width * 0.5f), 
										y + (height* 0.5f) - (rect_height* 0.5f),
											rect_width,
											rect_height);
		
		ArrayList<Vector2Int> chunks_in_view = WorldNew.GetChunksABSRectForRect(rect);
		
		Boolean torch_found = false;
		Vector2 torch_pos = new Vector2();
		
		for(int i = 0; i < chunks_in_view.size() && !torch_found; i++)
		{
			Chunk chunk = Chunk.FindChunk(chunks_in_view.get(i).x, chunks_in_view.get(i).y, WorldNew.chunks_in_grid);
			if(chunk != null)
			{
				for(int x = 0; x < 22 && !torch_found; x++)
				{
					for(int y = 0; y < 22 && !torch_found; y++)
					{
						if(eam.GetTile(chunk.tiles[x][y]).name.equals("torch"))
						{
							torch_found = true;
							torch_pos.x = chunk.GetPixX() + (x * TheHinterLandsConstants.GetTileHeight());
							torch_pos.y = chunk.GetPixY() + (y * TheHinterLandsConstants.GetTileHeight());
							
							
						}
						
					}
					
				}
			}
			
		}
		
		if(torch_found)
		{
			//move away from the light by the width of the searched area
			float x_new = 0;
			// The jump is the full rectangle width in the direction given by right, regardless of
			// where the torch lies.
			if(right)
				x_new = x + (rect.width * 1.0f);
			else
				x_new = x - (rect.width * 1.0f);
			
			LOG.d("ENemy: CheckForLights: found torch at pos: " + torch_pos.x + ", moving enemy from pos x: " + x + ", to pos: " + x_new);
			
			x = x_new;
			
		}
		
		
	}
	
	/**
	 * State is 0 when no movement input is held and 1 otherwise.
	 */
	@Override
	public void FigureOutState()
	{
		if(!left_down && !right_down && !up_down)
			SetState((byte)0);
		else
			SetState((byte)1);
		
	}

	
	/**
	 * Reports a change when no snapshot exists, when health differs from health_last, or when the
	 * snapshot says it differs. This method does not update the snapshot itself.
	 */
	public Boolean StateChanged()
	{
		Boolean ans = false;
		
		//compare last_state variables to ours to see if a state change is required...
		
		if(entity_last_state == null)
			ans = true;
		else if (health_last != health)
			ans = true;
		else if(entity_last_state.IsDifferent(this))
			ans = true;
		
		return ans;
	}
	
	/**
	 * On the first call this creates the snapshot and reports a change. On later calls, a detected
	 * change also refreshes the snapshot, so the next comparison is made against what was just
	 * reported.
	 */
	public Boolean StateChangedUDP()
	{
		Boolean ans = false;
		
		//compare last_state variables to ours to see if a state change is required...
		
		if(last_state_udp == null)
		{
			last_state_udp = new RegisterClassesForKryo.TroutUpdateUDP(this);
			ans = true;
		}

		else if(last_state_udp.CheckStateChanged(this))
		{
			ans = true;
			last_state_udp.SetState(this);
		}
		
		return ans;
	}
	
	/**
	 * Keeps a separate TCP snapshot, so the TCP and UDP sends each track their own baseline.
	 */
	public Boolean StateChangedTCP()
	{
		Boolean ans = false;
		
		//compare last_state variables to ours to see if a state change is required...
		
		if(last_state_tcp == null)
		{
			last_state_tcp = new RegisterClassesForKryo.TroutUpdateTCP(this);
			ans = true;
		}

		else if(last_state_tcp.CheckStateChanged(this))
		{
			ans = true;
			last_state_tcp.SetState(this);
		}
		
		return ans;
	}
}
