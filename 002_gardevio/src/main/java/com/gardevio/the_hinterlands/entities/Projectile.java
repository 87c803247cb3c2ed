/*
 * Builds and draws a projectile item fired from a weapon. FindBestProjectile picks which
 * ammunition in an id list the held weapon should fire. The constructors turn a launch angle in
 * degrees and a power into a starting velocity and configure the inherited physics. Draw turns the
 * sprite to follow its direction of flight and places it relative to the player's x through the
 * world's wrapping. Movement and the collision flags come from the PhysicalRectangle20 base.
 */
package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.physics.PhysicalRectangle20;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class Projectile extends PhysicalRectangle20 {
	
	public byte dir = 0;
	
	TextureRegion tex;
	float width_tex,height_tex;
	
	public static short LAST_ID = Short.MIN_VALUE;
	
	public float angle = 0;
	public float angle_timer = .1f;
	public float angle_delay = 0;
	
	public float shooting_min_power = 10f;
	public float shooting_max_power_diff = 10f;
	
	public float remove_timer = 0f;
	public float remove_delay = 1f;
	
	public Boolean hit = false;
	
	public byte owner_id = 0;
	
	public Items.Item_2015_30_04 item;
	
	public Projectile() {
		BasicSetup();
	}
	
	/**
	 * Scans the id list and returns null when nothing matches or the array is empty. With the
	 * wooden crossbow, a stone bolt wins at once, while a wooden bolt is only remembered and the
	 * scan goes on, so {wooden, stone} returns the stone bolt. With the pistol, the first pistol
	 * bullet ends the scan. Any other weapon id returns null.
	 */
	public static Items.Item_2015_30_04 FindBestProjectile(short[] items, int item_type_id, ExternalAssetManager eam) {
		Items.Item_2015_30_04 projectile = null;
		for(int i = 0; i < items.length;i++) {
			if(item_type_id == eam.GetItemByName("crossbow_wooden").id) {
				LOG.d("FindBestProjectile: CROSSBOW HELD");
				Items.Item_2015_30_04 bolt_stone = eam.GetItemByName("crossbow_bolt_stone");
				Items.Item_2015_30_04 bolt_wood = eam.GetItemByName("crossbow_bolt_wooden");
				if(items[i] == bolt_stone.id) {
					projectile = bolt_stone;
					break;
				} else
					if(items[i] == bolt_wood.id) {
						projectile = bolt_wood;
				}
			} else
				if(item_type_id == eam.GetItemByName("pistol").id) {
					LOG.d("FindBestProjectile: PISTOL HELD");
					Items.Item_2015_30_04 bullet_pistol = eam.GetItemByName("bullet_pistol");
					if(items[i] == bullet_pistol.id) {
						projectile = bullet_pistol;
						LOG.d("FindBestProjectile: PISTOL BEING HELD!!!+ FOUND BULLETS1!!");
						break;
					}
			}
		}
		
		return projectile;
	}
	
	/**
	 * Sizes both the rectangle and the drawn texture from GetDims. The texture is taken only when
	 * the item has images_m.
	 */
	public Projectile(int x, int y, short id, Items.Item_2015_30_04 item, short angle, float power, byte owner_id, ExternalAssetManager eam) {
		this.item = item;
		if(item.images_m != null) {
			tex = item.images_m[0];
		}
		this.x = x;
		this.y = y;
		
		Vector2 dims = GetDims(item);
		width = dims.x;
		height = dims.y;
		width_tex = width;
		height_tex = height;
		
		id_short = id;
		
		this.owner_id = owner_id;	
		
		//initial velocity from the angle (in degrees) and power
		float vel_init = shooting_min_power + shooting_max_power_diff*(float)((float)power);
		float angle_rad = (float) Math.toRadians((float)angle);
		
		// With the default minimum of 10 and difference of 10, vel_init is 10 + 10 * power, so
		// power 0.5 gives 15. At angle 90 this yields a velocity of about (0, 15), and at angle 0
		// it is (15, 0).
		vel.x = (float) (Math.cos(angle_rad)*(vel_init));
		vel.y = (float) (Math.sin(angle_rad)*(vel_init));
		
		//normal physics
		friction_air_per = 1f;
		// These overwrite the inherited defaults, and BasicSetup still runs last, after them.
		friction_ground_per = 0f;
		SetVelYTerminalWaterToVelYTerminal();
		
		BasicSetup();
	}
	
	/**
	 * Uses a fixed width of 61 and one tile of height instead of GetDims, and assigns no texture
	 * or texture size. The velocity is derived the same way as in the int constructor.
	 */
	public Projectile(float x, float y, short id, Items.Item_2015_30_04 item, short angle, float power, byte owner_id, ExternalAssetManager eam) {
		this.x = x;
		this.y = y;
		width = 61;
		this.owner_id = owner_id;
		height = TheHinterLandsConstants.GetTileHeight();
		id_short = id;
		this.item = item;
		
		//initial velocity from the angle (in degrees) and power
		float vel_init = shooting_min_power + shooting_max_power_diff*(float)((float)power);
		float angle_rad = (float) Math.toRadians((float)angle);
		
		vel.x = (float) (Math.cos(angle_rad)*(vel_init));
		vel.y = (float) (Math.sin(angle_rad)*(vel_init));
		
		//normal physics
		friction_air_per = 1f;
		friction_ground_per = 0f;
		SetVelYTerminalWaterToVelYTerminal();
		
		BasicSetup();
	}
	
	public Projectile(float x, float y, float width, float height) {
		super(x, y, width, height);
		BasicSetup();
	}

	public Projectile(Vector2[] points) {
		super(points);
		BasicSetup();
	}
	
	public void BasicSetup() {
		DisableAdvancedPhysicsAbilities();
	}
	
	/**
	 * Returns a square half a tile high, widened 3.5 times for the two crossbow bolts. With a tile
	 * height of 32 that is 16 by 16, or 56 by 16 for a bolt.
	 */
	public static Vector2 GetDims(Items.Item_2015_30_04 item) {
		Vector2 dims = new Vector2(TheHinterLandsConstants.GetTileHeight()*.5f,TheHinterLandsConstants.GetTileHeight()*.5f);
		
		if(item.name.equals("crossbow_bolt_stone")||item.name.equals("crossbow_bolt_wooden")) {
			dims.x *=3.5f;
		}
		
		return dims;
	}
	
	public void Render(SpriteBatch batcher) {
		batcher.draw(tex, x ,y);
	}
	
	/**
	 * Refreshes angle first, then rotates about the centre of the texture and draws at the x that
	 * WorldNew.GetXWrapped gives for the player's position.
	 */
	public void Draw(SpriteBatch batcher, float x_player, float deltaTime) {
		
		GetAngleVel(deltaTime);
		
		float x_wrapped = WorldNew.GetXWrapped(x_player, x);
		
		batcher.draw(tex, x_wrapped ,y, width_tex*.5f,height_tex*.5f, width_tex,height_tex, 1.0f, 1.0f, angle);
	}
	
	/**
	 * The angle is frozen while a bottom, left or right collision flag is set, so a stuck
	 * projectile keeps its last heading. With angle_delay at 0, every call with a positive step
	 * updates it; a velocity of (10, 10) gives 45 degrees.
	 */
	public void GetAngleVel(float deltaTime) {
		if(!collision_B && !collision_L && !collision_R) {
			angle_timer += deltaTime;
			if(angle_timer > angle_delay) {
				angle_timer = 0f;
				angle = (float) Math.toDegrees(Math.atan2(vel.y, vel.x));
			}
		}
	}

}
