package com.gardevio.the_hinterlands.entities;

import com.gardevio.the_hinterlands.physics.PhysicalRectangle;
import com.gardevio.the_hinterlands.world.Chunk;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Random;

/**
 * A fading particle: life counts up to life_max while alpha and scale fall from 1 to 0.
 */
public class Particle extends PhysicalRectangle {
    public float life;
    public float life_max;
    public float life_delay = 0;
    public float life_delay_timer = 0;
    public float alpha;
    public Vector2 dir;
    public float width_orig, height_orig;
    public float scale;
    public float speed = 200;
    public float speed_min = 200;
    public float speed_max = 400;

    public Boolean resting = false;
    public float resting_timer = 0;
    public float resting_delay = 1;

    public Particle(float x, float y, float width, float height, Vector2 mins, Vector2 maxs) {
        life = 0;
        life_max = 1;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.width_orig = width;
        this.height_orig = height;
        scale = 1;

        Random rand = new Random();

        // Each axis is picked uniformly between mins and maxs and is not normalised, so a larger
        // dir also means a faster particle.
        float rand_x = mins.x + rand.nextFloat() * (maxs.x-mins.x);
        float rand_y = mins.y + rand.nextFloat() * (maxs.y-mins.y);

        dir = new Vector2(rand_x, rand_y);

        // Speed falls in [200, 400) with the default bounds.
        speed = speed_min + rand.nextFloat() * (speed_max-speed_min);

        //moving
        vel = new Vector2(rand_x*speed, rand_y*speed);
    }

    public void Update(float deltaTime) {
        // Nothing ages while a delay is pending. Once the timer passes it, life_delay drops to 0
        // and the timer is never reset.
        if(life_delay != 0) {
            life_delay_timer += deltaTime;

            if(life_delay_timer > life_delay)
                life_delay = 0;
        }
        else {
            if(life < life_max) {
                //each delta time life goes up
                life += deltaTime;

                // Clamped so that Particles can detect a finished particle with an exact life ==
                // life_max test.
                if(life > life_max)
                    life = life_max;

                // With life 0.25 and life_max 1, alpha and scale are 0.75, so the particle is
                // drawn at 75% size and opacity.
                alpha =  1 - (life / life_max);

                if(alpha < 0)
                    alpha = 0;

                //move it
                x += dir.x * deltaTime * speed;
                y += dir.y * deltaTime * speed;

                // This overwrites any scale set by RandomSize as soon as the particle starts
                // aging.
                scale = alpha;
                width = width_orig*scale;
                height = height_orig*scale;
            }
        }
    }

    public void RandomSize(float scale_min, float scale_max) {
        Random rand = new Random();

        scale = scale_min + rand.nextFloat() * (scale_max-scale_min);
        width = width_orig*scale;
        height = height_orig*scale;
    }

    /**
     * Unlike Update, this never moves by dir. Position comes from vel through the physics steps,
     * and alpha stays 1 during the delay.
     */
    public void UpdatePhysicsInterpolateSmart(int tick, float STEP_TIME_S, Chunk[][] chunks_in_grid, Boolean server, ArrayList<Item> items_world, float deltaTime) {
        /**NORMAL UPDATE**/
        if(life_delay != 0) {
            life_delay_timer += deltaTime;

            if (life_delay_timer > life_delay)
                life_delay = 0;

            alpha = 1;
        } else {
            if (life < life_max) {
                //each delta time life goes up
                life += deltaTime;

                if (life > life_max)
                    life = life_max;

                alpha = 1 - (life / life_max);

                if (alpha < 0)
                    alpha = 0;

                scale = alpha;
                width = width_orig * scale;
                height = height_orig * scale;
            }
        }

        /******PHYSICS UPDATE******/
        //if this is the first tick since we've started...
        if(tick_last == -1)
            tick_last = tick;

        //if the tick given is negative, we probably have an issue
        int tick_back = tick;
        // Negative ticks count as 0, so they never trigger a physics step.
        if(tick_back < 0)
            tick_back = 0;

        //ticks have passed since we've last done physics stuff?
        if(tick_back > tick_last) {
            //update the y per tick, if needed. once should be enough unless too much time has passed.
            UpdateY(STEP_TIME_S, chunks_in_grid, items_world);

            //update the x per tick, if needed. once should be enough unless too much time has passed.
            UpdateX(STEP_TIME_S, chunks_in_grid, items_world);

            tick_last = tick_back;
        }

        //run this each physics update
        UpdatePhysicsNoLag(tick, STEP_TIME_S, chunks_in_grid, items_world);

        //slow down horizontal movement more if it's on the ground
        if(vel.x != 0 && collision_B == true) {
            // Ground friction is applied once per call, not per tick. Speeds under 0.5 snap to 0
            // so the decay ends.
            vel.x = vel.x * 0.9f;
            if(vel.x < 0.5f && vel.x > -0.5f) {
                vel.x = 0;
            }
        }
    }
}
