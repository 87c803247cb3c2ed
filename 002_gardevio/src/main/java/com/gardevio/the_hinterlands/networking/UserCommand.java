/*
 * Snapshot of one entity's input and state at a given tick: direction keys, position, velocity,
 * health, breath, hunger, attack and shield values. It is filled from an EntityNew (constructor or
 * Set), from explicit values, or copied into another command. Lists of commands are ordered by
 * tick with the two comparators. The tick starts at Integer.MIN_VALUE, so an unset command sorts
 * before any set one in ascending order.
 */
package com.gardevio.the_hinterlands.networking;

import com.gardevio.the_hinterlands.entities.EntityNew;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class UserCommand {
	public Boolean down = false;
	public Boolean up = false;
	public Boolean right = false;
	public Boolean left = false;

	/** tick of this command, used to order commands **/ 
	public int tick = Integer.MIN_VALUE;
	public Byte state = (byte)0;
	public Byte position = (byte)0;
	public Boolean sneaking = false;
	public float x = 0;
	public float y = 0;
	public float vel_x = 0;
	public float vel_y = 0;

	public byte id; /**** small id  ****/
	public Byte dir;
	public boolean action;
	public boolean invincible;
	public boolean jumped;
	public short health;
	public byte breath;
	public byte hunger;
	public short shooting_angle = 0; /**** back angle of the player ****/
	public boolean shot; /**** @true, we shot something from the player **/
	public Byte shield_size = 1; /**** shield size MULTIPLIER **/
	public Byte attacking_light = -1;/**** State of the player's light attack animation, measured by a byte. Set at -1 if the player isn't attacking ****/
	public Byte attacking_heavy = -1; /**** State of the player's heavy attack animation, measured by a byte. Set at -1 if the player isn't attacking ****/

	/**
	 * Ascending by tick.
	 */
	public static class LowestTickRate implements Comparator<UserCommand> {
		@Override
		public int compare(UserCommand cmd_1, UserCommand cmd_2) {
			// Integer.compare avoids the overflow that subtracting ticks could cause; for example,
			// MIN_VALUE minus 1 wraps to a large positive number.
			return Integer.compare(cmd_1.tick, cmd_2.tick);
		}
	}

	/**
	 * Swapping the arguments puts the largest tick first, so ticks 3, 7, 5 come out as 7, 5, 3.
	 */
	public static class HighestTickRate implements Comparator<UserCommand> {
		@Override
		public int compare(UserCommand cmd_1, UserCommand cmd_2) {
			return Integer.compare(cmd_2.tick, cmd_1.tick);
		}
	}

	/**
	 * Sorts the given list in place and returns that same list; commands with equal ticks keep
	 * their existing order because Collections.sort is stable.
	 */
	public static ArrayList<UserCommand> SortCommandsAsc(ArrayList<UserCommand> user_commands) {
		Collections.sort(user_commands, new LowestTickRate());
		return user_commands;
	}

	public UserCommand () {
	}

	/**
	 * Sets only the four keys and the tick, so dir and the other Byte fields keep their defaults.
	 * Parameter order here is left then right, while the long constructor and Set take right then
	 * left.
	 */
	public UserCommand(Boolean down, Boolean up, Boolean left, Boolean right, short tick) {
		this.down = down;
		this.up = up;
		this.left = left;
		this.right = right;
		this.tick = tick;
	}

	/**
	 * The swinging parameter fills action, and back_angle fills shooting_angle.
	 */
	public UserCommand(Boolean down, Boolean up, Boolean right, Boolean left, Boolean swinging, Boolean invincible, Boolean sneaking, Byte dir,Byte state,Byte position, Byte breath, Byte hunger, float x, float y, float vel_x, float vel_y, int tick, byte id, short health, short back_angle, Boolean shot, Byte shield_size, Byte attack_anim_light, Byte attack_anim_heavy) {
		this.down = down;
		this.up = up;
		this.left = left;
		this.right = right;
		this.action = swinging;
		this.invincible = invincible;
		this.sneaking = sneaking;
		this.dir = dir;
		this.state = state;
		this.position = position;
		this.breath = breath;
		this.hunger = hunger;
		this.x = x;
		this.y = y;
		this.vel_x = vel_x;
		this.vel_y = vel_y;
		this.tick = tick;
		this.id = id;
		this.health = health;
		this.shooting_angle = back_angle;
		this.shot = shot;
		this.shield_size = shield_size;
		this.attacking_light = attack_anim_light;
		this.attacking_heavy = attack_anim_heavy;
	}


	/**
	 * Copies keys, action_down, stats, position and velocity from the entity, but leaves
	 * shooting_angle, shot, shield_size and both attack fields at their defaults.
	 */
	public UserCommand(EntityNew entity, int tick) {
		down = entity.down_down;
		up = entity.up_down;
		left = entity.left_down;
		right = entity.right_down;
		action = entity.action_down;
		invincible = entity.invincible;
		sneaking = entity.sneaking;
		dir = entity.dir;
		state = entity.state;
		position = entity.position;
		breath = entity.breath;
		hunger = entity.hunger;
		x = entity.x;
		y = entity.y;
		vel_x = entity.vel.x;
		vel_y = entity.vel.y;
		this.tick = tick;
		id = entity.id_byte;
		health = entity.health;
	}

	/**
	 * Overwrites the same fields as the entity constructor, except that action comes from
	 * entity.action rather than entity.action_down. Fields it does not touch keep whatever values
	 * they held before.
	 */
	public void Set(EntityNew entity, int tick) {
		down = entity.down_down;
		up = entity.up_down;
		left = entity.left_down;
		right = entity.right_down;
		action = entity.action;
		invincible = entity.invincible;
		sneaking = entity.sneaking;
		dir = entity.dir;
		state = entity.state;
		position = entity.position;
		breath = entity.breath;
		hunger = entity.hunger;
		x = entity.x;
		y = entity.y;
		vel_x = entity.vel.x;
		vel_y = entity.vel.y;
		this.tick = tick;
		id = entity.id_byte;
		health = entity.health;
	}


	/**
	 * Writes this command's values into the argument, which is modified while this one stays
	 * unchanged. shield_size and both attack fields are not copied, so the target keeps its own
	 * values for them.
	 */
	public void SetUserCommandToThis(UserCommand drop_command) {
		UserCommand cmd = drop_command;

		cmd.down = down;
		cmd.up = up;
		cmd.left = left;
		cmd.right = right;
		cmd.action = action;
		cmd.invincible = invincible;
		cmd.sneaking = sneaking;
		cmd.dir = dir;
		cmd.state = state;
		cmd.position = position;
		cmd.breath = breath;
		cmd.hunger = hunger;
		cmd.x = x;
		cmd.y = y;
		cmd.vel_x = vel_x;
		cmd.vel_y = vel_y;
		cmd.tick = tick;
		cmd.id = id;
		cmd.health = health;
		cmd.shooting_angle = shooting_angle ;
		cmd.shot = shot;
	}

	/**
	 * Refills every field in place, so an existing command can be reused instead of allocating a
	 * new one.
	 */
	public void Set(Boolean down, Boolean up, Boolean right, Boolean left,Boolean swinging, Boolean invincible, Boolean sneaking, Byte dir,Byte state,Byte position, Byte breath, Byte hunger, float x, float y, float vel_x, float vel_y, int tick, byte id, short health, short back_angle, Boolean shot, Byte shield_size, Byte attack_anim_light, Byte attack_anim_heavy) {
		this.down = down;
		this.up = up;
		this.left = left;
		this.right = right;
		this.action = swinging;
		this.invincible = invincible;
		this.sneaking = sneaking;
		this.dir = dir;
		this.state = state;
		this.position = position;
		this.breath = breath;
		this.hunger = hunger;
		this.x = x;
		this.y = y;
		this.vel_x = vel_x;
		this.vel_y = vel_y;
		this.tick = tick;
		this.id = id;
		this.health = health;
		this.shooting_angle = back_angle;
		this.shot = shot;
		this.shield_size = shield_size;
		this.attacking_light = attack_anim_light;
		this.attacking_heavy = attack_anim_heavy;
	}

	@Override
	public String toString() {
		// Shows only the four keys and the tick, not position or state.
		return "UserCommand: " + "d:" + down + ", u:" + up + ", l:" + left + ", r:" + right + ", " + "tick:" + tick;
	}
}
