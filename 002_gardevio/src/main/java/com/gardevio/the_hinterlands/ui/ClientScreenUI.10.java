package com.gardevio.the_hinterlands.ui;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.networking.UserCommand;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.Tile;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import java.util.ArrayList;
import java.util.Random;

/**
 * Turns the local player's keys, joystick and on-screen buttons into state changes on the
 * ClientScreen, queues at most one UserCommand per tick and sends every queued tick except the
 * current one.
 */
public class ClientScreenUI {
    public Boolean item_down = false;
    public float placing_delay = 1.0f;
    /**
     * Starting the timer at the delay lets the first placement happen at once: 1.0 + 0.016 > 1.0
     * on the first frame, and after the reset the next one needs more than a second of held
     * action.
     */
    public float placing_timer = placing_delay;

    boolean joystick_L_left;
    boolean joystick_L_right;
    boolean joystick_L_up;
    boolean joystick_L_down;

    public ArrayList<Tree> trees;

    ClientScreen cs;

    KeyboardAdvanced keyboard;

    Chat chat;

    public InteractWithWorldUI interact_with_world_UI;

    ButtonNew btn_block;
    ButtonNew btn_jump;

    Color btn_block_enabled;
    Color btn_block_disabled;

    /**
     * Only acts while action is held with one of the seven seed items; the timer advances only
     * under those conditions, so it pauses when either lapses.
     */
    public void PlaceTree(float x_touch, float y_touch, float deltaTime){

        if(cs.my_char.action) {

            if (    cs.my_char.item_held.id == Item.ItemType.TREE_NUT_CHERRY.id ||
                    cs.my_char.item_held.id == Item.ItemType.TREE_NUT_POPLAR.id ||
                    cs.my_char.item_held.id == Item.ItemType.TREE_NUT_WALNUT.id ||
                    cs.my_char.item_held.id == Item.ItemType.PLANT_YELLOW_ROOT.id ||
                    cs.my_char.item_held.id == Item.ItemType.PLANT_BLUE_STEM.id ||
                    cs.my_char.item_held.id == Item.ItemType.PLANT_TOMATO_SEED.id ||
                    cs.my_char.item_held.id == Item.ItemType.TREE_CACTUS_SEED.id) {


                LOG.d("GAMESCREEN: PLACING TREE1!!! placing_timer: " + placing_timer + ", placing_delay: " + placing_delay + ", deltaTime: ");


                //delay the placing of trees
                placing_timer += deltaTime;

                //if it's time to
                if (placing_timer > placing_delay) {

                    // The timer is reset before the ground is checked, so an attempt on unsuitable
                    // ground still costs a full delay.
                    LOG.d("GAMESCREEN: PLACING TREE!!! placing_timer: " + placing_timer + ", placing_delay: " + placing_delay + ", deltaTime: ");

                    //reset timer
                    placing_timer = 0f;



                    //place the trees

                    //find chunk to place tree in
                    Vector2Int chunk_pos = WorldNew.GetChunkForPos(x_touch, y_touch - 32f);
                    // Chunk and tile are looked up 32 units below the touch point, so the ground
                    // under the plant is tested, while SpotClear and the tile sent to the server
                    // use the touch point itself.
                    Chunk interacting_chunk_temp = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, ClientScreen.chunks_in_grid);

                    //find tile in chunk to interact with
                    Vector2Int interacting_tile_num_temp = interacting_chunk_temp.GetLocalTileNums(x_touch, y_touch - 32f);

                    //check type of tile, dont place one unless below it is dirt, grass or sand (eventually use noise for determining).
                    //TODO: do the noise thing

                    int tile_type = Tile.TileType.GetTileType(interacting_chunk_temp.GetTileType(interacting_tile_num_temp.x, interacting_tile_num_temp.y)[0]).id;
                    // Only dirt, grass and sand lead to a request; any other ground places
                    // nothing.
                    if (tile_type == Tile.TileType.DIRT.id || tile_type == Tile.TileType.GRASS.id) {
                        // CHERRY is the default and also covers TREE_NUT_CHERRY, which has no
                        // branch of its own.
                        Byte type = Tree.CHERRY;

                        if (cs.my_char.item_held.id == Item.ItemType.TREE_NUT_POPLAR.id) {
                            type = Tree.POPLAR;
                        } else if (cs.my_char.item_held.id == Item.ItemType.TREE_NUT_WALNUT.id) {
                            type = Tree.WALNUT;
                        } else if(cs.my_char.item_held.id == Item.ItemType.TREE_CACTUS_SEED.id) {
                            type = Tree.CACTUS;
                        } else if(cs.my_char.item_held.id == Item.ItemType.PLANT_YELLOW_ROOT.id) {
                            type = Tree.TURMERIC;
                        } else if(cs.my_char.item_held.id == Item.ItemType.PLANT_BLUE_STEM.id) {
                            type = Tree.TULIP;
                        } else if(cs.my_char.item_held.id == Item.ItemType.PLANT_TOMATO_SEED.id) {
                            type = Tree.TOMATO;
                        }

                        LOG.d("GAMESCREEN: PLACING TREE!!! of type: " + cs.my_char.item_held.name + ", because ground below it or grass!");

                        //make sure everything is clear around this spot of where the tree will be

                        if (Tree.SpotClear(x_touch, y_touch, 1, 2, ClientScreen.chunks_in_grid, trees, item_down, type)) {

                            Vector2Int tile_pos = WorldNew.GetTileABSPos(x_touch, y_touch);
                            LOG.d("GAMESCREEN: should be able to ask server to place tree!");
                            // Placement is only requested here; nothing is added to trees locally.
                            cs.client.OUT_TreeAdd(tile_pos.x, tile_pos.y, type);
                        }

                    }

                    else if (tile_type == Tile.TileType.SAND.id) {
                        // On sand the held seed is ignored and a cactus is always requested.
                        Byte type = Tree.CACTUS;

                        LOG.d("GAMESCREEN: PLACING TREE!!! of type: " + cs.my_char.item_held.name + ", because ground below it or sand!");

                        //make sure everything is clear around this spot of where the tree will be

                        if (Tree.SpotClear(x_touch, y_touch, 1, 2, ClientScreen.chunks_in_grid, trees, item_down, type)) {

                            Vector2Int tile_pos = WorldNew.GetTileABSPos(x_touch, y_touch);
                            LOG.d("GAMESCREEN: should be able to ask server to place tree!");
                            cs.client.OUT_TreeAdd(tile_pos.x, tile_pos.y, type);
                        }

                    }
                }
            }
        }


    }

    public void UpdateKeyInput(float deltaTime){
        //detect changes in key state to send to server


        //////////////////////////////////////
        //check if held keys changed////////////
        //////////////////////////////////////
        if (Gdx.input.isKeyPressed(Input.Keys.LEFT) || Gdx.input.isKeyPressed(Input.Keys.A) || joystick_L_left || Game.controller.JOYSTICK1_LEFT) {
            // Each direction acts only on a change of held state, so Start and Stop run once per
            // press and release.
            if (cs.left_down == false) {
                cs.left_down = true;
                cs.key_state_change = true;

                cs.my_char.LeftStart();
            }

        } else {
            if (cs.left_down) {
                cs.left_down = false;
                cs.key_state_change = true;

                cs.my_char.LeftStop();
            }
        }

        if (Gdx.input.isKeyPressed(Input.Keys.RIGHT) || Gdx.input.isKeyPressed(Input.Keys.D) || joystick_L_right || Game.controller.JOYSTICK1_RIGHT) {
            if (cs.right_down == false) {
                cs.right_down = true;
                cs.key_state_change = true;

                cs.my_char.RightStart();
            }

        } else {
            if (cs.right_down) {
                cs.right_down = false;
                cs.key_state_change = true;

                cs.my_char.RightStop();
            }
        }

        if (Gdx.input.isKeyPressed(Input.Keys.DOWN) || Gdx.input.isKeyPressed(Input.Keys.S) || joystick_L_down || Game.controller.JOYSTICK1_DOWN) {
            if (cs.down_down == false) {
                cs.down_down = true;
                cs.key_state_change = true;

                cs.my_char.DownStart();
            }

        } else {
            if (cs.down_down) {
                cs.down_down = false;
                cs.key_state_change = true;

                cs.my_char.DownStop();
            }
        }

        if (Gdx.input.isKeyPressed(Input.Keys.SPACE) || Gdx.input.isKeyPressed(Input.Keys.W) || Gdx.input.isKeyPressed(Input.Keys.UP) || joystick_L_up || Game.controller.JOYSTICK1_UP ||
                Game.controller.BTN_A_DOWN ||
                btn_jump.down) {
            if (cs.up_down == false) {
                cs.up_down = true;
                cs.key_state_change = true;
            }

            // Unlike the other directions, UpStart runs on every frame the jump input is held, not
            // only on the press.
            cs.my_char.UpStart();

        } else {
            if (cs.up_down) {
                cs.up_down = false;
                cs.key_state_change = true;
                cs.my_char.UpStop();
            }
        }

        if (Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT)) {
            if(!cs.sneaking) {
                cs.sneaking = true;
                cs.key_state_change = true;

                cs.my_char.SneakStart();
            }

        }
        else{
            if(cs.sneaking) {
                cs.sneaking = false;
                cs.key_state_change = true;

                cs.my_char.SneakStop();
            }
        }

        //-2 marks blocking started from the keyboard rather than a touch finger
        if(Gdx.input.isKeyPressed(Input.Keys.E)){

            cs.my_char.Block(btn_block, btn_block_enabled, btn_block_disabled, deltaTime, -2);

        }
        else{

            // Only a block started from the keyboard is released here, so a shield held by a touch
            // finger stays up when E is not pressed.
            if(cs.my_char.shield_active_finger_num == -2) {
                cs.my_char.UnBlock(btn_block, btn_block_enabled, btn_block_disabled, deltaTime, -2);

                cs.key_state_change = true;
            }


        }

        /////////////////////////////////////
        //add user commands in queue/////////
        /////////////////////////////////////
        //TODO: compare new and old angle... make sure you're using the angle of your player, not the angle for a guy near your coords in the list given to you by the network code
        if (cs.cmd_last_sent != null) {
            // Besides key changes, a command is also queued when the player state, facing, shot or
            // shooting angle differ from the last command sent.
            if (cs.cmd_last_sent.state != cs.my_char.state) {
                cs.key_state_change = true;
            }

            //make sure to send keys if you're not on the ground
            if (cs.my_char.state != PlayerNew.IDLE) {

                // While not idle, the state is resent once more than STEP_TIME_PLAYER_UPDATE_MAX
                // ticks have passed since the last sent command, even with no input change.
                if (cs.tick_counter - cs.cmd_last_sent.tick > cs.STEP_TIME_PLAYER_UPDATE_MAX){
                    cs.key_state_change = true;
                }

            }

            if (cs.cmd_last_sent.dir != ((PlayerNew) cs.my_char).dir) {
                cs.key_state_change = true;
            }


            else if (cs.cmd_last_sent.shot != cs.my_char.shot ) {
                cs.key_state_change = true;

            }
            else if (cs.cmd_last_sent.shooting_angle != cs.my_char.shooting_angle) {
                cs.key_state_change = true;


            }
        } else {
            // Nothing has been sent yet, so the first command is always queued.
            cs.key_state_change = true;
        }

        if (cs.key_state_change || cs.my_char.needs_server_update) {
            //then add the current state of controls to the user command queue
            //only add a new user command if we can't find one from the current tick.
            cs.my_char.shield_changed = false;

            // A command already queued for the current tick is overwritten with the latest state,
            // so one tick never yields two commands.
            Boolean updated = false;
            //search for command with this tick
            for (int i = 0; i < cs.user_commands.size(); ++i) {
                if (cs.user_commands.get(i).tick == cs.tick_counter) {

                    // -1 means no light attack; otherwise the attack number is sent while the
                    // attack is queued or its animation plays.
                    Byte attack_light = -1;
                    if(cs.my_char.attack_light_queued || cs.my_char.attack_light_anim_playing){
                        attack_light = cs.my_char.attack_number;
                    }

                    //if you find it, update it.
                    cs.user_commands.get(i).Set(
                            cs.down_down,
                            cs.up_down,
                            cs.right_down,
                            cs.left_down,
                            cs.my_char.action,
                            cs.my_char.invincible,
                            cs.my_char.sneaking,
                            ((PlayerNew) cs.my_char).dir,
                            cs.my_char.state,
                            cs.my_char.position,
                            cs.my_char.breath,
                            cs.my_char.hunger,
                            cs.my_char.x, cs.my_char.y,
                            cs.my_char.vel.x, cs.my_char.vel.y,
                            cs.tick_counter,
                            cs.my_char.id,
                            cs.my_char.health,
                            cs.my_char.shooting_angle,
                            cs.my_char.shot,
                            cs.my_char.GetShield(),
                            attack_light,
                            cs.my_char.attacking_heavy);
                    updated = true;
                }
            }

            if (!updated) {
                Byte attack_light = -1;
                if(cs.my_char.attack_light_queued || cs.my_char.attack_light_anim_playing){
                    attack_light = cs.my_char.attack_number;
                }

                cs.user_commands.add(new UserCommand(cs.down_down,
                        cs.up_down,
                        cs.right_down,
                        cs.left_down,
                        cs.my_char.action,
                        cs.my_char.invincible,
                        cs.my_char.sneaking,
                        ((PlayerNew) cs.my_char).dir,
                        cs.my_char.state,
                        cs.my_char.position,
                        cs.my_char.breath,
                        cs.my_char.hunger,
                        cs.my_char.x,
                        cs.my_char.y,
                        cs.my_char.vel.x,
                        cs.my_char.vel.y,
                        cs.tick_counter,
                        cs.my_char.id,
                        cs.my_char.health,
                        cs.my_char.shooting_angle,
                        cs.my_char.shot,
                        cs.my_char.GetShield(),
                        attack_light,
                        cs.my_char.attacking_heavy));
            }



            // Both flags clear only after the state is in the queue, so a change is never dropped
            // before it is queued.
            cs.key_state_change = false;
            cs.my_char.needs_server_update = false;
        }

        //////////////////////////////////////
        //check if you gotta send to server////
        //////////////////////////////////////
        if (cs.user_commands.size() > 0) {

            // Walking from the end lets remove(i) skip no unvisited entry; with ascending order
            // the highest tick is sent first, so cmd_last_sent ends on the lowest tick sent.
            cs.user_commands = UserCommand.SortCommandsAsc(cs.user_commands);

            for (int i = cs.user_commands.size() - 1; i > -1; --i) {
                UserCommand cmd = cs.user_commands.get(i);
                //dont send current tick info cause it's not over yet
                if (cs.tick_counter != cmd.tick) {
                    // The current tick's command stays queued, since later input this tick may
                    // still overwrite it.
                    cs.client.OUT_SendKeysToServerNew(cmd);

                    cs.cmd_last_sent = cmd;
                    cs.user_commands.remove(i);

                }
            }
        }

        //////////////////////////////////////
        //zoom in or out/////////////
        //////////////////////////////////////
        //TODO: move this to GameInput
        if(keyboard.PLUS_DOWN){
            LOG.d("plus is down!!!, zoom was: " + cs.zoom);
            // camera.zoom is always the reciprocal of cs.zoom: 1.0 * 1.02 = 1.02 gives a camera
            // zoom of about 0.98, so the view zooms in.
            cs.zoom *= 1.02f;

            cs.camera.zoom = 1f / cs.zoom;

            interact_with_world_UI.ResetCursorOffset(cs.zoom);

        }
        else if(keyboard.MINUS_DOWN){
            LOG.d("minus is down!!!");
            cs.zoom *= 0.98f;
            // The floor of 0.01 keeps the camera zoom at or below 100; the growing paths have no
            // cap here.
            if(cs.zoom < 0.01f){
                cs.zoom = 0.01f;
            }
            cs.camera.zoom = 1f / cs.zoom;

            interact_with_world_UI.ResetCursorOffset(cs.zoom);
        }
        else if(keyboard.GetScroll() == -1){
            cs.zoom *= 1.1f;
            cs.camera.zoom = 1f / cs.zoom;
            interact_with_world_UI.ResetCursorOffset(cs.zoom);
        }
        else if(keyboard.GetScroll() == 1){
            cs.zoom *= 0.9f;
            if(cs.zoom < 0.01f){
                cs.zoom = 0.01f;
            }
            cs.camera.zoom = 1f / cs.zoom;
            interact_with_world_UI.ResetCursorOffset(cs.zoom);
        }

        // With limit_zoom on, the camera zoom is clamped to the game range and cs.zoom is reset to
        // match its reciprocal.
        if(cs.limit_zoom) {
            if (cs.camera.zoom > Game.ZOOM_MAX) {
                cs.camera.zoom = Game.ZOOM_MAX;
                cs.zoom = 1f / Game.ZOOM_MAX;
            } else if (cs.camera.zoom < Game.ZOOM_MIN) {
                cs.camera.zoom = Game.ZOOM_MIN;
                cs.zoom = 1f / Game.ZOOM_MIN;
            }
        }

        ///////////////////////////////////////
        //place a test message into the chat///
        ///////////////////////////////////////
        if (Gdx.input.isKeyJustPressed(Input.Keys.M)){
            LOG.d("M just pressed!!!");


            Random rand = new Random();
            Chat.ChatMessage message = Chat.test_messages[rand.nextInt(Chat.test_messages.length)];

            chat.AddMessage(message.sender, message.message, message.sender_id);

        }


        //toggle noclip on f1 press///////////
        if (Gdx.input.isKeyPressed(Input.Keys.F1)) {
            // Noclip toggles on release, so holding F1 toggles only once.
            if (cs.f1_down == false) {
                cs.f1_down = true;
            }

        } else {
            if (cs.f1_down) {
                cs.f1_down = false;
                LOG.d("toggling no clip!");
                cs.my_char.noclip = !cs.my_char.noclip;
                // Zoom limits and screen-only drawing flip together with noclip, so the three stay
                // paired unless changed elsewhere.
                cs.limit_zoom = !cs.limit_zoom;

                cs.draw_only_screen = !cs.draw_only_screen;

                if(Game.IS_HOST){
                    // On a host, the server-side player of connection 0 is given the same noclip
                    // value.
                    cs.server.FindConnById(0).player.noclip = cs.my_char.noclip;

                }
            }
        }

    }
}
