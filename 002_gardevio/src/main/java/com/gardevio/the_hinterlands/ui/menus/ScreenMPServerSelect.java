/*
 * Lets a joining player enter the server IP, which goes straight into
 * Game.SAVED_GAME_DATA.server_ip, then continues to the port screen. Unlike the port and password
 * screens, Init here only builds the buttons and the heading. The constructor calls
 * InitGameController and sets BTN_BACK after Init. The password screen later reads the saved IP
 * for its status text and for the client connection.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.gardevio.the_hinterlands.ui.Text;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.gardevio.basics.ui.FontRef;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public class ScreenMPServerSelect extends MainMenuScreenBase {

    public ScreenMPServerSelect(MainMenu main_menu) {
        super(main_menu);
        Init();
        
        // Init does not make these two calls, so a later Init call on its own rebuilds the buttons
        // without them.
        InitGameController();
        BTN_BACK = BTN_MP_SERVER_SEL_BACK;
    }

    @Override
    public void Init() {
        btns_txt = new ArrayList<ButtonText>();
        float starting_y = 325;
        float spacing_y = 80;
        int width = 280;
        
        float btn_x = (Game.ORIGINAL_SCREEN_WIDTH * .5f - width * .5f);
        FontRef font = MainMenu.font;
        float font_scale = main_menu.font_scale_mp_server_sel;
        // The field starts by showing the saved IP and sits at y = 325 - 2*80 = 165; the indices
        // come out as 0 for the field, 1 for Back and 2 for OK.
        btns_txt.add(new ButtonText(btn_x, starting_y - spacing_y * 2, width, Game.SAVED_GAME_DATA.server_ip, 0, font_scale, Align.left, font, true));
        BTN_MP_SERVER_ENTER_IP = btns_txt.size() - 1;
        btns_txt.add(new ButtonText(20, 20, width, Game.LOCALIZATION.texts[7], 0, font_scale, Align.center, font, true));
        BTN_MP_SERVER_SEL_BACK = btns_txt.size() - 1;
        btns_txt.add(new ButtonText((Game.ORIGINAL_SCREEN_WIDTH - width), 20, width, Game.LOCALIZATION.texts[8], 0, font_scale, Align.center, font, true));
        BTN_MP_SERVER_SEL_OK = btns_txt.size() - 1;
        txt_mp_server_sel = new Text(Game.LOCALIZATION.texts[41], 0, starting_y - spacing_y * 0, Game.ORIGINAL_SCREEN_WIDTH, 0, Align.center, font_scale);
    }

    @Override
    public void RenderText(SpriteBatch batcher, float deltaTime) {
        for (int i = 0; i < btns_txt.size(); i++) {
            // Without a controller the IP field always blinks; with one it blinks only while
            // btn_clicked matches its index, with down forced true for that single draw.
            if (i == BTN_MP_SERVER_ENTER_IP && Game.controller.using_controller) {
                if(btn_clicked == i) {
                    if(!btns_txt.get(i).down) {
                        btns_txt.get(i).down = true;
                        btns_txt.get(i).RenderBlink(batcher, deltaTime);
                        btns_txt.get(i).down = false;
                    } else {
                        btns_txt.get(i).RenderBlink(batcher, deltaTime);
                    }
                } else {
                    btns_txt.get(i).Render(batcher);
                }
            } else if(i == BTN_MP_SERVER_ENTER_IP) {
                btns_txt.get(i).RenderBlink(batcher, deltaTime); 
            } else {
                btns_txt.get(i).Render(batcher);
            }
        }
        txt_mp_server_sel.Render(batcher, MainMenu.font);  
    }

    @Override
    public void UpdateMouseUp(float deltaTime, Vector3 touchPoint) {
        UpdateGameController();
        
        // Check each button for a "Touch" press.
        for (int i = 0; i < btns_txt.size(); i++) {
            btns_txt.get(i).UpdateMouseUp(touchPoint.x, touchPoint.y);
            if (btns_txt.get(i).Clicked()) {
                if (i == BTN_MP_SERVER_SEL_BACK) {
                    Back();
                } else if (i == BTN_MP_SERVER_SEL_OK) {
                    // OK moves straight to the port screen, because the dialog has already stored
                    // the IP.
                    main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_MP_SERVER_PORT);
                } else if (i == BTN_MP_SERVER_ENTER_IP) {
                    LOG.d("SCRN_MAINMENU:  CLICKED CREATE SERVER IP!!!");
                    Input.TextInputListener listener = new Input.TextInputListener() {
                        @Override
                        public void input(String text) {
                            // Any entered text, empty included, replaces the saved IP at once and
                            // is copied to the field label.
                            Game.SAVED_GAME_DATA.server_ip = text;
                            btns_txt.get(BTN_MP_SERVER_ENTER_IP).text = Game.SAVED_GAME_DATA.server_ip;
                        }

                        @Override
                        public void canceled() {
                            // Cancelling while main_menu.my_char.name is empty sets both the
                            // heading text and the field label to the saved IP; otherwise nothing
                            // changes.
                            if (main_menu.my_char.name.isEmpty()) {
                                txt_mp_server_sel.text = Game.SAVED_GAME_DATA.server_ip;
                                btns_txt.get(BTN_MP_SERVER_ENTER_IP).text = Game.SAVED_GAME_DATA.server_ip;
                            }
                        }
                    };
                    
                    // The dialog is prefilled with the current saved IP and has an empty hint.
                    Gdx.input.getTextInput(listener, Game.LOCALIZATION.texts[29].GetText(), Game.SAVED_GAME_DATA.server_ip, "");
                }
            }
        }
        
        if (main_menu.back_pressed) {
            Back();
        }
    }

    @Override
    public void Back() {
        // Back returns to the join-or-host screen.
        main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_MP_HOST_OR_JOIN);
    }
    
    Text txt_mp_server_sel;
    public int BTN_MP_SERVER_SEL_BACK;
    public int BTN_MP_SERVER_SEL_OK;
    public int BTN_MP_SERVER_ENTER_IP;
}
