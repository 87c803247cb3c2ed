package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.Bug;
import com.gardevio.the_hinterlands.entities.Collectable;
import com.gardevio.the_hinterlands.entities.Enemy;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.entities.LiveStock;
import com.gardevio.the_hinterlands.entities.Particles;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.PlayerSpineRenderer;
import com.gardevio.the_hinterlands.entities.Projectile;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import java.util.ArrayList;
import java.util.Iterator;

public class ClientScreenUI
{
    ClientScreen cs; //reference to the whole client screen

    Vector3 touchPointUI;

    public Boolean controller_initialized = false;
    public ArrayList<Item> items_world;
    public ArrayList<Tree> trees;
    public ArrayList<Collectable> collectables;
    public ArrayList<Enemy> enemies;
    public ArrayList<LiveStock> live_stock;
    public ArrayList<Bug> bugs;
    public ArrayList<Projectile> projectiles;

    public ArrayList<Particles> particle_emitters;
    ArrayList<Particles> particle_emitters_gibs;

    public Boolean pinching = false;
    public Rectangle2 rect_pinch_start;
    public Rectangle2 rect_pinch_curr;
    public float zoom_pinch;
    public float zoom_start;

    //for google play services buttons
    ButtonTextSimple btn_sign_in_google_plus;
    ButtonTextSimple btn_sign_out_google_plus;
    ButtonTextSimple btn_g_serv_quick_game;
    ButtonTextSimple btn_g_serv_invite_frnds;
    ButtonTextSimple btn_g_serv_see_invites;
    ButtonTextSimple btn_g_serv_host_game;

    ArrayList<ButtonTextSimple> btns_play_services;

    public static final Byte PLAYING = 0;
    public static final Byte INVENTORY = 1;
    public static final Byte INVENTORY_SPLIT = 2;
    public Byte state = PLAYING;

    public float bed_timer = 0;
    public float bed_delay = 5f; // seconds

    //autosave
    public Boolean autosave = true;
    public float auto_save_timer = 0;
    public float auto_save_delay = 300f; // 5 mins, in seconds

    Boolean[] UI_active;

    KeyboardAdvanced keyboard;
    PlayerSpineRenderer player_spine_renderer;
    public InteractWithWorldUI interact_with_world_UI;

    //global UI Elements
    public InventoryNew inventory_new;
    public InventorySplit inventory_split;
    ButtonNew btn_attack_light;
    ButtonNew btn_attack_heavy;
    ButtonNew btn_block;
    ButtonNew btn_jump;
    Chat chat;
    Text txt_pop_item_picked_up;
    Button btn_settings;
    Button btn_inventory;

    public JoyStick joystick_L;
    Vector2 touch_point_UI;

    public void UpdateUI(float delta_time)
    {
        //for controller
        if(Game.controller.using_controller && controller_initialized == false)
            SetupGameController();

        if(autosave) {
            auto_save_timer += delta_time;
            // The save runs once the timer passes 300 s. The timer resets to 0 rather than
            // subtracting, so any overshoot is dropped.
            if(auto_save_timer > auto_save_delay) {
                auto_save_timer = 0;
                SaveGame();
            }
        }

        //update all (non-menu related) UI
        if(cs.state == 2) {
            if (state == PLAYING) {
                // A dead character gets no input, pinch, world interaction or bed timer updates.
                if(cs.my_char.state != PlayerNew.DEAD) {
                    UpdateOnScreenInput(delta_time);
                    UpdateKeyInput(delta_time);
                    UpdatePinchZoom();
                    UpdateUIDown();

                    // While pinching, world interaction and walking sound are skipped and the
                    // cursor offset is reset, so a zoom gesture never mines or places.
                    if (!pinching) {
                        if(cs.my_char.state != PlayerNew.DEAD) {
                            interact_with_world_UI.UpdateInputInteractWorld(delta_time, cs.camera, cs.my_char, inventory_new, ClientScreen.chunks_in_grid, cs.client, cs.players, trees, player_spine_renderer, items_world, this, enemies, live_stock, bugs, UI_active);

                            //Play walking sound
                            if (cs.my_char.vel.x != 0 && cs.my_char.collision_B && cs.my_char.standing_on_tile_type != null)
                                Game.ASSETS.PlaySoundWalking(cs.my_char.standing_on_tile_type);
                            else
                                Game.ASSETS.StopWalking();
                        }
                    } else
                        interact_with_world_UI.ResetCursorOffset(cs.zoom);

                    if(Game.controller.using_controller)
                        UpdateController(delta_time);

                    // The bed timer stops counting once it reaches bed_delay. The last step can
                    // overshoot it by up to one frame's delta.
                    if (bed_timer < bed_delay)
                        bed_timer+=delta_time;
                }
            } else // in inventory modes
            {
                UpdatePinchZoom();

                if (!pinching) {
                    if (state == INVENTORY) {
                        UpdateInventory(delta_time);
                    } else if (state == INVENTORY_SPLIT) {
                        UpdateInventorySplit(delta_time);
                    }
                }
            }
        }


        //for multiplayer functions
        if(Game.GAME_TYPE == 2)
        {
            UpdateGooglePlayServices(delta_time);
        }

        // The keyboard is updated last, after every input read for this frame.
        keyboard.Update();
    }

    public void UpdateUIDown()
    {
        //check if any ui elements have been grabbed yet
        for(int i = 0; i < UI_active.length; i++)
        {
            // UI_active is indexed by finger number and rebuilt every frame. A finger_num of -1
            // means the control holds no finger, so any real finger_num must be below
            // UI_active.length.
            UI_active[i] = false; // by default, nothing is activated
        }

        if(joystick_L.finger_num!=-1)
            UI_active[joystick_L.finger_num] = true;
        if(btn_jump.finger_num!=-1)
            UI_active[btn_jump.finger_num] = true;
        if(inventory_new.finger_num_quick_sel!=-1)
            UI_active[inventory_new.finger_num_quick_sel] = true;
        if(btn_inventory.finger_num!=-1)
            UI_active[btn_inventory.finger_num] = true;
        if(btn_settings.finger_num!=-1)
            UI_active[btn_settings.finger_num] = true;

        if(btn_attack_light.finger_num!=-1) {
            UI_active[btn_attack_light.finger_num] = true;
            LOG.d("UpdateUIDown: btn_attack_light FINGER IS DOWN!!!!!");
        }

        if(btn_attack_heavy.finger_num!=-1)
            UI_active[btn_attack_heavy.finger_num] = true;
        if(btn_jump.finger_num!=-1)
            UI_active[btn_jump.finger_num] = true;
        if(btn_block.finger_num!=-1)
            UI_active[btn_block.finger_num] = true;
        if(chat.finger_num!=-1)
            UI_active[chat.finger_num] = true;

    }

    public void UpdatePinchZoom()
    {
        Vector2 finger1_pos = new Vector2(-1, -1); //positions of pinch screen taps
        Vector2 finger2_pos = new Vector2(-1, -1);
        //check if any of the fingers are on any UI elements or not
        for (int finger_num = 0; finger_num < 10; finger_num++) {

            // Fingers already held by the joystick, settings, jump or quick-select controls never
            // count toward a pinch, so steering while touching another spot does not zoom.
            if (finger_num == joystick_L.finger_num ||
                finger_num == btn_settings.finger_num ||
                finger_num == btn_jump.finger_num ||
                finger_num == inventory_new.finger_num_quick_sel)
                continue;

            if (Gdx.input.isTouched(finger_num)) {
                touch_point_UI.x = Gdx.input.getX(finger_num);
                // Screen y grows downward, so it is flipped to match UI coordinates.
                touch_point_UI.y = Game.SCREEN_HEIGHT - Gdx.input.getY(finger_num);

                if (finger1_pos.x == -1) {
                    finger1_pos.x = touch_point_UI.x;
                    finger1_pos.y = touch_point_UI.y;
                } else if (finger2_pos.x == -1) {
                    finger2_pos.x = touch_point_UI.x;
                    finger2_pos.y = touch_point_UI.y;
                    // Only the first two free touching fingers are used. A -1 x marks a slot not
                    // yet filled.
                    break;
                }
            }
        }
        if (finger2_pos.x != -1) {
            //get a rectangle between the two points
            Rectangle2 rect = new Rectangle2();
            //x/width
            if (finger1_pos.x < finger2_pos.x) {
                rect.x = finger1_pos.x;
                rect.width = finger2_pos.x - finger1_pos.x;
            } else {
                rect.x = finger2_pos.x;
                rect.width = finger1_pos.x - finger2_pos.x;
            }
            //y/height
            if (finger1_pos.y < finger2_pos.y) {
                rect.y = finger1_pos.y;
                rect.height = finger2_pos.y - finger1_pos.y;
            } else {
                rect.y = finger2_pos.y;
                rect.height = finger1_pos.y - finger2_pos.y;
            }
            // The first frame with two fingers fixes the reference rectangle and the starting
            // zoom, so later frames scale from that start rather than compounding frame by frame.
            // Mining is stopped as soon as a pinch begins.
            if (!pinching) {
                //just started
                rect_pinch_start = rect;
                zoom_pinch = 1; // by default nothing happens
                if (state == INVENTORY || state == INVENTORY_SPLIT)
                    zoom_start = inventory_new.item_scale;
                else
                    zoom_start = cs.zoom;
                pinching = true;

                StopMine();
            }
            rect_pinch_curr = rect;
            // Zoom factor is the ratio of the pinch rectangle's average side now to its average
            // side at pinch start. For example, a start of 200x100 (average 150) and a current
            // 300x150 (average 225) give 1.5, so the zoom grows by half.
            zoom_pinch = ((rect_pinch_curr.width + rect_pinch_curr.height) * 0.5f) / ((rect_pinch_start.width + rect_pinch_start.height) * 0.5f);
            LOG.d("ZOOM PINCH: " + zoom_pinch + ", rect1: " + rect_pinch_start + ", rect2: " + rect_pinch_curr);

            if (state != INVENTORY && state != INVENTORY_SPLIT) {
                cs.zoom = zoom_start * zoom_pinch;
                // The camera zoom is the inverse of cs.zoom. When clamped, both values are set
                // together so they stay inverses: camera zoom at ZOOM_MAX means cs.zoom is
                // 1/ZOOM_MAX.
                cs.camera.zoom = 1 / cs.zoom;
                if(cs.limit_zoom) {
                    if (cs.camera.zoom > Game.ZOOM_MAX) {
                        cs.camera.zoom = Game.ZOOM_MAX;
                        cs.zoom = 1 / Game.ZOOM_MAX;
                    } else if (cs.camera.zoom < Game.ZOOM_MIN) {
                        cs.camera.zoom = Game.ZOOM_MIN;
                        cs.zoom = 1 / Game.ZOOM_MIN;
                    }
                }
            } else {
                // Both inventories take the scale derived from inventory_new's starting scale, so
                // the split view follows the main inventory during a pinch.
                inventory_new.item_scale = zoom_start * zoom_pinch;
                inventory_new.Resize();

                inventory_split.item_scale = zoom_start * zoom_pinch;
                inventory_split.Resize();
                LOG.d("Inventorynew: scale now at: " + inventory_new.item_scale);
            }
        } else {
            // Fewer than two free fingers ends the pinch. The next two-finger touch starts a new
            // reference rectangle.
            pinching = false;
        }
    }

    public void UpdateGooglePlayServices(float delta_time)
    {
        //show current status of play services
        if(cs.state == 8)
        {
            if(cs.app_type == Application.ApplicationType.Android) {
                if (ClientScreen.PLAY_SERVICES_LOGGED_IN) {
                    btn_sign_in_google_plus.SetVisible(false);
                    btn_sign_out_google_plus.SetVisible(true);
                    btn_g_serv_quick_game.SetVisible(true);
                    btn_g_serv_invite_frnds.SetVisible(true);
                    btn_g_serv_see_invites.SetVisible(true);
                } else {
                    btn_sign_in_google_plus.SetVisible(true);
                    btn_sign_out_google_plus.SetVisible(false);
                    btn_g_serv_quick_game.SetVisible(false);
                    btn_g_serv_invite_frnds.SetVisible(false);
                    btn_g_serv_see_invites.SetVisible(false);
                }
            }else
            {
                // Off Android, both sign-in and sign-out stay visible, and the other play-services
                // buttons keep whatever visibility they had.
                btn_sign_out_google_plus.SetVisible(true);
                btn_sign_in_google_plus.SetVisible(true);
            }

            // Buttons get MouseDown while touched and MouseUp on release. Clicks are only checked
            // on release, and the else-if chain acts on at most one button per frame.
            if(Gdx.input.isTouched()) {
                cs.camera_ui.unproject(touchPointUI.set(Gdx.input.getX(), Gdx.input.getY(), 0));
                for(int i = 0; i < btns_play_services.size(); i++)
                {
                    btns_play_services.get(i).MouseDown(touchPointUI.x, touchPointUI.y);
                }
            }else
            {
                cs.camera_ui.unproject(touchPointUI.set(Gdx.input.getX(), Gdx.input.getY(), 0));
                for(int i = 0; i < btns_play_services.size(); i++) {
                    btns_play_services.get(i).MouseUp(touchPointUI.x, touchPointUI.y);
                }

                if(btn_sign_in_google_plus.Clicked())
                {
                    LOG.d("CLIENTSCREEN: GOOGLE PLUS SIGN IN CLICKED!!!");
                    Game.ainterface.BeginUserInitiatedSignInPlayServices();
                }else if(btn_sign_out_google_plus.Clicked())
                {
                    LOG.d("CLIENTSCREEN: GOOGLE PLUS SIGN OUT CLICKED!!!");
                    Game.ainterface.BeginUserInitiatedSignOutPlayServices();
                    // The logged-in flag is cleared at once, so the next frame already shows the
                    // signed-out buttons.
                    ClientScreen.PLAY_SERVICES_LOGGED_IN = false;

                }else if(btn_g_serv_invite_frnds.Clicked())
                {
                    LOG.d("CLIENTSCREEN: GOOGLE PLUS Invite friends clicked!!!");
                    Game.ainterface.PlayServicesInviteFriends();
                }else if(btn_g_serv_quick_game.Clicked())
                {
                    LOG.d("CLIENTSCREEN: GOOGLE PLUS Quick Game clicked!!!");
                    Game.ainterface.PlayServicesQuickGame();
                }else if(btn_g_serv_see_invites.Clicked())
                {
                    LOG.d("CLIENTSCREEN: GOOGLE PLUS See Invites clicked!!!");
                    Game.ainterface.PlayServicesSeeInvites();
                }
            }
        }else if(cs.state == 9)
        {
            if(Gdx.input.isTouched()) {
                cs.camera_ui.unproject(touchPointUI.set(Gdx.input.getX(), Gdx.input.getY(), 0));
                btn_g_serv_host_game.MouseDown(touchPointUI.x, touchPointUI.y);
            } else
            {
                cs.camera_ui.unproject(touchPointUI.set(Gdx.input.getX(), Gdx.input.getY(), 0));
                btn_g_serv_host_game.MouseUp(touchPointUI.x, touchPointUI.y);
                if(btn_g_serv_host_game.Clicked())
                {
                    LOG.d("CLIENTSCREEN: GOOGLE HOSTING BTN CLICKED");
                    Game.ainterface.PlayServicesHostGame();

                }
            }
        }
    }

    public void UpdateParticles(float delta_time)
    {
        //back particles
        for(int i = particle_emitters.size()-1; i > -1; i--)
        {
            particle_emitters.get(i).Update(delta_time);

            if(particle_emitters.get(i).finished)
                particle_emitters.remove(i);
        }

        //gib particles, apply gravity and physics and stuff to them
        for(int i = particle_emitters_gibs.size()-1; i > -1; i--) {
            particle_emitters_gibs.get(i).UpdatePhysicsInterpolateSmart(cs.tick_counter, cs.STEP_TIME_S, ClientScreen.chunks_in_grid, false, items_world, delta_time);
            if(particle_emitters_gibs.get(i).finished) //remove if finished
                particle_emitters_gibs.remove(i);
        }

    }

    // collectables
    public void UpdateCollectables(float delta_time)
    {
        Iterator<Collectable> iter = collectables.iterator();
        while(iter.hasNext())
        {
            Collectable collect = iter.next();

            // Until a collecting target is assigned, the item falls under normal physics.
            // Afterwards it moves by its client-side update toward the target.
            if(!collect.target_added)
                collect.UpdatePhysicsInterpolateSmart(cs.tick_counter, cs.STEP_TIME_S, ClientScreen.chunks_in_grid, false, items_world, delta_time);
            else
                collect.UpdateOnClient(delta_time);
            collect.UpdateTimers(delta_time, false, cs.tick_counter);

            // A collected item is removed whichever player took it. Only the local player's
            // pickups reach the inventory, the popup text and the sound.
            if(collect.player_collected)
            {
                if (collect.player_target.id == cs.my_char.id) {
                    inventory_new.AddItemToInventory(collect.item_type.id, collect.count);

                    // get achievements
                    if(collect.item_type.id == Item.ItemType.ORE_DIAMOND.id) {
                        Game.ainterface.UnlockAchive(11);
                    }

                    // Counts above 1 are shown in brackets after the name.
                    if(collect.count > 1)
                        txt_pop_item_picked_up.SetTextFlashStart(collect.item_type.name+" ["+collect.count+"]");
                    else
                        txt_pop_item_picked_up.SetTextFlashStart(""+collect.item_type.name);
                    //play sound
                    Game.ASSETS.PlaySound(Game.ASSETS.sound_collectable_collected);
                }
                iter.remove();
            }
        }

    }

    //projectiles
    public void UpdateProjectiles(float delta_time)
    {
        Projectile obj;
        // Projectiles are only advanced here. None are removed in this loop.
        Iterator<Projectile> iter = projectiles.iterator();
        while(iter.hasNext())
        {
            obj = iter.next();
            obj.UpdatePhysicsInterpolateFast(cs.tick_counter, cs.STEP_TIME_S, ClientScreen.chunks_in_grid, true, items_world);
            obj.UpdateTimers(delta_time,true,cs.tick_counter);
            obj.GetAngleVel(delta_time);
        }
    }

    //enemies
    public void UpdateEnemies(float delta_time)
    {
        Iterator<Enemy> iter = enemies.iterator();
        Enemy enemy;
        while(iter.hasNext())
        {
            enemy = iter.next();

            //handle client side physics for enemy (jumping, movement)
            if(enemy.pushed_x != 0 && enemy.health == enemy.health_max)
                enemy.vel.x = enemy.pushed_x;
            enemy.UpdatePhysicsOnServer(cs.tick_counter, cs.STEP_TIME_S, ClientScreen.chunks_in_grid, false, items_world);

            enemy.UpdateTimers(delta_time, true, cs.tick_counter, cs.players);

            enemy.pushed_x = 0; // momentum has been incorporated already

            //sounds
            if(Game.SAVED_GAME_DATA.sound) {

                //jumping
                if(enemy.jumped && cs.rect_draw_limits.ContainsOverBorder2(enemy)) //only do this if within camera limits
                {
                    float player_x = WorldNew.GetXWrapped(cs.my_char.x, enemy.x, cs.rect_draw_limits.width);
                    float dist = 0;
                    if(cs.my_char.x < player_x)
                        dist = player_x - (cs.my_char.x);
                    else
                        dist = cs.my_char.x - player_x;
                    float half_draw_width = (cs.rect_draw_limits.width * 0.5f) ;
                    if(dist > half_draw_width)
                        dist = half_draw_width;
                    float percent = 1 - (dist / half_draw_width);
                    float volume = percent * 0.5f;

                }

                //damaged
                if(enemy.Damaged() && cs.rect_draw_limits.ContainsOverBorder2(enemy)) //only do this if within camera limits
                {
                    float player_x = WorldNew.GetXWrapped(cs.my_char.x, enemy.x, cs.rect_draw_limits.width);
                    float dist = 0;
                    if(cs.my_char.x < player_x)
                        dist = player_x - (cs.my_char.x);
                    else
                        dist = cs.my_char.x - player_x;
                    // Volume fades linearly with horizontal distance and is clamped at half the
                    // draw width. For example, with a 1920 px draw width the half is 960, so a
                    // distance of 480 gives 0.5 of the range and a volume of 0.25.
                    float half_draw_width = (cs.rect_draw_limits.width * 0.5f) ;
                    if(dist > half_draw_width)
                        dist = half_draw_width;
                    float percent = 1 - (dist / half_draw_width);
                    float volume = percent * 0.5f;

                    Game.ASSETS.PlaySound(Game.ASSETS.sound_damage_tar, volume);
                }
            }

        }

    }

    public void UpdateEnemiesSameAsServer(Enemy enemy, float delta_time)
    {
        if(enemy.type == -32768)
        {
            //orient toward the closest player
            //should only be on the ground to do anything
            if(enemy.collision_B)
            {
                //get closest player
                int dist_closest_squared = Integer.MAX_VALUE;
                int dist_closest = 0;
                Byte dir = enemy.dir;
                int px = 0;
                int ex = 0;
                for(int i = 0; i < cs.players.size(); i++)
                {
                    px = (int)cs.players.get(i).x;
                    ex = (int)enemy.x;

                    // Near the horizontal wrap seam, the player's x is shifted by one world width
                    // so the distance is measured across the seam. For example, an enemy 100 px
                    // left of the right edge and a player at x=50 give a distance of +150, so the
                    // enemy faces right, not the long way round.
                    if(ex > (WorldNew.WIDTH_PX-1920) && px < 1920) {
                        px += WorldNew.WIDTH_PX;
                    }else if(ex < 1920 && px > (WorldNew.WIDTH_PX-1920)) {
                        px -= WorldNew.WIDTH_PX;
                    }

                    int dist_player = (px - ex);
                    int dist_player_squared = dist_player*dist_player;

                    // Squared distances pick the nearest player regardless of side. With no
                    // players, dist_closest stays 0 and dir keeps the enemy's current direction.
                    if(dist_player_squared < dist_closest_squared)
                    {
                        dist_closest_squared = dist_player_squared;
                        dist_closest = dist_player;
                        if(dist_player > 0)
                            dir = Enemy.RIGHT;
                        else
                            dir = Enemy.LEFT;
                    }
                }

                //set direction to match towards player
                //only change the direction if our health isn't full,  or if there isn't a player too close
                if(enemy.health < enemy.health_max || dist_closest > 480 || dist_closest < -480)
                    enemy.ChangeDir(dir);
            }
        }else if(enemy.type == -32767)
        {
            int dist_closest_squared = Integer.MAX_VALUE;
            int dist_closest = 0;
            Byte dir = enemy.dir;
            int px = 0;
            int ex = 0;
            for(int i = 0; i < cs.players.size(); i++)
            {
                px = (int)cs.players.get(i).x;
                ex = (int)enemy.x;

                if(ex > (WorldNew.WIDTH_PX-1920) && px < 1920) {
                    px += WorldNew.WIDTH_PX;
                }else if(ex < 1920 && px > (WorldNew.WIDTH_PX-1920)) {
                    px -= WorldNew.WIDTH_PX;
                }

                int dist_player = (px - ex);
                int dist_player_squared = dist_player*dist_player;

                if(dist_player_squared < dist_closest_squared)
                {
                    dist_closest_squared = dist_player_squared;
                    dist_closest = dist_player;
                    if(dist_player > 0) {
                        dir = Enemy.RIGHT;
                        enemy.target_dir_x = 1;
                    }else {
                        dir = Enemy.LEFT;
                        enemy.target_dir_x = -1;
                    }

                    //up down
                    float closest_player_middle_y = cs.players.get(i).y + cs.players.get(i).height*0.5f;
                    float enemy_y = enemy.y + enemy.height*0.5f;

                    float diff_y = closest_player_middle_y - enemy_y;

                    //above or below the player?
                    if(diff_y > 0)
                        enemy.target_dir_y = 1;
                    else
                        enemy.target_dir_y = -1;
                }
            }

            //set direction to match towards player
            //only change the direction if our health isn't full,  or if there isn't a player too close
            //only decide to chase after some time has passed
            if(enemy.health < enemy.health_max) {

                enemy.chase_decision_timer += delta_time;

                if(enemy.chase_decision_timer > enemy.chase_decision_delay_angry) {
                    enemy.dir = dir;
                    enemy.chasing = true;
                    enemy.chase_decision_timer = 0;
                }
            }else {
                if (dist_closest > 1440 || dist_closest < -1440)
                {
                    enemy.dir = dir;
                    enemy.chasing = true;
                }
            }
        }
    }


    //live stock
    //finds target and then uses targeting system, and updates timers
    public void UpdateLiveStock(float delta_time)
    {
        Iterator<LiveStock> iter = live_stock.iterator();
        LiveStock sheep;
        while(iter.hasNext())
        {
            sheep = iter.next();

            //handle client side physics (jumping, movement)
            sheep.UpdatePhysicsOnClientAlmostSameAsServer(cs.tick_counter, cs.STEP_TIME_S, ClientScreen.chunks_in_grid, false, items_world);
            sheep.FindTargetClient(delta_time, cs.players);
            sheep.UpdateTimers(delta_time, false, cs.tick_counter);

        }

    }

}
