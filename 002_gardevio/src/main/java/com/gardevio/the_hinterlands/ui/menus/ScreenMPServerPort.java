/*
 * Lets the user view and edit the server port, shown on a blinking field, then move on to the
 * password screen or back. UpdateMouseUp opens a text dialog whose listener parses the reply into
 * MainMenu.SERVER_PORT. The listener then rewrites the field label from that stored value rather
 * than from the raw input. Back picks its target from Game.IS_HOST, which the join-or-host screen
 * set.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.NetworkKryo;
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

/**
 * Port entry screen, used by both hosts and joiners. The value lives in MainMenu.SERVER_PORT until
 * the password screen copies it into NetworkKryo.TcpPort and NetworkKryo.UdpPort.
 */
public class ScreenMPServerPort extends MainMenuScreenBase  {

    public ScreenMPServerPort(MainMenu main_menu) {
        super(main_menu);
        Init();
    }

    @Override
    public void Init() {
        btns_txt = new ArrayList<ButtonText>();
        
        float starting_y = 325;
        float spacing_y = 80;
        int width = 280;
        
        float btn_x = (Game.ORIGINAL_SCREEN_WIDTH * .5f - width * .5f);
        FontRef font = MainMenu.font;
        float font_scale = main_menu.font_scale_mp_server_port;
        // The field label is built from MainMenu.SERVER_PORT when Init runs; with starting_y 325
        // and spacing_y 80 the field sits at y = 165.
        btns_txt.add(new ButtonText(btn_x, starting_y - spacing_y * 2, width, MainMenu.SERVER_PORT + "", 0, font_scale, Align.left, font, true));
        BTN_MP_SERVER_ENTER_PORT = btns_txt.size() - 1;
        btns_txt.add(new ButtonText(20, 20, width, Game.LOCALIZATION.texts[7], 0, font_scale, Align.center, font, true));
        BTN_MP_SERVER_PORT_BACK = btns_txt.size() - 1;
        // OK sits flush right at x = ORIGINAL_SCREEN_WIDTH - 280 and Back at (20, 20). After this
        // add the indices are 0 for the field, 1 for Back and 2 for OK.
        btns_txt.add(new ButtonText((Game.ORIGINAL_SCREEN_WIDTH - width), 20, width, Game.LOCALIZATION.texts[8], 0, font_scale, Align.center, font, true));
        BTN_MP_SERVER_PORT_OK = btns_txt.size() - 1;
        txt_mp_server_port = new Text(Game.LOCALIZATION.texts[27], 0, starting_y - spacing_y * 0, Game.ORIGINAL_SCREEN_WIDTH, 0, Align.center, font_scale);
        
        InitGameController();
        BTN_BACK = BTN_MP_SERVER_PORT_BACK;
    }
    
    @Override
    public void RenderText(SpriteBatch batcher, float deltaTime) {
        for (int i = 0; i < btns_txt.size(); i++) {
            // Without a controller the port field always blinks; with one it blinks only while
            // btn_clicked matches its index, with down forced true for that single draw.
            if (i == BTN_MP_SERVER_ENTER_PORT && Game.controller.using_controller) {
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
            } else if(i == BTN_MP_SERVER_ENTER_PORT) {
                btns_txt.get(i).RenderBlink(batcher, deltaTime); 
            } else {
                btns_txt.get(i).Render(batcher);
            }
        }
        txt_mp_server_port.Render(batcher, MainMenu.font);  
    }

    @Override
    public void UpdateMouseUp(float deltaTime, Vector3 touchPoint) {
        UpdateGameController();
        
        // Check each button for a "Touch" press.
        for (int i = 0; i < btns_txt.size(); i++) {
            btns_txt.get(i).UpdateMouseUp(touchPoint.x, touchPoint.y);
            if (btns_txt.get(i).Clicked()) {
                if (i == BTN_MP_SERVER_PORT_BACK) {
                    Back();
                } else if (i == BTN_MP_SERVER_PORT_OK) {
                    // OK moves on without copying the port anywhere; the password screen's OK
                    // later commits it to NetworkKryo.
                    main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_MP_SERVER_PWD);
                } else if (i == BTN_MP_SERVER_ENTER_PORT) {
                    LOG.d("SCRN_MAINMENU:  CLICKED CREATE SERVER PORT!!!");
                    Input.TextInputListener listener = new Input.TextInputListener() {
                        @Override
                        public void input(String text) {
                            // For example, "7777" stores 7777, while "abc" throws
                            // NumberFormatException and leaves the previous port in place.
                            try {
                                MainMenu.SERVER_PORT = Integer.valueOf(text);
                            } catch (NumberFormatException e) {
                                // Not a number: keep the previous port
                            }
                            // This runs whether or not parsing succeeded, so an entry that fails
                            // to parse shows the old port again.
                            btns_txt.get(BTN_MP_SERVER_ENTER_PORT).text = MainMenu.SERVER_PORT + "";
                        }

                        @Override
                        public void canceled() {
                            if (main_menu.my_char.name.isEmpty()) {
                                // Cancel with an empty character name reverts to NetworkKryo.TcpPort, the
                                // port last committed on the password screen.
                                MainMenu.SERVER_PORT = NetworkKryo.TcpPort;
                                btns_txt.get(BTN_MP_SERVER_ENTER_PORT).text = MainMenu.SERVER_PORT + "";
                            }
                        }
                    };
                    
                    // The dialog is prefilled with the current port as text and has an empty hint.
                    Gdx.input.getTextInput(listener, Game.LOCALIZATION.texts[27].GetText(), MainMenu.SERVER_PORT + "", "");
                }
            }
        }
        
        if (main_menu.back_pressed) {
            Back();
        }
    }

    @Override
    public void Back() {
        // Back goes to world selection when Game.IS_HOST is true and to the server IP screen
        // otherwise.
        if (Game.IS_HOST) {
            main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_WORLD_SEL);
        } else {
            main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_MP_SERVER_SEL);
        }
    }
    
    public Text txt_mp_server_port;
    
    public int BTN_MP_SERVER_PORT_BACK;
    public int BTN_MP_SERVER_PORT_OK;
    public int BTN_MP_SERVER_ENTER_PORT;
}
