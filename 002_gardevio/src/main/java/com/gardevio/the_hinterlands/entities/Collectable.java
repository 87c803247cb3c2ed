/*
 * A dropped item in the world: a physics rectangle that carries an item type, a stack count,
 * invulnerability and age timers, and an optional chase toward a player. It is built either
 * locally, with a random sideways launch speed, or from a network spawn message. Both constructors
 * end in BasicSetup. On the client, SetTarget followed by UpdateOnClient on each call moves the
 * item toward the player until they overlap. Draw uses the inventory image, a Spine skeleton or
 * the texture region, in that order. Skeletons are prepared once in SetupSpine and ResizeSpine,
 * and RenderSpine shows the item's slots only while it draws.
 */
package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.helpers.SpineImageBounds;
import com.gardevio.the_hinterlands.helpers.SpineSlots;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.physics.PhysicalRectangle20;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;

import java.util.Random;

public class Collectable extends PhysicalRectangle20 {	
	public Items.Item_2015_30_04 item_type;
	public short count = 1;
	
	public Boolean invulnerable = false;
	public float invulnerable_timer = 0;
	/**
	 * Seconds before UpdateTimers clears invulnerable. SetInvulnerable(float) overwrites it, and
	 * the no-argument form keeps the last value.
	 */
	public float invulnerable_delay = 1.25f;
	
	public Boolean target_added = false;
	public PlayerNew player_target;
	public Boolean player_collected = false;
	/**
	 * Step in world units per UpdateOnClient call, not scaled by delta time. It grows by 0.1 each
	 * call, so the chase speeds up, and SetTarget does not reset it.
	 */
	public float target_follow_speed = 6;
	public float target_angle_rot = 1f;
	
	/**
	 * width_render and height_render are the drawn size, separate from the collision width and
	 * height. dest_x and dest_y hold the chase position.
	 */
	public float width_render = 100, height_render = 100, dest_x = 0, dest_y = 0, angle = 0;
	public static final float scale = 0.8f;
	
	public float age = 0;
	public float max_age = 300;
	
	//resting information:
	public Boolean resting = false;
	public float resting_timer = 0f;
	public float resting_delay = 1f;
	
	//spine related information if that is required:
	public Skeleton skeleton;
	public SkeletonRenderer renderer;
	public Bone root_bone;
	public Slot[] slots;
	public SpineImageBounds spine_image_bounds;
	float spine_last_height = -1;
	float spine_scale = 1;
	public Vector2 spine_pos;
	public float spine_scale_last = 1f;	
	
	/**
	 * Counter for GetUniqueID. The first ID handed out is Short.MIN_VALUE + 1.
	 */
	public static short LAST_UNIQUE_ID = Short.MIN_VALUE;
	
	/**
	 * Candidate sideways launch speeds. The constructor picks one at random and flips its sign
	 * half the time.
	 */
	public static final short[] vel_initials = {4, 8, 12, 20};
	
	public Collectable()
	{
		
	}

	public Collectable(float x, float y, Items.Item_2015_30_04 item_type, short count, short id_short, Boolean no_vel, float angle_projectile)
	{
		this.x = x;
		this.y = y;
		this.item_type = item_type;
		this.count = count;
		this.id_short = id_short;
		this.angle = angle_projectile;
		
		Random rand = new Random();
		// Example: picking 12 with dir true gives -12, and SetVelocityInit(-12) then sets vel.y to
		// 6.
		int vel = vel_initials[rand.nextInt(vel_initials.length)];
		Boolean dir = rand.nextBoolean();
		if (dir == true)
		{
			vel *= -1;
		}
		if (no_vel)
		{
			vel = 0;
		}
		SetVelocityInit(vel);

		// The collision box is 0.8 of a tile, so 25.6 x 25.6 with 32-pixel tiles.
		width = 0.8f * (float) TheHinterLandsConstants.GetTileWidth();
		height = 0.8f * (float) TheHinterLandsConstants.GetTileHeight();
		
		LOG.d("Collectable: Created! Width/ height: " + width + ", " + height + ", render wxh: " + width_render + ", " + height_render);
		
		BasicSetup();
	}
	
	public void BasicSetup()
	{
		friction_air_per = 0.9f;
		friction_ground_per = 0.9f;		
		
		DisableAdvancedPhysicsAbilities();
	}

	public Collectable(RegisterClassesForKryo.CollectableSpawn spawn_data, ExternalAssetManager external_asset_manager)
	{
		this.x = spawn_data.x;
		this.y = spawn_data.y;
		this.item_type = external_asset_manager.GetItem(spawn_data.item_type);
		this.id_short = spawn_data.collectable_id;
		this.count = spawn_data.count;
		this.angle = spawn_data.angle;
		// vel.y is half the magnitude of vel.x and never negative, so the item always pops upward.
		// A spawn speed of -8 gives vel.y 4.
		vel.x = spawn_data.vel_init;
		vel.y = vel.x * 0.5f;
		if (vel.y < 0)
		{
			vel.y *= -1;
		}
		
		if (vel.x == 0)
		{
			vel.y = 0;
		}
		
		//magic formula to determine how big our collectible is supposed to be:
		if (item_type.tex().getRegionWidth() < item_type.tex().getRegionHeight())
		{
			width = 0.8f * (float) TheHinterLandsConstants.GetTileWidth();
			height = 0.8f * (float) TheHinterLandsConstants.GetTileHeight();			
			
			float scale_tex = (float)TheHinterLandsConstants.GetTileHeight() / (float)item_type.tex().getRegionWidth();
			if (item_type.tex().getRegionHeight() * scale_tex > 3.0f * TheHinterLandsConstants.GetTileHeight() )
			{
				scale_tex = 3.0f * TheHinterLandsConstants.GetTileHeight() / (float) item_type.tex().getRegionHeight(); 
			}
			
			scale_tex = 1;
			
			// Because scale_tex ends at 1, the drawn size equals the texture region's pixel size.
			// A nonzero angle replaces it with Projectile.GetDims.
			width_render = item_type.tex().getRegionWidth() * scale_tex;
			height_render = item_type.tex().getRegionHeight() * scale_tex;
			
			//rotate things, since they are probably projectiles:
			if (angle != 0)
			{				
				Vector2 dims = Projectile.GetDims(item_type);
				width_render = dims.x;
				height_render = dims.y;
			}
		}
		else
		{
			width = 0.8f * (float) TheHinterLandsConstants.GetTileWidth();
			height = 0.8f * (float) TheHinterLandsConstants.GetTileHeight();			
			
			float scale_tex = (float)TheHinterLandsConstants.GetTileHeight() / (float)item_type.tex().getRegionHeight();
			if (item_type.tex().getRegionWidth() * scale_tex > 3.0f * TheHinterLandsConstants.GetTileHeight() )
			{
				scale_tex = 3.0f * TheHinterLandsConstants.GetTileHeight() / (float) item_type.tex().getRegionWidth(); 
			}	
			
			scale_tex = 1;
			width_render = item_type.tex().getRegionWidth() * scale_tex;
			height_render = item_type.tex().getRegionHeight() * scale_tex;	
			
			//rotate things, since they are probably projectiles:
			if (angle != 0)
			{				
				Vector2 dims = Projectile.GetDims(item_type);
				width_render = dims.x;
				height_render = dims.y;
			}
		}
		
		LOG.d("Collectable: Created! Width/ height: " + width + ", " + height + ", render wxh: " + width_render + ", " + height_render);
		id_short = spawn_data.collectable_id;
		
		// Matches Draw's order: a skeleton is prepared only when there is no inventory image.
		if (item_type.image_inventory == null && item_type.skeleton_m != null)
		{
			SetupSpine();
		}		
		
		BasicSetup();
	}
	
	public void SetVelocityInit(float vel_x)
	{
		vel.x = vel_x;
		vel.y = vel.x * 0.5f;		
		if (vel.y < 0)
		{
			vel.y *= -1;
		}
		
		LOG.d("Collectable: velocity set to: " + vel);
	}
	
	public void SetupSpine()
	{
		renderer = new SkeletonRenderer();
		// The skeleton object is the item type's own, so its pose and slot visibility are reset
		// around every use.
		skeleton = item_type.skeleton_m;
		skeleton.setToSetupPose();		
		root_bone = skeleton.getRootBone();
		slots = item_type.slot_m;		
		spine_scale = 1;
		skeleton.getRootBone().setScale(spine_scale);		
		spine_image_bounds = new SpineImageBounds();
		SetupSpineForRendering();
		spine_image_bounds.update(skeleton, true);
		ResetSpineForRendering();
		
		float spine_height = spine_image_bounds.getHeight();
		float this_height = 40;
		// Throws instead of dividing by a zero height measured with only the item slots visible at
		// scale 1.
		if (spine_height == 0)
		{
			throw new RuntimeException("Collectable: Spine has 0 height/ width somehow!!! don't know whats up!");
		}
		
		spine_scale = (float)this_height / spine_height;
		
		spine_pos = new Vector2(0, 0);		
		
		ResizeSpine();
	
	}
	
	@Override
	public void UpdateTimers(float deltaTime, Boolean is_sync_time, int state_curr_offset) {
		// Once invulnerable_timer passes invulnerable_delay, for example 1.25 s, which is about 76
		// frames at 60 fps, invulnerable turns off.
		super.UpdateTimers(deltaTime, is_sync_time, state_curr_offset);
		
		if (invulnerable)
		{
			invulnerable_timer += deltaTime;
			
			if (invulnerable_timer > invulnerable_delay)
			{
				invulnerable = false;
			}
		}
		
		age += deltaTime;
	}
	
	public void UpdateOnClient(float delta)
	{
		if (target_added)
		{
			// Target is the player's centre, adjusted by half this item's width. GetXWrapped
			// measures the player's x relative to this item, so the chase can cross the world's
			// wrap seam.
			float target_x = WorldNew.GetXWrapped(x, player_target.x) + player_target.width * 0.5f - width * 0.5f;
			float target_y = player_target.y + player_target.height * 0.5f;
						
			// Moves one fixed step toward the target on each axis, so within one step of it the
			// item oscillates. Angle turns the opposite way to the motion.
			if (target_x < x)
			{
				dest_x -= target_follow_speed;
				angle += target_angle_rot;
			}
			else
			{
				dest_x += target_follow_speed;
				angle -= target_angle_rot;
			}
						
			float dest_x_new = WorldNew.WrapX(dest_x);
			if (dest_x_new != dest_x)
			{
				x = dest_x_new;
			}
			
			dest_x = dest_x_new;
			
			if (target_y < y)
			{
				dest_y -= target_follow_speed;
			}
			else
			{
				dest_y += target_follow_speed;
			}
			
			x = dest_x;
			y = dest_y;
			
			// Overlap only raises player_collected. The chase keeps going until a caller acts on
			// the flag.
			if (player_target.overlaps(this))
			{
				player_collected = true;
			}
			
			// Example: starting at 6, the speed is 7 after ten calls.
			target_follow_speed += 0.1f;
		}
		
	}
	
	public void SetTarget(PlayerNew player)
	{
		target_added = true;
		player_target = player;
		player_collected = false;
		// The chase starts from the current position, so there is no jump on the first step.
		dest_x = x;
		dest_y = y;
	}
	
	public void SetInvulnerable()
	{
		invulnerable_timer = 0;
		invulnerable = true;
	}
	
	public void SetInvulnerable(float delay)
	{
		invulnerable_delay = delay;
		invulnerable_timer = 0;
		invulnerable = true;		
	}	
	
	public void Draw(SpriteBatch batcher, float x_player)
	{
		// Drawn at x wrapped relative to the player, so the item appears next to the player across
		// the seam.
		float x_wrapped = WorldNew.GetXWrapped(x_player, x);
		
		if (item_type.color != null)
		{
			batcher.setColor(item_type.color);
		}
		
		if (item_type.image_inventory != null)
		{			
			// The origin at the centre of the drawn size makes the item rotate about its middle by
			// angle. The tint is reset to white afterwards.
			batcher.draw(item_type.image_inventory, x_wrapped, y, width_render * 0.5f, height_render * 0.5f, width_render, height_render, 1, 1, angle);
		}
		else if (item_type.skeleton_m != null)
		{
			RenderSpine(batcher, 0, x_wrapped, y);			
		}
		else
		{
			batcher.draw(item_type.tex(), x_wrapped, y, width_render * 0.5f, height_render * 0.5f, width_render, height_render, 1, 1, angle);
		}
		
		batcher.setColor(1, 1, 1, 1);
	}
	
	@Override
	public void DrawDebug(SpriteBatch batcher, TextureRegion tex_lighting) {
		DrawOutline(batcher, tex_lighting);		
	}
	
	@Override
	public void DrawOutline(SpriteBatch batcher, TextureRegion tex_lighting) {
		// Draws four 1-pixel lines along the edges of the collision rectangle.
		Rectangle2 rect = this;
		
		batcher.setColor(1, 1, 1, 1);
		float line_width = 1;
		batcher.draw(tex_lighting, rect.x, rect.y, rect.width, line_width);
		batcher.draw(tex_lighting, rect.x, rect.y + rect.height, rect.width, line_width);
		batcher.draw(tex_lighting, rect.x, rect.y, line_width, rect.height);
		batcher.draw(tex_lighting, rect.x + rect.width, rect.y, line_width, rect.height);			
		
		batcher.setColor(1, 1, 1, 1);
	}	
	
	/**
	 * Increments before returning. After returning Short.MAX_VALUE, the next call resets and
	 * returns MIN_VALUE + 1 again, so IDs cycle through 65535 values.
	 */
	public static short GetUniqueID()
	{
		if (LAST_UNIQUE_ID > Short.MAX_VALUE - 1)
		{
			LAST_UNIQUE_ID = Short.MIN_VALUE;
		}
		
		LAST_UNIQUE_ID++;
		return LAST_UNIQUE_ID;
	}	
	
	/**
	 * Order matters: show the item slots, place and scale the root bone with the centring offset
	 * spine_pos, update the world transform, draw, and then hide the item slots again.
	 */
	public void RenderSpine(SpriteBatch batcher, float deltaTime, float x_new, float y_new)
	{
		SpineShowOnlyItemSlots();
		
		root_bone.setPosition(x_new + spine_pos.x, y_new + spine_pos.y);
		
		root_bone.setScale(spine_scale);
		
		skeleton.updateWorldTransform();

		renderer.draw(batcher, skeleton);
		
		ResetSpineForRendering();
	}
	
	public void SpineShowOnlyItemSlots()
	{
		skeleton.setToSetupPose();
		for (int i = 0; i < skeleton.getSlots().size; i++)
		{			
			SpineSlots.SetVisible(skeleton.getSlots().get(i), false);
		}
			
		for (int i = 0; i < slots.length; i++)
		{
			SpineSlots.SetVisible(slots[i], true);
		}		

		skeleton.setFlipX(false);
	}
	
	/**
	 * Also applies the current spine_scale and updates the world transform, so the bounds measured
	 * next reflect that scale.
	 */
	public void SetupSpineForRendering()
	{
		for (int i = 0; i < skeleton.getSlots().size; i++)
		{
			SpineSlots.SetVisible(skeleton.getSlots().get(i), false);
		}
			
		for (int i = 0; i < slots.length; i++)
		{
			SpineSlots.SetVisible(slots[i], true);
		}
		
		skeleton.setToSetupPose();
		
		skeleton.setFlipX(false);
		
		root_bone.setScale(spine_scale);
		skeleton.updateWorldTransform();		
	}
	
	public void ResetSpineForRendering()
	{
		for (int i = 0; i < slots.length; i++)
		{			
			SpineSlots.SetVisible(slots[i], false);
		}
	}	
	
	/**
	 * Fits the skeleton's larger dimension to twice the collision box. Example: with a 25.6 box
	 * the target is 51.2, so 100x40 bounds give scale 0.512. spine_pos then offsets the bounds so
	 * they sit centred on the box.
	 */
	public void ResizeSpine()
	{
		float scale_mod = 2.0f;
		float this_width = width * scale_mod;
		float this_height = height * scale_mod;
		
		spine_scale = 1;
		skeleton.getRootBone().setScale(spine_scale);
		SpineImageBounds image_bounds = GetSpineBounds();

		float spine_width = image_bounds.getWidth();
		float spine_height = image_bounds.getHeight();		
		
		float main_dim_spine = spine_height;
		float main_dim_this = this_height;
				
		if (spine_width > main_dim_spine)
		{
			main_dim_spine = spine_width;
			main_dim_this = this_width;
		}
		
		LOG.d("Collectable this spine_height: " + spine_height + ", spine scale: " + spine_scale + ", this height: " + height);
		// Only a zero height is guarded. If it is zero, spine_scale stays 1.
		if (spine_height != 0)
		{
			spine_scale = (float)main_dim_this / main_dim_spine;
		}
		
		LOG.d("UIElement ResizeSpine spine scale calculated to be: " + spine_scale);
		// Measures again at the new scale. This refreshes the spine_image_bounds object that the
		// centring lines below read.
		image_bounds = GetSpineBounds();

		spine_pos.x = width * 0.5f - spine_image_bounds.getWidth() * 0.5f - spine_image_bounds.getMinX();
		spine_pos.y = height * 0.5f - spine_image_bounds.getHeight() * 0.5f - spine_image_bounds.getMinY();
	}
	
	public SpineImageBounds GetSpineBounds()
	{		
		// Lazily creates the shared bounds object, then records the height and scale that were
		// used for this measurement.
		if (spine_image_bounds == null)
		{
			spine_image_bounds = new SpineImageBounds();			
		}
		
		LOG.d("UIElement: re-calculating spine height because of resizing!!");
		spine_last_height = height;
		spine_scale_last = spine_scale;
		
		SetupSpineForRendering();		
		spine_image_bounds.update(skeleton, true);		
		ResetSpineForRendering();
		
		return spine_image_bounds;
	}
}
