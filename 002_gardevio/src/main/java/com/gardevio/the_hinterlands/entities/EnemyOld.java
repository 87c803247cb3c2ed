package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.ui.HealthBar;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.Tile;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.ArrayList;
import java.util.Random;

public class EnemyOld extends Entity{


    public static final short TAR = -0x8000;
    public static final short BAT = -0x7FFF;

    public static final short TAR_MUD = -0x7FFE;
    public static final short TAR_STONE = -0x7FFD;

    public short type;

    public static final short HOPPING = -0x8000;
    public static final short FLYING = -0x7FFF;

    public short move_type;

    Bone root_bone;
    SkeletonData skeletonData;
    Skeleton skeleton;

    SkeletonRenderer renderer;

    float time_1 = 0; //general counter 1

    ArrayList<Animation> animations;

    //animation ints
    public int ANIM_RUNNING;
    public int ANIM_JUMPING;
    public int ANIM_FALLING;

    public int ANIM_MINING;

    public int ANIM_IDLE;

    public int ANIM_DYING;

    public int ANIM_ATTACKING;

    public int ANIM_NONE = -1;

    int curr_anim;

    //new updates
    public Byte prev_state = -128;
    public float prev_x = 0;
    public float prev_y = 0;

    public float prev_vel_x = 0;
    public float prev_vel_y = 0;

    public int prev_health = 0;
    public Boolean prev_knocked_back = false;

    //enemy states
    public static final Byte IDLE = 0x00;
    public static final Byte MOVING = 0x01;
    public static final Byte HIT = 0x02;
    public static final Byte FALLING = 0x03;

    public static final byte rest_time_min = 1;
    public static final byte rest_time_min_extra = 2;
    public static final byte rest_time_max = 6;

    public int rest_time = rest_time_min_extra; //amount of time between actions
    public float timer_rest = 0;

    float anim_time;


    public int id;
    public static int LAST_ENEMY_ID = -0x80000000;

    //for rendering
    public Boolean dir_last = false;

    //struck data
    public Boolean knocked_back = false;
    public float knock_back_delay = 0.2f;
    public float knock_back_timer = 0;

    public int damage = 20;

    //for smooth networking updating
    float dest_x = 0, dest_y = 0;
    Boolean dest_changed = false;
    float dest_interpol_steps = 30f;
    float dest_curr_step = 1;

    public float scale_draw = 1;
    public byte size = 2; //2 for now, but will change on construction
    public byte size_pos = 1; //index of size into the SIZES/HEALTHS/DROPS tables

    public static final byte[] SIZES = new byte[] {1, 2, 3};
    public static final short[] HEALTHS = new short[] {20, 100, 200};
    public static final byte[] DROPS = new byte[] {1, 5, 10};

    public byte drops = 1;

    public static final byte SIZE_SMALL = 1;
    public static final byte SIZE_MED = 2;
    public static final byte SIZE_LARGE = 3;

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

    public static final int min_tiles_from_light = 8;

    public static float LIVE_DIST_X = 4096 - 256;
    public static float LIVE_DIST_Y = 3072 - 432;

    public Item.ItemType item_type_drops;

    TextureRegion tex_bounding_box;

    //used to offset drawing when doing large online enemies, centers them drawing on screen
    public Vector2 draw_offset;

    //just passing through from enemy sync, for testing
    public int target_dir_x = 0;
    public int target_dir_y = 0;

    //normal behavior with death spiral constraints
    public float chase_decision_timer = 0;
    public float chase_decision_delay = 10;

    //decide whether to do long distance chase or go normal behavior
    //if this entity has hit the player inside this amount of time after the last damage it did, then it will continue
    //to go toward player
    public Boolean chasing = false;

    /**
     * Draws one value in 0..99 and tests the large threshold before the medium one, so each band
     * is a share of 100. Surface: 0..4 large (5%), 5..19 medium (15%), 20..99 small (80%).
     * Subsurface: 15% / 45% / 40%. Stone: 30% / 50% / 20%.
     */
    public static byte GetSize(float y_player) {
        //know type of block spawning over, use that to calculate size
        Random rand = new Random();

        byte type = SIZE_SMALL; //default
        int chance = rand.nextInt(total_chance);

        // Higher y means nearer the top. Each band starts 320 pixels below its cutoff.
        if (y_player > WorldNew.air_cutoff - 320) {
            //surface, use easiest
            LOG.d("ENEMY: GETSIZE: enemy being spawned in TOP OF WORLD chance: " + chance);
            if (chance < chance_surface_large)
                type = SIZE_LARGE;
            else if (chance < chance_surface_med)
                type = SIZE_MED;
        }
        else if (y_player > WorldNew.stone_cutoff - 320){
            //subsurface, use next easiest
            LOG.d("ENEMY: GETSIZE: enemy being spawned in MIDDLE OF WORLD chance: " + chance);
            if (chance < chance_sub_surf_large)
                type = SIZE_LARGE;
            else if (chance < chance_sub_surf_med)
                type = SIZE_MED;
        }
        else {
            LOG.d("ENEMY: GETSIZE: enemy being spawned in BOTTOM OF WORLD chance: " + chance);
            //stone
            if (chance < chance_stone_large)
                type = SIZE_LARGE;
            else if (chance < chance_stone_med)
                type = SIZE_MED;
        }
        return type;
    }

    public EnemyOld() {
    }

    //used on server
    public EnemyOld(float x, float y, int id, Byte state, TextureAtlas atlas_game, byte size, short type){
        this.x = x;
        this.y = y;

        this.id = id;
        this.state = state;

        this.size = size;
        this.type = type;

        SetDefaults();

        SetupAnimations(atlas_game);
    }

    //used on client
    public EnemyOld(float x, float y, int id, byte size, short type){
        this.x = x;
        this.y = y;

        this.size = size;
        this.type = type;

        SetDefaults();

        this.id = id;
    }

    /**
     * Checks run cheapest first and stop at the first hit. State, health or knock-back changes
     * always send. Otherwise position must drift more than 32 pixels (one tile) on an axis, or
     * velocity more than 500, from the last sent values.
     */
    public Boolean NeedsUpdate(){
        Boolean answer = false;

        //different state, needs to be changed
        if(state != prev_state) {
            answer = true;

        //different health, needs to be changed
        } else if(health != prev_health){
            answer = true;

        //different knocked_back, needs to be changed
        } else if(knocked_back != prev_knocked_back){
            answer = true;

        } else {

            //x or y coords moved too much, needs to be changed
            float max_diff_x = 32 * 1;
            float diff_x = x - prev_x;
            if (diff_x > max_diff_x || diff_x < -max_diff_x) {
                answer = true;

            } else {
                float max_diff_y = 32 * 1;
                float diff_y = y - prev_y;

                if (diff_y > max_diff_y || diff_y < -max_diff_y) {
                    answer = true;
                }
                else {
                    //velocity moved too much, needs to be changed
                    float max_diff_vel_y = 500;
                    float diff_vel_y = vel.y - prev_vel_y;
                    if (diff_vel_y > max_diff_vel_y || diff_vel_y < -max_diff_vel_y){
                        answer = true;

                    } else{
                        float max_diff_vel_x = 500;
                        float diff_vel_x = vel.x - prev_vel_x;
                        if (diff_vel_x > max_diff_vel_x || diff_vel_x < -max_diff_vel_x){
                            answer = true;
                        }
                    }
                }
            }
        }

        return answer;
    }

    //this should be called when an object has been updated and sent to clients
    public void UpdateSent(){
        prev_x = x;
        prev_y = y;

        prev_vel_x = vel.x;
        prev_vel_y = vel.y;

        prev_health = health;

        prev_state = state;
        prev_knocked_back = knocked_back;
    }

    /**
     * size must be 1..3, since size - 1 indexes HEALTHS and DROPS and any other value throws.
     */
    public void SetDefaults(){
        width_tiles = size;
        height_tiles = size;

        // Hitbox is 10% larger than the tile footprint, e.g. size 2 gives 2 * 32 * 1.1 = 70.4
        // pixels.
        width = size * 32 * (1.1f);
        height = size * 32 * (1.1f);

        size_pos = (byte) (size - 1);
        // Size 2 draws at scale 1, size 1 at 0.5.
        scale_draw = ((float)size) / 2f; //3 / 2 = 1.5,

        health = HEALTHS[size_pos];
        health_max = HEALTHS[size_pos];

        drops = DROPS[size_pos];

        SetupCollis();

        draw_offset = new Vector2();
    }

    public EnemyOld(float x, float y, float width, float height){
        super(x, y, width, height);
    }

    public void SetupAnimations(TextureAtlas atlas_game){
        tex_bounding_box = atlas_game.findRegion("sand_C");
    }

    public void SetRootPositionToHelper(float x, float y){
        root_bone.setX(x);
        root_bone.setY(y);
    }

    public void SetRootPositionToHelper(float x, float y, float scale){
        root_bone.setX(x);
        root_bone.setY(y);
        root_bone.setScaleX(scale);
        root_bone.setScaleY(scale);
    }

    /**
     * Restarts interpolation at step 1 so a new destination is not approached with the previous,
     * larger fraction.
     */
    public void SetDest(float x, float y){
        dest_x = x;
        dest_y = y;
        dest_changed = true;
        dest_curr_step = 1;
    }

    public void UpdatePhysics(float deltaTime, ArrayList<Chunk> chunks, ArrayList<Item> items_world, Boolean is_server){

        //used for smooth networking position updates
        if (dest_changed){
            //continue moving towards goaled destination - x and y must exactly match in set times
            float x_diff = dest_x - x;
            float y_diff = dest_y - y;

            //catch the enemy up to the destination if too far away, otherwise move 1 step towards the dest
            if (x_diff > this.width * 2 || x_diff < -this.width * 2){
                x = dest_x;
                x_diff = 0;
            }

            if (y_diff > this.height * 2 || y_diff < -this.height * 2) {
                y = dest_y;
                y_diff = 0;
            }

            float percent = dest_curr_step /  dest_interpol_steps;
            x += x_diff * percent;
            y += y_diff * percent;

            if (x == dest_x && y == dest_y)
                dest_changed = false;

            else if (dest_curr_step == dest_interpol_steps)
                dest_changed = false;

            dest_curr_step += 1;
        }

        //knock_back_timer
        if (knocked_back){
            knock_back_timer += deltaTime;
            if (knock_back_timer > knock_back_delay) {
                knocked_back = false;
                left_down = false;
                right_down = false;
                state = IDLE;
            }
        }

        if (state == IDLE){
            timer_rest += deltaTime;
            if (timer_rest > rest_time){
                timer_rest = 0;
                prev_state = state;
                state = MOVING;

                //make rest time smaller if not full health
                if (health != health_max){
                    Random rand = new Random();
                    rest_time = rand.nextInt(rest_time_min) + 1;

                    //want to attack about once per second when not full health
                    rest_time = rest_time_min;
                }
                else {
                    Random rand = new Random();
                    rest_time = rand.nextInt(5) + 1;//gives number from 1 to 5
                }
            }

            //check if play jump animation
            if (animations != null)
                if (timer_rest > rest_time - animations.get(ANIM_JUMPING).getDuration())
                    if (curr_anim == ANIM_NONE) {
                        curr_anim = ANIM_JUMPING;
                        anim_time = 0;
                    }

        } else if (state == MOVING) {

            //server knowledge of jump sent to client

            if (is_server) {
                y += 1;//need this here to jump correctly over the boulders that are size 1...
                vel.y = 1200;
                if (in_water || in_lava)
                    vel.y *= water_dampening;

                prev_state = state;
                state = FALLING;

                LOG.d("ENEMY: TAR JUMPED!!!");
            }


        } else if (state == FALLING){

            //landed, vertical velocity has been zeroed by the collision
            if (vel.y == 0) {
                prev_state = state;
                state = IDLE;
            }
        }

        // Horizontal speed is forced only while airborne, so enemies move sideways only as part of
        // a jump.
        if (state == MOVING || state == FALLING){

            if (vel.y != 0) {
                if (dir == ObjectPhysical.RIGHT)
                    vel.x = 300;
                else
                    vel.x = -300;
            }
        }
    }


    public void Draw(SpriteBatch batcher, float deltaTime, PlayerNew my_char, HealthBar health_bar){

        // Advances the active animation from the previous frame time to the new one. It drops back
        // to ANIM_NONE, and so to the setup pose, once its duration has passed.
        if (curr_anim != ANIM_NONE && curr_anim > -1){
            anim_time += deltaTime;
            animations.get(curr_anim).apply(skeleton, (anim_time - deltaTime), anim_time, false, null, 1, Animation.MixPose.current, Animation.MixDirection.in);
            if (anim_time > animations.get(curr_anim).getDuration())
            {
                curr_anim = ANIM_NONE;
            }
        } else {
            skeleton.setBonesToSetupPose();
        }

        // Position relative to the local player across the world wrap, so enemies near the seam
        // draw beside the player.
        float x_wrapped = (WorldNew.GetXWrapped(my_char.x, x));

        if (dir == ObjectPhysical.LEFT){
            //flip across y axis
            SetRootPositionToHelper(-x_wrapped - (size * 32), y, scale_draw);
            skeleton.setFlipX(true);

        }else{
            //back to normal
            skeleton.setFlipX(false);
            SetRootPositionToHelper(x_wrapped, y, scale_draw);
        }

        skeleton.updateWorldTransform();
        skeleton.update(deltaTime);
        renderer.draw(batcher, skeleton);

        //draw the health bar above the enemy untill health is max, then don't draw it
        float x_bar = x_wrapped + (width * .5f) - (health_bar.width * .5f);
        if (health != health_max)
            health_bar.RenderRegion(batcher, ((float)health /  (float)health_max), x_bar, y + height);
    }

    @Override
    public String toString(){
        return "Enemy: ID: " + id + ", pos: " + x + ", " + y + ", type: " + state;
    }

    /**
     * dir picks which push flag is set, and UpdatePhysics clears both after the knock-back delay.
     * Health is clamped at 0, so it never goes negative.
     */
    public void Damage(int amount, Boolean dir){


        LOG.d("ENEMY DAMAGED!!!");
        if (dir == ObjectPhysical.LEFT)
            left_down = true;
        else
            right_down = true;

        knocked_back = true;
        knock_back_timer = 0;

        //move off ground, if reaches ground, then stop being knocked back
        y += 1;
        vel.y = 1000;

        health -= amount;
        if (health < 0)
            health = 0;

        // Shortens the next rest so the enemy acts again soon after recovering.
        rest_time = rest_time_min;
        timer_rest = 0;
        timer_rest = 0;
        state = HIT;
        curr_anim = ANIM_NONE;
        anim_time = 0;
        on_ground = false;
        damaged_now = true;
    }

    /**
     * Searches a box 512 pixels wider and taller than the enemy, centered on it. For size 2 that
     * is 582.4 pixels square.
     */
    public void CheckForLights(WorldNew world, Boolean right){
        //check a rectangle around the enemy for lights
        float rect_width = 512 + width;
        float rect_height = 512 + height;

        Rectangle2 rect = new Rectangle2(this.x + (width * .5f) - (rect_width * .5f), this.y + (height * .5f) - (rect_height * .5f), rect_width, rect_height);
        ArrayList<Vector2Int> chunks_in_view = WorldNew.GetChunksABSRectForRect(rect);
        Boolean torch_found = false;
        Vector2 torch_pos = new Vector2();

        //search the chunks in range for a torch
        for (int i = 0; i < chunks_in_view.size() && !torch_found; i++){
            Chunk chunk = (Chunk.FindChunk(chunks_in_view.get(i).x, chunks_in_view.get(i).y, WorldNew.chunks_in_grid));
            if (chunk != null){
                for (int x = 0; x < 22 && !torch_found; x++){
                    for (int y = 0; y < 22 && !torch_found; y++){
                        if (Tile.TileType.IsTorch(chunk.tiles[x][y])){
                            torch_found = true;

                            torch_pos.x = chunk.GetPixX() + (x * 32);
                            torch_pos.y = chunk.GetPixY() + (y * 32);
                        }
                    }
                }
            }
        }

        float x_new = 0;

        //if a light was found nearby, move the enemy one rect width away from it
        if (torch_found) {

            if (right){
                x_new = this.x + rect.width * 1;
            } else{
                x_new = this.x - rect.width * 1;
            }

            LOG.d("ENemy: CheckForLights: found torch at pos: " + torch_pos.x + ", moving enemy from pos x: " + this.x + ", to pos: " + x_new);

            this.x = x_new;

        }
    }
}
