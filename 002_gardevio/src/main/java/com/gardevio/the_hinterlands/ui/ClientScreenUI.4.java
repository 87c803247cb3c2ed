package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.entities.Particles;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.PlayerSpineRenderer;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.gardevio.the_hinterlands.entities.SpriteSpine;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.Slot;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Builds and updates the in-game UI for the client screen. The Setup methods read textures from
 * cs.atlases_loaded, so cs must be set and the game atlas loaded before any of them run.
 */
public class ClientScreenUI {
	
	public JoyStick joystick_L;


	float font_scale_exit_conf = 0.9f;
	
	ClientScreen cs;


	String ip_address;
	Text txt_ip_add;

	Text txt_exit_conf;
	Button btn_exit_yes, btn_exit_no, btn_exit_save;
    Text txt_saved_conf;
	
	ArrayList<Slot> slots_hairs_new;
	ArrayList<Slot> slots_color_skin_new_F;
	ArrayList<Slot> slots_color_skin_new_M;
	ArrayList<Slot> slots_color_eyes_new_F;
	ArrayList<Slot> slots_color_eyes_new_M;
	ArrayList<Slot> slots_color_hairs_new;
	ArrayList<Slot> slots_color_shirts_new_F;
	ArrayList<Slot> slots_color_shirts_new_M;
	ArrayList<Slot> slots_color_pants_new_F;
	ArrayList<Slot> slots_color_pants_new_M;
	ArrayList<Slot> slots_color_shoes_new;
	ArrayList<Slot> shirt_ragged_F;
	ArrayList<Slot> shirt_ragged_M;
	ArrayList<Slot> pants_ragged_F;
	ArrayList<Slot> pants_ragged_M;
	ArrayList<Slot> armor_iron_helmet;
	ArrayList<Slot> armor_iron_chest_F;
	ArrayList<Slot> armor_iron_chest_M;
	ArrayList<Slot> armor_iron_boots;

	public ArrayList<Particles> particle_emitters;
	ArrayList<Particles> particle_emitters_gibs;

	public TextureRegion particle_tex_dirt;
	TextureRegion particle_tex_gibs, particle_tex_gibs_black;

	public Boolean pinching = false;
	public Rectangle2 rect_pinch_start, rect_pinch_curr;
	public float zoom_pinch, zoom_start;


	Sprite icon_save, icon_loading;

	SpriteSpine new_char;
	PlayerSpineRenderer player_spine_renderer;

	UIElement stage;
	KeyboardAdvanced keyboard;
	CameraAdvanced cam_ui;

	ButtonNew btn_attack_light, btn_attack_heavy, btn_block, btn_jump;
	Color btn_block_enabled;
	Color btn_block_disabled;

	Chat chat;

	public InteractWithWorldUI interact_with_world_UI;


	
	/**
	 * Lays out the exit prompt as three buttons of size btn_jump_size. "No" sits one button width
	 * left of centre and "yes" one width right, with "save" centred below them. With width 800 and
	 * size 100, no is at x=250, save at 350 and yes at 450.
	 */
	public void SetupExitConf() {
		txt_exit_conf = new Text(Game.LOCALIZATION.texts[63].text, Game.SCREEN_WIDTH * 0.05f, Game.SCREEN_HEIGHT * 0.8f, Game.SCREEN_WIDTH * 0.9f, 0, BitmapFont.HAlignment.CENTER, font_scale_exit_conf);
		txt_saved_conf = new Text(Game.LOCALIZATION.texts[69].text, Game.SCREEN_WIDTH * 0.05f, Game.SCREEN_HEIGHT * 0.8f, Game.SCREEN_WIDTH * 0.9f, 0, BitmapFont.HAlignment.CENTER, font_scale_exit_conf);

		TextureRegion tex_btn_round = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("btn_round");
		TextureRegion tex_icon_yes = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_yes");
		TextureRegion tex_icon_no  = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_no");
		TextureRegion tex_icon_save = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_save");

		int btn_size = Game.SAVED_GAME_DATA.btn_jump_size;
		btn_exit_no  = new Button(Game.SCREEN_WIDTH * 0.5f - btn_size * 0.5f - btn_size, Game.SCREEN_HEIGHT * 0.3f, btn_size, btn_size, tex_btn_round, tex_btn_round, "", 1, new Rectangle(-2, -2, 0.9f, 0.9f), tex_icon_no , new Color(0.2f, 0.2f, 0.2f, 1), new Color(1,1,1,1));
		btn_exit_yes = new Button(Game.SCREEN_WIDTH * 0.5f - btn_size * 0.5f + btn_size, Game.SCREEN_HEIGHT * 0.3f, btn_size, btn_size, tex_btn_round, tex_btn_round, "", 1, new Rectangle(-2, -2, 0.9f, 0.9f), tex_icon_yes, new Color(0.2f, 0.2f, 0.2f, 1), new Color(1,1,1,1));
        // This reads btn_exit_no.height, so "no" has to be built before "save".
        btn_exit_save = new Button(Game.SCREEN_WIDTH * 0.5f - btn_size * 0.5f, Game.SCREEN_HEIGHT * 0.3f - btn_exit_no.height * 1.5f, btn_size, btn_size, tex_btn_round, tex_btn_round, "", 1, new Rectangle(-2, -2, 0.9f, 0.9f), tex_icon_save, new Color(0.2f, 0.2f, 0.2f, 1), new Color(1,1,1,1));
		
		// On short screens the save button would go below the bottom edge. With height 400 and
		// size 100, y = 120 - 150 = -30, which is clamped to 0.
		if (btn_exit_save.y < 0) {
			btn_exit_save.y = 0;
		}
	}


	/**
	 * SetupCharCustomizationNew reads new_char, so this must run first.
	 */
	public void SetupNewPlayer() {
		new_char = new SpriteSpine(0, 0, 64, 96, cs.atlases_loaded.get(ClientScreen.atlas_game), "female", new String[] { "idle", "run", "jump" });
		new_char.Scale(0.5f);
	}


	/**
	 * player_spine_renderer must exist before this runs. Items with a null image are skipped and
	 * their slot is left untouched.
	 */
	public void SetupItems() { // Look up each item's slot once and store it on the item
		int count = 0;
		for (int i = 0; i < Item.ItemType.items.size(); i++) {
			LOG.d("GAMESCREEN: SETUPITEMS: looking for item: " + Item.ItemType.items.get(i).image + ", items size: " + Item.ItemType.items.size() + ", name: " + Item.ItemType.items.get(i).name);
			if (Item.ItemType.items.get(i).image != null) {
				if (!Item.ItemType.items.get(i).uses_other_slot_pos) { // Some items use the position of another slot
					// Slots are looked up on the male skeleton
					Slot slot = player_spine_renderer.skeleton_m.findSlot(Item.ItemType.items.get(i).image);
					Item.ItemType.items.get(i).slot = slot;
					slot.SetVisible(false);
				} else {
					Slot slot = player_spine_renderer.skeleton_m.findSlot(Item.ItemType.items.get(i).uses_slot_pos);
					Item.ItemType.items.get(i).slot = slot;
					slot.SetVisible(false);
				}
			}
		}
	}


	/**
	 * Each list keeps the order of its PlayerNew name array, so index i in a list matches entry i
	 * in that array. A name not found on the skeleton adds a null rather than being dropped, so
	 * the indices stay aligned.
	 */
	public void SetupCharCustomizationNew() {
		slots_hairs_new = new ArrayList<Slot>();
        slots_color_skin_new_F = new ArrayList<Slot>();
        slots_color_skin_new_M = new ArrayList<Slot>();
        slots_color_eyes_new_F = new ArrayList<Slot>();
        slots_color_eyes_new_M = new ArrayList<Slot>();
        slots_color_hairs_new = new ArrayList<Slot>();
        slots_color_shirts_new_F = new ArrayList<Slot>();
        slots_color_shirts_new_M = new ArrayList<Slot>();
        slots_color_pants_new_F = new ArrayList<Slot>();
        slots_color_pants_new_M = new ArrayList<Slot>();
        slots_color_shoes_new = new ArrayList<Slot>();
        shirt_ragged_F = new ArrayList<Slot>();
        shirt_ragged_M = new ArrayList<Slot>();
        pants_ragged_F = new ArrayList<Slot>();
        pants_ragged_M = new ArrayList<Slot>();
        armor_iron_chest_F = new ArrayList<Slot>();
        armor_iron_chest_M = new ArrayList<Slot>();
        armor_iron_boots = new ArrayList<Slot>();
        armor_iron_helmet = new ArrayList<Slot>();

		for (int i = 0; i < PlayerNew.hairs.length; i++) {
			slots_hairs_new.add(new_char.skeleton.findSlot(PlayerNew.hairs[i]));
		}

		// SKIN PARTS: separate slot lists for each gender, since using all of them would cause clashes:
		for (int i = 0; i < PlayerNew.skin_parts_new_F.length; i++) {
			slots_color_skin_new_F.add(new_char.skeleton.findSlot(PlayerNew.skin_parts_new_F[i]));
		}
		for (int i = 0; i < PlayerNew.skin_parts_new_M.length; i++) {
			slots_color_skin_new_M.add(new_char.skeleton.findSlot(PlayerNew.skin_parts_new_M[i]));
		}
		for (int i = 0; i < PlayerNew.eye_parts_new_F.length; i++) {
			slots_color_eyes_new_F.add(new_char.skeleton.findSlot(PlayerNew.eye_parts_new_F[i]));
		}
		for (int i = 0; i < PlayerNew.eye_parts_new_M.length; i++) {
			slots_color_eyes_new_M.add(new_char.skeleton.findSlot(PlayerNew.eye_parts_new_M[i]));
		}
		for (int i = 0; i < PlayerNew.hair_parts_new.length; i++) {
			Slot slot = new_char.skeleton.findSlot(PlayerNew.hair_parts_new[i]);
			slots_color_hairs_new.add(slot);
		}
		for (int i = 0; i < PlayerNew.shirt_parts_new_F.length; i++) {
			slots_color_shirts_new_F.add(new_char.skeleton.findSlot(PlayerNew.shirt_parts_new_F[i]));
		}
		for (int i = 0; i < PlayerNew.shirt_parts_new_M.length; i++) {
			slots_color_shirts_new_M.add(new_char.skeleton.findSlot(PlayerNew.shirt_parts_new_M[i]));
		}
		for (int i = 0; i < PlayerNew.pants_parts_new_F.length; i++) {
			slots_color_pants_new_F.add(new_char.skeleton.findSlot(PlayerNew.pants_parts_new_F[i]));
		}
		for (int i = 0; i < PlayerNew.pants_parts_new_M.length; i++) {
			slots_color_pants_new_M.add(new_char.skeleton.findSlot(PlayerNew.pants_parts_new_M[i]));
		}
		for (int i = 0; i < PlayerNew.shirt_ragged_F.length; i++) {
			shirt_ragged_F.add(new_char.skeleton.findSlot(PlayerNew.shirt_ragged_F[i]));
		}
		for (int i = 0; i < PlayerNew.shirt_ragged_M.length; i++) {
			shirt_ragged_M.add(new_char.skeleton.findSlot(PlayerNew.shirt_ragged_M[i]));
		}
		for (int i = 0; i < PlayerNew.pants_ragged_M.length; i++) {
			pants_ragged_M.add(new_char.skeleton.findSlot(PlayerNew.pants_ragged_M[i]));
		}
		for (int i = 0; i < PlayerNew.pants_ragged_F.length; i++) {
			pants_ragged_F.add(new_char.skeleton.findSlot(PlayerNew.pants_ragged_F[i]));
		}
		for (int i = 0; i < PlayerNew.armor_iron_chest_F.length; i++) {
			armor_iron_chest_F.add(new_char.skeleton.findSlot(PlayerNew.armor_iron_chest_F[i]));
		}
		for (int i = 0; i < PlayerNew.armor_iron_chest_M.length; i++) {
			armor_iron_chest_M.add(new_char.skeleton.findSlot(PlayerNew.armor_iron_chest_M[i]));
		}
		for (int i = 0; i < PlayerNew.armor_iron_boots.length; i++) {
			armor_iron_boots.add(new_char.skeleton.findSlot(PlayerNew.armor_iron_boots[i]));
		}
		for (int i = 0; i < PlayerNew.armor_iron_helmet.length; i++) {
			armor_iron_helmet.add(new_char.skeleton.findSlot(PlayerNew.armor_iron_helmet[i]));
		}
		for (int i = 0; i < PlayerNew.shoes_parts_new.length; i++) {
			Slot slot = new_char.skeleton.findSlot(PlayerNew.shoes_parts_new[i]);
			slots_color_shoes_new.add(slot);
		}
	}


	public void SetupParticles() {
		particle_emitters = new ArrayList<Particles>();
		particle_emitters_gibs = new ArrayList<Particles>();

		// Load dirt particle texture:
		particle_tex_dirt = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("dirt_particle");
		particle_tex_gibs_black = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("gibs_black");
		particle_tex_gibs = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("gibs_green");
	}


	/**
	 * Zoom values of 1 mark the starting state before any pinch.
	 */
	public void SetupPinchZoom() {
		pinching = false;
		rect_pinch_start = new Rectangle2();
		rect_pinch_curr = new Rectangle2();
		zoom_pinch = 1;
		zoom_start = 1;
	}


	/**
	 * Picks the first address starting with "192" and shows it to hosts. If none matches, ip_add
	 * keeps the last address enumerated. The fallback text stays only when there are no addresses
	 * at all.
	 */
	public void SetupIPAddress() {
		String ip_add = "CANT'T FIND";
		Boolean ip_found = false;
		Enumeration<NetworkInterface> e = null;
		try {
			e = NetworkInterface.getNetworkInterfaces();
			while (e.hasMoreElements()) {
				NetworkInterface n = (NetworkInterface) e.nextElement();
				Enumeration ee = n.getInetAddresses();
				while (ee.hasMoreElements()) {
					InetAddress i = (InetAddress) ee.nextElement();
					ip_add = i.getHostAddress();
					// getHostAddress gives at least seven characters for IPv4 and longer for IPv6,
					// so substring(0,3) has room.
					if (ip_add.substring(0,3).equals("192")) {
						ip_found = true;
						LOG.d("GAMESCREEN: found IP address beginning with 192!!: " + ip_add);
						break;
					}
				}
				if (ip_found == true) {
					break;
				}
			}
		} catch (SocketException e1) {
			e1.printStackTrace();
		}
		ip_address = ip_add;
		// joystick_L must be set before this call, since its width sizes the text.
		txt_ip_add = new Text(ip_address, 10, 80, joystick_L.width, 0, BitmapFont.HAlignment.LEFT, 0.4f);
		// Only a host sees the address, and never when GAME_TYPE is 0.
		if (Game.IS_HOST == false || Game.GAME_TYPE == 0) {
			txt_ip_add.SetVisible(false);
		}

		LOG.d("ClientScreenUI: SetupIPAdress: guessing IP is: " + ip_add);
	}


	/**
	 * Music and sounds load only when enabled in saved data. Turning them on later needs a
	 * separate load.
	 */
	public void SetupSoundAndMusic() {
		if (Game.SAVED_GAME_DATA.music == true) {
			Game.ASSETS.LoadMusic();
		}
		if (Game.SAVED_GAME_DATA.sound == true) {
			Game.ASSETS.LoadSounds();
		}
	}


	public void SetupSavingStatus() {
		TextureRegion tex_icon_save = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_save");
		TextureRegion tex_icon_loading = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_loading");
		// Centres icon_save over icon_loading, whose corner is at (150,150). With a 64x64 loading
		// icon and a 32x32 save icon, the save icon's corner is at 150 + 32 - 16 = 166.
		icon_save = new Sprite(150 + tex_icon_loading.getRegionWidth() * 0.5f - tex_icon_save.getRegionWidth() * 0.5f - 0, 150 + tex_icon_loading.getRegionHeight() * 0.5f - tex_icon_save.getRegionHeight() * 0.5f + 0, tex_icon_save);
		icon_loading = new Sprite(150 + 0 - 0, 150, tex_icon_loading);
	}



	public void SetupFontScalesUI() {

	}


	/**
	 * Builds the action buttons in a diamond on the right, with jump at the bottom, heavy at the
	 * top, light on the left and block on the right. Chat goes above them.
	 */
	public void SetupUINew() {
		stage = new UIElement();
		cam_ui = new CameraAdvanced();
		cam_ui.is_UI_cam = true;
		cam_ui.camera = cs.camera_ui;
		keyboard = new KeyboardAdvanced();

        TextureRegion btn_bg = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("btn_round");

		// RIGHT SIDE - 4 buttons for actions on right:
        float btn_spacing = Game.SAVED_GAME_DATA.btn_jump_size;
        float scale = 0.6f;
        float opacity = 0.3f;

        // Jump button (bottom):
        float btn_jump_x = Game.SCREEN_WIDTH - (Game.SAVED_GAME_DATA.btn_jump_size) * 2 - Game.SAVED_GAME_DATA.btn_padding;
        float btn_jump_y = Game.SAVED_GAME_DATA.btn_padding;
        btn_jump = new ButtonNew(btn_jump_x, btn_jump_y, Game.SAVED_GAME_DATA.btn_jump_size, Game.SAVED_GAME_DATA.btn_jump_size, btn_bg).SetTexInside(cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_jump"), scale).SetColorInside(1, 1, 1, opacity).SetColorInsideDown(1, 1, 1, 1).SetDownScale(0.8f);
        btn_jump.SetColor(1, 1, 1, opacity).SetColorDown(1, 1, 1, 1);

        // Top button (heavy attack):
        btn_attack_heavy = new ButtonNew(btn_jump.x                   , btn_jump.y + btn_spacing * 2, Game.SAVED_GAME_DATA.btn_jump_size, Game.SAVED_GAME_DATA.btn_jump_size, btn_bg).SetTexInside(cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_attack_strong"), scale).SetColorInside(1, 1, 1, opacity).SetColorInsideDown(1, 1, 1, 1).SetDownScale(0.8f);
        btn_attack_heavy.SetColor(1, 1, 1, opacity).SetColorDown(1, 1, 1, 1);

        // Left button (light attack):
        btn_attack_light = new ButtonNew(btn_jump.x - btn_spacing     , btn_jump.y + btn_spacing, Game.SAVED_GAME_DATA.btn_jump_size, Game.SAVED_GAME_DATA.btn_jump_size, btn_bg).SetTexInside(cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_attack_light"), scale).SetColorInside(1, 1, 1, opacity).SetColorInsideDown(1, 1, 1, 1).SetDownScale(0.8f);
        btn_attack_light.SetColor(1, 1, 1, opacity).SetColorDown(1, 1, 1, 1);

        // Right button (block):
        btn_block = new ButtonNew(btn_jump.x + btn_spacing            , btn_jump.y + btn_spacing, Game.SAVED_GAME_DATA.btn_jump_size, Game.SAVED_GAME_DATA.btn_jump_size, btn_bg).SetTexInside(cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_block"), scale).SetColorInside(1, 1, 1, opacity).SetColorInsideDown(1, 1, 1, 1).SetDownScale(0.8f);
        btn_block.SetColor(1, 1, 1, opacity).SetColorDown(1, 1, 1, 1);

        // These colours go to Block and UnBlock for the block button's look.
        btn_block_enabled = new Color(1,1,1, opacity);
        btn_block_disabled= new Color(0,0,0, opacity);

        stage.add(btn_jump);
        stage.add(btn_attack_heavy);
        stage.add(btn_attack_light);
        stage.add(btn_block);

        // Chat:
        float btn_jump_top = btn_jump_y + Game.SAVED_GAME_DATA.btn_jump_size * 2 + Game.SAVED_GAME_DATA.btn_padding;
        // The chat's upper limit stays clear of the ad rectangle at the top of the screen.
        float btns_top = Game.SCREEN_HEIGHT - ClientScreen.ad_rectangle_ui.height - Game.SAVED_GAME_DATA.btn_padding - Game.SAVED_GAME_DATA.btn_jump_size;
        chat = new Chat(cs.atlases_loaded.get(ClientScreen.atlas_game), stage, btn_jump_top, btns_top - btn_jump_top, cs);
        if (Game.GAME_TYPE == 0) {
            chat.visible = false;
        }

        // Hide the on-screen controls when they are disabled:
        if (SavedGameData.disable_on_screen_controls == true) {
            btn_jump.visible = false;
            btn_attack_heavy.visible = false;
            btn_attack_light.visible = false;
            btn_block.visible = false;
        }
	}


	public void ShowNewInGameUI() {
		this.stage.visible = true;
	}


	public void HideNewInGameUI() {
		this.stage.visible = false;
	}


	public void UpdateUINew(float deltaTime) {
		// The camera updates before the stage so that touch hits are tested against this frame's
		// camera.
		cam_ui.Update();

		// Keep track of if chat is down before updating so we can see if THIS frame it became down:
		Boolean chat_down_before = chat.down;

		this.stage.Update(keyboard, cam_ui, deltaTime, 0, 0);

        // While swinging, release the chat if it only became down this frame:
        if (interact_with_world_UI.finger_num_swinging != -1) {
            if (!chat_down_before && chat.down) {
                chat.down = false;
                chat.finger_num = -1;
            }
        }

		// The else-if chain allows at most one action per frame, and light attack takes priority
		// over heavy. On a frame with an attack click, neither Block nor UnBlock is called.
		if (SavedGameData.disable_on_screen_controls == false) {
			if (btn_attack_light.Clicked()) {
				cs.my_char.AttackLight();
			}
			else if (btn_attack_heavy.Clicked()) {
				cs.my_char.AttackHeavy();
			}
			else if (btn_block.down) { // Not clicked this frame, but still held down, so keep blocking:
				cs.my_char.Block(btn_block, btn_block_enabled, btn_block_disabled, deltaTime, btn_block.finger_num);
			}
			else {
				// UnBlock is called on every frame the block button is up and no attack was
				// clicked, not only on release.
				cs.my_char.UnBlock(btn_block, btn_block_enabled, btn_block_disabled, deltaTime, btn_block.finger_num);
			}
		}
	}


}
