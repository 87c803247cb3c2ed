/*
 * Offers the multiplayer join-or-host choice and moves to the next menu screen through
 * main_menu.FadeOutIn. The choice is recorded in the global Game.IS_HOST, which the port and
 * password screens read later. The constructor builds the three buttons and stores their list
 * indices, and UpdateMouseUp handles clicks by comparing the loop index to those stored indices.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.gardevio.basics.ui.FontRef;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;

public class ScreenMPJoinOrHost extends MainMenuScreenBase {

    public ScreenMPJoinOrHost(final MainMenu main_menu) {
        super(main_menu);
        int width = 160;
        float btn_x = (Game.ORIGINAL_SCREEN_WIDTH * .5f - width * .5f);
        FontRef font = MainMenu.font;
        float font_scale = main_menu.font_scale_mp_type;
        // Each index is read as btns_txt.size() - 1 right after its add, so it points at the
        // button just appended, whatever the list already held.
        btns_txt.add(new ButtonText(250, 250, 320, Game.LOCALIZATION.texts[31], 0, font_scale, Align.center, font, true));
        BTN_MP_SEL_JOIN = btns_txt.size() - 1;
        btns_txt.add(new ButtonText(250, 150, 320, Game.LOCALIZATION.texts[32], 0, font_scale, Align.center, font, true));
        BTN_MP_SEL_HOST = btns_txt.size() - 1;
        btns_txt.add(new ButtonText(20, 20, width, Game.LOCALIZATION.texts[7], 0, font_scale, Align.center, font, true));
        BTN_MP_SEL_BACK = btns_txt.size() - 1;
        
        // InitGameController runs only after all buttons exist, and BTN_BACK is set afterwards to
        // this screen's back button index.
        InitGameController();
        BTN_BACK = BTN_MP_SEL_BACK;
    }

    @Override
    public void Init() {
        super.Init();
    }

    @Override
    public void RenderText(SpriteBatch batcher, float deltaTime) {
        super.RenderText(batcher, deltaTime);        
    }

    @Override
    public void UpdateMouseUp(float deltaTime, Vector3 touchPoint) {
        UpdateGameController();
        
        // Check each button for a "Touch" press.
        for (int i = 0; i < btns_txt.size(); i++) {
            btns_txt.get(i).UpdateMouseUp(touchPoint.x, touchPoint.y);
            if (btns_txt.get(i).Clicked()) {
                if (i == BTN_MP_SEL_JOIN) {
                    
                    // When Game.GAME_TYPE is 4, joining first calls
                    // Game.ainterface.BluetoothJoin() and goes to the Bluetooth host screen; any
                    // other value goes to the server IP screen.
                    if(Game.GAME_TYPE == 4) {
                        Game.ainterface.BluetoothJoin();
                        main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_BT_SEL_HOST);
                        
                    } else {
                        main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_MP_SERVER_SEL);
                    }
                    // Both join paths set IS_HOST to false after the fade is requested; the port
                    // screen's Back and the password screen's OK branch on this flag.
                    Game.IS_HOST = false;
                } else if (i == BTN_MP_SEL_HOST) {
                    main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_WORLD_SEL);
                    Game.IS_HOST = true;
                } else if (i == BTN_MP_SEL_BACK) {
                    Back();
                }
            }
        }
        
        // Checked after the button loop, so a device back press leads to the multiplayer type
        // screen just as the back button does.
        if (main_menu.back_pressed) {
            Back();
        }
    }

    @Override
    public void Back() {
        main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_MP_TYPE_SEL);
    }
    
    public int BTN_MP_SEL_JOIN;
    public int BTN_MP_SEL_HOST;
    public int BTN_MP_SEL_BACK;
}
