/*
 * Builds one male and one female Spine skeleton from the base JSON files, splicing in an extra
 * slot and skin attachment for each image of every item that has no predefined slots, then reuses
 * those two shared skeletons to draw every player. Per-player animation data lives on PlayerNew
 * (anim_state, curr_anim, anim_time, animation_finished), while this renderer holds the skeletons,
 * the named slot groups and the player currently being drawn. Each draw call first hides every
 * slot and re-shows skin, hair, underwear, team colours and items for that player.
 * SetCurrentAnimationStates then picks the animation, bones are posed and aimed, and the skeleton,
 * status bars, dust particles and shield are drawn. GetInstance builds the renderer once, and the
 * draw methods build each player's AnimationState from the mix data and listener that SetupEvents
 * creates, so SetupEvents runs before the first draw.
 */
package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.particles.Particles;
import com.gardevio.the_hinterlands.ui.HealthBar;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.gardevio.the_hinterlands.helpers.SpineSlots;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.BlendMode;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.BoneData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.SlotData;
import com.esotericsoftware.spine.attachments.RegionAttachment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Extends Rectangle2 for its x and y, which SetRootPositionToHelper keeps equal to the root bone
 * position and which the draw methods use as the sprite position.
 */
public class PlayerSpineRenderer extends Rectangle2{
    
    //MALE STUFF
    Bone root_bone_m;
    /**
     * Built by AddJSONObjectsToSkeletonData from the male base JSON plus the generated item slots;
     * skeleton_m is the single posed instance shared by every male player drawn.
     */
    public SkeletonData skeletonData_m;
    public Skeleton skeleton_m;
    /**
     * Indexed like txt_animations, so animations_m.get(ANIM_RUNNING) is the running animation; a
     * name absent from the JSON leaves a null entry because findAnimation returns null for it.
     */
    ArrayList <Animation> animations_m;
    
    //FEMALE STUFF
    Bone root_bone_f;
    /**
     * Female counterparts of the male skeleton fields, built the same way from the female base
     * JSON.
     */
    public SkeletonData skeletonData_f;
    public Skeleton skeleton_f;
    ArrayList <Animation> animations_f;
    
    //VERY SIMPLE STUFF
    Bone root_bone_very_simple;
    /**
     * Only filled by SetupTestSkeleton; while skeleton_verysimple stays null the draw methods skip
     * drawing it.
     */
    public SkeletonData skeletonData_verysimple;
    public Skeleton skeleton_verysimple;
    
    /**
     * One SkeletonRenderer draws both player skeletons and the test skeleton.
     */
    SkeletonRenderer renderer;
    
    float time_1 = 0;
    
    /**
     * Pairs an attack animation index with its recovery animation index, where -1 means none, and
     * the attack's length in seconds.
     */
    public static class AttackAnimation{
    	public int attack_num = -1;
    	public int recover_num = -1;
    	public float end_time = 0;
    	
    	public AttackAnimation(int attack_num, int recover_num, float end_time){
    		this.attack_num = attack_num;
    		this.recover_num = recover_num;
    		this.end_time = end_time;
    	}
    }
    
    //strings for all the animations. INDEXES FOR THESE ARE DIFFERENT FROM THE NUMBERS GIVEN TO THE STATES COMING FROM THE SERVER
    public String[] txt_animations = { "idle", "running", "jumping", "falling", "mining", "crouching", 
                                        "prone", "idle_crouching", "idle_prone", "sliding", "climbing", "mining_crouching", 
                                        "mining_prone", "sliding_down", "shooting", "attack0", "attack1", "attack2",
                                        "attack_strong", "attack_strong_jab", "attack0_recover", "attack1_recover",
                                        "blocking", "chopping", "eating", "drinking", "shearing", "backer_hearthstone",
                                        "running_bottom", "running_top", "mining_bottom", "mining_top", "attack_full_0", 
                                        "attack_full_1", "dance1", "running_up_wall", "landing", "swimming", "sitting", "sleeping", "sitting_in_chair",
                                        "bathing"};
    
    
    //THESE NUMBERS MATCH UP TO THE ARRAY ABOVE
    public int ANIM_NONE = -1;
    /**
     * Each constant is the index of its name in txt_animations, e.g. ANIM_CLIMBING is 10 and
     * txt_animations[10] is climbing; a new animation needs its name appended to the array and a
     * constant holding its index.
     */
    public int ANIM_IDLE = 0;
    public int ANIM_RUNNING = 1;
    public int ANIM_JUMPING =2;
    public int ANIM_FALLING=3;
    public int ANIM_MINING= 4;
    public int ANIM_RUNNING_CROUCHED= 5;
    public int ANIM_RUNNING_PRONE= 6;
    public int ANIM_IDLE_CROUCHED= 7;
    public int ANIM_IDLE_PRONE= 8;
    public int ANIM_SLIDING= 9;
    public int ANIM_CLIMBING= 10;
    public int ANIM_MINING_CROUCHED= 11;
    public int ANIM_MINING_PRONE= 12;
    public int ANIM_SLIDING_DOWN= 13;
    public int ANIM_SHOOTING= 14;
    public int ANIM_ATTACK0= 15;
    public int ANIM_ATTACK1= 16;
    public int ANIM_ATTACK2= 17;
    public int ANIM_ATTACK_STRONG= 18;
    public int ANIM_ATTACK_STRONG_JAB= 19;
    public int ANIM_ATTACK0_RECOVER = 20;
    public int ANIM_ATTACK1_RECOVER = 21;
    public int ANIM_BLOCKING = 22;
    public int ANIM_CHOPPING = 23;
    public int ANIM_EATING = 24;
    public int ANIM_DRINKING = 25;
    public int ANIM_SHEARING = 26;
    public int ANIM_BACKERS_HEARTHSTONE = 27;
    public int ANIM_RUNNING_BOTTOM = 28;
    public int ANIM_RUNNING_TOP = 29;
    public int ANIM_MINING_BOTTOM = 30;
    public int ANIM_MINING_TOP = 31;
    public int ANIM_ATTACK_FULL_0 = 32;
    public int ANIM_ATTACK_FULL_1 = 33;
    public int ANIM_DANCE1 = 34;
    public int ANIM_RUNNING_UP_WALL = 35;
    public int ANIM_LANDING = 36;
    public int ANIM_SWIMMING = 37;
    public int ANIM_SITTING = 38;
    public int ANIM_SLEEPING = 39;
    public int ANIM_SITTING_IN_CHAIR = 40;
    public int ANIM_BATHING = 41;
    
        
    /**
     * anim_time, loop, loop_count, loop_max and anim_finished belong to the SetAnimation path; the
     * draw path keeps its timing on PlayerNew instead.
     */
    float anim_time;
    /**
     * Copied from the drawn player's scale at the start of each draw and applied to the root bone.
     */
    float scale = 1;
    
    /**
     * Boolean forms of direction; the draw code itself reads player.dir as 1 or -1.
     */
    public static Boolean RIGHT = true;
    public static Boolean LEFT = false;
    public Boolean dir = RIGHT;
    public int loop_count = 0;
    public int loop_max = 1;
    public Boolean loop = true;
    public Boolean anim_finished = false;
    
    //SKIN PARTS
    ArrayList<Slot> skin_parts_m; 
    /**
     * Slot groups found by slot name in SetupMale and SetupFemale, so the Customize and Hide/Show
     * methods can recolour or toggle a whole body area at once. The skin groups start with the
     * head slot, which the head-only preview relies on.
     */
    ArrayList<Slot> skin_parts_f; 
    ArrayList<Slot> eye_parts_m; 
    ArrayList<Slot> eye_parts_f; 
    ArrayList<Slot> hair_parts_m; 
    ArrayList<Slot> hair_parts_f; 
    /**
     * Filled by HideJSONObjectsAndSetSlots from the slots of items whose type is UNDERWEAR, not by
     * slot name; both lists are recreated at the start of SetupMale.
     */
    ArrayList<Slot> underwear_parts_m; 
    ArrayList<Slot> underwear_parts_f; 
    
    /**
     * When true, Customize leaves the underwear slots hidden after hiding every slot.
     */
    public Boolean underwear_dont_render = false;
    
    //TEAMMATES COLOR CHANGE
    ArrayList<Slot> team_color_parts_m; 
    /**
     * team_color_parts_* take the colour PlayerNew.TEAMS_C gives for the player's team; the stripe
     * slots are shown only while the player is on a team.
     */
    ArrayList<Slot> team_color_parts_f; 
    ArrayList<Slot> team_stripes_parts_m; 
    ArrayList<Slot> team_stripes_parts_f; 
    /**
     * Hidden at the start of every state decision and shown only while the backer_hearthstone item
     * is in use.
     */
    Slot backers_star_m;
    Slot backers_star_f;
    
    /**
     * Set by SetCurrentAnimationStates: false for attacks, climbing, the landing roll and the
     * hearthstone state, so track 0 does not loop and Draw does not wrap anim_time for them.
     */
    Boolean repeat = true;
    
    //BAT WINGS
    ArrayList<Slot> bat_wings_m;
    /**
     * Shown only while player.potion_active_flying is true, hidden otherwise.
     */
    ArrayList<Slot> bat_wings_f;
    
    /**
     * player.hair_sel indexes this array and hair_parts_* hold the slots in the same order, so
     * Customize makes only the slot at hair_sel visible.
     */
    public static String[] hairs = {"hair_basic", "hair_girl_basic", "hair_braid", "hair_mohawk", "hair_flat_top",
               "hair_beard_short", "hair_goatee", "hair_beard_long", "hair_hipster", "hair_afro", 
               "hair_greaser", "hair_elvis", "hair_pony_tail_short_bangs", "hair_bun", "hair_pony_tail_long_bangs",
               "hair_longer_messy", "hair_nina_cut", "hair_messy_guy", "hair_spiky_straight",
               "hair_bald", "hair_m_short", "hair_bob"};
    
    /**
     * Face slots re-shown after Customize hides every slot; if either skeleton lacks one, setup
     * throws a RuntimeException naming it.
     */
    public static String[] required_items_to_show = {"nose", "eye_white_L", "eye_white_R", "eye_brow_L", "eye_brow_R", "mouth_smirk"};    
    
    //only stuff for the male or female should be here
    ArrayList<Slot> slots_required_to_show_m;
    /**
     * Female face slots, built from the same required_items_to_show names.
     */
    ArrayList<Slot> slots_required_to_show_f;
    
    float player_width = 64;  
    
    /**
     * Hand items last shown for each sex; SetHeldItem hides them before choosing the current
     * player's items, and the head-only preview hides them again.
     */
    Items.Item_2015_30_04 item_visible_f;
    Items.Item_2015_30_04 item_visible_m;
    
    Items.Item_2015_30_04 item_visible2_f;
    Items.Item_2015_30_04 item_visible2_m;
    
    /**
     * Replaces every customization colour while player.blink_on is set.
     */
    Color blink_color = new Color(.4f, 0, 0, 1);
    
    /**
     * Built by SetupAttackAnimations; player.attack_number indexes the light list and
     * player.attacking_heavy the heavy list.
     */
    public ArrayList<AttackAnimation> attack_animations_light;
    public ArrayList<AttackAnimation> attack_animations_heavy;
    
    /**
     * Looked up once in the constructor and drawn over any player whose shield is active.
     */
    public TextureRegion tex_blocking_shield;
    
    /**
     * Set at the start of each draw so the listener callbacks, fired during anim_state.update and
     * apply, know whose flags to change.
     */
    PlayerNew player_being_drawn;
    
    /**
     * The local character, set by SetupEvents. While null, Draw applies animations directly by
     * time instead of through AnimationState and draws no bars or particles.
     */
    PlayerNew my_char;
    
    Boolean reset_anim = false;
    
    /**
     * Mix timings for the male and female skeleton data, shared by every AnimationState the draw
     * methods create.
     */
    AnimationStateData state_data_m;
    AnimationStateData state_data_f;
    
    //setup a state listener
    AnimationStateListenerCustom listener;
    
    /**
     * An inner class so the callbacks can read my_char and player_being_drawn; one instance is
     * attached to all three AnimationStates of every player.
     */
    public class AnimationStateListenerCustom extends AnimationState.AnimationStateAdapter {

    	/**
    	 * Named events from the animation data trigger gameplay on the local character, and only
    	 * when the state that fired belongs to the local character; events from other players'
    	 * states are ignored here.
    	 */
    	@Override
        public void event (AnimationState.TrackEntry entry, Event event) {
    		if(my_char != null){
    			if(event.getData().getName().equals("mine_hit")){
    				if(player_being_drawn.id_byte == my_char.id_byte){
        				LOG.d("animation logged a mine hit landing");
        				my_char.AnimationMineHit();    	
        			}	
        		}else if(event.getData().getName().equals("attack_hit")){
    				if(player_being_drawn.id_byte == my_char.id_byte){    
    					LOG.d("Male animation logged an attack landing");
    					my_char.AnimationHitLight();
        			}	
        		}else if(event.getData().getName().equals("attack_hit_str")){			
    				if(player_being_drawn.id_byte == my_char.id_byte){      
    					LOG.d("Male animation logged an attack landing");
    					my_char.AnimationHitStrong();
        			}	
        		}else if(event.getData().getName().equals("shot")){
        			if(player_being_drawn.id_byte == my_char.id_byte){
        				LOG.d("Male animation shot an arrow");
        				my_char.AnimationShot();
        			}	
        		}
    		}    		
    	}
    	
        /**
         * Marks the player's current animation finished; SetCurrentAnimationStates reads this flag
         * to end heavy attacks and advance light attacks. The index used is curr_anim at callback
         * time, not the track entry's own animation.
         */
        @Override
        public void complete (AnimationState.TrackEntry entry) {
        	player_being_drawn.animation_finished[player_being_drawn.curr_anim] = true;
        }

        @Override
        public void start (AnimationState.TrackEntry entry) {
         	// Clears the finished flag for the player's current animation when a track entry
         	// starts.
         	player_being_drawn.animation_finished[player_being_drawn.curr_anim] = false;
        }

        @Override
        public void end (AnimationState.TrackEntry entry) {   
   		 
        }
    }
    
    /**
     * Bones the shooting code rotates to aim the chest, lower right arm and head.
     */
    Bone chest_m;
    Bone chest_f;
    
    Bone arm_m;
    Bone arm_f;
    
    Bone arm2_m;
    Bone arm2_f;
    
    Bone head_m;
    Bone head_f;
    
    /**
     * Supplies the item list and the special items (nothing, sheep shears, dirt,
     * backer_hearthstone) that are compared by id.
     */
    ExternalAssetManager eam;
    
    TextureAtlas atlas_game;
    
    /**
     * Parsed base JSON for each sex, kept after the skeleton data has been read from the edited
     * tree.
     */
    JsonValue root_json_male;
    JsonValue root_json_female;
    String json_file_name_without_exten_m;
    String json_file_name_without_exten_f;
    
    /**
     * When true, Draw skips SetCurrentAnimationStates and keeps whatever curr_anim already holds.
     */
    public Boolean dont_decide_state = false;
    
    /**
     * Minimum seconds between ground dust bursts; the timer is a single field of this shared
     * renderer, so every player drawn in a frame adds its deltaTime to it.
     */
    public float particles_dust_delay = .1f;
    public float particles_dust_timer = 0;
    
    private static PlayerSpineRenderer instance;
    
    /**
     * The arguments only matter on the first call; later calls return the existing instance and
     * ignore them, and DestroyInstance clears it so the next call rebuilds everything.
     */
    public static PlayerSpineRenderer GetInstance(TextureAtlas atlas_game, ExternalAssetManager external_asset_manager){
    	if(instance == null){
    		instance = new PlayerSpineRenderer(atlas_game, external_asset_manager);
    	}
    	return instance;
    }
    
    public static void DestroyInstance(){
    	instance = null;
    }
    
    /**
     * SetupMale runs before SetupFemale because it creates both underwear lists that
     * HideJSONObjectsAndSetSlots(false) fills, and SetupAttackAnimations reads animations_m, so it
     * comes after SetupMale.
     */
    private PlayerSpineRenderer(TextureAtlas atlas_game, ExternalAssetManager external_asset_manager){
    	eam = external_asset_manager;
    	this.atlas_game = atlas_game;

    	SetupMale();
        SetupFemale();      
        SetupAttackAnimations();
        
        renderer = new SkeletonRenderer();
        
        tex_blocking_shield = atlas_game.findRegion("blocking_shield");
    }
    
    /**
     * Rebuilds both skeletons, their slot groups and the attack lists from the current item list
     * in the same order as the constructor; mix data made earlier by SetupEvents is not rebuilt
     * here.
     */
    public void UpdateAfterChangingItems(){
    	SetupMale();
        SetupFemale();      
        SetupAttackAnimations();
    }
    
    /**
     * Stores the local character and builds the mix data from the current skeletons, so it has to
     * run after the skeletons exist and before the first draw.
     */
    public void SetupEvents(PlayerNew my_char){
    	
    	this.my_char = my_char;
				
		//define mixing
		state_data_m = new AnimationStateData(skeleton_m.getData());
		state_data_f = new AnimationStateData(skeleton_f.getData());
		// Mix values are seconds of crossfade between the two animations; setMix skips any pair
		// whose animation name the skeleton data does not contain.
		setMix(state_data_m, "idle", "run", 0.1f);
		setMix(state_data_f, "idle", "run", 0.1f);
		
		// A 6 second crossfade out of climbing into wall running, jumping or running, far longer
		// than the 0.1 second idle-to-run mix.
		float bug_fix_amount = 6;
		setMix(state_data_f, "climbing", "running_up_wall", bug_fix_amount);
		setMix(state_data_m, "climbing", "running_up_wall", bug_fix_amount);
		
		setMix(state_data_f, "climbing", "jumping", bug_fix_amount);
		setMix(state_data_m, "climbing", "jumping", bug_fix_amount);
		
		setMix(state_data_f, "climbing", "running", bug_fix_amount);
		setMix(state_data_m, "climbing", "running", bug_fix_amount);
		
        // The listener is made here, so AnimationStates created by a draw before this call would
        // get a null listener.
        listener = new AnimationStateListenerCustom();
	}
    
    /**
     * Looks both names up in the skeleton data and returns without setting anything when either is
     * absent, so a skeleton lacking one of the animations simply gets no mix for that pair.
     */
    public void setMix (AnimationStateData data, String from, String to, float mix) {
        Animation fromAnimation = data.getSkeletonData().findAnimation(from);
        Animation toAnimation = data.getSkeletonData().findAnimation(to);
        if (fromAnimation == null || toAnimation == null) 
            return;
        
        data.setMix(fromAnimation, toAnimation, mix);
    }
    
    //LIGHT ATTACK, HEAVY ATTACK
    public void SetupAttackAnimations(){

    	// Light attacks alternate ANIM_ATTACK_FULL_0 and ANIM_ATTACK_FULL_1, each recovering into
    	// itself; the single heavy attack is the strong jab with recovery -1. end_time is read
    	// from the male animations for both sexes, and a null entry there throws a
    	// NullPointerException.
    	this.attack_animations_light = new ArrayList <AttackAnimation>();
    	this.attack_animations_heavy = new ArrayList <AttackAnimation>();
    	this.attack_animations_light.add(new AttackAnimation(ANIM_ATTACK_FULL_0, ANIM_ATTACK_FULL_0, this.animations_m.get(ANIM_ATTACK_FULL_0).getDuration()));
    	this.attack_animations_light.add(new AttackAnimation(ANIM_ATTACK_FULL_1, ANIM_ATTACK_FULL_1, this.animations_m.get(ANIM_ATTACK_FULL_1).getDuration()));

    	this.attack_animations_heavy.add(new AttackAnimation(ANIM_ATTACK_STRONG_JAB, -1, this.animations_m.get(ANIM_ATTACK_STRONG_JAB).getDuration()));
    }
    
    public void AddJSONObjectsToSkeletonData(TextureAtlas atlas_game, Boolean is_male){
    	LOG.d("PlayerSPineRenderer: AddJSONObjectsToSkeletonData");
    	// SkeletonJson resolves attachment names against the game atlas while reading, so every
    	// region named by a spliced slot has to exist in that atlas.
    	SkeletonJson skelbinary = new SkeletonJson(atlas_game);
    	    	
    	// This array is replaced by the collected list further down before it is used.
    	ObjectToBeAddedToJSON objects[] = { 
    			//test
    	    	new ObjectToBeAddedToJSON("hand_L", "pizza", "bottle", "hand_L", 
    	    	0,0, 1,1, 0, true, atlas_game)
    	        };
    	
    	ArrayList<ObjectToBeAddedToJSON> objects_arraylist = new ArrayList<ObjectToBeAddedToJSON>();
    	
    	int items_max = 1;
    	int items_count = 0;
    	for(int i = 0; i < eam.items_array_list.size(); i++){
    		// Only items without predefined spine slots and with male images get generated slots;
    		// the female branch is gated by the same images_m test.
    		Items.Item_2015_30_04 item = eam.items_array_list.get(i);
    		//items with spine slots already have them in the JSON
    		if(item.spine_slots_str == null && item.images_m != null){
    			if(is_male){//male 
    				String[] images_str = item.str_images_m;
    				// One generated slot per body part, stored on the item so
    				// HideJSONObjectsAndSetSlots can find the slots by name once the skeleton is
    				// built.
    				item.slot_name_m = new String[item.body_parts_m.length];
    				for(int j = 0; j < item.body_parts_m.length; j++){
    					// A single-part item's slot carries the item name alone; e.g. an item
    					// named item_x with one body part gets a slot called item_x.
    					item.slot_name_m[j] = item.name;
    					//e.g. "item_moneysack_arm_lower_R_arm_lower_R"
    					if(item.body_parts_m.length > 1) item.slot_name_m[j] += "_" + Items.body_parts_str[item.body_parts_m[j]] + "_" + images_str[j];
    					    					
						//GET THE NAME OF THE SLOT BELOW
						String body_part_behind_or_in_front = "";
						// Chooses the neighbour slot: for a below-skin part its entry in
						// body_parts_below_of_str, otherwise its entry in
						// body_parts_on_top_of_str, both indexed by the body part byte.
						if(item.below_skin_m[j]){
							body_part_behind_or_in_front = Items.body_parts_below_of_str[item.body_parts_m[j]];
						}else{
							body_part_behind_or_in_front = Items.body_parts_on_top_of_str[item.body_parts_m[j]];
						}
						//OVERRIDE THE ABOVE STUFF with SKINS - MALE
						if(item.above_slot_m != null && item.above_slot_m.length > j && item.above_slot_m[j].length() > 1){
							// An above_slot entry longer than one character replaces the computed
							// neighbour; a null array, a shorter array or a one-character entry
							// keeps the computed one.
							body_part_behind_or_in_front = item.above_slot_m[j];
						}
				    	
    					// The bone name is the body part's own name, so the item image moves with
    					// that body part's bone.
    					objects_arraylist.add(new ObjectToBeAddedToJSON(Items.body_parts_str[item.body_parts_m[j]], 
    								item.slot_name_m[j], images_str[j], body_part_behind_or_in_front, 
    								item.x_m[j], item.y_m[j], 
    								item.scale_x_m[j], item.scale_y_m[j], item.rotation_m[j], item.below_skin_m[j], atlas_game));
    				}
    			}else{//female
    				// Same construction with the female arrays; slot names are built the same way,
    				// but images, offsets, scales, rotation and neighbours come from the _f
    				// fields.
    				String[] images_str = item.str_images_f;
    				item.slot_name_f = new String[item.body_parts_f.length];
    				for(int j = 0; j < item.body_parts_f.length; j++){
    					item.slot_name_f[j] = item.name;
    					if(item.body_parts_f.length > 1) item.slot_name_f[j] += "_" + Items.body_parts_str[item.body_parts_f[j]] + "_" + images_str[j];
    					    					
    					//GET THE NAME OF THE SLOT BELOW
						String body_part_behind_or_in_front = "";
						if(item.below_skin_f[j]){
							body_part_behind_or_in_front = Items.body_parts_below_of_str[item.body_parts_f[j]];
						}else{
							body_part_behind_or_in_front = Items.body_parts_on_top_of_str[item.body_parts_f[j]];
						}
						//OVERRIDE THE ABOVE STUFF with SKINS - FEMALE
						if(item.above_slot_f != null && item.above_slot_f.length > j && item.above_slot_f[j].length() > 1){
							body_part_behind_or_in_front = item.above_slot_f[j];
						}
				    				    	
    					objects_arraylist.add(new ObjectToBeAddedToJSON(Items.body_parts_str[item.body_parts_f[j]], 
    								item.slot_name_f[j], images_str[j], body_part_behind_or_in_front,
    								item.x_f[j], item.y_f[j], 
    								item.scale_x_f[j], item.scale_y_f[j], item.rotation_f[j], item.below_skin_f[j], atlas_game));
    				}
    			}
    			items_count++;
    		}
    	}
    	// Copies the collected list into the array type AddNewSlotsToSkeletonBeforeSettingItUp
    	// takes.
    	objects = new ObjectToBeAddedToJSON[objects_arraylist.size()];
    	for(int i = 0; i < objects_arraylist.size(); i++) objects[i] = objects_arraylist.get(i);
    	JsonValue root_final = null;
    	if(is_male){
    		// The base file is parsed and edited in memory; the file on disk is only read.
    		final FileHandle handle = Gdx.files.internal(Game.ASSET_FOLDER + "animations/guy_new.json");
    		root_json_male = new JsonReader().parse(handle);
    		json_file_name_without_exten_m = handle.nameWithoutExtension();
    		root_final = AddNewSlotsToSkeletonBeforeSettingItUp(root_json_male, objects);
    		// readSkeletonData receives the edited tree through JsonFileHandle, so the resulting
    		// skeleton data contains the generated slots and their attachments.
    		skeletonData_m = skelbinary.readSkeletonData(JsonFileHandle(handle, root_final));
    	}else{
    		final FileHandle handle = Gdx.files.internal(Game.ASSET_FOLDER + "animations/girl_new.json");
    		root_json_female = new JsonReader().parse(handle);
    		json_file_name_without_exten_f = handle.nameWithoutExtension();
    		root_final = AddNewSlotsToSkeletonBeforeSettingItUp(root_json_female, objects);
    		skeletonData_f = skelbinary.readSkeletonData(JsonFileHandle(handle, root_final));
    	}    	
    }
    
    /**
     * SkeletonJson reads only from a file: the edited JSON is handed over as the contents of a
     * handle with the base file's name, which also names the skeleton data.
     */
    FileHandle JsonFileHandle(FileHandle handle, final JsonValue root){
    	return new FileHandle(handle.name()){
    		@Override
    		public InputStream read(){
    			// Each read serializes the tree again, so the handle can be read any number of
    			// times.
    			return new ByteArrayInputStream(root.toJson(JsonWriter.OutputType.json).getBytes(StandardCharsets.UTF_8));
    		}
    	};
    }
    
    /**
     * Runs after the skeleton of that sex is built, turning item slot names into Slot objects
     * stored on the item and hiding them until an item is shown, except items flagged testing. A
     * name the skeleton does not contain leaves a null entry in the item's array.
     */
    public void HideJSONObjectsAndSetSlots(Boolean is_male){
    	Skeleton skeleton = skeleton_m;
    	if(!is_male) skeleton = skeleton_f;
    	
    	for(int i = 0; i < eam.items_array_list.size(); i++){
    		Items.Item_2015_30_04 item = eam.items_array_list.get(i);
    		
    		//slots already defined in the JSON
    		if(item.spine_slots_str != null){
    			// Predefined slots are resolved into a new per-sex array on every call, replacing
    			// any from a previous build.
    			if(is_male) item.spine_slots_m = new Slot[item.spine_slots_str.length];
    			else item.spine_slots_f = new Slot[item.spine_slots_str.length];
    			for(int j = 0; j < item.spine_slots_str.length; j++){
    				Slot slot = skeleton.findSlot(item.spine_slots_str[j]);
    				if(slot != null){
    					if(is_male) item.spine_slots_m[j] = slot;
    					else item.spine_slots_f[j] = slot;
    					if(!item.testing) SpineSlots.SetVisible(slot, false);
    				}
    			}
    		}
    		
    		//slots added to the JSON for the item's images
    		byte[] body_parts = item.body_parts_m;
    		// slot_name arrays exist only for items that got generated slots, so this part is
    		// skipped for all other items.
    		String[] slot_name = item.slot_name_m;
    		if(!is_male){
    			body_parts = item.body_parts_f;
    			slot_name = item.slot_name_f;
    		}
    		if(body_parts != null && slot_name != null){
    			// Sized by body parts while the loop runs over slot names;
    			// AddJSONObjectsToSkeletonData makes both with the same length.
    			if(is_male) item.slot_m = new Slot[body_parts.length];
    			else item.slot_f = new Slot[body_parts.length];
    			for(int j = 0; j < slot_name.length; j++){
    				Slot slot = skeleton.findSlot(slot_name[j]);
    				if(slot != null){
    					if(is_male) item.slot_m[j] = slot;
    					else item.slot_f[j] = slot;
    					if(!item.testing) SpineSlots.SetVisible(slot, false);
    				}
    			}
    			// Items with several generated slots get a reference to this sex's skeleton if
    			// they have none yet.
    			if(slot_name.length > 1){
    				if(is_male){
    					if(item.skeleton_m == null) item.skeleton_m = skeleton_m;
    				}else if(item.skeleton_f == null){
    					item.skeleton_f = skeleton_f;
    				}
    			}
    			// Underwear slots also join the underwear groups so Customize can show them along
    			// with the body.
    			if(item.type == Items.UNDERWEAR){
    				if(is_male){
    					LOG.d("UNderwear: item.underwear_parts_m: " + underwear_parts_m);
    					for(int j = 0; j < item.slot_m.length; j++) underwear_parts_m.add(item.slot_m[j]);
    				}else{
    					for(int j = 0; j < item.slot_f.length; j++) underwear_parts_f.add(item.slot_f[j]);
    				}
    			}
    		}
    	}
    }
    
    /**
     * Order matters: the skeleton data must exist before the Skeleton, the world transform is
     * computed after the setup pose, and the underwear lists exist before
     * HideJSONObjectsAndSetSlots fills them. Every named slot group below must be present in the
     * JSON or setup throws.
     */
    public void SetupMale(){
    	AddJSONObjectsToSkeletonData(atlas_game, true);
    	skeleton_m = new Skeleton(skeletonData_m);
    	skeleton_m.setToSetupPose();
    	root_bone_m = skeleton_m.getRootBone();
    	animations_m = new ArrayList<Animation>();
    	// Looks up every name in txt_animations, keeping the list index equal to the ANIM
    	// constants.
    	for(int i = 0; i < txt_animations.length; i++) animations_m.add(skeletonData_m.findAnimation(txt_animations[i]));
    	skeleton_m.updateWorldTransform();
    	
    	// Both sexes' underwear lists are recreated here, which is why SetupFemale does not create
    	// its own.
    	underwear_parts_m = new ArrayList<Slot>();
    	underwear_parts_f = new ArrayList<Slot>();
    	HideJSONObjectsAndSetSlots(true);
    	
    	String[] skin_parts_m_str = {"head", "chest", "arm_upper_L", "arm_upper_R", "arm_lower_L", "arm_lower_R",
    			"hand_L", "hand_R", "hips", "thigh_L", "thigh_R", "calf_L", "calf_R", "foot_L", "foot_R"};
    	skin_parts_m = new ArrayList<Slot>();
    	for(int i = 0; i < skin_parts_m_str.length; i++){
    		Slot slot = skeleton_m.findSlot(skin_parts_m_str[i]);
    		skin_parts_m.add(slot);
    		// A body slot absent from the skeleton aborts setup with the slot name in the message
    		// instead of failing later inside Customize.
    		if(slot == null) throw new RuntimeException("Error trying to find part: " + skin_parts_m_str[i]);
    	}
    	
    	String[] eye_parts_m_str = {"eye_L", "eye_R"};
    	eye_parts_m = new ArrayList<Slot>();
    	for(int i = 0; i < eye_parts_m_str.length; i++){
    		Slot slot = skeleton_m.findSlot(eye_parts_m_str[i]);
    		eye_parts_m.add(slot);
    		if(slot == null) throw new RuntimeException("Error trying to find part: " + eye_parts_m_str[i]);
    	}
    	
    	hair_parts_m = new ArrayList<Slot>();
    	for(int i = 0; i < hairs.length; i++){
    		Slot slot = skeleton_m.findSlot(hairs[i]);
    		hair_parts_m.add(slot);
    		if(slot == null) throw new RuntimeException("Error trying to find part: " + hairs[i]);
    	}
    	
    	String[] shirt_parts_m_str = {"chest_vest"};
    	String[] pants_parts_m_str = {"calf_pants_R", "calf_pants_L", "thigh_pants_R", "thigh_pants_L", "hips_pants"};
    	String[] undershirt_parts_m_str = {"m_chest_under_shirt", "m_arm_upper_under_shirt_R",
    			"m_arm_upper_under_shirt_L", "m_arm_lower_under_shirt_R", "m_arm_lower_under_shirt_L"};
    	String[] shoes_parts_m_str = {"shoe_R", "shoe_L"};
    	String[] other_parts_m_str = {"foot_R", "foot_L", "m_chest_under_shirt", "m_arm_upper_under_shirt_R",
    			"m_arm_upper_under_shirt_L", "m_arm_lower_under_shirt_R", "m_arm_lower_under_shirt_L", "shoe_L",
    			"shoe_R", "belt", "team_stripe_R", "team_stripe_L"};
    	
    	slots_required_to_show_m = new ArrayList<Slot>();
    	for(int i = 0; i < required_items_to_show.length; i++){
    		Slot slot = skeleton_m.findSlot(required_items_to_show[i]);
    		slots_required_to_show_m.add(slot);
    		if(slot == null) throw new RuntimeException("Error trying to find part: " + required_items_to_show[i]);
    	}
    	
    	// Team colour covers the five undershirt slots followed by the vest slot, six slots on the
    	// male skeleton.
    	String[][] team_parts_str = {undershirt_parts_m_str, shirt_parts_m_str};
    	team_color_parts_m = new ArrayList<Slot>();
    	for(int i = 0; i < team_parts_str.length; i++){
    		for(int j = 0; j < team_parts_str[i].length; j++){
    			Slot slot = skeleton_m.findSlot(team_parts_str[i][j]);
    			team_color_parts_m.add(slot);
    			if(slot == null) throw new RuntimeException("Error trying to find part: " + team_parts_str[i][j]);
    		}
    	}
    	
    	String[] team_stripes_parts_m_str = {"team_stripe_R", "team_stripe_L"};
    	team_stripes_parts_m = new ArrayList<Slot>();
    	for(int i = 0; i < team_stripes_parts_m_str.length; i++){
    		Slot slot = skeleton_m.findSlot(team_stripes_parts_m_str[i]);
    		team_stripes_parts_m.add(slot);
    		if(slot == null) throw new RuntimeException("Error trying to find part: " + team_stripes_parts_m_str[i]);
    	}
    	
    	// The star and wing slots are looked up without a check, so a skeleton lacking them leaves
    	// null entries in these fields.
    	backers_star_m = skeleton_m.findSlot("star");
    	bat_wings_m = new ArrayList<Slot>();
    	bat_wings_m.add(skeleton_m.findSlot("wing_L"));
    	bat_wings_m.add(skeleton_m.findSlot("wing_R"));
    	
    	// Looked up by bone name for the shooting aim in the draw methods.
    	chest_m = skeleton_m.findBone("chest");
    	arm_m = skeleton_m.findBone("arm_lower_R");
    	arm2_m = skeleton_m.findBone("arm_lower_L");
    	head_m = skeleton_m.findBone("head");
    }
    
    /**
     * Mirror of SetupMale for the female JSON; it depends on SetupMale having already created
     * underwear_parts_f, and its skin group adds breast_L and breast_R, giving 17 slots against
     * the male 15.
     */
    public void SetupFemale(){
    	AddJSONObjectsToSkeletonData(atlas_game, false);
    	skeleton_f = new Skeleton(skeletonData_f);
    	skeleton_f.setToSetupPose();
    	root_bone_f = skeleton_f.getRootBone();
    	animations_f = new ArrayList<Animation>();
    	for(int i = 0; i < txt_animations.length; i++) animations_f.add(skeletonData_f.findAnimation(txt_animations[i]));
    	skeleton_f.updateWorldTransform();
    	
    	HideJSONObjectsAndSetSlots(false);
    	
    	String[] skin_parts_f_str = {"head", "chest", "arm_upper_L", "arm_upper_R", "arm_lower_L", "arm_lower_R",
    			"hand_L", "hand_R", "hips", "thigh_L", "thigh_R", "calf_L", "calf_R", "foot_L", "foot_R", "breast_L",
    			"breast_R"};
    	skin_parts_f = new ArrayList<Slot>();
    	for(int i = 0; i < skin_parts_f_str.length; i++){
    		Slot slot = skeleton_f.findSlot(skin_parts_f_str[i]);
    		skin_parts_f.add(slot);
    		if(slot == null) throw new RuntimeException("Error trying to find part: " + skin_parts_f_str[i]);
    	}
    	
    	String[] eye_parts_f_str = {"eye_L", "eye_R"};
    	eye_parts_f = new ArrayList<Slot>();
    	for(int i = 0; i < eye_parts_f_str.length; i++){
    		Slot slot = skeleton_f.findSlot(eye_parts_f_str[i]);
    		eye_parts_f.add(slot);
    		if(slot == null) throw new RuntimeException("Error trying to find part: " + eye_parts_f_str[i]);
    	}
    	
    	hair_parts_f = new ArrayList<Slot>();
    	for(int i = 0; i < hairs.length; i++){
    		Slot slot = skeleton_f.findSlot(hairs[i]);
    		hair_parts_f.add(slot);
    		if(slot == null) throw new RuntimeException("Error trying to find part: " + hairs[i]);
    	}
    	
    	String[] shirt_parts_f_str = {"F_hips_vest", "chest_vest"};
    	String[] other_parts_f_str = {"foot_R", "foot_L", "F_chest_undershirt", "F_upper_arm_undershirt_R",
    			"F_upper_arm_undershirt_L", "F_lower_arm_undershirt_R", "F_lower_arm_undershirt_L", "shoe_L", "shoe_R",
    			"belt", "breast_L", "breast_R", "F_hips_undershirt", "team_stripe_R", "team_stripe_L"};
    	String[] pants_parts_f_str = {"hips_pants", "thigh_pants_R", "thigh_pants_L", "calf_pants_R", "calf_pants_L"};
    	String[] undershirt_parts_f_str = {"F_hips_undershirt", "F_chest_undershirt", "F_upper_arm_undershirt_R",
    			"F_upper_arm_undershirt_L", "F_lower_arm_undershirt_R", "F_lower_arm_undershirt_L"};
    	String[] shoes_parts_f_str = {"shoe_R", "shoe_L"};
    	
    	// Female team colour covers six undershirt slots and two vest slots, eight in all.
    	String[][] team_parts_str = {undershirt_parts_f_str, shirt_parts_f_str};
    	team_color_parts_f = new ArrayList<Slot>();
    	for(int i = 0; i < team_parts_str.length; i++){
    		for(int j = 0; j < team_parts_str[i].length; j++){
    			Slot slot = skeleton_f.findSlot(team_parts_str[i][j]);
    			team_color_parts_f.add(slot);
    			if(slot == null) throw new RuntimeException("Error trying to find part: " + team_parts_str[i][j]);
    		}
    	}
    	
    	String[] team_stripes_parts_f_str = {"team_stripe_R", "team_stripe_L"};
    	team_stripes_parts_f = new ArrayList<Slot>();
    	for(int i = 0; i < team_stripes_parts_f_str.length; i++){
    		Slot slot = skeleton_f.findSlot(team_stripes_parts_f_str[i]);
    		team_stripes_parts_f.add(slot);
    		if(slot == null) throw new RuntimeException("Error trying to find part: " + team_stripes_parts_f_str[i]);
    	}
    	
    	slots_required_to_show_f = new ArrayList<Slot>();
    	for(int i = 0; i < required_items_to_show.length; i++){
    		Slot slot = skeleton_f.findSlot(required_items_to_show[i]);
    		slots_required_to_show_f.add(slot);
    		if(slot == null) throw new RuntimeException("Error trying to find part: " + required_items_to_show[i]);
    	}
    	
    	backers_star_f = skeleton_f.findSlot("star");
    	bat_wings_f = new ArrayList<Slot>();
    	bat_wings_f.add(skeleton_f.findSlot("wing_L"));
    	bat_wings_f.add(skeleton_f.findSlot("wing_R"));
    	
    	chest_f = skeleton_f.findBone("chest");
    	arm_f = skeleton_f.findBone("arm_lower_R");
    	arm2_f = skeleton_f.findBone("arm_lower_L");
    	head_f = skeleton_f.findBone("head");
    }
    
    //serialized with Json to build a new slot entry
    public static class SlotForSpine{
    	/**
    	 * Field names match the keys of a Spine slot entry (name, bone, attachment); the
    	 * no-argument constructor lets the libGDX Json serializer create instances.
    	 */
    	public String name = "";
    	public String bone = "";
    	public String attachment = "";
    	
    	public SlotForSpine(){};
    	
    	public SlotForSpine(String name, String bone, String attachment){
    		this.name = name;
    		this.bone = bone;
    		this.attachment = attachment;
    	}
    }
    
    /**
     * Mirrors the keys of a region attachment entry in a skin; the skin entries in this class are
     * instead built by string concatenation.
     */
    public static class SkinForSpine{
    	public String slot_name = "";
    	public String attachment = "";
    	
    	public float x = 0;
    	public float y = 0;
    	public float scaleX = 0;
    	public float scaleY = 0;
    	public float rotation = 0; 
    	public float width = 0;
    	public float height = 0;
    	    	
    	public SkinForSpine(){};
    	
    	public SkinForSpine(String slot_name, String attachment, float x, float y, float scaleX, float scaleY, float rotation, float width, float height){
    		this.slot_name = slot_name;
    		this.attachment = attachment;
    		this.x = x;
    		this.y = y;
    		this.scaleX = scaleX;
    		this.scaleY = scaleY;
    		this.rotation = rotation;
    		this.width = width;
    		this.height = height;
    	}
    }
    
    /**
     * Describes one generated slot: the bone it attaches to, the new slot name, its atlas region,
     * the neighbour slot and whether it goes below or above that neighbour, plus the attachment
     * transform. Width and height are filled from the atlas region during construction.
     */
    public static class ObjectToBeAddedToJSON{
    	public String bone_name;
    	public String slot_name;
    	public String region_name;
    	public TextureRegion tex;
    	public String slot_below;
    	public float x;
    	public float y;
    	public float scale_x;
    	public float scale_y;
    	public float rotation;
    	public float width;
    	public float height;
    	public Boolean below_skin = false ;//not below the body slots
    	
    	public ObjectToBeAddedToJSON(String bone_name, String slot_name, String region_name,
    								String slot_below, 
    								float x, float y, float scale_x, float scale_y, float rotation,
    								Boolean below_skin,
    								TextureAtlas atlas){
    		this.bone_name = bone_name;
    		this.slot_name = slot_name;
    		this.region_name= region_name;
    		this.slot_below= slot_below;
    		this.x = x;
    		this.y = y;
    		this.scale_x = scale_x;
    		this.scale_y = scale_y;
    		this.rotation = rotation;
    		this.below_skin = below_skin;
    		
    		SetTexture(atlas);
    	}
    	
    	public void SetTexture(TextureAtlas atlas){
    		// findRegion returns null for an unknown name, so reading the size throws; the region
    		// name is logged and the exception rethrown, aborting the skeleton build.
    		try{
    			this.tex = atlas.findRegion(region_name);  
        		this.width = tex.getRegionWidth(); 
        		this.height = tex.getRegionHeight();
    		}catch(NullPointerException err){
    			LOG.d("PlayerSpineRenderer: FAILED Looking for texture: " + region_name);
    			LOG.d("PlayerSpineRenderer: It's probably because a mod does not have the right texture");
    			throw err;
    		}
    		
    	}
    	
    	@Override
    	public String toString(){
    		return "ObjectToBeAddedToJSON: slot: " + slot_name + ", region: " + region_name + ", bone: " + bone_name + 
    				", slot_below: " + slot_below + ", x: " + x + ", y: " + y + ", x_scale: " + scale_x + ", y_scale: " + scale_y + 
    				", rot: " + rotation + ", below_skin: " + below_skin; 
    	}
    }
    
    /**
     * Edits the parsed base tree in place and returns the same root. For each object it unlinks
     * any slot and skin entry with the same name, links a new slot entry next to its neighbour in
     * the slots array and links a skin entry for the slot, all by rewiring JsonValue prev/next
     * links. Slot array order is Spine's draw order, which is how below_skin puts an image under
     * or over the body part.
     */
    public JsonValue AddNewSlotsToSkeletonBeforeSettingItUp(JsonValue root, ObjectToBeAddedToJSON[] new_objects){
    	Json json = new Json();  
    	
    	// getChild returns the first child of the named entry, so slots_json is the first slot
    	// entry and skin_from_json the first skin object; skins_json is that skin's first slot
    	// entry, after which new skin entries are linked.
    	JsonValue slots_json = root.getChild("slots");
    	JsonValue skins_json = root.getChild("skins").get(0);
    	JsonValue skin_from_json = root.getChild("skins");
    	
    	for(int i = 0; i < new_objects.length; i++){
    		ObjectToBeAddedToJSON new_object = new_objects[i];
	    	int count = 0;
	    	//remove any existing slot with the same name
	    	for(JsonValue slot = slots_json; slot != null; slot = slot.next, count++){
	    		String slotName = slot.getString("name");
	    		
	    		if(slotName.equals(new_object.slot_name)){
	    			slot.prev().setNext(slot.next());
	    			slot.next().setPrev(slot.prev());
	    			
	    			//CHANGE SKINS TOO
	    			JsonValue json_skin = skin_from_json.get(slotName);

	    			// The matching skin entry is unlinked from its neighbours, checking each end
	    			// for null.
	    			if(json_skin.prev() != null) json_skin.prev().setNext(json_skin.next());
	    			if(json_skin.next() != null) json_skin.next().setPrev(json_skin.prev());
	    			
	    			String prev_name = "null";
	    			String next_name = "null";
	    			if(json_skin.prev() != null) prev_name = json_skin.prev().name();
	    			if(json_skin.next() != null) next_name = json_skin.next().name();
	    		}
	    	}
		    	
			//ADD NEW SLOT to skeleton JSON    	
			count = 0;
			Boolean found_parent = false;
			// Every slot whose name equals slot_below gets a new entry linked beside it, and the
			// walk continues; when the entry goes after the neighbour, the walk next visits the
			// new entry itself.
			for(JsonValue slot = slots_json; slot != null; slot = slot.next, count++){
				
	    		String slotName = slot.getString("name");
	    		
	    		if(slotName.equals(new_objects[i].slot_below)){
	    			found_parent = true;
	    			SlotForSpine slot_new = new SlotForSpine(new_objects[i].slot_name, new_objects[i].bone_name, new_objects[i].region_name);
	    			String slot_new_json = json.toJson(slot_new);	  
	    			JsonValue json_val = new JsonReader().parse(slot_new_json);
	    			// Linked after the neighbour in the slots array, so it is drawn on top of it.
	    			if(!new_objects[i].below_skin){//this is the slot above (after in array) on top
		    			JsonValue old_slot_next = slot.next();
						
		    			slot.setNext(json_val);
		    			json_val.setPrev(slot);
		    			json_val.setNext(old_slot_next);
	    			}else{//this is the slot BELOW the one listed (before in array)
	    				// Linked in front of the neighbour, so it is drawn underneath it.
	    				JsonValue old_slot_prev = slot.prev();
	    				
	    				//slot.next() is still needed by this loop, so only the links before it are changed
		    			slot.setPrev(json_val);
		    			json_val.setPrev(old_slot_prev);
		    			json_val.setNext(slot);
		    			old_slot_prev.setNext(json_val);
	    			}
	    		}
			}
			// A neighbour slot not present in the base JSON is fatal, and the message names both
			// the neighbour and the new slot.
			if(!found_parent){
				throw (new RuntimeException("ERROR: could not find slot parent named: " + new_objects[i].slot_below + ", for slot: " + new_objects[i].slot_name));
			}
			
			//SKINS - add region used to skins
			JsonValue first_slot = skins_json;
				
			// Builds an object of the form slot: { region: { x, y, scaleX, scaleY, rotation,
			// width, height } }, the shape of a skin's slot entry; e.g. slot item_x with region
			// img gives an entry keyed item_x holding one attachment keyed img. Floats are written
			// with Java's float-to-string form.
			String json_string_skin = "{\"" + new_object.slot_name + "\"" + ": {" + //the object we want has key of the string of it's attachment name
					"\"" + new_object.region_name + "\"" + ": {" +
					"\"" + "x" + "\"" + ": " + new_object.x + ", " +
					"\"" + "y" + "\"" + ": " + new_object.y + ", " +
					"\"" + "scaleX" + "\"" + ": " + new_object.scale_x + ", " +
					"\"" + "scaleY" + "\"" + ": " + new_object.scale_y + ", " +
					"\"" + "rotation" + "\"" + ": " + new_object.rotation + ", " +
					"\"" + "width" + "\"" + ": " + new_object.width + ", " +
					"\"" + "height" + "\"" + ": " + new_object.height + 
					"}" +
					"}" + "}";
			// .child() takes the slot entry out of the wrapper object so it can be linked as a
			// sibling of the skin's existing slot entries.
			JsonValue json_val = new JsonReader().parse(json_string_skin).child();
			
			// The new entry is linked directly after the first slot entry of the skin.
			JsonValue old_slot_next = first_slot.next();
			first_slot.setNext(json_val);
			json_val.setNext(old_slot_next);
    	}
    	return root;
    }
    
    //ADD NEW SLOTS TO SKELETON - before setting it up
    public void AddNewSlotsToSkeletonBeforeSettingItUp(SkeletonData skeleton_data, 
    										String[] bone_names,
    										String[] slot_names,
    										String[] region_names,
    										TextureAtlas atlas_game,
    										float[] x, float[] y,
    										float[] scale_x, float[] scale_y,
    										float[] rotation,
    										String[] slot_below){
	    		    	 		    		
		// Works on skeleton data that has already been read, not on JSON: the parallel arrays
		// give, per index, a bone, slot name, region, transform and neighbour slot, and each new
		// slot gets a region attachment in the default skin.
		Skin skin = skeleton_data.getDefaultSkin();
    	
    	Array<SlotData> slots = skeleton_data.getSlots();
    	// List copy of the slot array used to work out an insertion index just after slot_below;
    	// index 0 is used when no neighbour matches.
    	ArrayList<SlotData> slots_non_stupid = new ArrayList<SlotData>();
    	for(int i = 0; i < slots.size; i++) slots_non_stupid.add(slots.get(i));
    	
    	//ADD SLOTS (Each slot has different bone name)
		for(int i = 0; i < bone_names.length; i++){
			BoneData bone_data = skeleton_data.findBone(bone_names[i]);

			// The index equals the slot count before the add, which is the position the slot takes
			// in the skeleton data's array; e.g. with 40 slots the new slot gets index 40.
			SlotData slotData = new SlotData(slots.size, slot_names[i], bone_data);
						
			String attachment_name = region_names[i];
			slotData.setAttachmentName(attachment_name);
			slotData.setBlendMode(BlendMode.normal);
			skeleton_data.getSlots().add(slotData);
			
			//SHOW IN CORRECT ORDER (using slot_below)
			int slot_index = 0;
			for(int j = 0; j < slots_non_stupid.size(); j++){
				if(slots.get(j).getName().equals(slot_below[i])){
					slot_index = j+1;break;
				}
			}
			slots_non_stupid.add(slot_index, slotData);
			
			LOG.d("PlayerSpineRenderer: setting up custom slot: " + slotData.getName());

			//ADD SKIN image
			int slotIndex = skeleton_data.findSlot(slotData.getName()).getIndex();
			RegionAttachment region = new RegionAttachment(attachment_name);
			region.setPath(attachment_name);
			region.setRegion(atlas_game.findRegion(attachment_name)); 
			region.setX(x[i]);
			region.setY(y[i]);
			region.setScaleX(scale_x[i]);
			region.setScaleY(scale_y[i]);
			region.setRotation(rotation[i]);
			
			// Width and height come from the region's pixel size, and updateOffset runs after
			// every transform value is set so the computed vertex offsets reflect all of them.
			region.setWidth(region.getRegion().getRegionWidth());
			region.setHeight(region.getRegion().getRegionHeight());
			
			region.updateOffset();
			skin.addAttachment(slotIndex, attachment_name, region);
		}
    }
    
    /**
     * Loads the small test skeleton and adds one slot showing the bottle region on its lower bone
     * after f_calf; once skeleton_verysimple exists, both draw methods draw it at the player's
     * position.
     */
    public void SetupTestSkeleton(TextureAtlas atlas_game){
    	SkeletonJson skelbinary = new SkeletonJson(atlas_game);
    	
    	skeletonData_verysimple = skelbinary.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER + "animations/very_simple.json"));
    	
    	String[] bone_names = {"lower_bone"};
    	String[] slot_names = {"pizza"};
    	String[] region_names = {"bottle"};
    	float[] x = {0};
    	float[] y = {0};
    	float[] scale_x = {1};
    	float[] scale_y = {1};
    	float[] rotation = {0};
    	String[] slots_below = {"f_calf"};
    	
    	AddNewSlotsToSkeletonBeforeSettingItUp(skeletonData_verysimple, 
    			bone_names,
				slot_names,
				region_names,
				atlas_game,
				x, y,
				scale_x, scale_y,
				rotation,
				slots_below);
    	    	
    	skeleton_verysimple = new Skeleton(skeletonData_verysimple);
    	skeleton_verysimple.setToSetupPose();
    	root_bone_very_simple = skeleton_verysimple.getRootBone();
    	skeleton_verysimple.updateWorldTransform();
    	    	
    }
    
    /**
     * Moves the root bone and keeps the inherited x and y in step, so a caller that passes a
     * mirrored position restores x afterwards.
     */
    public void SetRootPositionToHelper(float x, float y, Bone root_bone){
    	root_bone.setX(x);
		root_bone.setY(y);
		
		this.x = x;
		this.y = y;
    }
    /**
     * Also scales the root uniformly and stores the value in scale; SetAnimation uses this form to
     * put the root back after resetting the male pose.
     */
    public void SetRootPositionToHelper(float x, float y, float scale, Bone root_bone){
    	root_bone.setX(x);
		root_bone.setY(y);
		
		root_bone.setScaleX(scale);
		root_bone.setScaleY(scale);
		
		this.x = x;
		this.y = y;
		this.scale = scale;		
    }
    
    /**
     * Skips index 0 of the skin group, the head slot, and hides the other body groups, wings and
     * hand items, leaving the face and hair that Customize showed.
     */
    public void HideEverythingButHeadMale(PlayerNew player){
    	for(int i = 0; i < skin_parts_m.size(); i++){
        	if(i != 0) SpineSlots.SetVisible(skin_parts_m.get(i), false);
        }
    	for(int i = 0; i < underwear_parts_m.size(); i++) { SpineSlots.SetVisible(underwear_parts_m.get(i), false); }
    	for(int i = 0; i < team_stripes_parts_m.size(); i++){ SpineSlots.SetVisible(team_stripes_parts_m.get(i), false); }
    	for(int i = 0; i < bat_wings_m.size(); i++){ SpineSlots.SetVisible(bat_wings_m.get(i), false); }
        if(this.item_visible_m != null) ItemsSetVisibility(this.item_visible_m, true, false, player);
        if(this.item_visible2_m!= null) ItemsSetVisibility(this.item_visible2_m, true, false, player);
    }
	
    /**
     * Shows the body, underwear and stripes again and re-shows the hand items for the male
     * skeleton.
     */
    public void ShowEverythingAgainMale(PlayerNew player){
    	for(int i = 0; i < skin_parts_m.size(); i++){ SpineSlots.SetVisible(skin_parts_m.get(i), true); }
    	for(int i = 0; i < underwear_parts_m.size(); i++) { SpineSlots.SetVisible(underwear_parts_m.get(i), true); }
    	for(int i = 0; i < team_stripes_parts_m.size(); i++) SpineSlots.SetVisible(team_stripes_parts_m.get(i), true); 
        if(this.item_visible_m != null) ItemsSetVisibility(this.item_visible_m, true, true, player);
        if(this.item_visible2_m!= null) ItemsSetVisibility(this.item_visible2_m, true, true, player);
    }
	
    /**
     * Starts from every slot hidden and re-shows only what this player wears, so nothing from the
     * previously drawn player survives on the shared skeleton. colors_customization indexes: 0
     * skin, 1 eyes, 2 hair, 3 shirt, 4 pants, 5 undershirt, 6 shoes.
     */
    public void CustomizeM(PlayerNew player, Boolean blinking){
    	
    	 for(int i = 0; i < skeleton_m.getSlots().size; i++){ SpineSlots.SetVisible(skeleton_m.getSlots().get(i), false); }


    	 for(int i = 0; i < hair_parts_m.size(); i++){ SpineSlots.SetVisible(hair_parts_m.get(i), false); }
    	 // hair_sel has to be a valid index into hairs; e.g. 3 shows hair_mohawk.
    	 SpineSlots.SetVisible(hair_parts_m.get(player.hair_sel), true);
    	 
         Color color_skin = blink_color;
         Color color_eye = blink_color;
         Color color_hair = blink_color;
         Color color_shirt = blink_color;
         Color color_pants = blink_color;
         Color color_undershirt = blink_color;
         Color color_shoes = blink_color;

         // While blinking, every part keeps blink_color; otherwise each colour comes from its
         // customization index.
         if(!blinking){
        	 color_skin = player.colors_customization[0];
             color_eye = player.colors_customization[1];
             color_hair = player.colors_customization[2];
             color_shirt = player.colors_customization[3];
             color_pants = player.colors_customization[4];
             color_undershirt = player.colors_customization[5];
             color_shoes = player.colors_customization[6];
         }      
         
         for(int i = 0; i < skin_parts_m.size(); i++){ skin_parts_m.get(i).getColor().set(color_skin); SpineSlots.SetVisible(skin_parts_m.get(i), true);}
         for(int i = 0; i < eye_parts_m.size(); i++){ eye_parts_m.get(i).getColor().set(color_eye); SpineSlots.SetVisible(eye_parts_m.get(i), true);}
         // Every hair slot is tinted, including the hidden ones, so a change of hair_sel keeps the
         // colour.
         for(int i = 0; i < hair_parts_m.size(); i++){ hair_parts_m.get(i).getColor().set(color_hair); }
         if(!underwear_dont_render) for(int i = 0; i < underwear_parts_m.size(); i++){ SpineSlots.SetVisible(underwear_parts_m.get(i), true); }
 		 for(int i = 0; i < slots_required_to_show_m.size(); i++){ SpineSlots.SetVisible(slots_required_to_show_m.get(i), true); }
 		 for(int i = 0; i < bat_wings_m.size(); i++){ if(player.potion_active_flying) SpineSlots.SetVisible(bat_wings_m.get(i), true); else SpineSlots.SetVisible(bat_wings_m.get(i), false); }
 		 
         //IF SOMEONE ASSIGNED ON TEAM
         if(player.team != PlayerNew.TEAM_NONE){
         	// Team colour overwrites the undershirt and vest slot colours for this frame.
         	for(int i = 0; i < team_color_parts_m.size(); i++){ team_color_parts_m.get(i).getColor().set(PlayerNew.TEAMS_C[player.team]); }
         	for(int i = 0; i < team_stripes_parts_m.size(); i++) SpineSlots.SetVisible(team_stripes_parts_m.get(i), true);
         }else{
         	for(int i = 0; i < team_stripes_parts_m.size(); i++){ SpineSlots.SetVisible(team_stripes_parts_m.get(i), false); }
         }
     	
        // Equipped armour is shown last, so its slots are visible on top of the body set up above.
        UnhideOrHideArmor(player, true, true);
    }
    
    /**
     * Female head-only preview: skin index 0 (head) stays, everything else including hand items is
     * hidden.
     */
    public void HideEverythingButHeadFemale(PlayerNew player){
    	for(int i = 0; i < skin_parts_f.size(); i++){
    		if(i != 0) SpineSlots.SetVisible(skin_parts_f.get(i), false);
    	}
    	for(int i = 0; i < team_stripes_parts_f.size(); i++){ SpineSlots.SetVisible(team_stripes_parts_f.get(i), false); }
    	for(int i = 0; i < underwear_parts_f.size(); i++){ SpineSlots.SetVisible(underwear_parts_f.get(i), false); }
    	for(int i = 0; i < bat_wings_f.size(); i++){ SpineSlots.SetVisible(bat_wings_f.get(i), false); }
        if(this.item_visible_f != null) ItemsSetVisibility(this.item_visible_f, false, false, player);
        if(this.item_visible2_f != null) ItemsSetVisibility(this.item_visible2_f, false, false, player);
    }
    
    /**
     * Re-shows the female body, team stripes and hand items after a head-only preview.
     */
    public void ShowEverythingAgainFemale(PlayerNew player){
    	for(int i = 0; i < skin_parts_f.size(); i++){ SpineSlots.SetVisible(skin_parts_f.get(i), true);}

    	for(int i = 0; i < underwear_parts_f.size(); i++){ SpineSlots.SetVisible(underwear_parts_f.get(i), false); }
    	for(int i = 0; i < team_stripes_parts_f.size(); i++){ SpineSlots.SetVisible(team_stripes_parts_f.get(i), true); }
		
        if(this.item_visible_f != null) ItemsSetVisibility(this.item_visible_f, true, true, player);
        if(this.item_visible2_f!= null) ItemsSetVisibility(this.item_visible2_f, true, true, player);
    }
    
    /**
     * Female counterpart of CustomizeM, with the same hiding order and colour indexes.
     */
    public void CustomizeF(PlayerNew player, Boolean blinking){ 
    	 for(int i = 0; i < skeleton_f.getSlots().size; i++){ SpineSlots.SetVisible(skeleton_f.getSlots().get(i), false); }
    	 
    	 for(int i = 0; i < hair_parts_f.size(); i++){ SpineSlots.SetVisible(hair_parts_f.get(i), false); }
    	 SpineSlots.SetVisible(hair_parts_f.get(player.hair_sel), true);
    	 
	     Color color_skin = blink_color;
	     Color color_eye = blink_color;
	     Color color_hair = blink_color;
	     Color color_shirt = blink_color;
	     Color color_pants = blink_color;
	     Color color_undershirt = blink_color;
	     Color color_shoes = blink_color;
	     
         if(!blinking){
        	 color_skin = player.colors_customization[0];
             color_eye = player.colors_customization[1];
             color_hair = player.colors_customization[2];
             color_shirt = player.colors_customization[3];
             color_pants = player.colors_customization[4];
             color_undershirt = player.colors_customization[5];
             color_shoes = player.colors_customization[6];
         } 
         	 
         for(int i = 0; i < skin_parts_f.size(); i++){ skin_parts_f.get(i).getColor().set(color_skin); SpineSlots.SetVisible(skin_parts_f.get(i), true);}
         for(int i = 0; i < eye_parts_f.size(); i++){ eye_parts_f.get(i).getColor().set(color_eye); SpineSlots.SetVisible(eye_parts_f.get(i), true);}
         for(int i = 0; i < hair_parts_f.size(); i++){ hair_parts_f.get(i).getColor().set(color_hair); }
         if(!underwear_dont_render) for(int i = 0; i < underwear_parts_f.size(); i++){ SpineSlots.SetVisible(underwear_parts_f.get(i), true); }
		 for(int i = 0; i < slots_required_to_show_f.size(); i++){ SpineSlots.SetVisible(slots_required_to_show_f.get(i), true); }
		 for(int i = 0; i < bat_wings_f.size(); i++){ if(player.potion_active_flying) SpineSlots.SetVisible(bat_wings_f.get(i), true); else SpineSlots.SetVisible(bat_wings_f.get(i), false); }

         //IF SOMEONE ASSIGNED ON TEAM
         if(player.team != PlayerNew.TEAM_NONE){
         	for(int i = 0; i < team_color_parts_f.size(); i++){ team_color_parts_f.get(i).getColor().set(PlayerNew.TEAMS_C[player.team]); }
         	for(int i = 0; i < team_stripes_parts_f.size(); i++) SpineSlots.SetVisible(team_stripes_parts_f.get(i), true);
         }else{
         	for(int i = 0; i < team_stripes_parts_f.size(); i++){ SpineSlots.SetVisible(team_stripes_parts_f.get(i), false); }
         }
         
        UnhideOrHideArmor(player, false, true);

    }
    
    /**
     * For each armour area a vanity item wins over the equipped one unless it is the nothing item;
     * neck, back and both rings have no vanity slot and always use the equipped item. The same
     * call shows or hides, depending on set_visible.
     */
    public void UnhideOrHideArmor(PlayerNew player, Boolean is_male, Boolean set_visible){
        if(player.head_vanity != null && player.head_vanity.id != eam.GetItemNothing().id) ItemsSetVisibility(player.head_vanity, is_male, set_visible, player); else if(player.head_equipped != null) ItemsSetVisibility(player.head_equipped, is_male, set_visible, player);
        if(player.neck_equipped != null) ItemsSetVisibility(player.neck_equipped, is_male, set_visible, player);
        if(player.chest_vanity != null && player.chest_vanity.id != eam.GetItemNothing().id) ItemsSetVisibility(player.chest_vanity, is_male, set_visible, player); else if(player.chest_equipped != null) ItemsSetVisibility(player.chest_equipped, is_male, set_visible, player);
        if(player.back_equipped != null) ItemsSetVisibility(player.back_equipped, is_male, set_visible, player);
        if(player.shoulders_vanity != null && player.shoulders_vanity.id != eam.GetItemNothing().id) ItemsSetVisibility(player.shoulders_vanity, is_male, set_visible, player); else if(player.shoulders_equipped!= null) ItemsSetVisibility(player.shoulders_equipped, is_male, set_visible, player);
        if(player.hands_vanity != null && player.hands_vanity.id != eam.GetItemNothing().id) ItemsSetVisibility(player.hands_vanity, is_male, set_visible, player); else if(player.hands_equipped!= null) ItemsSetVisibility(player.hands_equipped, is_male, set_visible, player);
        if(player.waist_vanity != null && player.waist_vanity.id != eam.GetItemNothing().id) ItemsSetVisibility(player.waist_vanity, is_male, set_visible, player); else if(player.waist_equipped != null) ItemsSetVisibility(player.waist_equipped, is_male, set_visible, player);
        if(player.legs_vanity != null && player.legs_vanity.id != eam.GetItemNothing().id) ItemsSetVisibility(player.legs_vanity, is_male, set_visible, player); else if(player.legs_equipped!= null) ItemsSetVisibility(player.legs_equipped, is_male, set_visible, player);
        if(player.feet_vanity != null && player.feet_vanity.id != eam.GetItemNothing().id) ItemsSetVisibility(player.feet_vanity, is_male, set_visible, player); else if(player.feet_equipped!= null) ItemsSetVisibility(player.feet_equipped, is_male, set_visible, player);
    	//JEWELRY
        if(player.ring1_equipped != null) ItemsSetVisibility(player.ring1_equipped, is_male, set_visible, player);
        if(player.ring2_equipped != null) ItemsSetVisibility(player.ring2_equipped, is_male, set_visible, player);
    }
	
    //ITEMS
    public void ItemsSetVisibility(Items.Item_2015_30_04 item, Boolean is_male, Boolean set_visible, PlayerNew player){
    	if(item.id != eam.GetItemNothing().id && !item.dont_render_on_player){//the "nothing" item is never shown
	        Slot[] slots = null;
	        
	        if(is_male) slots = item.spine_slots_m;
	        else slots = item.spine_slots_f;
	        if(slots != null) for(int i = 0; i < slots.length; i++) SpineSlots.SetVisible(slots[i], set_visible);
			
	        Byte[] custom_colors = null;
			byte[] body_parts;
			if(is_male){
        		slots = item.slot_m;
        		custom_colors = item.custom_colors_m;
        		body_parts = item.body_parts_m;
        	}else{
        		slots = item.slot_f;
        		custom_colors = item.custom_colors_f;
        		body_parts = item.body_parts_f;
        	}
			if(slots != null){
	        	for(int i = 0; i < slots.length; i++){
	        		//for items held in either hand, only show the hand it is equipped in
	        		if(item.hand_equipped != Items.HANDS_EITHER || 
	        				(body_parts[i] == Items.HAND_L ? (player.offhand_equipped != null && player.offhand_equipped.id == item.id) : 
	        				(body_parts[i] != Items.HAND_R || (player.mainhand_equipped != null && player.mainhand_equipped.id == item.id)))){		
	           			// Items not held in either hand show every slot. For a HANDS_EITHER item a
	           			// HAND_L slot shows only when the offhand holds this item and a HAND_R
	           			// slot only when the mainhand does; e.g. a dagger in the mainhand alone
	           			// shows just its right-hand slot. Other body parts always show.
	           			SpineSlots.SetVisible(slots[i], set_visible);
	           			//COLORS
	           			if(item.color != null) slots[i].getColor().set(item.color);
	           			else slots[i].getColor().set(Color.WHITE);
	           			
	           			//CUSTOM COLORS, FOR DIFFERENT PARTS
	           			if(custom_colors != null && custom_colors.length == slots.length && custom_colors[i] >= 3){
	           				// A custom colour index of 3 or more picks from the player's
	           				// customization colours when the item has one entry per slot, e.g. 4
	           				// paints the slot with the pants colour; lower values keep the item
	           				// colour.
	           				slots[i].getColor().set(player.colors_customization[custom_colors[i]]);
	           			}
	        		}
				}
			}
    	}
	}
    		
    /**
     * Hides the drawn player's armour slots again after the skeleton has been drawn.
     */
    public void RehideItemsRendering(PlayerNew player){
        UnhideOrHideArmor(player, player.sex==0, false);
    }
    
    /**
     * Decides which hand items the shared skeleton shows for this player, starting by hiding the
     * items recorded for the last player of this sex.
     */
    public void SetHeldItem(Boolean male, PlayerNew player) {
    	Items.Item_2015_30_04[] items_visible = {this.item_visible_m, this.item_visible2_m};
    	if(!male){
    		items_visible[0] = this.item_visible_f;
    		items_visible[1] = this.item_visible2_f;
    	}
    	
		// These fields are shared across all players of a sex, so the previous player's hand items
		// are hidden first.
		if(items_visible[0] != null) ItemsSetVisibility(items_visible[0], male, false, player);
        if(items_visible[1] != null) ItemsSetVisibility(items_visible[1], male, false, player);
	     
    	if(male){
	        //LOTS OF ONE OFFS HERE
			if((player.GetItemHeld().type != Items.SWORD && player.GetItemHeld().type != Items.OFFHAND || player.GetItemHeld().hand_equipped == Items.HANDS_BOTH)
					&& player.GetItemHeld() != null && player.GetItemHeld().id != eam.GetItemNothing().id){
				// A held item that is neither a sword nor an offhand item, or one that needs both
				// hands, is shown on its own; swords and offhand items fall through to showing
				// mainhand and offhand together.
				this.item_visible_m = player.GetItemHeld();
				ItemsSetVisibility(this.item_visible_m, male, true, player);
			}else{
				this.item_visible_m = player.mainhand_equipped;
				this.item_visible2_m = player.offhand_equipped;
				// The same item in both hands is shown once.
				if(this.item_visible_m != null && this.item_visible2_m != null && this.item_visible_m.id == this.item_visible2_m.id) ItemsSetVisibility(this.item_visible_m, male, true, player);
				else if(player.GetItemHeld().id == eam.GetItemNothing().id){
					// With the nothing item held, both hand items are hidden.
					if(this.item_visible_m != null) ItemsSetVisibility(this.item_visible_m, male, false, player);
				    if(this.item_visible2_m != null) ItemsSetVisibility(this.item_visible2_m, male, false, player);
				}else{
				    if(this.item_visible_m != null) ItemsSetVisibility(this.item_visible_m, male, true, player);
				    if(this.item_visible2_m != null) ItemsSetVisibility(this.item_visible2_m, male, true, player);		        	
				}
			}

    	}else{
	        //LOTS OF ONE OFFS HERE
			if((player.GetItemHeld().type != Items.SWORD && player.GetItemHeld().type != Items.OFFHAND || player.GetItemHeld().hand_equipped == Items.HANDS_BOTH)
					&& player.GetItemHeld() != null && player.GetItemHeld().id != eam.GetItemNothing().id){
				this.item_visible_f = player.GetItemHeld();
				ItemsSetVisibility(this.item_visible_f, male, true, player);
			}else{
				this.item_visible_f = player.mainhand_equipped;
				this.item_visible2_f = player.offhand_equipped;
				if(player.GetItemHeld().id == eam.GetItemNothing().id){
					if(this.item_visible_f != null) ItemsSetVisibility(this.item_visible_f, male, false, player);
				    if(this.item_visible2_f != null) ItemsSetVisibility(this.item_visible2_f, male, false, player);  	
				}else{
				    if(this.item_visible_f != null) ItemsSetVisibility(this.item_visible_f, male, true, player);	        
				    if(this.item_visible2_f != null) ItemsSetVisibility(this.item_visible2_f, male, true, player);	            
				}
			}
				    		
    	}
	}
    
    /**
     * Draws one player with the shared skeleton of its sex, creating its three AnimationStates on
     * first use. With a local character set, the player's AnimationState drives the pose and the
     * listener fires gameplay events; without one the current animation is applied directly by
     * anim_time.
     */
    public void Draw(SpriteBatch batcher, float deltaTime, PlayerNew player,
    		Boolean in_UI,
    		Boolean dont_animate, HealthBar health_bar,
			ArrayList<Particles> particle_emitters, float particle_halfwidth, TextureRegion particle_tex_dirt){
    	
    	reset_anim = false;
    	
        player_being_drawn = player;
    	// The finished-flag array is sized to txt_animations so any curr_anim can index it.
    	if(player.animation_finished == null) player.SetupAnimationFinished(txt_animations.length);   	  
 
    	//RENDER THEM RELATIVE TO MY CHARACTER, IF APPLICABLE
    	float x_wrapped = 0;
		// Inside the UI the raw x is used; in the world, other players are placed with
		// WorldNew.GetXWrapped relative to the local character's x.
		if(!in_UI){
		    if(my_char != null){
		    	if(player.id_byte == my_char.id_byte){
			    	x_wrapped = player.x;
		    	}else{
		    		x_wrapped = WorldNew.GetXWrapped(my_char.x, player.x) ;
		    	}
		    }else{
		    	x_wrapped = player.x;
		    }	
		}else{
			x_wrapped = player.x;
		}
    	
    	scale = player.scale; 

    	ArrayList<Animation> animations;
    	Skeleton skeleton ;
    	Bone root_bone ;
    	
    	if(player.sex == 0){// male                
            animations = animations_m;
            skeleton = skeleton_m;
            root_bone = root_bone_m;
            // Three states per player share the mix data and listener; only anim_state is updated
            // and applied in this method.
            if(player.anim_state == null){
            	player.anim_state = new AnimationState(state_data_m);
            	player.anim_state.addListener(listener);
            	
                player.anim_state_bottom = new AnimationState(state_data_m);
                player.anim_state_top= new AnimationState(state_data_m);
                
                player.anim_state_bottom.addListener(listener);
                player.anim_state_top.addListener(listener);
            }
          
            // Customize runs before SetHeldItem, so the hand item visibility set there is what
            // gets drawn.
            CustomizeM(player, player.blink_on);
            SetHeldItem(true, player);
        }else{  //female
            animations = animations_f;
            skeleton = skeleton_f;
            root_bone = root_bone_f;
            if(player.anim_state == null){
            	player.anim_state = new AnimationState(state_data_f);
            	player.anim_state.addListener(listener);
            	
                player.anim_state_bottom = new AnimationState(state_data_f);
                player.anim_state_top= new AnimationState(state_data_f);
                
                player.anim_state_bottom.addListener(listener);
                player.anim_state_top.addListener(listener);
            }
            CustomizeF(player, player.blink_on);
            SetHeldItem(false, player);
        }
        // dont_animate freezes anim_time and also skips the AnimationState update below.
        if(!dont_animate) player.anim_time += deltaTime;
        int prev_anim = player.curr_anim;
		
        Boolean top_bottom_state = false;
        // top_bottom_state is fixed at false, so the state decision runs unless dont_decide_state
        // is set.
        if(!top_bottom_state && !dont_decide_state){//SINGLE TRACK ANIMATIONS
        	SetCurrentAnimationStates(skeleton, player, animations, deltaTime, root_bone, x_wrapped);  
        }
        root_bone.setScale(scale);
        
        //only reset anim time if animation changed
        if(prev_anim != player.curr_anim) player.anim_time = 0;
            
		x = x_wrapped;
		// In the world the sprite sits 10 units below player.y unless the player is in water at
		// the top; in the UI it uses player.y.
		if(!in_UI) {
			if(player.in_water_top) y = player.y;
			else y = player.y - 10;
		}else{
			y = player.y;
		}
		
        // Sliding down a wall faces the sprite opposite to every other animation: there dir 1 is
        // unflipped, elsewhere dir -1 is unflipped and shifted 10 units right. Flipped poses pass
        // -x - width and restore x afterwards; e.g. x 100 and width 64 put the root at -164.
        if(player.curr_anim == ANIM_SLIDING_DOWN){
    		if(player.dir==1){
	            skeleton.setFlipX(false);
	            SetRootPositionToHelper(x, y, root_bone);
	        }else{
	        	skeleton.setFlipX(true);
		        float x_before = x; 
		        SetRootPositionToHelper(-x - player.width, y, root_bone);
		        x = x_before;
	        }
    	}else{
	        if(player.dir==-1){
	            skeleton.setFlipX(false);
	            SetRootPositionToHelper(x+10, y, root_bone);
	        }else{
	        	skeleton.setFlipX(true);
		        float x_before = x; 
		        SetRootPositionToHelper(-x - player.width, y, root_bone);
		        x = x_before;
	        }
    	}
	        
    	//DRAW (EVENTS ARE IMPORTANT TOO)
        Animation anim = animations.get(player.curr_anim); 
        
        // hit_speed starts at 1 each frame and only a matching tool or weapon changes it.
        if(my_char != null){
        	player.hit_speed = 1;
        	if(player.action){
            	// Axes, hammers, picks and ranged weapons scale animation time only during an
            	// action, swords only during heavy or light attacks; everything else plays at 1.
            	if(player.GetItemHeld() != null && (player.GetItemHeld().type == Items.AXE || player.GetItemHeld().type == Items.HAMMER || player.GetItemHeld().type == Items.PICK || player.GetItemHeld().ranged_weapon)){
	               	player.hit_speed = player.GetItemHeld().GetHitSpeedForAnimation();
	            }
        	}else if(player.attacking_heavy != -1 || player.attack_light_anim_playing){
        		if(player.GetItemHeld() != null && player.GetItemHeld().type == Items.SWORD){
	        		player.hit_speed = player.GetItemHeld().GetHitSpeedForAnimation();
	            }
        	}
        	// The time scale also moves events such as mine_hit, so a faster tool fires its hit
        	// events sooner.
        	player.anim_state.setTimeScale(player.hit_speed);
        	if(!top_bottom_state && !dont_animate){
        		player.anim_state.update(deltaTime);
            	player.anim_state.apply(skeleton);
        	}
        	
        }else{
        	// Without a local character the animation is applied from the previous to the current
        	// anim_time at full weight, with no event list.
        	anim.apply(skeleton, player.anim_time - deltaTime, player.anim_time, repeat, null, 1, Animation.MixPose.current, Animation.MixDirection.in);
        }
        // Wraps the clock when its scaled value reaches the animation length; e.g. a 0.8 s
        // animation at hit speed 2 wraps after 0.4 s of anim_time, and the local character's
        // just_mined flag is cleared.
        if(repeat){
        	if(player.anim_time * player.hit_speed>= anim.getDuration()){
        		player.anim_time = 0;
        		if(my_char != null) my_char.just_mined = false;
        	}
        }

        //SHOOTING
        if(player.shooting_angle  != 0){ 
	        // e.g. shooting_angle 20 facing dir 1 gives arm -130 and head -10, inside the -45..2
	        // clamp. Facing dir -1 the arm becomes 80 and the head -(−10+240) = -230, clamped up
	        // to -350, so the head bone gets 350.
	        short arm_angle = (short) (-player.shooting_angle - 110);
	        short head_angle = (short) (player.shooting_angle - 30);
	        
	        //FOR dir -1
	        if(player.dir == -1){
	            arm_angle+= 50;
	            arm_angle = (short) -arm_angle;//Negative this
	            
	            head_angle+= 240;
	            head_angle = (short) -head_angle;
	            if(head_angle < -410) head_angle = -410;
	            if(head_angle > -350) head_angle = -350;
	            	        	
	        }else{
	        	if(head_angle < -45) head_angle = -45;
	        	if(head_angle > 2) head_angle = 2;
	        }
	        
	        player.arm_angle = arm_angle;
	        player.head_angle = head_angle;
	
	        // These rotations are set after the animation was applied, so they override its angles
	        // for this frame; sex 1 uses the female bones.
	        if(player.back_angle != 0){
	        	if(player.sex == 1) chest_f.setRotation(-player.back_angle);
	        	else chest_m.setRotation(-player.back_angle);
	        }
	
	        if(player.arm_angle != 0){
	        	if(player.sex == 1) arm_f.setRotation(player.arm_angle);
	        	else   arm_m.setRotation(player.arm_angle);
	        }
	        
	        if(player.head_angle != 0){
	        	if(player.sex == 1) head_f.setRotation(-player.head_angle);
	        	else    head_m.setRotation(-player.head_angle);
	        }
        }else{
        	// Without a shooting angle all aim angles are zeroed so no stale aim carries into the
        	// next shot.
        	player.back_angle = 0;
        	player.arm_angle = 0;
        	player.shooting_angle = 0;
	        player.head_angle = 0;
        }
		
        // A setup pose or an attachment key gives a hidden slot its attachment back; it stays hidden.
        for(int i = 0; i < skeleton.getSlots().size; i++){ if(!SpineSlots.IsVisible(skeleton.getSlots().get(i))) SpineSlots.SetVisible(skeleton.getSlots().get(i), false); }
        // If any bones in the skeleton are changed in code, this should be called to recompute the world transform
        skeleton.updateWorldTransform();
		
        // Draws the posed skeleton into the caller's batch, then the test skeleton at the same
        // spot when it exists.
        renderer.draw(batcher, skeleton);
        if(skeleton_verysimple != null){
            skeleton_verysimple.setX(x);
            skeleton_verysimple.setY(y);
            renderer.draw(batcher, skeleton_verysimple);
        }
        
        // Rehides the armour only after the draw, since visibility matters only while rendering.
        RehideItemsRendering(player);
        
        //DRAW HEALTH, ENERGY etc
        if(my_char != null){
        	
        	// Bars stack above the head: the health bar for any player below max health, then
        	// breath and hunger for the local character only, each num_bars bar heights higher;
        	// e.g. low health and breath put breath one bar height above health.
        	int offset = 5;
        	int num_bars = 0;
            if(player.health != player.health_max){
            	health_bar.RenderRegion(batcher, ((float)player.health/ (float)player.health_max), 
            	                                                x_wrapped + player.width * .5f - health_bar.width*.5f,                                player.y + offset + player.height);
            	num_bars++;              	
            }else{
                float fade_alpha = player.txt_pop_name.fade_alpha;
           }
            
           if(player.id_byte == my_char.id_byte){//ONLY MINE
	            if(player.breath != player.breath_max){
	            	health_bar.RenderRegionAir(batcher, ((float)player.breath/ (float)player.breath_max), 
	                                                x_wrapped + player.width * .5f - health_bar.width*.5f, player.y + player.height + offset + num_bars * health_bar.height);
	                num_bars++;
	            }
	            
	            if(player.hunger != player.hunger_max){
	                health_bar.RenderRegionHunger(batcher, ((float)player.hunger/ (float)player.hunger_max), 
	                                                x_wrapped + player.width * .5f - health_bar.width*.5f, player.y + player.height + offset + num_bars * health_bar.height);
	            }
           }
           
           // Grows by this player's deltaTime and resets only when a burst is due, so bursts come
           // at most once per particles_dust_delay of summed time.
           particles_dust_timer += deltaTime;
           
           //PARTICLES FOR MOVING ON THE GROUND
           float x_vel_min = -1.0f;
           float x_vel_max = -.5f;
           float y_vel_min = 0.1f;
           float y_vel_max = 0.5f;
           if(particles_dust_timer > particles_dust_delay){
               if(player.collision_B){
               	// On the ground, dust appears only at exactly max speed or while sliding: moving
               	// right spawns near the left edge with leftward velocity, moving left spawns near
               	// the right edge with rightward velocity.
               	if(player.vel.x == player.VelMoveMax() || (player.sliding && player.vel.x > 0)){
                		particle_emitters.add(
                				//LEFT
                				new Particles(x_wrapped - particle_halfwidth + TheHinterLandsConstants.GetTileHeight(), player.y - TheHinterLandsConstants.GetTileHeight(),
                                			particle_tex_dirt, new Vector2(x_vel_min, y_vel_min), new Vector2(x_vel_max, y_vel_max), 10));
	            }else if(player.vel.x == -player.VelMoveMax() || (player.sliding && player.vel.x < 0)){
                		particle_emitters.add( 
                				//RIGHT
	            				new Particles(x_wrapped - particle_halfwidth + player.width - TheHinterLandsConstants.GetTileHeight(), player.y - TheHinterLandsConstants.GetTileHeight(), 
	            					particle_tex_dirt, new Vector2( - x_vel_min, y_vel_min), new Vector2(- x_vel_max, y_vel_max), 10));
	            }
               }else if(player.running_up_wall && !player.climbing_over_edge){
               	// Running up a wall kicks dust from the same side as the facing direction picks,
               	// until the player climbs over the edge.
               	if(player.dir == 1){
               		particle_emitters.add( 
               				//LEFT
               				new Particles(x_wrapped - particle_halfwidth + TheHinterLandsConstants.GetTileHeight(), player.y - TheHinterLandsConstants.GetTileHeight(),
               				particle_tex_dirt, new Vector2( x_vel_min, y_vel_min), new Vector2( x_vel_max,  y_vel_max), 10));
               	}else{
               		particle_emitters.add( 
               				//RIGHT
               				new Particles(x_wrapped - particle_halfwidth + player.width - TheHinterLandsConstants.GetTileHeight(), player.y - TheHinterLandsConstants.GetTileHeight(), 
               					particle_tex_dirt, new Vector2( - x_vel_min, y_vel_min), new Vector2(- x_vel_max, y_vel_max), 10));
               	}
               }
              
               particles_dust_timer = 0;
            }
           // Jump dust ignores the timer and is added every frame jumped or wall_jumped is set,
           // except while flying.
           if((player.jumped || player.wall_jumped) && !player.flying){

          		particle_emitters.add( new Particles(x_wrapped - particle_halfwidth + TheHinterLandsConstants.GetTileHeight(), player.y - TheHinterLandsConstants.GetTileHeight(),
                                	particle_tex_dirt, new Vector2(x_vel_min, y_vel_min), new Vector2(x_vel_max, y_vel_max), 10));                 
          	}
        }
        
        //SHIELD      
        if(player.shield_active && player.shield_blocking_size > 0){              
        	// Drawn with its origin at the texture centre from x_wrapped and the sprite y, scaled
        	// uniformly by shield_blocking_size.
        	batcher.draw(tex_blocking_shield, x_wrapped, y, 
        					tex_blocking_shield.getRegionWidth() *.5f, tex_blocking_shield.getRegionHeight() * .5f, 
                             tex_blocking_shield.getRegionWidth(), tex_blocking_shield.getRegionHeight(), 
                             player.shield_blocking_size, player.shield_blocking_size, 
                             0);
        }        
    }
    
    /**
     * Variant of Draw that never updates the AnimationState: the state decision runs only when
     * figure_out_state is set, bones are reset to setup pose, the animation is applied directly by
     * anim_time and hit_speed is left as it was. Particles are added before the bars, and jump
     * dust does not check flying.
     */
    public void DrawOtherChars(SpriteBatch batcher, float deltaTime, PlayerNew player, Boolean in_UI,
    		Boolean dont_animate, HealthBar health_bar,
    		ArrayList<Particles> particle_emitters, float particle_halfwidth, TextureRegion particle_tex_dirt, boolean figure_out_state){
    	
    	reset_anim = false;
    	
        player_being_drawn = player;
    	if(player.animation_finished == null) player.SetupAnimationFinished(txt_animations.length);

    	//RENDER THEM RELATIVE TO MY CHARACTER, IF APPLICABLE
    	float x_wrapped = 0;
		// Unlike Draw, in_UI has no effect on the horizontal position here, only on the vertical
		// offset.
		if(my_char != null){
		    	if(player.id_byte == my_char.id_byte){
			    	x_wrapped = player.x;
		    	}else{
		    		x_wrapped = WorldNew.GetXWrapped(my_char.x, player.x) ;
		    	}
	    }else{
	    	x_wrapped = player.x;
	    }
    	
    	scale = player.scale;
    	
    	ArrayList<Animation> animations;
    	Skeleton skeleton ;
    	Bone root_bone ;
    	
    	if(player.sex == 0){// male                
            animations = animations_m;
            skeleton = skeleton_m;
            root_bone = root_bone_m;
            if(player.anim_state == null){
            	player.anim_state = new AnimationState(state_data_m);
            	player.anim_state.addListener(listener);
            	
                player.anim_state_bottom = new AnimationState(state_data_m);
                player.anim_state_top= new AnimationState(state_data_m);
                
                player.anim_state_bottom.addListener(listener);
                player.anim_state_top.addListener(listener);
            }
            CustomizeM(player, player.blink_on);
            SetHeldItem(true, player);
        }else{  //female
            animations = animations_f;
            skeleton = skeleton_f;
            root_bone = root_bone_f;
            if(player.anim_state == null){
            	player.anim_state = new AnimationState(state_data_f);
            	player.anim_state.addListener(listener);
            	
                player.anim_state_bottom = new AnimationState(state_data_f);
                player.anim_state_top= new AnimationState(state_data_f);
                
                player.anim_state_bottom.addListener(listener);
                player.anim_state_top.addListener(listener);
            }
            CustomizeF(player, player.blink_on);
            SetHeldItem(false, player);
        }
        if(!dont_animate) player.anim_time += deltaTime;
        int prev_anim = player.curr_anim;
        Boolean top_bottom_state = false;
        
        if(figure_out_state) SetCurrentAnimationStates(skeleton, player, animations, deltaTime, root_bone, x_wrapped);
        
        // Resetting after the state decision discards bone changes made while deciding, such as a
        // directly applied mining animation, before the current animation is applied.
        skeleton.setBonesToSetupPose();
        root_bone.setScale(scale);
        
        //only reset anim time if animation changed
        if(prev_anim != player.curr_anim) player.anim_time = 0;
            
		x = x_wrapped;
		if(!in_UI) {
			if(player.in_water_top) y = player.y;
			else y = player.y - 10;
		}else{
			y = player.y;
		}
		
        if(player.curr_anim == ANIM_SLIDING_DOWN){
    		if(player.dir==1){
	            skeleton.setFlipX(false);
	            SetRootPositionToHelper(x, y, root_bone);
	        }else{
	        	skeleton.setFlipX(true);
		        float x_before = x; 
		        SetRootPositionToHelper(-x - player.width, y, root_bone);
		        x = x_before;
	        }
    	}else{
	        if(player.dir==-1){
	        	skeleton.setFlipX(false);
	            SetRootPositionToHelper(x+10, y, root_bone);
	        }else{
	        	skeleton.setFlipX(true);
		        float x_before = x; 
		        SetRootPositionToHelper(-x - player.width, y, root_bone);
		        x = x_before;
	        }
    	}
	        
    	//DRAW (EVENTS ARE IMPORTANT TOO)
        Animation anim = animations.get(player.curr_anim); 
        // The pose comes only from this direct apply, so no listener events fire for players drawn
        // here.
        anim.apply(skeleton, player.anim_time - deltaTime, player.anim_time, repeat, null, 1, Animation.MixPose.current, Animation.MixDirection.in);
        // Wraps anim_time with the player's stored hit_speed, which this method does not
        // recompute.
        if(repeat){
        	if(player.anim_time * player.hit_speed>= anim.getDuration()){
        		player.anim_time = 0;
        		if(my_char != null) my_char.just_mined = false;
        	}
        }

        //SHOOTING
        if(player.shooting_angle  != 0){ 
	        short arm_angle = (short) (-player.shooting_angle - 110);
	        short head_angle = (short) (player.shooting_angle - 30);
	        
	        //FOR dir -1
	        if(player.dir == -1){
	            arm_angle+= 50;
	            arm_angle = (short) -arm_angle;//Negative this
	            
	            head_angle+= 240;
	            head_angle = (short) -head_angle;
	            if(head_angle < -410) head_angle = -410;
	            if(head_angle > -350) head_angle = -350;
	            	        	
	        }else{
	        	if(head_angle < -45) head_angle = -45;
	        	if(head_angle > 2) head_angle = 2;
	        }
	        
	        player.arm_angle = arm_angle;
	        player.head_angle = head_angle;
	
	        if(player.back_angle != 0){
	        	if(player.sex == 1) chest_f.setRotation(-player.back_angle);
	        	else chest_m.setRotation(-player.back_angle);
	        }
	
	        if(player.arm_angle != 0){
	        	if(player.sex == 1) arm_f.setRotation(player.arm_angle);
	        	else   arm_m.setRotation(player.arm_angle);
	        }
	        
	        if(player.head_angle != 0){
	        	if(player.sex == 1) head_f.setRotation(-player.head_angle);
	        	else    head_m.setRotation(-player.head_angle);
	        }
        }else{
        	player.back_angle = 0;
        	player.arm_angle = 0;
        	player.shooting_angle = 0;
	        player.head_angle = 0;
        }
		
        // A setup pose or an attachment key gives a hidden slot its attachment back; it stays hidden.
        for(int i = 0; i < skeleton.getSlots().size; i++){ if(!SpineSlots.IsVisible(skeleton.getSlots().get(i))) SpineSlots.SetVisible(skeleton.getSlots().get(i), false); }
        // If any bones in the skeleton are changed in code, this should be called to recompute the world transform
        skeleton.updateWorldTransform();
		
        renderer.draw(batcher, skeleton);
        if(skeleton_verysimple != null){
            skeleton_verysimple.setX(x);
            skeleton_verysimple.setY(y);
            renderer.draw(batcher, skeleton_verysimple);
        }
        
        RehideItemsRendering(player);
        
        if(my_char != null){
           // Shares the dust timer with Draw, so both methods feed the same burst interval.
           particles_dust_timer += deltaTime;
           
           //PARTICLES FOR MOVING ON THE GROUND
           float x_vel_min = -1.0f;
           float x_vel_max = -.5f;
           float y_vel_min = 0.1f;
           float y_vel_max = 0.5f;
           if(particles_dust_timer > particles_dust_delay){
               if(player.collision_B){
               	if(player.vel.x == player.VelMoveMax() || (player.sliding && player.vel.x > 0)){
                		particle_emitters.add(
                				//LEFT
                				new Particles(x_wrapped - particle_halfwidth + TheHinterLandsConstants.GetTileHeight(), player.y - TheHinterLandsConstants.GetTileHeight(),
                                			particle_tex_dirt, new Vector2(x_vel_min, y_vel_min), new Vector2(x_vel_max, y_vel_max), 10));
	            }else if(player.vel.x == -player.VelMoveMax() || (player.sliding && player.vel.x < 0)){
                		particle_emitters.add( 
                				//RIGHT
	            				new Particles(x_wrapped - particle_halfwidth + player.width - TheHinterLandsConstants.GetTileHeight(), player.y - TheHinterLandsConstants.GetTileHeight(), 
	            					particle_tex_dirt, new Vector2( - x_vel_min, y_vel_min), new Vector2(- x_vel_max, y_vel_max), 10));
	            }
               }else if(player.running_up_wall && !player.climbing_over_edge){
               	if(player.dir == 1){
               		particle_emitters.add( 
               				//LEFT
               				new Particles(x_wrapped - particle_halfwidth + TheHinterLandsConstants.GetTileHeight(), player.y - TheHinterLandsConstants.GetTileHeight(),
               				particle_tex_dirt, new Vector2( x_vel_min, y_vel_min), new Vector2( x_vel_max,  y_vel_max), 10));
               	}else{
               		particle_emitters.add( 
               				//RIGHT
               				new Particles(x_wrapped - particle_halfwidth + player.width - TheHinterLandsConstants.GetTileHeight(), player.y - TheHinterLandsConstants.GetTileHeight(), 
               					particle_tex_dirt, new Vector2( - x_vel_min, y_vel_min), new Vector2(- x_vel_max, y_vel_max), 10));
               	}
               }
              
               particles_dust_timer = 0;
            }
           // Jump dust is added every frame the jump flags are set, with no flying check in this
           // variant.
           if(player.jumped || player.wall_jumped){
          		particle_emitters.add( new Particles(x_wrapped - particle_halfwidth + TheHinterLandsConstants.GetTileHeight(), player.y - TheHinterLandsConstants.GetTileHeight(),
                                	particle_tex_dirt, new Vector2(x_vel_min, y_vel_min), new Vector2(x_vel_max, y_vel_max), 10));                 
          	}
        }
        
        //DRAW HEALTH, ENERGY etc
        if(my_char != null){
        	
        	int offset = 5;
        	int num_bars = 0;

            // Same bar stacking as Draw: health for anyone below max, breath and hunger only for
            // the local character.
            if(player.health != player.health_max){
            	health_bar.RenderRegion(batcher, ((float)player.health/ (float)player.health_max), 
            	                                                x_wrapped + player.width * .5f - health_bar.width*.5f,                                player.y + offset + player.height);
            	num_bars++;              	
            }else{
                float fade_alpha = player.txt_pop_name.fade_alpha;
           }
            
           if(player.id_byte == my_char.id_byte){//ONLY MINE
	            if(player.breath != player.breath_max){
	            	health_bar.RenderRegionAir(batcher, ((float)player.breath/ (float)player.breath_max), 
	            									x_wrapped + player.width * .5f - health_bar.width*.5f, player.y + player.height + offset + num_bars * health_bar.height);
	                num_bars++;
	            }
	            
	            if(player.hunger != player.hunger_max){
	                health_bar.RenderRegionHunger(batcher, ((float)player.hunger/ (float)player.hunger_max), 
	                                                x_wrapped + player.width * .5f - health_bar.width*.5f, player.y + player.height + offset + num_bars * health_bar.height);
	            }
           }
        }
        
        //SHIELD      
        if(player.shield_active && player.shield_blocking_size > 0){              
        	// Same shield drawing as Draw, centred on its origin and scaled by
        	// shield_blocking_size.
        	batcher.draw(tex_blocking_shield, x_wrapped, y, 
        					tex_blocking_shield.getRegionWidth() *.5f, tex_blocking_shield.getRegionHeight() * .5f, 
                             tex_blocking_shield.getRegionWidth(), tex_blocking_shield.getRegionHeight(), 
                             player.shield_blocking_size, player.shield_blocking_size, 
                             0);
        }        
        
    }
    
    //for previews, draws only the head at the given location
    public void DrawLocation(SpriteBatch batcher, float deltaTime, PlayerNew player,
    		float x, float y, float zoom){
        
        // Preview of the head and face: the player is customized, then body and items are hidden,
        // the root is scaled by zoom and placed at the given x and y, and no animation is applied,
        // so bones keep the shared skeleton's current pose. my_char is dereferenced, so a local
        // character has to be set.
        float x_wrapped = 0;
        SpineSlots.SetVisible(backers_star_m, false);
        SpineSlots.SetVisible(backers_star_f, false);
		if(player.id_byte == my_char.id_byte){
			x_wrapped = player.x;
		}else{
			x_wrapped = WorldNew.GetXWrapped(my_char.x, player.x) ;
		}
    	
    	scale = player.scale;
    	
    	ArrayList<Animation> animations;
    	Skeleton skeleton ;
    	Bone root_bone ;
    	
    	if(player.sex == 0){// male                
            animations = animations_m;
            skeleton = skeleton_m;
            root_bone = root_bone_m;
            
            // SetHeldItem runs before Customize here, the reverse of Draw, and the Hide call then
            // hides those hand items again.
            SetHeldItem(true, player);
            CustomizeM(player, player.blink_on);
            HideEverythingButHeadMale(player);

        }else{  //female
            animations = animations_f;
            skeleton = skeleton_f;
            root_bone = root_bone_f;
            
            SetHeldItem(false, player);
            CustomizeF(player, player.blink_on);
            HideEverythingButHeadFemale(player);
        }
        // Armour is hidden too, so only skin index 0, face slots and hair remain.
        UnhideOrHideArmor(player, player.sex == 0, false);
        int prev_anim = player.curr_anim;

        // e.g. player scale 1 and zoom 2 give a root scale of 2.
        root_bone.setScale(scale * zoom);
        
	    if(player.dir == -1){
            skeleton.setFlipX(false);
            SetRootPositionToHelper(x+10, y, root_bone);
        }else{
        	skeleton.setFlipX(true);
	        float x_before = x; 
	        SetRootPositionToHelper(-x - player.width, y, root_bone);
	        x = x_before;
        }
	        
        Animation anim = animations.get(ANIM_IDLE); 
        skeleton.updateWorldTransform();
        
        // Advances the skeleton's own time only; the pose is not changed by it.
        skeleton.update(deltaTime);
        
        renderer.draw(batcher, skeleton);
    }
    
    /**
     * Chooses track 0's animation from the player's flags in a fixed priority order (heavy attack,
     * queued light attack, playing light attack, shield, non-ranged action, water, sliding, wall
     * slide, climbing, wall run, landing roll, then movement states) and the shooting animation
     * for track 1, then starts any track whose animation changed. It also sets repeat, which Draw
     * uses to wrap anim_time.
     */
    public void SetCurrentAnimationStates(Skeleton skeleton, PlayerNew player, 
				            			ArrayList<Animation> animations, float deltaTime,
				            			Bone root_bone, float x_wrapped){
    	int curr_anim = player.curr_anim;
    	// Starts from setup pose so bone values from the previously drawn player do not leak into
    	// this one.
    	skeleton.setBonesToSetupPose();
    	
    	//if this changes, we need to SET the current animation states
    	int prev_anim_track2 = player.curr_anim_track2;
        int prev_anim = player.curr_anim;
    
		repeat = true;
		Boolean repeat_track2 = true;
        
        //ANIMATION STATES
        SpineSlots.SetVisible(backers_star_m, false); 
        SpineSlots.SetVisible(backers_star_f, false);
        // Heavy attack: the attack animation starts unless already playing the attack or its
        // recovery; once the complete callback flags it finished, the player returns to idle and
        // attacking_heavy is cleared, and for the local character the server is flagged for an
        // update.
        if(player.attacking_heavy != -1){//RELEASE ATTACK
        	
        	//the animation is looked up from the attack saved when the attack was used
        	AttackAnimation attack_anim = this.attack_animations_heavy.get(player.attacking_heavy);
    		
        	if(player.curr_anim != attack_anim.attack_num && player.curr_anim != attack_anim.recover_num){
	        	player.curr_anim = attack_anim.attack_num;
	        	player.anim_time = 0;
        	}
        	
        	if(player.animation_finished[player.curr_anim]){
        		player.animation_finished[player.curr_anim] = false;
            	player.curr_anim = ANIM_IDLE;
            	player.attacking_heavy = -1;
            	player.anim_time = 0;
                if(player.id_byte == my_char.id_byte) my_char.needs_server_update = true;
            }
        	repeat = false;
        }else if(player.attack_light_queued){
        	
        	// A queued light attack starts at once, clamping an out-of-range attack_number to 0;
        	// e.g. 5 with two light attacks becomes 0.
        	player.attack_light_queued = false;
        	player.attack_light_anim_playing = true;
        	
        	if(player.attack_number > this.attack_animations_light.size() - 1 || 
        			player.attack_number < 0){
        		player.attack_number = 0;
        	}
        	AttackAnimation attack_anim = this.attack_animations_light.get(player.attack_number);
        	
        	if(player.curr_anim != attack_anim.attack_num){
	    		player.curr_anim = attack_anim.attack_num;
	        	player.anim_time = 0;
        	}
			repeat = false;
        }else if(player.attack_light_anim_playing){
        	// When the light attack completes, attack_number advances and wraps, so with two
        	// entries 1 becomes 0 and consecutive attacks alternate.
        	if(player.animation_finished[player.curr_anim]){
        		player.animation_finished[player.curr_anim] = false;
        		player.attack_light_anim_playing = false;
        		
        		player.attack_number++;

	        	if(player.attack_number > this.attack_animations_light.size() - 1){
	        		  player.attack_number = 0;	        		  
	        	}
        	}
        }else if(player.shield_active){
        	// Blocking outranks actions and every movement state.
        	player.curr_anim = ANIM_BLOCKING;
        }else if(player.action && !player.GetItemHeld().ranged_weapon){// ranged weapons only use track2
        	//CLEAR TRACK 2
			player.curr_anim_track2 = -1;
        	// Clears any shooting track before a melee or tool action so only track 0 animates.
        	player.anim_state.clearTrack(1);
        	
        	// The held item's type or id picks the action animation before the player's position
        	// is considered.
        	if(player.GetItemHeld().type == Items.AXE){
        		player.curr_anim = ANIM_CHOPPING;
        	}else if(player.GetItemHeld().type == Items.FOOD){
        		player.curr_anim = ANIM_EATING;
        	}else if(player.GetItemHeld().type == Items.POTION){
        		player.curr_anim = ANIM_DRINKING;
        	}else if(player.GetItemHeld().id == eam.GetItemSheepShears().id){
        		player.curr_anim = ANIM_SHEARING;
        	}else if(player.GetItemHeld().id == eam.GetItemByName("backer_hearthstone").id){
        		player.curr_anim = ANIM_BACKERS_HEARTHSTONE;	
        		SpineSlots.SetVisible(backers_star_m, true); 
                SpineSlots.SetVisible(backers_star_f, true); 
        	}else if(player.position == 0){//standing
				// Other held items pick the mining animation for position 0, 1 or 2; the pick and
				// dirt branches below are reached only for a position outside those three.
				player.curr_anim = ANIM_MINING;		
			}else if(player.position == 1){//crouched
				player.curr_anim = ANIM_MINING_CROUCHED;
			}else if(player.position == 2){//prone
				player.curr_anim = ANIM_MINING_PRONE;		
			}else if(player.GetItemHeld() != null){
	        	if(player.GetItemHeld().type == Items.PICK){
	        		// Applied straight to the skeleton rather than set on a track; for dirt it
	        		// plays 1.5 times faster, e.g. anim_time 0.4 samples time 0.6.
	        		animations.get(ANIM_MINING).apply(skeleton, player.anim_time - deltaTime, player.anim_time, true, null, 1, Animation.MixPose.current, Animation.MixDirection.in);
	        	}else if(player.GetItemHeld().id == eam.GetDirt().gives_item_type.id){
	        		animations.get(ANIM_MINING).apply(skeleton, (player.anim_time - deltaTime)* 1.5f, player.anim_time * 1.5f, true, null, 1, Animation.MixPose.current, Animation.MixDirection.in);
	        	}
			}
		}else if(player.in_water_top){
			// Swimming outranks sliding and every movement state.
			player.curr_anim = ANIM_SWIMMING;
		}else if(player.sliding){
			player.curr_anim = ANIM_SLIDING;

			//hold the slide animation while barely moving
			if(player.vel.x < 1 && player.vel.x > -1) player.anim_time -= deltaTime;
        }else if(player.wall_friction_active && !player.climbing_over_edge){
			// Sliding down a wall uses the mirrored facing handled in the draw methods.
			player.curr_anim = ANIM_SLIDING_DOWN;
		}else if(player.state == 6){//climbing
			// State 6 plays once per start because repeat is false.
			player.curr_anim = ANIM_CLIMBING;	
			repeat = false;
		}else if(player.running_up_wall){
			player.curr_anim = ANIM_RUNNING_UP_WALL;
		}else if(player.landed_so_roll){
			player.curr_anim = ANIM_LANDING;
			
			repeat = false;
			// The roll ends once anim_time passes the landing length or speed drops below max in
			// both directions.
			if(player.anim_time > animations.get(ANIM_LANDING).getDuration()) player.landed_so_roll = false;
			
			if(player.vel.x < player.VelMoveMax() && player.vel.x > -player.VelMoveMax()) player.landed_so_roll = false;
		}else if(player.state == 2){//jumping
			player.curr_anim = ANIM_JUMPING;
		}else if(player.state == 5){//falling
			player.curr_anim = ANIM_FALLING;
		}else if(player.state == 12){//backers hearthstone
			// Plays once and sets the state back to 0 after anim_time passes the landing
			// animation's length.
			player.curr_anim = ANIM_BACKERS_HEARTHSTONE;
			repeat = false;
			if(player.anim_time > animations.get(ANIM_LANDING).getDuration()) player.state = 0;
		}else if(player.state == 0){//idle
			if(player.position == 0){
				// Idle and running pick the standing, crouched or prone variant from position 0, 1
				// or 2.
				player.curr_anim = ANIM_IDLE;		
			}else if(player.position == 1){
				player.curr_anim = ANIM_IDLE_CROUCHED;
			}else if(player.position == 2){
				player.curr_anim = ANIM_IDLE_PRONE;		
			}
		}else if(player.state == 1){//running
            if(player.position == 0){
				player.curr_anim = ANIM_RUNNING;
			}else if(player.position == 1){
				player.curr_anim = ANIM_RUNNING_CROUCHED;
			}else if(player.position == 2){
				player.curr_anim = ANIM_RUNNING_PRONE;		
			}		
		}else if(player.state == 9){//dancing
			player.curr_anim = ANIM_DANCE1;
		}else if(player.state == 10){//sitting
			player.curr_anim = ANIM_SITTING;	
		}else if(player.state == 11){//sleeping
			player.curr_anim = ANIM_SLEEPING;
		}else if(player.state == 14){//sitting in chair
			player.curr_anim = ANIM_SITTING_IN_CHAIR;
		}else if(player.state == 15){//bathing
			player.curr_anim = ANIM_BATHING;		
		}
		
		// Ranged weapons use track 1 for shooting while the action lasts; ending the action clears
		// the shooting track.
		if(player.action){		
			if(player.GetItemHeld().ranged_weapon){
				player.curr_anim_track2 = ANIM_SHOOTING;
			}	
		}else{
			//clear ranged animation from track2
			if(player.curr_anim_track2 == ANIM_SHOOTING){
				player.curr_anim_track2 = -1;
				player.anim_state.clearTrack(1);
			}
		}
		
		if(player.curr_anim_track2 != -1){
			if(player.curr_anim_track2 != prev_anim_track2){
				// The track 1 animation is set only when its index changed, so an ongoing shot is
				// not restarted every frame.
				AnimationState.TrackEntry entry = player.anim_state.setAnimation(1, animations.get(player.curr_anim_track2), repeat_track2);
				if(!repeat_track2) entry.setAnimationEnd(9999);
			}
			
			// For players other than the local character, track 1 is cleared once its track time
			// passes the shooting animation's length.
			if(player.id_byte != my_char.id_byte){
				float time = player.anim_state.getTracks().get(1).getTrackTime();
				float duration = animations.get(player.curr_anim_track2).getDuration();
				Boolean loop = player.anim_state.getTracks().get(1).getLoop();
				if(time > duration){
					player.anim_state.clearTrack(1);
					player.curr_anim_track2 = -1;
				}								
			}
		}	
        if(player.curr_anim != -1){
	        // Track 0 is set only on a change of animation or when it is empty, which keeps the
	        // running animation and its mixing intact.
	        if(player.curr_anim != prev_anim || player.anim_state.getCurrent(0) == null){ 
	        	player.anim_state.setAnimation(0, animations.get(player.curr_anim), repeat);
	        }
        }
        // When shooting ends, the aim angles are zeroed so the bones stop being rotated.
        if(prev_anim_track2 == ANIM_SHOOTING && player.curr_anim_track2 != ANIM_SHOOTING){
        	player.back_angle = 0;
        	player.arm_angle = 0;
        	player.shooting_angle = 0;
	        player.head_angle = 0;
        }
        // Logs each transition out of climbing.
        if(curr_anim == ANIM_CLIMBING && player.curr_anim != ANIM_CLIMBING){
    		LOG.d("current animation was climbing, now set to: " + player.curr_anim);
    	}
    }
		
    //SET ANIMATION
    public void SetAnimation(int num, PlayerNew player){
        // Path independent of the draw methods: switches this renderer's animation fields and
        // resets the loop counters only on a real change.
        if(player.curr_anim != num){
            player.curr_anim = num;
            if(player.sex == 0){
            	// Only the male skeleton is reset to setup bones and slots; the root is then put
            	// back at the stored x, y and scale, which the reset would otherwise discard.
            	skeleton_m.setBonesToSetupPose();
            	skeleton_m.setSlotsToSetupPose();
	            //Have to reset root bone position
	        	SetRootPositionToHelper(x, y, scale, root_bone_m);
            }
        	            
            loop_count = 0;
            anim_finished = false;
            anim_time = 0;
            
        }
    }
    
    /**
     * Sets the loop flag and a loop_max of 1 before switching.
     */
    public void SetAnimation(int num, Boolean loop, PlayerNew player){
        this.loop = loop;
        loop_max = 1;
        SetAnimation(num, player);
    }
    
    //SET ANIMATION
    public void SetAnimation(int num, int loop_max, PlayerNew player){
        // The loop overload resets loop_max to 1, so the requested count is written after that
        // call.
        SetAnimation(num, false, player);  
        this.loop_max = loop_max;
    }
    
	/**
	 * Returns the animation list for the player's sex, female for sex 1 and male otherwise.
	 */
	public ArrayList<Animation> GetAnimations(PlayerNew player) {
		ArrayList<Animation> animations = animations_m;
		if(player.sex == 1) animations = animations_f;
		return animations;
	}
}
