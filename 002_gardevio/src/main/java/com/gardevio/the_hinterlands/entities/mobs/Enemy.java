/*
 * Defines an enemy mob. Its spawn size is rolled from depth, and that size sets its collision
 * size, health, drops, draw scale and attack box. Constructors assign position, size and type
 * before SetDefaults, which reads them to derive everything else. Change detection for the network
 * works two ways: NeedsUpdate compares against the snapshot UpdateSent records, and
 * StateChangedUDP/StateChangedTCP keep their own last-sent message objects. Per frame,
 * UpdateTimers regenerates health, Draw poses and renders the Spine skeleton with a health bar,
 * HitPlayer tests the attack box, and UpdateOnClient drives the damage blink.
 */
package com.gardevio.the_hinterlands.entities.mobs;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.EntityNew;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.physics.ObjectPhysical;
import com.gardevio.the_hinterlands.ui.HealthBar;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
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

public class Enemy extends EntityNew
{
    //enemy types
    public static final short TAR = Short.MIN_VALUE;
    public final static short BAT = TAR + 1;
    public final static short TAR_MUD = TAR + 2;
    public final static short TAR_STONE = TAR + 3;
    
    public short type;

    //movement types
    public static final short HOPPING = Short.MIN_VALUE;
    public final static short FLYING = HOPPING + 1;

    public short move_type;

    Bone root_bone;

    //for graphics
    SkeletonData skeletonData;
    Skeleton skeleton;
    SkeletonRenderer renderer;
    float time_1 = 0f;
    //general animation info
    ArrayList<Animation> animations;

    public int ANIM_RUNNING;
    public int ANIM_JUMPING;
    public int ANIM_FALLING;
    public int ANIM_MINING;
    public int ANIM_IDLE;    
    public int ANIM_DYING;
    public int ANIM_ATTACKING;
    /**
     * Sentinel for no animation playing; Draw falls back to the skeleton's setup pose while
     * curr_anim holds it.
     */
    public int ANIM_NONE = -1;

    int curr_anim;

    //for dirty_bit checking of attributes
    public Byte prev_state = Byte.MIN_VALUE;
    public float prev_x = 0, prev_y = 0;
    public float prev_vel_x = 0, prev_vel_y = 0;
    public int prev_health = 0;
    public Boolean prev_knocked_back = false;

    //defines amount of time until enemy can reselect a new position to go to 
    //-and go rest -> ie. it takes a new measure of how close the player is
    //-to decide whether should go rest or not
    public static final byte rest_time_min = 1;
    public static final byte rest_time_min_extra = 2;
    public static final byte rest_time_max = 6;
    public float rest_time = 2;
    public float timer_rest = 0;
    
    //time into the current animation
    float anim_time;

    public static byte LAST_ENEMY_ID = Byte.MIN_VALUE;
    
    public Boolean dir_last = false;

    public Boolean knocked_back = false;
    public float knock_back_delay = 0.2f;
    public float knock_back_timer = 0f;

    public int damage = 20;

    //*************************
    //pathing
    //*************************
    float dest_x = 0;
    float dest_y = 0;
    Boolean dest_changed = false;
    /**
     * Default interpolation settings for destination changes.
     */
    float dest_interpol_steps = 30;
    float dest_curr_step = 1;

    //drawing information
    public float scale_draw = 1;
    /**
     * Must stay between 1 and 3, because SetDefaults indexes HEALTHS, DROPS and DROPS_GOLD with
     * size - 1.
     */
    public byte size = 2;  //varies between 1 -> 3 -ie. small, med, large
    public byte size_pos = 1;
    public static final byte[] SIZES = {1, 2, 3};
    //defines the damage receiveable
    public static final short[] HEALTHS = {20, 100, 200};
    //define size of drops
    public static final byte[] DROPS = {1, 5, 10};

    //define drops to match healths and drops -> 1(health entry) -> 1(drops) -> 1 (exist drops entry)
    public static final byte[] DROPS_GOLD = {1, 5, 10, 20};
    public byte drops = 1;
    public byte drops_gold = 1;

    //sizes
    public static final byte SIZE_SMALL = 1;
    public static final byte SIZE_MED = 2;
    public static final byte SIZE_LARGE = 3;

    //spawn size stuff
    public static final int total_chance = 100;

    //surface ranges
    public static final int chance_surface_small = total_chance;
    public static final int chance_surface_med = total_chance / 5;
    public static final int chance_surface_large = total_chance / 20;

    //sub-surface ranges
    public static final int chance_sub_surf_small = total_chance;
    /**
     * Dividing first gives 100 / 100 = 1, so this is 60; the large value is 15 and the stone
     * values are 80 and 30.
     */
    public static final int chance_sub_surf_med = total_chance / 100 * 60;
    public static final int chance_sub_surf_large = total_chance / 100 * 15;
   
    //stone ranges
    public static final int chance_stone_small = total_chance;
    public static final int chance_stone_med = total_chance / 100 * 80;
    public static final int chance_stone_large = total_chance / 100 * 30;

    /**
     * Number of tiles CheckForLights adds on each side of the body when searching for torches.
     */
    public static final int min_tiles_from_light = 8;

    public static float LIVE_DIST_X = 1440 * 2, LIVE_DIST_Y = 900 * 2;

    //item dropped by the enemy
    public Items.Item_2015_30_04 item_type_drops;

    //item to be used as the 'hitbox
    TextureRegion tex_bounding_box;

    public Vector2 draw_offset = new Vector2();
    
    //decision vars
    public int target_dir_x = 0, target_dir_y = 0;
    public float chase_decision_timer = 0;
    /**
     * Delays for chase decisions, one for when the enemy is angry and a longer default.
     */
    public float chase_decision_delay_angry = 0.5f;
    public float chase_decision_delay = 10;
    public Boolean chasing = false;

    public int x_dam = 0;
    public int y_dam = 0;
    
    public Boolean hostile = false;

    public byte hit_player = -1;
    
    Boolean hit_a_player = false;
    
 
    /**
     * Seconds between regeneration ticks and health added per tick; used by UpdateTimers.
     */
    public float regen_timer = 0f, regen_delay = 5, regen_amount = 5;

    public Boolean can_attack_last = true;
    public Boolean can_attack = false;
    
    public RegisterClassesForKryo.EnemyUpdateUDP last_state_udp;
    public RegisterClassesForKryo.EnemyUpdateTCP last_state_tcp;

    float attack_dist_x = 0, attack_dist_y = 0;

    Rectangle2 rect_attack;

    ExternalAssetManager eam;

    //picks a spawn size from the depth of y_player
    public static byte GetSize(float y_player){
        Random rand = new Random();
        byte type = SIZE_SMALL;
        int chance = rand.nextInt(total_chance);
        
        //first check what catagory y_player lies in -> surface, sub-surface or stone
        //surface 
        if(y_player > WorldNew.air_cutoff - (10 * TheHinterLandsConstants.GetTileHeight())){
            LOG.d("ENEMY: GETSIZE: enemy being spawned in TOP OF WORLD chance: " + chance);
            if(chance < chance_surface_large){
                type = SIZE_LARGE;
            } else if(chance < chance_surface_med){
                type = SIZE_MED;
            } else {
                type = SIZE_SMALL;
            }
        }
        //sub-surface
        else if(y_player > WorldNew.stone_cutoff - (10 * TheHinterLandsConstants.GetTileHeight())){
            LOG.d("ENEMY: GETSIZE: enemy being spawned in MIDDLE OF WORLD chance: " + chance);
            if(chance < chance_sub_surf_large){
                type = SIZE_LARGE;
            } else if(chance < chance_sub_surf_med){
                type = SIZE_MED;
            } else {
                type = SIZE_SMALL;
            }
        }
        //stone
        else{
            LOG.d("ENEMY: GETSIZE: enemy being spawned in BOTTOM OF WORLD chance: " + chance);
            if(chance < chance_stone_large){
                type = SIZE_LARGE;
            } else if(chance < chance_stone_med){
                type = SIZE_MED;
            } else {
                type = SIZE_SMALL;
            }
        }
        
        return type;
    }

    public Enemy(){
    }

    /**
     * Full constructor: sets position, id, state, size and type, derives stats from size, then
     * looks up the bounding-box texture region from the atlas.
     */
    public Enemy(float x, float y, byte id, byte state, TextureAtlas atlas_game, byte size, short type, ExternalAssetManager eam){
        super();

        this.x = x;
        this.y = y;
        this.id_byte = id;
        this.state = state;
        
        this.size = size;

        this.type = type;

        this.eam = eam;
        
        // Runs after x, y and size are assigned, because it builds the attack rectangle from x, y
        // and the size-based dimensions.
        SetDefaults();

        SetupAnimations(atlas_game);

    }

    /**
     * Constructor without an atlas: no texture region is looked up, so tex_bounding_box keeps its
     * default.
     */
    public Enemy(float x, float y, byte id, byte size, short type, ExternalAssetManager eam){
        super();

        this.x = x;
        this.y = y;

        this.size = size;

        this.type = type;

        this.eam = eam;

        SetDefaults();
        
        this.id_byte = id;
        

    }

    /**
     * Reports true as soon as one check fails, in this order: state, health or knock-back flag
     * differ from the last sent values; x or y moved more than one tile height; or either velocity
     * component changed by more than 500. With a 32 pixel tile, a 40 pixel drift triggers an
     * update and a 20 pixel drift does not.
     */
    public Boolean NeedsUpdate(){
        Boolean answer = false;
        
        //if anticipated and actual state don't match
        if(state != prev_state){
            answer = true;
        }
        else if(health != prev_health){
            answer = true;
        }
        else if(knocked_back != prev_knocked_back){
            answer = true;
        }
        //check for differance in x position of more than one tile
        else {

            float max_diff_x = TheHinterLandsConstants.GetTileHeight();
            float diff_x = (x - prev_x);
            if(diff_x > max_diff_x || diff_x < -max_diff_x){
                answer = true;
            }
            else {
                //check for differance in y position of more than one tile
                float max_diff_y = TheHinterLandsConstants.GetTileHeight();
                float diff_y = (y - prev_y);
                if(diff_y > max_diff_y || diff_y < -max_diff_y){
                    answer = true;
                }
                else {
                    float max_diff_vel_y = 500f;
                    float diff_vel_y = (vel.y - prev_vel_y);
                    if(diff_vel_y > max_diff_vel_y || diff_vel_y < -max_diff_vel_y){
                        answer = true;
                    }
                    else {
                        //check for differance in x velocity
                        float max_diff_vel_x = 500f;
                        float diff_vel_x = (vel.x - prev_vel_x);
                        if(diff_vel_x > max_diff_vel_x || diff_vel_x < -max_diff_vel_x){
                            answer = true;
                        }
                    }
                }
            }
            
        }
        
        
        return answer;
    }
    
    /**
     * Records the current values as the last sent ones; call it after each update is sent so
     * NeedsUpdate measures drift from that point.
     */
    public void UpdateSent(){
        prev_x = x;
        prev_y = y;
        //
        prev_vel_x = vel.x;
        prev_vel_y = vel.y;
        //
        prev_health = health;
        //
        prev_state = state;
        //
        prev_knocked_back = knocked_back;
    }

    /**
     * Derives stats from size. For size 2: size_pos 1, scale 1.0, health and max 100, drops 5, and
     * gold rolled as nextInt(10 - 5) + 5, giving 5..9. For size 3 gold is nextInt(10) + 10, giving
     * 10..19. Width and height are size tiles plus ten percent.
     */
    public void SetDefaults(){
        //needs these height and width for collision detection
        width_tiles = size;
        height_tiles = size;
        //set width and height to size in tiles * tile size
        width = size * TheHinterLandsConstants.GetTileHeight() * 1.1f;
        height = size * TheHinterLandsConstants.GetTileHeight() * 1.1f;
        
        size_pos = (byte) (size - 1);
        scale_draw = (float)size /  2f;
        
        //set all healths to max -> needs to derive from size
        health = HEALTHS[size_pos];
        health_max = HEALTHS[size_pos];
        
        //set drops
        drops = DROPS[size_pos];
        Random rand = new Random();
        drops_gold = (byte) (rand.nextInt(DROPS_GOLD[size_pos + 1] - DROPS_GOLD[size_pos]) + DROPS_GOLD[size_pos]);
        

        draw_offset = new Vector2();

        double_jump = false;
        
        //abilities
        wall_friction = false;
        wall_jumps = false;
        climb_over_edge = false;   //automatically climb over ledges -> should be based on wanted destination == target
        
        //world collision stuff
        run_up_walls = false;   //true -> slime,   false -> zombie,  -> based on type of entity

        // Abilities are switched off before movement limits and state are applied.
        SetVelMoveMaxToMobsMoveMax();

        SetState((byte) 0);
        
        //setup attack info
       
        attack_dist_y = height * 0.5f;
        attack_dist_x = width * 0.1f;
        
        // The attack box starts at the body position and is taller than the body by attack_dist_y,
        // so it reaches half a body height above the top.
        rect_attack = new Rectangle2(x, y, width, height + attack_dist_y);
    }

    public Enemy(float x, float y, float width, float height){
        super(x, y, width, height);
    }

    public void SetupAnimations(TextureAtlas atlas_game){

        tex_bounding_box = atlas_game.findRegion("sand_C");
    }

     /**
      * Moves the skeleton's root bone, which positions the whole rig for rendering.
      */
     public void SetRootPositionToHelper(float x, float y){
        this.root_bone.setX(x);
        this.root_bone.setY(y);
    }

    public void SetRootPositionToHelper(float x, float y, float scale){
        this.root_bone.setX(x);
        this.root_bone.setY(y);
        this.root_bone.setScaleX(scale);
        this.root_bone.setScaleY(scale);
    }

    /**
     * Runs the shared timers, then regenerates health only while below max. For example, health 97
     * of 100: once regen_timer passes 5 seconds it adds 5 to get 102, clamps to 100, and resets
     * the timer.
     */
    public void UpdateTimers(float deltaTime, Boolean on_server, int tick, ArrayList<PlayerNew> player_conns){

        super.UpdateTimers(deltaTime, on_server, tick);
        
        //regen
        if(health < health_max){
            
            regen_timer += deltaTime;
            if(regen_timer > regen_delay){
                
                regen_timer = 0;
                health = (short)(health + regen_amount);
                
                if(health > health_max){
                    health = health_max;
                }
            }
        }
        
        
       
    }

    /**
     * Advances the current animation by deltaTime and applies it over the interval that just
     * elapsed. Once the animation passes its duration, curr_anim becomes ANIM_NONE, and later
     * frames use the setup pose.
     */
    public void Draw(SpriteBatch batcher, float deltaTime, PlayerNew my_char, HealthBar health_bar){   
        
        //set the time of the skeleton
        if(curr_anim != ANIM_NONE && curr_anim > -1){

            anim_time += deltaTime;

            // Apply mixed and queued animation to skeleton.
            animations.get(curr_anim).apply(skeleton, anim_time - deltaTime, anim_time, false, null, 1, Animation.MixPose.current, Animation.MixDirection.in);

            //reset anim
            if(anim_time > animations.get(curr_anim).getDuration()){
                curr_anim = ANIM_NONE;
            }

        } else {
            skeleton.setBonesToSetupPose();
        }
        
        // The horizontal draw position comes from WorldNew.GetXWrapped, given the local
        // character's x, not the raw x.
        float x_wrapped = WorldNew.GetXWrapped(my_char.x, x);
        
        //update direction
        if(dir == ObjectPhysical.LEFT){
            //left
            SetRootPositionToHelper(-x_wrapped - width, y, scale_draw);
            skeleton.setFlipX(true);
        } else{
            //right
            skeleton.setFlipX(false);
            SetRootPositionToHelper(x_wrapped, y, scale_draw);
        }
        
         //update bone world transforms
        skeleton.updateWorldTransform();
        //update time
        skeleton.update(deltaTime);
                
        //drawing skeleton
        renderer.draw(batcher, skeleton);
        
        // Centres the bar on the body: for a 64 wide enemy and a 40 wide bar, the bar starts 12
        // pixels right of x_wrapped.
        float x_bar = x_wrapped + (width * 0.5f) - (health_bar.width * 0.5f);
        
        // The bar is shown only while damaged, at the top edge, filled by health over max; 50 of
        // 100 fills half.
        if(health != health_max){
            //draw health bar above enemy
            health_bar.RenderRegion(batcher, (float)health/(float)health_max, x_bar, y + height);
        }
    }

    public void Draw(PolygonSpriteBatch batcher_polygon, float deltaTime, PlayerNew my_char){
    }

    @Override
    public void DrawDebug(SpriteBatch batcher, TextureRegion tex_lighting){
        
        DrawOutline(batcher, tex_lighting);
    }


    @Override
    public void DrawOutline(SpriteBatch batcher, TextureRegion tex_lighting){
       
        Rectangle2 rect = this;
        
        batcher.setColor(1, 1, 1, 1);
        
        batcher.draw(tex_lighting, rect.x, rect.y, rect.width, 1);
        batcher.draw(tex_lighting, rect.x, rect.y + rect.height, rect.width, 1);

        batcher.draw(tex_lighting, rect.x, rect.y, 1, rect.height);
        batcher.draw(tex_lighting, rect.x + rect.width, rect.y, 1, rect.height);
        
        //draw attack box
        batcher.setColor(1, 0, 0, 1);
        
        if(rect_attack != null){
            DrawBox(rect_attack.x, rect_attack.y, rect_attack.width, rect_attack.height, batcher, tex_lighting);
        }
        
        batcher.setColor(1, 1, 1, 1);
    }

    //simply draw rectangle coords given 
    public void DrawBox(float x, float y, float width, float height, SpriteBatch batcher, TextureRegion tex_lighting){
        
        batcher.draw(tex_lighting, x, y, width, 1);
        batcher.draw(tex_lighting, x, y + height, width, 1);

        batcher.draw(tex_lighting, x, y, 1, height);
        batcher.draw(tex_lighting, x + width, y, 1, height);
    }

    /**
     * Re-anchors the attack box to the current position and widens it by attack_dist_x on the
     * facing side. Facing right (dir 1) it overhangs the right edge; otherwise x shifts left by
     * the same amount. For a width of 70 and a reach of 7, the box is 77 wide either way.
     */
    public void UpdateAttackBox(){
        rect_attack.x = x;
        rect_attack.y = y;
        
        if(dir == 1){
            //right
            rect_attack.width = width + attack_dist_x;
           
        } else {
            //left
            rect_attack.x -= attack_dist_x;
            
            rect_attack.width = width + attack_dist_x;
        }
    }
    
    @Override
    public String toString(){
        return "Enemy: ID: " + id_byte + ", pos: " + x + ", " + y + ", type: " + state; 
    }

    /**
     * Launches the enemy up and away in the hit direction, at six times the damage speed when
     * collision_B is set and four times otherwise. dir is unboxed in the multiply, so it must not
     * be null. State 13 marks the damaged state that UpdateOnClient turns into blinking.
     */
    public void Damage(int amount, Byte dir, int x_dam, int y_dam){
        this.x_dam = x_dam;
        this.y_dam = y_dam;
        
        
        LOG.d("ENEMY DAMAGED!!!, dir: " + dir);
        vel.y = VEL_PLAYER_DAMAGED;
        
        state = 13;

        if(collision_B){
            vel.x = VEL_PLAYER_DAMAGED * 6 * dir;
        } else {
            vel.x = VEL_PLAYER_DAMAGED * 4 * dir;
        }
        
        // The stun timer restarts only when the enemy was not already stunned, so repeated hits do
        // not extend an ongoing stun.
        if(!stunned){
            stunned_timer = 0;
        }
        stunned = true;
        
        LeftStop();
        RightStop();
        health -= amount;
        
        // Health never goes below zero, even when the damage exceeds the remaining health.
        if(health < 0){
            health = 0;
        }

        damaged_now = true;
    }
    
    //check if there are torches around the enemy
    public void CheckForLights(WorldNew world, Boolean right, ExternalAssetManager eam){
      
        //create a rectangle that invloves a minimum amount of light in it's rect
        float rect_width = min_tiles_from_light * TheHinterLandsConstants.GetTileHeight() * 2 + width;
        float rect_height = min_tiles_from_light * TheHinterLandsConstants.GetTileHeight() * 2 + height;
        
        Rectangle2 rect = new Rectangle2(x + (width * 0.5f) - (rect_width * 0.5f), y + (height * 0.5f) - (rect_height * 0.5f), rect_width, rect_height);
        
        //get chunks for this rect
        ArrayList<Vector2Int> chunks_in_view = WorldNew.GetChunksABSRectForRect(rect);
        
        //go through each chunk and search its tiles for a torch
        Boolean torch_found = false;
        Vector2 torch_pos = new Vector2();
        
        for(int i = 0; i < chunks_in_view.size() && !torch_found; i ++){
            
            // Chunks that are not loaded come back null and are skipped, so only loaded tiles are
            // searched.
            Chunk chunk = Chunk.FindChunk(chunks_in_view.get(i).x, chunks_in_view.get(i).y, WorldNew.chunks_in_grid);
            
            if(chunk != null){
                // These loop variables shadow the position fields; the code after the loops uses
                // this.x explicitly for that reason.
                for(int x = 0; x < 22 && !torch_found; x ++){
                    for(int y = 0; y < 22 && !torch_found; y++){
                        if(eam.GetItemByName("torch").id == chunk.tiles[x][y]){
                            torch_found = true;
                            
                            torch_pos.x = chunk.GetPixX() + (x * TheHinterLandsConstants.GetTileHeight());
                            torch_pos.y = chunk.GetPixY() + (y * TheHinterLandsConstants.GetTileHeight());
                        }
                    }
                }
            }
        }
        
        //if torch found, then move enemy back
        if(torch_found){    
            //move the enemy one search rect width away
            float x_new = 0;
            if(right){
                x_new = this.x + (rect.width * 1);
            } else {
                x_new = this.x - (rect.width  * 1);
            }
            
            LOG.d("ENemy: CheckForLights: found torch at pos: " + torch_pos.x + ", moving enemy from pos x: " + this.x
            + ", to pos: " + x_new);
            
            this.x = x_new;   

        }
    }

    /**
     * On the first call it creates the snapshot and returns true. After that it returns true, and
     * refreshes the snapshot, only when the snapshot reports a change. Each call therefore
     * consumes the change, so call it once per send.
     */
    public Boolean StateChangedUDP(){
        
        Boolean ans = false;
        
        //first update
        if(last_state_udp == null){
            last_state_udp = new RegisterClassesForKryo.EnemyUpdateUDP(this);
            ans = true;
            
        }
        else if(last_state_udp.CheckStateChanged(this)){
            ans = true;
            
            last_state_udp.SetState(this);
        }
        
        return ans;
    }
    
    /**
     * Same contract as StateChangedUDP, with a separate snapshot for TCP messages.
     */
    public Boolean StateChangedTCP(){
        
        Boolean ans = false;
        
        //first update
        if(last_state_tcp == null){
            last_state_tcp = new RegisterClassesForKryo.EnemyUpdateTCP(this);
            ans = true;
        }
        else if(last_state_tcp.CheckStateChanged(this)){
            ans = true;
            
            last_state_tcp.SetState(this);
        }
        
        return ans;
    }
    
    /**
     * Moves the attack box first so the test uses the current position and facing. A pending hit
     * is returned only when the box overlaps the player, and the flag is cleared on every call, so
     * one stored hit is reported at most once.
     */
    public Boolean HitPlayer(PlayerNew player){
        boolean ans = false;
        
        UpdateAttackBox();
         
        if(rect_attack.OverlapsEither(player)){
            ans = hit_a_player;
        }
        
        hit_a_player = false;
        
        return ans;
    }
    
    /**
     * While the state is 13 blinking restarts on every call. Otherwise it stops after
     * blink_display_delay seconds, and UpdateBlink toggles visibility in the meantime.
     */
    public void UpdateOnClient(float deltaTime){
        
        //damaged state
        if(state == 13){
            blinking = true;
        }
        
        //blinking
        if(blinking){
            blink_display_timer += deltaTime;

            if(blink_display_timer > blink_display_delay){
                blink_display_timer = 0;
                blinking = false;
            }

            UpdateBlink(deltaTime);
        }
        
        
    }
    
    /**
     * Flips blink_on each time blink_timer passes blink_delay, giving an on/off flicker with that
     * half-period.
     */
    public void UpdateBlink(float deltaTime){

        blink_timer += deltaTime;

        if(blink_timer > blink_delay){

            blink_on = !blink_on;

            blink_timer = 0;
        }
    }
}
