/*
 * Collects the server password as the last multiplayer setup step, then either starts hosting or
 * connects as a client. Init rebuilds the button list and the Text heading, RenderText makes the
 * password field blink, and UpdateMouseUp opens a text-input dialog for that field. On OK,
 * UpdateMouseUp copies MainMenu.SERVER_PORT into both NetworkKryo ports before branching on
 * Game.IS_HOST. The password stays in the static MainMenu.SERVER_PWD, which the dialog writes and
 * the client connect reads.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.NetworkKryo;
import com.gardevio.the_hinterlands.clients.ClientKryo;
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

public class ScreenMPServerPWD extends MainMenuScreenBase {

    public ScreenMPServerPWD(MainMenu main_menu) {
        super(main_menu);
        Init();
    }

    @Override
    public void Init() {
        // Each Init starts a fresh list, so the stored indices come out as 0 for the field, 1 for
        // OK and 2 for Back, even after an earlier Init call.
        btns_txt = new ArrayList<ButtonText>();
        float starting_y = 325;
        float spacing_y = 80;
        int width = 280;
        
        float btn_x = (Game.ORIGINAL_SCREEN_WIDTH * .5f - width * .5f);
        FontRef font = MainMenu.font;
        float font_scale = main_menu.font_scale_mp_server_pwd;
        // With starting_y 325 and spacing_y 80 the field sits at y = 325 - 160 = 165 and x =
        // ORIGINAL_SCREEN_WIDTH/2 - 140, and it starts with empty text.
        btns_txt.add(new ButtonText(btn_x, starting_y - spacing_y * 2, width, "", 0, font_scale, Align.left, font, true));
        BTN_MP_SERVER_ENTER_PWD = btns_txt.size() - 1;
        // OK is placed against the right edge with a 20-unit margin: x = ORIGINAL_SCREEN_WIDTH -
        // 280 - 20.
        btns_txt.add(new ButtonText((Game.ORIGINAL_SCREEN_WIDTH - width - 20), 20, width, Game.LOCALIZATION.texts[8], 0, font_scale, Align.center, font, true));
        BTN_MP_SERVER_PWD_OK = btns_txt.size() - 1;
        btns_txt.add(new ButtonText(20, 20, width, Game.LOCALIZATION.texts[7], 0, font_scale, Align.center, font, true));
        BTN_MP_SERVER_PWD_BACK = btns_txt.size() - 1;
        txt_mp_server_pwd = new Text(Game.LOCALIZATION.texts[40], 0, starting_y - spacing_y * 0, Game.ORIGINAL_SCREEN_WIDTH, 0, Align.center, font_scale);

        InitGameController();
        BTN_BACK = BTN_MP_SERVER_PWD_BACK;
    }

    @Override
    public void RenderText(SpriteBatch batcher, float deltaTime) {
        for (int i = 0; i < btns_txt.size(); i++) {
            // Without a controller the password field always blinks; with one it blinks only while
            // btn_clicked equals its index, and otherwise it renders plainly.
            if (i == BTN_MP_SERVER_ENTER_PWD && Game.controller.using_controller) {
                if(btn_clicked == i) {
                    // down is forced true only for the RenderBlink call and then cleared, so the
                    // field is drawn as pressed while its own down state is left as it was.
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
            } else if(i == BTN_MP_SERVER_ENTER_PWD) {
                btns_txt.get(i).RenderBlink(batcher, deltaTime); 
            } else {
                btns_txt.get(i).Render(batcher);
            }
        }
        txt_mp_server_pwd.Render(batcher, MainMenu.font);  
    }

    @Override
    public void UpdateMouseUp(float deltaTime, Vector3 touchPoint) {
        UpdateGameController();
        
        // Check each button for a "Touch" press.
        for (int i = 0; i < btns_txt.size(); i++) {
            btns_txt.get(i).UpdateMouseUp(touchPoint.x, touchPoint.y);
            if (btns_txt.get(i).Clicked()) {
                if (i == BTN_MP_SERVER_PWD_BACK) {
                    Back();
                } else if (i == BTN_MP_SERVER_PWD_OK) {
                    LOG.d("NOW WE FINALLY NEED TO EITHER CONNECT TO THE SERVER ON THIS PORT/IP, or CREATE IT!");
                    // Host and client both use MainMenu.SERVER_PORT for TCP and UDP alike; only
                    // the host then switches screens with game.SetScreen(2).
                    if (Game.IS_HOST) {
                        NetworkKryo.TcpPort = MainMenu.SERVER_PORT;
                        NetworkKryo.UdpPort = MainMenu.SERVER_PORT;
                        LOG.d("MAIN MENU: SERVER PORT SELECTED AS: " + MainMenu.SERVER_PORT);
                        main_menu.game.SetScreen(2);
                    } else {
                        NetworkKryo.TcpPort = MainMenu.SERVER_PORT;
                        NetworkKryo.UdpPort = MainMenu.SERVER_PORT;
                        LOG.d("MAIN MENU: Client PORT SELECTED AS: " + MainMenu.SERVER_PORT);
                        LOG.d("ScreenMPServerPWD: creating client and connecting to client!");
                        // The status screen's fields are filled before SetState. When it appears
                        // it already shows the connecting label, a space and the saved server IP.
                        main_menu.screen_mp_status.status_connecting = true;
                        main_menu.screen_mp_status.txt_mp_status.text = Game.LOCALIZATION.texts[33].GetText() + " " + Game.SAVED_GAME_DATA.server_ip;
                        main_menu.SetState(main_menu.SCRN_MP_STATUS);
                        // Every client OK press creates a new ClientKryo and replaces
                        // MainMenu.game_client.
                        MainMenu.game_client = new ClientKryo();
                        MainMenu.game_client.Connect(Game.SAVED_GAME_DATA.server_ip, MainMenu.SERVER_PWD);
                        // reconnect_count is zeroed on the freshly created client after Connect
                        // returns.
                        MainMenu.game_client.reconnect_count = 0;
                    }
                } else if (i == BTN_MP_SERVER_ENTER_PWD) {
                    LOG.d("SCRN_MAINMENU:  CLICKED CREATE SERVER PWD!!!");
                    Input.TextInputListener listener = new Input.TextInputListener() {
                        @Override
                        public void input(String text) {
                            // The entered text becomes the password as it is, an empty string
                            // included, and is copied to the field label.
                            MainMenu.SERVER_PWD = text;
                            btns_txt.get(BTN_MP_SERVER_ENTER_PWD).text = MainMenu.SERVER_PWD;
                        }

                        @Override
                        public void canceled() {
                            // Cancelling clears the password only while main_menu.my_char.name is
                            // empty; otherwise the previous password and label are kept.
                            if (main_menu.my_char.name.isEmpty()) {
                                MainMenu.SERVER_PWD = "";
                                btns_txt.get(BTN_MP_SERVER_ENTER_PWD).text = MainMenu.SERVER_PWD;
                            }
                        }
                    };
                    
                    // The dialog opens prefilled with the current password and with an empty hint.
                    Gdx.input.getTextInput(listener, Game.LOCALIZATION.texts[28].GetText(), MainMenu.SERVER_PWD, "");
                }
            }
        }
        
        if (main_menu.back_pressed) {
            Back();
        }
    }

    @Override
    public void Back() {
        // Back returns to the port screen.
        main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_MP_SERVER_PORT);
    }
    
    Text txt_mp_server_pwd;
    public int BTN_MP_SERVER_PWD_BACK;
    public int BTN_MP_SERVER_PWD_OK;
    public int BTN_MP_SERVER_ENTER_PWD;
}
