package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import java.util.ArrayList;

/**
 * Screen-space overlay for the client: draws HUD, inventory panels, potion timers and status text,
 * and keeps static chunk lighting current for the visible area.
 */
public class ClientScreenUI
{
    ClientScreen cs;

    /**
     * Darkness level passed to Chunk.ResetLighting; ComputeStaticLighting redoes lighting whenever
     * it differs from lighting_prev.
     */
    Byte curr_lighting = 6;
    /**
     * state and the constants are boxed Byte values compared with ==. That works because
     * autoboxing goes through Byte.valueOf, which caches every byte value. A Byte built with new
     * would never match.
     */
    public Byte state = PLAYING;
    public static final Byte PLAYING = 0;
    public static final Byte INVENTORY = 1;
    public static final Byte INVENTORY_SPLIT = 2;

    ArrayList<ButtonTextSimple> btns_play_services;

    ArrayList<ButtonBasic> btns_developer;
    public int btn_dev_sel;

    Text txt_center;
    Text txt_ip_add;
    Text txt_pop_item_picked_up;
    Text txt_pop_center;

    public InventoryNew inventory_new;
    public InventorySplit inventory_split;

    Button btn_take_all;
    Button btn_craft;
    Button btn_inventory, btn_inventory2, btn_exit, btn_settings;

    ButtonTextSimple btn_g_serv_host_game;
    ButtonTextSimple btn_wifi_change_to_client;

    public JoyStick joystick_L;

    Vector2 touch_point_UI;
    Sprite icon_save;
    Sprite icon_loading;

    TextureRegion tex_potion_fall_damage, tex_potion_health_regen,
            tex_potion_stone_decr_dam, tex_potion_mud_decr_dam,
            tex_potion_mud_inst_dig, tex_potion_stone_inst_dig,
            tex_potion_flying;

    float potion_x = 0, potion_y = 0;
    float potion_width = 50, potion_height = 50;
    float potion_spacing = 50;

    /**
     * Draws the whole UI in one batch, from begin to end. Later draws sit on top of earlier ones,
     * so the order of calls below is the layering.
     */
    public void DrawUI(float deltaTime)
    {
        int i;

        // The projection must be set before begin, so the batch draws in screen units rather than
        // world units.
        cs.batcher.setProjectionMatrix(cs.ui_matrix);
        cs.batcher.begin();

        if(cs.debugging)
        {
            if(Game.GAME_TYPE == 1)
            {
                btn_wifi_change_to_client.Render(cs.batcher);
                btn_wifi_change_to_client.RenderText(cs.batcher, cs.font);
            }
        }

        if(ClientScreen.interface_developer)
        {
            for(i = 0; i < btns_developer.size(); i++)
            {
                if(i != btn_dev_sel)
                    cs.batcher.setColor(1.0f, 1.0f, 1.0f, 0.4f);
                else
                    cs.batcher.setColor(1.0f, 1.0f, 1.0f, 1.0f);

                btns_developer.get(i).Render(cs.batcher);
            }

        } else {
            // Input Y counts down from the top, but UI drawing counts up from the bottom. With a
            // 480 high screen, a touch at y 100 becomes 380.
            touch_point_UI.x = Gdx.input.getX(0);
            touch_point_UI.y = Game.SCREEN_HEIGHT - Gdx.input.getY(0);

            // Markers are drawn for every player except our own character.
            for(i = 0; i < cs.players.size(); i++)
                if(cs.players.get(i).id !=  cs.my_char.id)
                    DrawPlayerLocation(deltaTime, cs.players.get(i));

            // Only one of the three panels is drawn each frame. Each panel draws its textures
            // before its text, so labels stay above the slots.
            if(state == INVENTORY)
            {
                inventory_new.Render(deltaTime, cs.batcher, touch_point_UI);

                btn_inventory2.RenderRegion(cs.batcher);
                btn_craft.RenderRegion(cs.batcher);
                btn_exit.RenderRegion(cs.batcher);

                inventory_new.RenderText(deltaTime, cs.batcher, cs.font, touch_point_UI);
                txt_ip_add.Render(cs.batcher, cs.font);

            } else if(state == INVENTORY_SPLIT) {

                inventory_split.Render(deltaTime, cs.batcher, touch_point_UI);

                btn_inventory2.RenderRegion(cs.batcher);
                btn_take_all.RenderRegion(cs.batcher);

                inventory_split.RenderText(deltaTime, cs.batcher, cs.font, touch_point_UI);
            } else
            {
                //draw potion effects
                int potions_active = 0;

                // Each active potion gets the next slot to the right at potion_x + potion_spacing
                // * potions_active. The third active potion sits at 0 + 50 * 2 = 100. Spacing
                // equals the icon width, so icons touch without overlapping.
                if(cs.my_char.potion_active_fall_damage)
                {
                    // Blinking starts only once the remaining time falls below
                    // potion_blink_time_left. The blink timer then flips potion_blink_on every
                    // potion_blink_delay seconds.
                    if(cs.my_char.potion_active_time_fall_damage - cs.my_char.potion_timer_fall_damage < cs.my_char.potion_blink_time_left)
                    {
                        cs.my_char.potion_blink_timer_fall_damage += deltaTime;

                        if(cs.my_char.potion_blink_timer_fall_damage > cs.my_char.potion_blink_delay)
                        {
                            cs.my_char.potion_blink_on = !cs.my_char.potion_blink_on;
                            cs.my_char.potion_blink_timer_fall_damage = 0;
                        }

                        if(cs.my_char.potion_blink_on)
                            cs.batcher.setColor(0.7f, 0.5f, 0.5f, 0.5f);
                    }

                    cs.batcher.draw(tex_potion_fall_damage, potion_x, potion_y, potion_width, potion_height);
                    // The batch keeps its tint until it is changed. Resetting to white after every
                    // icon keeps the blink tint off the next icon and off the rest of the UI.
                    cs.batcher.setColor(1, 1, 1, 1);

                    potions_active++;
                }

                if(cs.my_char.potion_active_health_regen)
                {
                    if(cs.my_char.potion_active_time_health_regen - cs.my_char.potion_timer_health_regen < cs.my_char.potion_blink_time_left)
                    {
                        cs.my_char.potion_blink_timer_health_regen += deltaTime;

                        if(cs.my_char.potion_blink_timer_health_regen > cs.my_char.potion_blink_delay)
                        {
                            cs.my_char.potion_blink_on = !cs.my_char.potion_blink_on;
                            cs.my_char.potion_blink_timer_health_regen = 0;
                        }

                        if(cs.my_char.potion_blink_on)
                            cs.batcher.setColor(0.7f, 0.5f, 0.5f, 0.5f);
                    }

                    cs.batcher.draw(tex_potion_health_regen, potion_x + potion_spacing * potions_active, potion_y, potion_width, potion_height);
                    cs.batcher.setColor(1, 1, 1, 1);

                    potions_active++;
                }

                if(cs.my_char.potion_active_stone_decr_dam)
                {
                    if(cs.my_char.potion_active_time_stone_decr_dam - cs.my_char.potion_timer_stone_decr_dam < cs.my_char.potion_blink_time_left)
                    {
                        cs.my_char.potion_blink_timer_stone_decr_dam += deltaTime;

                        if(cs.my_char.potion_blink_timer_stone_decr_dam > cs.my_char.potion_blink_delay)
                        {
                            cs.my_char.potion_blink_on = !cs.my_char.potion_blink_on;
                            cs.my_char.potion_blink_timer_stone_decr_dam = 0;
                        }

                        if(cs.my_char.potion_blink_on)
                            cs.batcher.setColor(0.7f, 0.5f, 0.5f, 0.5f);
                    }

                    cs.batcher.draw(tex_potion_stone_decr_dam, potion_x + potion_spacing * potions_active, potion_y, potion_width, potion_height);
                    cs.batcher.setColor(1, 1, 1, 1);
                    potions_active++;
                }

                if(cs.my_char.potion_active_mud_decr_dam)
                {
                    if(cs.my_char.potion_active_time_mud_decr_dam - cs.my_char.potion_timer_mud_decr_dam < cs.my_char.potion_blink_time_left)
                    {
                        cs.my_char.potion_blink_timer_mud_decr_dam += deltaTime;

                        if(cs.my_char.potion_blink_timer_mud_decr_dam > cs.my_char.potion_blink_delay)
                        {
                            cs.my_char.potion_blink_on = !cs.my_char.potion_blink_on;
                            cs.my_char.potion_blink_timer_mud_decr_dam = 0;
                        }

                        if(cs.my_char.potion_blink_on)
                            cs.batcher.setColor(0.7f, 0.5f, 0.5f, 0.5f);
                    }

                    cs.batcher.draw(tex_potion_mud_decr_dam, potion_x + potion_spacing * potions_active, potion_y, potion_width, potion_height);
                    cs.batcher.setColor(1, 1, 1, 1);
                    potions_active++;
                }

                if(cs.my_char.potion_active_stone_inst_dig)
                {
                    if(cs.my_char.potion_active_time_stone_inst_dig - cs.my_char.potion_timer_stone_inst_dig < cs.my_char.potion_blink_time_left)
                    {
                        cs.my_char.potion_blink_timer_stone_inst_dig += deltaTime;

                        if(cs.my_char.potion_blink_timer_stone_inst_dig > cs.my_char.potion_blink_delay)
                        {
                            cs.my_char.potion_blink_on = !cs.my_char.potion_blink_on;
                            cs.my_char.potion_blink_timer_stone_inst_dig = 0;
                        }

                        if(cs.my_char.potion_blink_on)
                            cs.batcher.setColor(0.7f, 0.5f, 0.5f, 0.5f);
                    }

                    cs.batcher.draw(tex_potion_stone_inst_dig, potion_x + potion_spacing * potions_active, potion_y, potion_width, potion_height);
                    cs.batcher.setColor(1, 1, 1, 1);

                    potions_active++;
                }

                if(cs.my_char.potion_active_mud_inst_dig)
                {
                    if(cs.my_char.potion_active_time_mud_inst_dig - cs.my_char.potion_timer_mud_inst_dig < cs.my_char.potion_blink_time_left)
                    {
                        cs.my_char.potion_blink_timer_mud_inst_dig += deltaTime;

                        if(cs.my_char.potion_blink_timer_mud_inst_dig > cs.my_char.potion_blink_delay)
                        {
                            cs.my_char.potion_blink_on = !cs.my_char.potion_blink_on;
                            cs.my_char.potion_blink_timer_mud_inst_dig = 0;
                        }

                        if(cs.my_char.potion_blink_on)
                            cs.batcher.setColor(0.7f, 0.5f, 0.5f, 0.5f);
                    }

                    cs.batcher.draw(tex_potion_mud_inst_dig, potion_x + potion_spacing * potions_active, potion_y, potion_width, potion_height);
                    cs.batcher.setColor(1, 1, 1, 1);
                    potions_active++;
                }

                if(cs.my_char.potion_active_flying)
                {
                    if(cs.my_char.potion_active_time_flying - cs.my_char.potion_timer_flying < cs.my_char.potion_blink_time_left)
                    {
                        cs.my_char.potion_blink_timer_flying += deltaTime;

                        if(cs.my_char.potion_blink_timer_flying > cs.my_char.potion_blink_delay)
                        {
                            cs.my_char.potion_blink_on = !cs.my_char.potion_blink_on;
                            cs.my_char.potion_blink_timer_flying = 0;
                        }

                        if(cs.my_char.potion_blink_on)
                            cs.batcher.setColor(0.7f, 0.5f, 0.5f, 0.5f);
                    }

                    cs.batcher.draw(tex_potion_flying, potion_x + potion_spacing * potions_active, potion_y, potion_width, potion_height);
                    cs.batcher.setColor(1, 1, 1, 1);
                    potions_active++;
                }

                inventory_new.Render(deltaTime, cs.batcher, touch_point_UI);

                // An unpressed button is drawn at half alpha through both the batch colour and its
                // own unselected colour. Both are put back to 1 afterwards, because both persist
                // into later draws.
                if(!btn_inventory.down)
                {
                    cs.batcher.setColor(1.0f, 1.0f, 1.0f, 0.5f);
                    btn_inventory.tex_addit_color_unsel.a = 0.5f;
                }

                btn_inventory.RenderRegion(cs.batcher);

                cs.batcher.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                btn_inventory.tex_addit_color_unsel.a = 1;

                // The on-screen joystick is skipped when a controller is in use and on desktop.
                if(!Game.controller.using_controller && cs.app_type != Application.ApplicationType.Desktop)
                    joystick_L.RenderRegion(cs.batcher);

                if(!btn_settings.down)
                {
                    cs.batcher.setColor(1.0f, 1.0f, 1.0f, 0.5f);
                    btn_settings.tex_addit_color_unsel.a = 0.5f;
                }

                btn_settings.RenderRegion(cs.batcher);

                cs.batcher.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                btn_settings.tex_addit_color_unsel.a = 1.0f;

                // The loading icon turns 5 degrees per frame, not per second, so its speed follows
                // the frame rate. At 60 fps that is 300 degrees a second.
                if(Game.SAVING)
                {
                    LOG.d("Game is saving!!!!");

                    icon_save.RenderRegion(cs.batcher);
                    icon_loading.RenderRegionAngle(cs.batcher);

                    icon_loading.angle -= 5;
                }

                // Inventory text is drawn after the buttons and icons so nothing drawn since
                // covers it.
                inventory_new.RenderText(deltaTime, cs.batcher, cs.font, touch_point_UI);

                // Second pass for the countdown numbers. It must check the potions in the same
                // order as the icon pass, so each number lands on its own icon's slot.
                potions_active = 0;

                if(cs.my_char.potion_active_fall_damage)
                {
                    // The cast truncates, so 4.7 seconds left shows as 4.
                    int time_left = (int)(cs.my_char.potion_active_time_fall_damage - cs.my_char.potion_timer_fall_damage);

                    if(time_left < cs.my_char.potion_blink_time_left)
                    {
                        // Line height is read after the half scale is set, so the number sits one
                        // small line above the icon's bottom. Scale goes back to 1 so later text
                        // is not shrunk.
                        cs.font.setScale(0.5f);
                        cs.font.draw(cs.batcher, time_left + "", potion_x, potion_y + cs.font.getLineHeight());
                        cs.font.setScale(1.0f);
                    }

                    potions_active++;
                }

                if(cs.my_char.potion_active_health_regen)
                {
                    int time_left = (int)(cs.my_char.potion_active_time_health_regen - cs.my_char.potion_timer_health_regen);

                    if(time_left < cs.my_char.potion_blink_time_left)
                    {
                        cs.font.setScale(0.5f);
                        cs.font.draw(cs.batcher, time_left + "", potion_x + potion_spacing * potions_active, potion_y + cs.font.getLineHeight());
                        cs.font.setScale(1.0f);
                    }

                    potions_active++;
                }

                if(cs.my_char.potion_active_stone_decr_dam)
                {
                    int time_left = (int)(cs.my_char.potion_active_time_stone_decr_dam - cs.my_char.potion_timer_stone_decr_dam);

                    if(time_left < cs.my_char.potion_blink_time_left)
                    {
                        cs.font.setScale(0.5f);
                        cs.font.draw(cs.batcher, time_left + "", potion_x + potion_spacing * potions_active, potion_y + cs.font.getLineHeight());
                        cs.font.setScale(1.0f);
                    }

                    potions_active++;
                }

                if(cs.my_char.potion_active_mud_decr_dam)
                {
                    int time_left = (int)(cs.my_char.potion_active_time_mud_decr_dam - cs.my_char.potion_timer_mud_decr_dam);

                    if(time_left < cs.my_char.potion_blink_time_left)
                    {
                        cs.font.setScale(0.5f);
                        cs.font.draw(cs.batcher, time_left + "", potion_x + potion_spacing * potions_active, potion_y + cs.font.getLineHeight());
                        cs.font.setScale(1.0f);
                    }

                    potions_active++;
                }

                if(cs.my_char.potion_active_stone_inst_dig)
                {
                    int time_left = (int)(cs.my_char.potion_active_time_stone_inst_dig - cs.my_char.potion_timer_stone_inst_dig);

                    if(time_left < cs.my_char.potion_blink_time_left)
                    {
                        cs.font.setScale(0.5f);
                        cs.font.draw(cs.batcher, time_left + "", potion_x + potion_spacing * potions_active, potion_y + cs.font.getLineHeight());
                        cs.font.setScale(1.0f);
                    }

                    potions_active++;
                }

                if(cs.my_char.potion_active_mud_inst_dig)
                {
                    int time_left = (int)(cs.my_char.potion_active_time_mud_inst_dig - cs.my_char.potion_timer_mud_inst_dig);

                    if(time_left < cs.my_char.potion_blink_time_left)
                    {
                        cs.font.setScale(0.5f);
                        cs.font.draw(cs.batcher, time_left + "", potion_x + potion_spacing * potions_active, potion_y + cs.font.getLineHeight());
                        cs.font.setScale(1.0f);
                    }

                    potions_active++;
                }

                if(cs.my_char.potion_active_flying)
                {
                    int time_left = (int)(cs.my_char.potion_active_time_flying - cs.my_char.potion_timer_flying);

                    if(time_left < cs.my_char.potion_blink_time_left)
                    {
                        cs.font.setScale(0.5f);
                        cs.font.draw(cs.batcher, time_left + "", potion_x + potion_spacing * potions_active, potion_y + cs.font.getLineHeight());
                        cs.font.setScale(1.0f);
                    }

                    potions_active++;
                }
            }

            if(txt_pop_item_picked_up.visible)
            {
                // Converts the character's centre from world to screen space. With x 1000, width
                // 40, camera x 1010 and screen width 800, this gives 1000 + 20 - 1010 + 400 = 410.
                txt_pop_item_picked_up.x = cs.my_char.x + cs.my_char.width * 0.5f - cs.camera.position.x;
                txt_pop_item_picked_up.x += Game.SCREEN_WIDTH * 0.5f;
                // Same conversion vertically, then 20 units below the character's y.
                txt_pop_item_picked_up.y = cs.my_char.y - cs.camera.position.y + Game.SCREEN_HEIGHT * 0.5f - 20;

                txt_pop_item_picked_up.Render(cs.batcher, cs.font, deltaTime, true);
            }
        }

        if(txt_pop_center.visible)
        {
            txt_pop_center.Render(cs.batcher, cs.font, deltaTime, true);
        }

        // The disconnected message takes priority. The death handling below does not run until the
        // client is connected.
        if(!cs.client.connected)
        {
            txt_center.text = Game.LOCALIZATION.texts[65].text;
            txt_center.Render(cs.batcher, cs.font);

        } else if(cs.my_char.state == PlayerNew.DEAD) {
            // While dead, the inventory is forced closed and the state reset on every frame, so no
            // panel can stay open over the message.
            inventory_new.open = false;
            state = PLAYING;

            txt_center.text = Game.LOCALIZATION.texts[64].text;

            // dead_timer only advances while an interstitial is requested.
            if(Game.RequestInterstitial)
            {
                cs.my_char.dead_timer += deltaTime;

                // Once half of dead_delay has passed, the game is saved before the ad is shown.
                // The request flag is then cleared, so one request gives one ad.
                if(cs.my_char.dead_timer > cs.my_char.dead_delay * 0.5f)
                {
                    SaveGame();

                    Game.ainterface.ShowInterstitial();
                    Game.RequestInterstitial = false;

                    LOG.d("ClientScreenUI: Requesting interstitial ad on death!!!");
                }
            }

            txt_center.Render(cs.batcher, cs.font);
        }

        if(Game.GAME_TYPE == 2)
        {
            if(cs.state == 8)
            {
                // All button backgrounds are drawn before any label, so no button covers another
                // button's text.
                for(i = 0; i < btns_play_services.size(); i++)
                    btns_play_services.get(i).Render(cs.batcher);

                for(i = 0; i < btns_play_services.size(); i++)
                    btns_play_services.get(i).RenderText(cs.batcher, cs.font);

            } else if(cs.state == 9) {
                btn_g_serv_host_game.Render(cs.batcher);
                btn_g_serv_host_game.RenderText(cs.batcher, cs.font);

            } else if(cs.state == 10) {
                cs.font.drawMultiLine(cs.batcher, "Waiting for " + "server to finish setting up world", 0, Game.SCREEN_HEIGHT / 2, Game.SCREEN_WIDTH, BitmapFont.HAlignment.CENTER);
            }
        }

        cs.batcher.end();
    }

    //Recomputes static lighting for the chunks in view when the darkness level or the visible chunk range changes
    public Boolean lighting_changed = true;
    Byte lighting_prev = 6;
    Vector2Int lighting_prev_chunk_pos_BL, lighting_prev_chunk_pos_TR;

    /**
     * Returns early unless the darkness level, the bottom-left or top-right chunk in view, or
     * lighting_changed differs from the last run. lighting_changed starts true, so the first call
     * never compares against the still-null previous positions.
     */
    public void ComputeStaticLighting()
    {
        Vector2Int chunk_int_BL = WorldNew.GetChunkForPos(cs.rect_draw_limits.x, cs.rect_draw_limits.y);
        Vector2Int chunk_int_TR = WorldNew.GetChunkForPos(cs.rect_draw_limits.x + cs.rect_draw_limits.width,
                cs.rect_draw_limits.y + cs.rect_draw_limits.height);

        if(!lighting_changed && curr_lighting == lighting_prev && chunk_int_BL.equals(lighting_prev_chunk_pos_BL) &&
                chunk_int_TR.equals(lighting_prev_chunk_pos_TR))
            return;

        lighting_prev = curr_lighting;
        lighting_prev_chunk_pos_BL = chunk_int_BL;
        lighting_prev_chunk_pos_TR = chunk_int_TR;

        // Cleared before the loops, which set it back to true when a chunk in view is not loaded.
        // The next call then runs again even if nothing else changed, and lights that chunk once
        // it appears.
        lighting_changed = false;

        LOG.d("CLientScreenUI: ComputeStaticLighting: computing static lighting!!!");

        ArrayList<Vector2Int> chunks_in_view = WorldNew.GetChunksABSRectForRect(cs.rect_draw_limits);

        int i;
        Chunk chunk;

        for(i = 0; i < chunks_in_view.size(); i++)
        {
            chunk = Chunk.FindChunk(chunks_in_view.get(i).x, chunks_in_view.get(i).y, ClientScreen.chunks_in_grid);

            if(chunk != null)
            {
                // A chunk last lit at a different darkness is marked for recompute even when its
                // own lights did not change.
                if(chunk.lighting_last_darkness != curr_lighting)
                {
                    chunk.lights_changed = true; //if darkness level changes, recompute lighting for this chunk
                }

                if(chunk.lights_changed)
                {
                    chunk.ResetLighting(curr_lighting.byteValue());
                }

            } else {
                lighting_changed = true;
            }
        }

        // Every chunk that needs it is reset in the pass above before any chunk computes its
        // lights here. Merging the two loops would let a chunk compute while others in view still
        // hold their old lighting.
        for(i = 0; i < chunks_in_view.size(); i++)
        {
            chunk = Chunk.FindChunk(chunks_in_view.get(i).x, chunks_in_view.get(i).y, ClientScreen.chunks_in_grid);

            if(chunk != null)
            {
                if(chunk.lights_changed)
                {
                    chunk.ComputeLightingWObstructionsForChunkLights();
                }
            } else {
                lighting_changed = true;
            }
        }
    }
}
