package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.helpers.SoundSmart;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.networking2.ClientNetworkHelper;
import com.gardevio.the_hinterlands.tools.InventoryItems;
import com.gardevio.the_hinterlands.tools.NameGenerator;
import com.gardevio.the_hinterlands.ui.Text;
import com.gardevio.the_hinterlands.ui.TextPopUp;
import com.gardevio.the_hinterlands.world.TileInstance;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.graphics.Color;
import java.util.ArrayList;
import java.util.Random;

public class PlayerNew extends EntityNew {

	public String name;
	public boolean paid_version = false;
	
	public int file_version = 0;
	
	byte sex = 0; // 0 is guy, 1 is girl
	
	public static String[] chests = new String[] { "chest_guy", "chest_girl" };
	public int hair_sel;
	private int chest_sel;

	public static final Color[] colors_skin = new Color[] { new Color(.85f, .678f, .494f, 1), new Color(.98f, .878f, .784f, 1), new Color(.698f, .5f, .32f, 1), new Color(.37f, .27f, .17f, 1) };
	public static final Color[] colors_eye = new Color[] { new Color(.24f, .09f, .06f, 1), new Color(.2f, .2f, 1f, 1), new Color(.24f, .72f, .24f, 1), new Color(.67f, .45f, .22f, 1) };
	public static final Color[] colors_hair = new Color[] { new Color(.45f, .05f, .03f, 1), new Color(.76f, .16f, .1f, 1), new Color(.91f, .82f, .41f, 1), new Color(.22f, 0f, 0f, 1) };

	public Color[] colors_customization; // 0 = skin, 1 = eye, 2 = hair
	public int COLORS_TOTAL = 7;
	
	public ArrayList<Vector2Int> requ_chunks_abs;
	
	public float x_last_req = 0;
	public float y_last_req = 0;
	public Boolean waiting_on_chunks = false;
	
	public InventoryItems items;
	public int quick_sel_active = 0;
	public TileInstance tile_instance;
	public Rectangle2 rect_collect_area;
	
	public float collect_w_per = 4;
	public float collect_h_per = 3;
	
	public float collect_w;
	public float collect_h;
	public float collect_x_off;
	public float collect_y_off;

	public Rectangle2 rect_crafting_area;
	public Rectangle2 rect_attack_area;
	
	public Text txt_pop_name;

	public Boolean knocked_back = false;
	
	public Byte prev_state = Byte.MIN_VALUE; // never a real state, so the first check forces an update
	public float prev_x = 0;
	public float prev_y = 0;
	public float prev_vel_x = 0;
	public float prev_vel_y = 0;
	int prev_health = 0;
	
	public Boolean prev_knocked_back = false;
	public Boolean prev_swinging = false;
	
	int prev_breath = 0;
	int prev_hunger = 0;
	
	//Death delay
	public float dead_timer = 0f;
	public float dead_delay = 2f;
	
	public float spawn_x = 0;
	public float spawn_y = 0;
	
	//Potion Buffs
	
	public Boolean potion_active_fall_damage = false;
	public float potion_timer_fall_damage = 0f;
	public float potion_active_time_fall_damage = 30f;
	
	public Boolean potion_active_health_regen = false;
	public float potion_timer_health_regen = 0f;
	public float potion_active_time_health_regen = 60f;
	
	public Boolean potion_active_mud_decr_dam = false;
	public float potion_timer_mud_decr_dam = 0f;
	public float potion_active_time_mud_decr_dam = 60f;
	
	public Boolean potion_active_stone_decr_dam = false;
	public float potion_timer_stone_decr_dam = 0f;
	public float potion_active_time_stone_decr_dam = 60f;
	
	public Boolean potion_active_mud_inst_dig = false;
	public float potion_timer_mud_inst_dig = 0f;
	public float potion_active_time_mud_inst_dig = 60f;
	
	public Boolean potion_active_stone_inst_dig = false;
	public float potion_timer_stone_inst_dig = 0f;
	public float potion_active_time_stone_inst_dig = 60f;
	
	public Boolean potion_active_flying = false;
	public float potion_timer_flying = 0f;
	public float potion_active_time_flying = 60f;
	
	public float flying_timer_free = 0f;
	public float flying_max_time = 5f;
	
	public float alive_timer = 0f;
	public float alive_delay_15min = 15 * 60;
	
	public float shield_recharge_delay = 3f;
	public float shield_recharge_timer = 0f;
	
	//Client
	ClientNetworkHelper client;
	
	public Items.Item_2015_30_04 chest_equipped;
	public Items.Item_2015_30_04 legs_equipped;
	public Items.Item_2015_30_04 feet_equipped;
	public Items.Item_2015_30_04 back_equipped;
	
	private Items.Item_2015_30_04 item_held;
	
	PlayerNew main_char;
	ExternalAssetManager eam;
	
	public static class PlayerLastStateUDP {
		public float x;
		public float y;
		public byte dir;
		
		public PlayerLastStateUDP(PlayerNew player_new) {
			SetState(player_new);
		}
		
		/**
		 * Exact float comparison, so any movement at all counts as a change.
		 */
		public boolean CheckStateChanged(PlayerNew player_new) {
			return x != player_new.x || y != player_new.y || dir != player_new.dir;
		}
		
		public void SetState(PlayerNew player_new) {
			x = player_new.x;
			y = player_new.y;
			dir = player_new.dir;
		}
	}
	
	public PlayerLastStateUDP last_state_udp;
	
	/**
	 * Your own character's sounds always play at full volume. Other players are heard only when
	 * they overlap the draw limits, at no more than half volume, fading linearly to silence at
	 * half the draw width. For example, a width of 800 gives half = 400, so dist 100 gives percent
	 * 0.75 and volume 0.375.
	 */
	public void PlaySound(SoundSmart sound, Rectangle2 rect_draw_limits) {
		if(main_char.id_byte == id_byte) {
			sound.play();
		} else {
			//Other players' sounds are scaled by their distance from the main character

			if(rect_draw_limits.OverlapsEither(this)) {
				
				float player_x = WorldNew.GetXWrapped(main_char.x, x, rect_draw_limits.width);
				
				float dist = 0f;
				if(main_char.x < player_x) { //player is to right
					dist = player_x - main_char.x;
				} else { //player is to left
					dist = main_char.x - player_x;
				}
			
				float half_draw_width = rect_draw_limits.width * .5f;
				// The clamp keeps percent at or above 0, so the volume is never negative.
				if(dist > half_draw_width) {
					dist = half_draw_width;
				}
				
				float percent = 1.0f - (dist / (float)half_draw_width);
				
				LOG.d("CLIENTSCREEN: OTHER PLAYER PERCENT VOLUME: " + percent + ", dist: " + dist + ", half_draw_width: " + half_draw_width);
				
				float volume = (.5f * percent);
				sound.play(volume);
			}
		}
	}
	
	public void UpdateLastReqPos() {
		x_last_req = this.x;
		y_last_req = this.y;
	}
	
	public Boolean CheckIfMaybeNeedChunk() {
		// Once a request is pending, this keeps answering true until waiting_on_chunks is cleared.
		if(waiting_on_chunks) {
			return true;
		}
		Boolean ans = false;
		if(this.x == x_last_req && this.y == y_last_req) {
			ans = false;
		} else {
			//moved more than one tile along an axis since the last request
			float x_diff = this.x - x_last_req;
			float y_diff = this.y - y_last_req;
			
			// Squaring both sides avoids taking absolute values. With a tile height of 16,
			// max_diff is 256, so moving 17 px on one axis (289) triggers a request and 16 px does
			// not. The tile height is used as the threshold for both axes.
			x_diff = x_diff * x_diff;
			y_diff = y_diff * y_diff;
			float max_diff = TheHinterLandsConstants.GetTileHeight() * TheHinterLandsConstants.GetTileHeight();
			if(x_diff > max_diff || y_diff > max_diff) {
				ans = true;
			}
		}
		return ans;
	}
	
	/**
	 * Only state, swing action, health, knockback, breath and hunger are checked. Position and
	 * velocity changes alone never trigger an update here, although UpdateSent records them.
	 */
	public Boolean NeedsUpdate() {
		
		String reason = "none";
		Boolean answer = false;
		
		if(this.state != (int)prev_state) {
			answer = true;
			reason = "changed states";
		} else if(action != prev_swinging) {
			answer = true;
			reason = "changed action";
		} else if(health != prev_health) { 
			answer = true;
		} else if(knocked_back != prev_knocked_back) {
			answer = true;
		} else if(this.breath != prev_breath) {
			answer = true;
		} else if(this.hunger != prev_hunger) {
			answer = true;
		}
		return answer;
	}
	
	/**
	 * Call this after each send, so that NeedsUpdate compares against what was last sent and not
	 * against older values.
	 */
	public void UpdateSent() {
		prev_x = x;
		prev_y = y;
		prev_vel_x = vel.x;
		prev_vel_y = vel.y;
		prev_health = health;
		prev_breath = (int)breath;
		prev_hunger = (int)hunger;
		prev_state = (byte)state;
		prev_knocked_back = knocked_back;
		prev_swinging = action;
	}
	
	public PlayerNew() {
		// Every player must be built with an asset manager, because SetDefaults loads items
		// through it.
		throw new RuntimeException("need to at least pass the external asset manager");
	}
	
	public PlayerNew(int hair_sel, int chest_sel, Color[] colors_customization, ExternalAssetManager eam) {
		id_byte = 0;
		x = (Game.SCREEN_WIDTH / 2) - 16;
		y = (Game.SCREEN_HEIGHT / 2) - (24);
		
		name = "default";
		// SetDefaults allocates colors_customization and resets hair and chest, so the caller's
		// choices must be applied after it. The array holds COLORS_TOTAL entries. A longer input
		// array throws, and a shorter one leaves the remaining slots white.
		SetDefaults(eam);
		this.hair_sel = hair_sel;
		SetChestSel(chest_sel);
		for(int i = 0; i < colors_customization.length; i++) {
			// Copied so that later edits do not change the caller's Color objects.
			this.colors_customization[i] = colors_customization[i].cpy();
		}
	}
	
	public PlayerNew(ExternalAssetManager eam) {
		x = 0f;
		y = 0f;
		SetDefaults(eam);
		PickRandomQualities();
		
		if(chest_sel == 0) {
			sex = 0;
		} else {
			sex = 1;
		}
	}
	
	public PlayerNew(float x, float y, byte id, ExternalAssetManager eam) {
		this.x = x;
		this.y = y;
		id_byte = id;
		
		SetDefaults(eam);
		PickRandomQualities();
		
		if(chest_sel == 0) {
			sex = 0;
		} else {
			sex = 1;
		}
	}
	
	/**
	 * Order matters. eam is stored before the inventory and gear are built from it, and width and
	 * height are set before every area derived from them. name must be non-null before the name
	 * popup is created, and last_state_udp is taken last so it holds the final x, y and dir.
	 */
	public void SetDefaults(ExternalAssetManager eam) {
		
		this.eam = eam;
		
		object_type = OBJ_TYPE_PLAYER;
		
		variable_jump_height = true;
		
		if(name == null) {
			name = "default";
		}
		
		file_version = 9;
		
		hair_sel = 0;
		SetChestSel(0);
		colors_customization = new Color[COLORS_TOTAL];
		for(int i = 0; i < colors_customization.length; i++) {
			colors_customization[i] = new Color(1,1,1,1);
		}
		
		requ_chunks_abs = new ArrayList<>();
		
		width_tiles = 2;
		height_tiles = 3;
		
		width = guy_width_standing;
		height = guy_height_standing;
		
		width_actual = width + 10;
		height_actual = height + 24;
		
		// The collect area is 4 x 3 times the body, centred on it. For example, width 20 gives
		// collect_w 80 and collect_x_off -30.
		collect_w = collect_w_per * width;
		collect_x_off = (width - collect_w) * .5f;
		collect_h = collect_h_per * height;
		collect_y_off = (height - collect_h) * .5f;
		rect_collect_area = new Rectangle2(0, 0, collect_w, collect_h);
		
		fall_dam_min_height = (int)(height * fall_dam_min_height_per);
		
		SetInventorySize(GetInventorySize());
		SetDefaultGear();

		tile_instance = new TileInstance(eam);
		
		// The crafting reach is 9 x 7 tiles.
		int craft_width = 9 * TheHinterLandsConstants.GetTileHeight();
		
		int craft_height = 7 * TheHinterLandsConstants.GetTileHeight();
		
		rect_crafting_area = new Rectangle2(0,0,craft_width, craft_height);
		
		rect_attack_area = new Rectangle2(0,0,width,height);

		txt_pop_name = new TextPopUp(name, 0, 0, 0, 0, 1, .5f);
		
		txt_pop_name.flash_count_max = 1;
		txt_pop_name.visible = false;
		
		txt_pop_name.fade_out_delay = 3f;
		
		SetVelJumpWaterToVelJumpWaterPlayer();
		
		vel_jump_variable = true;
		SetVelJumpToVelJumpPlayer();
		vel_jump_variable_max_time = .04f;
		
		prone_in_water = true;
		
		if(Game.GAME_PLAY_TYPE == Game.GAME_PLAY_CREATIVE) {
			flying = true;
		}
		
		last_state_udp = new PlayerLastStateUDP(this);
	}
	
	public void SetUpTextPopupName(FontRef font) {
		txt_pop_name.font_scale = Constants.GetDimMinFontHeight(font);
		txt_pop_name.width = width * 2f; // Otherwise its cut off!
		txt_pop_name.SetText(name, font);
	}
	
	/**
	 * chest_sel and sex are kept paired. Chest 0 means sex 0, and any other chest means sex 1.
	 * SetSex maps the other way, with any nonzero sex giving chest 1.
	 */
	public void SetChestSel(int num) {
		chest_sel = num;
		
		if(chest_sel == 0) {
			sex = 0;
		} else {
			sex = 1;
		}
	}
	
	public int GetChestSel() {
		return chest_sel;
	}
	
	public void SetSex(byte sex) {
		this.sex = sex;
		
		if(sex == 0) {
			chest_sel = 0;
		} else {
			chest_sel = 1;
		}
	}
	
	public int GetSex() {
		return sex;
	}

	
	/**
	 * This needs colors_customization to hold at least 7 slots, so run SetDefaults first. Slots 0
	 * to 2 are copies of the presets, which keeps the shared static colours unmodified. Slots 3 to
	 * 6 are random opaque colours.
	 */
	public void PickRandomQualities() {
		Random rand = new Random();
		colors_customization[0] = colors_skin[rand.nextInt(colors_skin.length)].cpy();
		colors_customization[1] = colors_eye[rand.nextInt(colors_eye.length)].cpy();
		colors_customization[2] = colors_hair[rand.nextInt(colors_hair.length)].cpy();
		colors_customization[3] = new Color(rand.nextFloat(), rand.nextFloat(), rand.nextFloat(), 1);;
		colors_customization[4] = new Color(rand.nextFloat(), rand.nextFloat(), rand.nextFloat(), 1);
		colors_customization[5] = new Color(rand.nextFloat(), rand.nextFloat(), rand.nextFloat(), 1);
		colors_customization[6] = new Color(rand.nextFloat(), rand.nextFloat(), rand.nextFloat(), 1);
		SetChestSel(rand.nextInt(chests.length));
		hair_sel = rand.nextInt(hairs.length);
		name = NameGenerator.GetName();
	}
	
	public void SetInventorySize(int num) {
		items = new InventoryItems(num, eam);
	}
	
	public void SetDefaultGear() {
		// The inventory must already exist, which SetInventorySize guarantees. Slots 0 to 4 are
		// fixed, and the clothing and the paid item go in through AddItem after them.
		items.EmptyOut();
		
		items.SetItem(0, eam.GetItemByName("pick_wood").id, (short)1);
		items.SetItem(1, eam.GetItemByName("axe_wood").id, (short)1);
		items.SetItem(2, eam.GetItemByName("sword_wood").id, (short)1);
		items.SetItem(3, eam.GetItemByName("torch").id, (short)4);
		items.SetItem(4, eam.GetItemByName("hammer_wood").id, (short)1);
		
		feet_equipped = eam.GetItemByName("dress_shoes");
		items.AddItem(feet_equipped.id, (short)1);
		chest_equipped = eam.GetItemByName("dress_shirt");
		items.AddItem(chest_equipped.id, (short)1);
		legs_equipped = eam.GetItemByName("dress_pants");
		items.AddItem(legs_equipped.id, (short)1);
		
		Boolean testing_non_defaults = false;
		
		if(!testing_non_defaults && Game.paid) {
	    	items.AddItem(eam.GetItemByName("backer_hearthstone").id, (short)1);
	    }
		
		quick_sel_active = 0;
		// The held item follows the active quick slot, which is reset to 0 here.
		item_held = eam.GetItem(items.GetItemNums()[quick_sel_active]);
	}
	
	public void SetDefaultGearCreative() {
		
		LOG.d("PlayerNew: SetDefaultGearCreative: adding item: setting default gear for creative player!!!");
		
		items.EmptyOut();
		
		//We're gonna have to make a list for this one because we need the number of items that gives tiles
		ArrayList<Items.Item_2015_30_04> items_creative = new ArrayList<>();
		for(int i = 0; i < eam.items_array_list.size(); i++) {
			Items.Item_2015_30_04 item = eam.items_array_list.get(i);
			if(item.gives_tile != null || item.is_world_item || item.plants_tree) {
				items_creative.add(item);	
			}
		}
		
		int num_req_items = 5; // pick, axe, hammer, sword, bucket + number of items
		
		if(Game.paid) {
			num_req_items++;
		}
		
		// The inventory is resized to fit the fixed tools plus every item that gives a tile, is a
		// world item or plants a tree. For example, 40 such items on a paid copy gives 46 slots.
		// The hammer and sword here swap places compared with the survival layout.
		SetInventorySize(items_creative.size() + num_req_items);
		
		items.SetItem(0, eam.GetItemByName("pick_wood").id, (short)1);
		items.SetItem(1, eam.GetItemByName("axe_wood").id, (short)1);
		items.SetItem(2, eam.GetItemByName("hammer_wood").id, (short)1);
		items.SetItem(3, eam.GetItemByName("sword_wood").id, (short)1);
		items.SetItem(4, eam.GetItemByName("bucket").id, (short)1);
		if(Game.paid) {
			items.SetItem(5, eam.GetItemByName("backer_hearthstone").id, (short)1);
		}
		
		for(int i = 0; i < items_creative.size(); i++) {
			LOG.d("Player: SetDefaultGearCreative: adding item: " + items_creative.get(i).name);
			items.AddItem(items_creative.get(i).id, (short)1);
		}
		
	}
	
	@Override
	public void ProcessInput(GameInstance game_instance) {
		// Set before super so that this tick's movement already uses the chosen water gravity.
		if(this.down_down) {
			this.SetGravityWaterToGravity();
		} else {
			this.SetGravityWaterToGravityWaterInit();
		}
		
		super.ProcessInput(game_instance);
	}
	
	@Override
	public void UpdateTimers(float deltaTime, Boolean on_server, int tick) {
		super.UpdateTimers(deltaTime, on_server, tick);
		// Everything below runs only on the server.
		if(on_server) {
			
			// The shield comes back full once it has been inactive and below blocking size 1 for
			// longer than shield_recharge_delay.
			if(this.shield_active == false && this.shield_blocking_size < 1) {
				this.shield_recharge_timer += deltaTime;
				if(shield_recharge_timer > shield_recharge_delay) {
					this.shield_recharge_timer = 0;
					shield_blocking_size = 1;
					shield_health = shield_health_total;
				}
			}
			
			// Potion timers are not zeroed on expiry here, so a fresh activation has to start them
			// from 0 or they would expire at once.
			if(this.potion_active_fall_damage) {
				potion_timer_fall_damage += deltaTime;
				if(potion_timer_fall_damage > potion_active_time_fall_damage) {
					potion_active_fall_damage = false;
				}
			}
			
			if(this.potion_active_health_regen) {
				potion_timer_health_regen += deltaTime;
				if(potion_timer_health_regen > potion_active_time_health_regen) {
					potion_active_health_regen = false;
				}
			}
			
			if(this.potion_active_stone_decr_dam) {
				potion_timer_stone_decr_dam += deltaTime;
				if(potion_timer_stone_decr_dam > potion_active_time_stone_decr_dam) {
					potion_active_stone_decr_dam = false;
				}
			}
			
			if(this.potion_active_mud_decr_dam) {
				potion_timer_mud_decr_dam += deltaTime;
				if(potion_timer_mud_decr_dam > potion_active_time_mud_decr_dam) {
					potion_active_mud_decr_dam = false;
				}
			}
			
			if(this.potion_active_stone_inst_dig) {
				potion_timer_stone_inst_dig += deltaTime;
				if(potion_timer_stone_inst_dig > potion_active_time_stone_inst_dig) {
					potion_active_stone_inst_dig = false;
				}
			}
			
			if(this.potion_active_mud_inst_dig) {
				potion_timer_mud_inst_dig += deltaTime;
				if(potion_timer_mud_inst_dig > potion_active_time_mud_inst_dig) {
					potion_active_mud_inst_dig = false;
				}
			}
			
			// Flying is worked out again every server tick. It stays true only if the potion or a
			// back item grants it below.
			flying = false;
			if(this.potion_active_flying) {
				flying = true;
				if(this.up_down) {
					fall_dam_last_y = y;
					// The potion time is used up only while up is held, so it measures climbing
					// time rather than elapsed time.
					potion_timer_flying += deltaTime;
					if(potion_timer_flying > potion_active_time_flying) {
						
						if(Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE) {
							flying = false;
						}
						
						potion_active_flying = false;
						client.OUT_PlayerBuff((byte) -121, id_byte); // tell the client the flying buff has ended
					}
				}
			}
			
			if(back_equipped != null && back_equipped.id != eam.GetItemNothing().id) {
				if(this.up_down) {
					if(paid_version) {
						flying = true;
					} else {
						flying = true;
						flying_timer_free += deltaTime;
						if(flying_timer_free > flying_max_time) {
							flying = false;
						}
					}
					
					// Fall height is measured from where the climb last ended.
					fall_dam_last_y = y;
				}
				
				// A free copy gets flying_max_time seconds of climb with the back item, and this
				// refills only on ground contact.
				if(!paid_version) {
					if(this.collision_B == true) {
						flying_timer_free = 0;
					}
				}
			}
			
			if(state == 3) { // dead
				alive_timer = 0;
				dead_timer += deltaTime;
				// The player stays in state 3 after being moved to spawn. Only SetAlive leaves the
				// dead state, and until then the position is reset every tick.
				if(dead_timer > dead_delay) {
					x = spawn_x;
					y = spawn_y;
				}
			}
			
			alive_timer += deltaTime;
			
			// Only the local player's own character unlocks this, and the unlock is called on
			// every tick past the threshold.
			if(alive_timer > alive_delay_15min) {
				if(client != null && client.my_char != null && id_byte == client.my_char.id_byte) {
					Game.ainterface.UnlockAchive(6);
				}
			}
			
		}
	}
	
	public void SetAlive() {
		dead_timer = 0;
		this.state = 0;
		//respawn with zero velocity
		this.vel.x = 0;
		this.vel.y = 0;
		health = health_max;
		hunger = hunger_max;
		breath = breath_max;
		dead_timer = 0;
		fall_dam_last_y = -1;
		collision_B = false;
		action = false;
		blink_on = true;
		
		// This starts the respawn invincibility window from zero.
		invincible_respawned = true;
		invinc_timer_respawn = 0f;
	}
	
}
