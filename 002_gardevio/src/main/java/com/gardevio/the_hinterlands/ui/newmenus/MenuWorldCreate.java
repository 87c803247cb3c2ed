/*
 * Shows progress while a new world is generated and returns to world selection when it is done.
 * Init starts a WorldCreationStatusNew using the name held by the world-select menu. Update then
 * polls the static creation state each frame and rewrites the status text only when that state
 * changes. On FINISHED it saves the built world and changes screen, while Render spins a loading
 * icon. CreateMenu must run before Update or Render, because it builds the text field and the icon
 * they use.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.world.prebox2d.WorldCreationStatusNew;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class MenuWorldCreate extends Menu {

	AllMenus.ScreenChanger screen_changer;
	AllMenus all_menus;
	
	WorldCreationStatusNew world_creation_status_new;
	
	/**
	 * Starts at -1 so the first Update sees a change and sets the status text, since a state is
	 * used as an array index and so is never negative.
	 */
	public int last_state = -1;
	
	UIElement icon_loading;
	
	public MenuWorldCreate() { }
	public MenuWorldCreate(float x, float y, float width, float height, AllMenus.ScreenChanger screen_changer, AllMenus all_menus) {
		super(x,y,width,height);
		this.screen_changer = screen_changer;
		this.all_menus = all_menus;
	}
	
	public void CreateMenu(CameraAdvanced cam_world, CameraAdvanced cam_ui, TextureAtlas atlas_main_menu, FontRef font, UIElement stage) {
		// The text box is 60% of the UI width and centred. For a width of 800: x = 400 - 240 =
		// 160, width = 480.
		textfield = new Text("Polly shouldn't be!",cam_ui.width*0.5f - cam_ui.width*0.6f*0.5f,height*0.6f,cam_ui.width*0.6f,cam_ui.height,1,1f,font);
		stage.add(this);
		textfield.SetForLangChange(textfield.width * all_menus.text_max_width_per, textfield.height * all_menus.text_max_height_per, height, true);
		
		float load_icon_width = cam_ui.width * 0.1f;
		// A square icon 10% of the UI width, centred on screen. For 800x480: size 80, x = 360, y =
		// 200.
		icon_loading = new UIElement(cam_ui.width * 0.5f - load_icon_width * 0.5f, cam_ui.height * 0.5f - load_icon_width * 0.5f, load_icon_width, load_icon_width, all_menus.atlas_game.findRegion("icon_loading"));
		add(icon_loading);
	}
	
	public void Init(TextureAtlas atlas_game, CameraAdvanced cam_ui) {
		LOG.d("MenuWorldCreation: creating new world with name: " + all_menus.menu_world_sel.world_name);
		
		world_creation_status_new = new WorldCreationStatusNew();
		world_creation_status_new.Start(all_menus.menu_world_sel.world_name, all_menus.game.gh.eam);
	}
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent) {
		if(!visible) return;
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
		//waiting for world to be created and then close the screen
		//update world status
		if(last_state != WorldCreationStatusNew.GetState()) {
			// The state doubles as the index into string_status.
			textfield.SetText(WorldCreationStatusNew.string_status[WorldCreationStatusNew.GetState()]);
			last_state = WorldCreationStatusNew.GetState();
			// last_state is updated first, so the save and the screen change happen once, on the
			// frame the state becomes FINISHED, not on every later frame.
			if(last_state == WorldCreationStatusNew.FINISHED) {
				all_menus.game.gh.SAVED_GAME_DATA.SaveNewWorld(world_creation_status_new.world);
				screen_changer.ChangeScreen(AllMenus.S_WORLD_SEL);
			}
		}
	}
	
	public void Render(SpriteBatch batcher, float deltaTime, float x_parent, float y_parent, CameraAdvanced cam) {
		super.Render(batcher, deltaTime, x_parent, y_parent, cam);
		// Turns 5 degrees per rendered frame rather than by deltaTime, so the spin speed follows
		// the frame rate.
		icon_loading.angle -= (5f);
	}
}
