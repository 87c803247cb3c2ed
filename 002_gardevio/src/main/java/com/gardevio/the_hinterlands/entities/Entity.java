/*
 * Base for living objects, adding health, a byte state and periodic lava damage to the physics
 * update.
 */
package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.LOG;

//basic living entity: health, state and lava damage
public class Entity extends ObjectPhysical{
    public static final int LAVA_DAMAGE = 20;
    public static final int LAVA_DELAY = 2;
    
    /**
     * Starting at LAVA_DELAY, and resetting to it outside lava, deals damage on the first frame
     * spent in lava and then every 2 s.
     */
    float lava_damage_timer = LAVA_DELAY;
    
    public short health = 100;
    public short health_max = 100;

    public Byte state = 0;
    
    public static final Byte IDLE = 0;
    public static final Byte MOVING = 1;
    public static final Byte JUMPING = 2;
    public static final Byte DEAD = 3;

    public Entity(){
    	super();
    }
    
    public Entity(final float x, final float y, final float width, final float height){
        super(x, y, width, height);
    }    
    
    @Override
    public void Update(float delta){
        super.Update(delta);
        
        if(in_lava){
        	LOG.d("in lava");
        	lava_damage_timer += delta;
        	if(lava_damage_timer > LAVA_DELAY){
        		lava_damage_timer = 0;
        		DamageBasic(LAVA_DAMAGE);
        	}
        }else {
        	lava_damage_timer = LAVA_DELAY;
        }
    }
    
    public void DamageBasic(int amount){
        // Dead entities ignore damage, and health is clamped at 0, so 15 health taking 20 damage
        // becomes 0 and DEAD.
        if(state == DEAD)return;
        
        health -= amount;
        if(health < 1){
            health = 0;
            state = DEAD;
        }
    }
}
