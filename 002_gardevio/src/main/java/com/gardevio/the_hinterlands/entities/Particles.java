/*
 * Groups a fixed array of Particle objects spawned at one point, each with a random direction
 * between mins and maxs and sized from a texture region or an item type's texture. Callers advance
 * the group with Update for free movement or with UpdatePhysicsInterpolateSmart for tick-driven
 * physics. Each update pass sets finished once every particle has reached life_max, and Draw
 * renders every particle with its own fading alpha.
 */
package com.gardevio.the_hinterlands.entities;

import com.gardevio.the_hinterlands.world.Chunk;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class Particles {
    public Particle[] particles;
    /**
     * Only the empty constructor keeps this default, and it allocates no array, so the update and
     * draw loops need one of the other constructors first.
     */
    public int MAX_PARTICLES = 10;
    public float x, y;
    public TextureRegion tex;
    public Item.ItemType item_type;
    /**
     * Null after the empty constructor; otherwise false until one update pass finds every particle
     * at life_max, and never set back to false.
     */
    public Boolean finished;

    public Particles() {
        //do nothing
    }

    public Particles(float x, float y, Item.ItemType item_type, Vector2 mins, Vector2 maxs, int MAX_PARTICLES) {
        this.x = x;
        this.y = y;
        this.item_type = item_type;
        this.MAX_PARTICLES = MAX_PARTICLES;

        // Particles start at the texture's full pixel size, and each Particle shrinks from it as
        // its alpha fades.
        float width = item_type.tex.getRegionWidth();
        float height = item_type.tex.getRegionHeight();

        finished = false;

        particles = new Particle[MAX_PARTICLES];

        for(int i=0; i < particles.length; i++)
            particles[i] = new Particle(x, y, width, height, mins, maxs);
    }

    public Particles(float x, float y, TextureRegion tex, Vector2 mins, Vector2 maxs, int MAX_PARTICLES) {
        this.x = x;
        this.y = y;
        this.tex = tex;
        this.MAX_PARTICLES = MAX_PARTICLES;

        float width = tex.getRegionWidth();
        float height = tex.getRegionHeight();

        finished = false;

        particles = new Particle[MAX_PARTICLES];

        for(int i=0; i < particles.length; i++)
            particles[i] = new Particle(x, y, width, height, mins, maxs);
    }

    public Particles(float x, float y, TextureRegion tex, Vector2 mins, Vector2 maxs, int MAX_PARTICLES, float life_delay) {
        this.x = x;
        this.y = y;
        this.tex = tex;
        this.MAX_PARTICLES = MAX_PARTICLES;

        float width = tex.getRegionWidth();
        float height = tex.getRegionHeight();

        finished = false;

        particles = new Particle[MAX_PARTICLES];

        for(int i=0; i < particles.length; i++) {
            particles[i] = new Particle(x, y, width, height, mins, maxs);
            // A nonzero life_delay holds back each particle's aging until its own timer passes the
            // delay. All particles in the group share the delay but keep separate random
            // directions and speeds.
            particles[i].life_delay = life_delay;
        }
    }

    public void RandomSize(float scale_min, float scale_max) {
        for(int i=0; i < particles.length; i++)
            particles[i].RandomSize(scale_min, scale_max);
    }

    public void Update(float deltaTime) {
        int particles_finished = 0;

        for(int i=0; i < particles.length; i++) {
            particles[i].Update(deltaTime);

            // Exact equality works because Particle clamps life to life_max as soon as it passes
            // it.
            if(particles[i].life == particles[i].life_max)
                particles_finished++;
        }

        if(particles_finished == particles.length)
            finished = true;
    }

    public void UpdatePhysicsInterpolateSmart(int tick, float STEP_TIME_S, Chunk[][] chunks_in_grid, Boolean server, ArrayList<Item> items_world, float deltaTime) {
        int particles_finished = 0;

        for(int i=0; i < particles.length; i++) {
            particles[i].UpdatePhysicsInterpolateSmart(tick, STEP_TIME_S, chunks_in_grid, server, items_world, deltaTime);

            if(particles[i].life == particles[i].life_max)
                particles_finished++;
        }

        if(particles_finished == particles.length)
            finished = true;
    }

    public void Draw(SpriteBatch batcher) {
        for(int i=0; i < particles.length; i++) {
            // The colour is set per particle because each alpha differs; an item colour replaces
            // the white tint but keeps that alpha.
            batcher.setColor(1, 1, 1, particles[i].alpha);
            if(item_type != null) {
                if(item_type.color != null) {
                    batcher.setColor(item_type.color.r, item_type.color.g, item_type.color.b, particles[i].alpha);
                }

                batcher.draw(item_type.tex, particles[i].x, particles[i].y, particles[i].width, particles[i].height);
            } else
                batcher.draw(tex, particles[i].x, particles[i].y, particles[i].width, particles[i].height);
        }

        // Restores opaque white so later draws on the same batch are neither tinted nor faded.
        batcher.setColor(1, 1, 1, 1);
    }
}
