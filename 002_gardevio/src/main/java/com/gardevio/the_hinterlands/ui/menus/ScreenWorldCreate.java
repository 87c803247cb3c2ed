/*
 * Presents the world-size choice: clicking a size stores 0, 1 or 2 in world_size and fades to the
 * world-name screen, while the back button or the hardware back fades to the world-select screen.
 * The constructor runs Init, then the controller setup, and only then points the base BTN_BACK at
 * this screen's back index, because that index exists only after Init. Init adds only the back
 * button before handing over to the base Init, and the size text is drawn only if it has been set.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.gardevio.the_hinterlands.ui.Text;
import com.gardevio.basics.ui.FontRef;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public class ScreenWorldCreate extends MainMenuScreenBase {

	public int BTN_WC_SMALL;
	public int BTN_WC_MEDIUM;
	public int BTN_WC_LARGE;
	
	public int BTN_WC_BACK;
	
	Text txt_wc_world_size;
	int world_size;
	
	public ScreenWorldCreate(MainMenu main_menu) {
		super(main_menu);
		Init();

		InitGameController();
		
		// Copies the back index into the inherited field so the base back handling targets this
		// screen's back button.
		BTN_BACK = BTN_WC_BACK;
        LOG.d("ScreenWorldCreate: btns small selected init ?: " + btns_txt.get(BTN_WC_SMALL).selected);

	}
	
	public void Init(){
		float starting_y = 350;
		float spacing_y = 75;
		
		int width = 160;
		float btn_x = (Game.ORIGINAL_SCREEN_WIDTH * .5f) - ((float)width * 0.5f);
		
		btns_txt = new ArrayList<ButtonText>();

		FontRef font = main_menu.font;
		
		//back button
		btns_txt.add(new ButtonText(20, 20, width, Game.LOCALIZATION.texts[7], 0, main_menu.font_scale_wc, Align.center, font, true));
		// The back button is added to the freshly created list first, so its index is 0.
		BTN_WC_BACK = btns_txt.size() - 1;
		
		// The base initialization runs after this screen's list is rebuilt.
		super.Init();
	}
	
	@Override
	public void RenderText(SpriteBatch batcher, float deltaTime){
		super.RenderText(batcher, deltaTime);
		// The null check is needed because this class's Init never creates the size text.
		if(txt_wc_world_size != null) txt_wc_world_size.Render(batcher, main_menu.font);
	}

	@Override
	public void UpdateMouseUp(float deltaTime, Vector3 touchPoint){
		//controller
		UpdateGameController();

		for(int i = 0; i < btns_txt.size(); i++){
			btns_txt.get(i).UpdateMouseUp(touchPoint.x, touchPoint.y);
			if(btns_txt.get(i).Clicked()){
				LOG.d("WORLD CREATE UP ON BUTTON!!!");
				
				if(i == BTN_WC_BACK){
					Back();
				} else if(i == BTN_WC_SMALL){
					// Size codes are 0 for small, 1 for medium and 2 for large, and each one leads
					// to the same world-name screen.
					world_size = 0;
                    main_menu.FadeOutIn(0,0,0,0, 1f, 5f, main_menu.SCRN_WORLD_NAME);
				} else if(i == BTN_WC_MEDIUM){
					world_size = 1;
                    main_menu.FadeOutIn(0,0,0,0, 1f, 5f, main_menu.SCRN_WORLD_NAME);
				} else if(i == BTN_WC_LARGE){
					world_size = 2;
                    main_menu.FadeOutIn(0,0,0,0, 1f, 5f, main_menu.SCRN_WORLD_NAME);
				}
			}
		}
		
		// The hardware back flag is checked after the button loop and behaves like the back
		// button.
		if(main_menu.back_pressed) Back();
	}
	
	@Override
	public void Back(){
        main_menu.FadeOutIn(0,0,0,0, 1f, 5f, main_menu.SCRN_WORLD_SEL);
	}
}
