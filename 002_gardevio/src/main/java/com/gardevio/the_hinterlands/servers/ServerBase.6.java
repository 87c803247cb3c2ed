package com.gardevio.the_hinterlands.servers;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.Bug;
import com.gardevio.the_hinterlands.entities.Collectable;
import com.gardevio.the_hinterlands.entities.Enemy;
import com.gardevio.the_hinterlands.entities.EntityNew;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.entities.Trout;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.networking.PlayerConnBase;
import com.gardevio.the_hinterlands.physics.RectangleCollision;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.Region;
import com.gardevio.the_hinterlands.world.WorldNew;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class ServerBase implements Runnable{

    public WorldNew world;
    public ArrayList<PlayerConnBase> player_conns;

    public ArrayList<Collectable> collectables;

    public ArrayList<Enemy> enemies;

    public ArrayList<Bug> bugs;
    /**
     * UpdateBugs compares this against the bugs inside one player's live area, so more players
     * allow more bugs overall.
     */
    public static int bugs_max_per_player = 4;
    public static int bugs_spawn_delay = 10;
    public float bugs_spawn_timer = 0;

    public ArrayList<Trout> trouts;
    /**
     * UpdateTrouts compares this against the size of the whole trouts list, not a count per player
     * area.
     */
    public static int trout_max_per_player = 4;
    public static int trout_spawn_delay = 5;
    public float trout_spawn_timer = 0;

    public float water_physics_timer = 0;

    /**
     * Fixed physics step in seconds for UpdatePhysicsOnServer; a 20 ms step would give 0.02.
     */
    float STEP_TIME_S = STEP_TIME_MS/1000f;
    public int tick_counter = 0;

    public void UpdateTrouts(float deltaTime){

        //checks to see if it's time to spawn more trouts
        trout_spawn_timer += deltaTime;
        if(trout_spawn_timer > trout_spawn_delay){
            trout_spawn_timer = 0;

            //should just try to add trouts if there aren't enough, then check to make sure trouts are in spawn rect

            //adds trouts if needed
            if(trouts.size() < trout_max_per_player){

                ArrayList<RectangleCollision> rects_valid = new ArrayList<RectangleCollision>();
                ArrayList<Chunk> chunks_active = new ArrayList<Chunk>();

                //gets all chunks active by players
                for(int j = 0; j < player_conns.size(); j ++){
                    PlayerConnBase player_conn = player_conns.get(j);
                    PlayerNew player = player_conn.player;
                    if(player != null) {

                        // Box centred on the player, 3840 x 2640 px, reaching 1920 px left and
                        // right and 1320 px up and down. Every chunk it touches can hold a spawn.
                        ArrayList<Vector2Int> chunks_needed = WorldNew.GetChunksABSRectForRect(new Rectangle2(player.x - 1920, player.y - 1320, 3840, 2640));
                        int i = 0;

                        for (i = 0; i < chunks_needed.size(); i ++) {

                            //makes sure chunk isn't already added
                            Boolean chunk_exists = false;
                            for (int k = 0; k < chunks_active.size(); k++) {
                                // Players standing close together need many of the same chunks;
                                // EqualsAbs keeps each chunk in the list once.
                                if (chunks_active.get(k).EqualsAbs(chunks_needed.get(i))) {
                                    chunk_exists = true;
                                    break;
                                }
                            }

                            if (!chunk_exists) {
                                //gets chunk and adds if necessary
                                Region reg = world.GetRegFromAbs(chunks_needed.get(i).x, chunks_needed.get(i).y);
                                // Regions or chunks that are not loaded return null and are
                                // skipped, so a player next to unloaded ground offers fewer spawn
                                // rects.
                                if (reg != null) {
                                    Chunk chunk = world.GetChunkFromAbs(chunks_needed.get(i).x, chunks_needed.get(i).y, reg);
                                    if (chunk != null) {
                                        chunks_active.add(chunk);
                                    }
                                }
                            }
                        }

                    }
                }

                //minimum water rect size a trout can spawn in
                float trout_width_min = Trout.WIDTH_TILES * 32 * 1.5f;
                // Water must be strictly wider and taller than 1.5 times the trout's size at 32 px
                // per tile. A trout 2 tiles wide needs water wider than 96 px.
                float trout_height_min = Trout.HEIGHT_TILES * 32 * 1.5f;

                //looks for valid water rects
                for(int i = 0; i < chunks_active.size(); i ++) {
                    Chunk chunk = chunks_active.get(i);
                    if(chunk.rectangles_water.size() > 0){
                        for(int j = 0; j < chunk.rectangles_water.size(); j ++){
                            //checks to make sure rect is large enough
                            if(chunk.rectangles_water.get(j).width > trout_width_min && chunk.rectangles_water.get(j).height > trout_height_min){
                                LOG.d("ServerBase: Chunk water rect widht: " + chunk.rectangles_water.get(j).width + ", and height: " + chunk.rectangles_water.get(j).height);

                                rects_valid.add(chunk.rectangles_water.get(j));

                            }
                        }
                    }
                }

                //spawns trouts inside random rects
                if(rects_valid.size() > 0){
                    LOG.d("ServerBase: should be trying to spawn trout!!!");
                    Random rand = new Random();
                    for(int i = 0; i < trout_max_per_player - trouts.size(); i ++){

                        // Rects are drawn with replacement, so several trouts can land in the same
                        // water rect.
                        RectangleCollision rect = rects_valid.get(rand.nextInt(rects_valid.size()));
                        // Spawns at the rect's centre. The spawn message below carries the same
                        // type byte as this constructor.
                        Trout trout = new Trout(rect.x + rect.width * 0.5f, rect.y + rect.height * 0.5f, FindUniqueTroutID(), (byte) 2);
                        trouts.add(trout);

                        for(int k = 0; k < player_conns.size(); k ++){
                            player_conns.get(k).messages.add(new Networking.NetTroutSpawned((int)trout.x, (int)trout.y, trout.id, trout.state, Byte.valueOf((byte) 2)));
                        }

                    }
                }
            }

            //REMOVES TROUT IF NECCESARY
            for(int j = trouts.size() - 1; j > -1 ; j --){

                // The loop above runs backwards, so remove(j) only shifts entries that were
                // already checked.
                Boolean can_live = false;
                for (int i = 0; i < player_conns.size(); i ++) {
                    PlayerConnBase player_conn = player_conns.get(i);
                    PlayerNew player = player_conn.player;
                    if (player != null) {

                        // Despawning uses the Enemy live distance around each player, which is a
                        // different box from the chunk area used for spawning.
                        Rectangle2 rect_player_spawn_area = new Rectangle2(player.x - Enemy.LIVE_DIST_X, player.y - Enemy.LIVE_DIST_Y, Enemy.LIVE_DIST_X * 2, Enemy.LIVE_DIST_Y * 2);

                        //if can live within range of even one player, it can live
                        if (rect_player_spawn_area.ContainsOverBorder2(trouts.get(j).x, trouts.get(j).y)) {
                            can_live = true;
                            break;
                        }

                    }
                }
                if (!can_live) {
                    //removes from all players since they don't exist in viscinity of any
                    LOG.d("ServerBase: UpdateEnemies: removing trout from all players because out of range of all players id: " + trouts.get(j).id);
                    for(int i = 0; i < player_conns.size(); i ++) {
                        // The remove message must be queued before remove(j), because it reads the
                        // id through index j.
                        player_conns.get(i).messages.add(new Networking.NetTroutRemove(trouts.get(j).id));
                    }
                    trouts.remove(j);
                }


            }


        }


        // Runs every call, not just when the spawn timer fires. It walks backwards so remove(i) is
        // safe inside the loop.
        for(int i = trouts.size() - 1; i > -1; i --){
            Trout trout = trouts.get(i);
            if(trout.health < 1){

                // In creative mode a dead trout drops nothing, but clients are still told to
                // remove it.
                if(Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE) {

                    Collectable collectable = new Collectable(trout.x_dam, trout.y_dam, Item.ItemType.MEAT_TROUT_RAW, (short) 1, FindUniqueCollectableID());
                    // Zero horizontal speed, so the meat falls where the trout was hit; the spawn
                    // message sends this same 0.
                    collectable.vel.x = 0;
                    collectable.SetInvulnerable();                  //just so players don't accidentally pick this up right away

                    collectables.add(collectable);

                    LOG.d("SERVERBase: UpdateTrout, sending out 'NetCollectableSpawn' for a trout, since it was killed!");
                    Networking.NetCollectableSpawn collectable_message = new Networking.NetCollectableSpawn(collectable.item_type.id, (short) (int) collectable.vel.x, trout.drops, (int) collectable.x, (int) collectable.y, collectable.id);
                    for (int j = 0; j < player_conns.size(); j++) {
                        PlayerConnBase player_conn = player_conns.get(j);
                        player_conn.AddNetMessage(collectable_message);
                    }


                }



                // One message object is shared by every connection.
                Networking.NetTroutRemove trout_remove_message = new Networking.NetTroutRemove(trout.id);
                for(int j = 0; j < player_conns.size(); j ++){
                    PlayerConnBase player_conn = player_conns.get(j);
                    player_conn.AddNetMessage(trout_remove_message);
                }
                trouts.remove(i);

            }
            else{
                trout.UpdatePhysicsOnServer(tick_counter, STEP_TIME_S, WorldNew.chunks_in_grid, true, world.items_world);
                trout.FindTarget(deltaTime, player_conns);
                trout.UpdateTimers(deltaTime, true, tick_counter);

                //sends updates to all players
                trout.entity_send_timer += deltaTime;
                // Updates go out at most once per entity_send_delay, and only when StateChanged
                // reports a difference. Between sends, clients keep the last state they got.
                if(trout.entity_send_timer > Trout.entity_send_delay){
                    trout.entity_send_timer = 0;

                    if(trout.StateChanged()){
                        EntityNew.EntityStateBasic cmd = new EntityNew.EntityStateBasic(trout, tick_counter);
                        Networking.NetTroutUpdate message = new Networking.NetTroutUpdate(cmd, trout.id, trout.health);
                        for(int k = 0; k < player_conns.size(); k ++){
                            player_conns.get(k).messages.add(message);
                        }
                        LOG.d("ServerBase: sending trout1 update: " + message);

                    }



                }


            }

        }

    }

    public void UpdateBugs(float deltaTime){

        //checks to see if it's time to spawn more bugs
        bugs_spawn_timer += deltaTime;
        if(bugs_spawn_timer > bugs_spawn_delay){
            bugs_spawn_timer = 0;

            //adds bugs if needed
            ArrayList<Vector2Int> bugs_added = new ArrayList<Vector2Int>();
            for(int i = 0; i < player_conns.size(); i ++){
                PlayerConnBase player_conn = player_conns.get(i);
                PlayerNew player = player_conn.player;
                if(player != null) {

                    Rectangle2 rect_player_spawn_area = new Rectangle2(player.x - Enemy.LIVE_DIST_X, player.y - Enemy.LIVE_DIST_Y, Enemy.LIVE_DIST_X * 2, Enemy.LIVE_DIST_Y * 2);

                    //counts how many bugs are near this player
                    int bugs_count = 0;
                    for(int j = 0; j < bugs.size(); j ++){
                        if(rect_player_spawn_area.ContainsOverBorder2(bugs.get(j).x, bugs.get(j).y)){
                            bugs_count ++;
                        }
                    }

                    Boolean bugs_just_added_in_rect = false;
                    for(int j = 0; j < bugs_added.size(); j ++){
                        //checks to see if bug was just spawned in spawn area (gives total summons a cap of one per player per check)

                        if(rect_player_spawn_area.ContainsOverBorder2(bugs_added.get(j).x, bugs_added.get(j).y)){
                            bugs_just_added_in_rect = true;
                            break;
                        }
                    }

                    // Spawns at most one bug per player per pass, and only when that player's area
                    // holds fewer than bugs_max_per_player.
                    if(bugs_count < bugs_max_per_player && !bugs_just_added_in_rect){

                        Rectangle2 rect_valid_area = new Rectangle2(player.x - 2880, player.y - 600, player.x + 2880, player.y + 600);


                        Random rand = new Random();
                        Tree tree = null;

                        //collects trees in area that have no bug on them
                        ArrayList<Tree> trees_in_range = new ArrayList<Tree>();
                        for(int j = 0; j < world.trees.size(); j ++){

                            if(rect_valid_area.ContainsOverBorder2(world.trees.get(j).x + world.trees.get(j).width * 0.5f, world.trees.get(j).y)){
                                //valid

                                //check's to see if there is bug on tree
                                Boolean bug_on_tree = false;
                                for(int k = 0; k < bugs.size(); k ++){
                                    // Bugs are tied to trees by tile coordinates. A tree that
                                    // already has a bug is never chosen again while that bug
                                    // lives.
                                    if(bugs.get(k).tree_tile_x == world.trees.get(j).x_tile && bugs.get(k).tree_tile_y == world.trees.get(j).y_tile){
                                        bug_on_tree = true;
                                    }
                                }
                                if(bug_on_tree){
                                    //cna't spawn bug from this tree, then skips this tree
                                }
                                else {
                                    trees_in_range.add(world.trees.get(j));
                                }
                            }
                        }
                        if(trees_in_range.size() > 0){
                            tree = trees_in_range.get(rand.nextInt(trees_in_range.size()));
                        }


                        //spawns random bug on random tree that is available for spawning
                        if(tree != null){

                            // The bug is placed at the tree's x and 32 px off its y. It keeps the
                            // tree's tile so the check above can find it.
                            Bug bug = new Bug(tree.x, tree.y + 32, FindUniqueBugID(), tree.x_tile, tree.y_tile);
                            bugs.add(bug);
                            // Stored as whole pixels, the same values sent to clients.
                            bugs_added.add(new Vector2Int((int)bug.x, (int)bug.y));

                            LOG.d("ServerBase: UpdateBugs: spawned bugs for player id: " + player.id + ", bug: " + bug);

                            for(int k = 0; k < player_conns.size(); k ++){
                                player_conns.get(k).messages.add(new Networking.NetBugSpawned((int)bug.x, (int)bug.y, bug.id, bug.type));
                            }
                        }
                        else{
                            LOG.d("ServerBase: UpdateBugs: Could not spawn bug!!! no trees available, rect_valid_area: " + rect_valid_area + ", player x,y: " + player.x + ", " + player.y);
                        }



                    }
                }
            }

            // Backwards, so bugs.remove(j) does not skip the next bug.
            for(int j = bugs.size() - 1; j > -1 ; j --){

                Boolean can_live = false;
                for (int i = 0; i < player_conns.size(); i ++) {
                    PlayerConnBase player_conn = player_conns.get(i);
                    PlayerNew player = player_conn.player;
                    if (player != null) {

                        Rectangle2 rect_player_spawn_area = new Rectangle2(player.x - Enemy.LIVE_DIST_X, player.y - Enemy.LIVE_DIST_Y, Enemy.LIVE_DIST_X * 2, Enemy.LIVE_DIST_Y * 2);

                        //if can live within range of even one player, it can live
                        if (rect_player_spawn_area.ContainsOverBorder2(bugs.get(j).x, bugs.get(j).y)) {
                            can_live = true;
                            break;
                        }

                    }
                }
                if (!can_live) {
                    //removes from all players since they don't exist in viscinity of any
                    LOG.d("ServerBase: UpdateEnemies: removing bugs from all players because out of range of all players id: " + bugs.get(j).id);
                    for(int i = 0; i < player_conns.size(); i ++) {
                        player_conns.get(i).messages.add(new Networking.NetBugRemove(bugs.get(j).id, Networking.NetBugRemove.OUT_OF_RANGE));
                    }
                    bugs.remove(j);
                }


            }

        }

    }

    //grows each tree and sends out messages for trees that changed
    public void UpdateTrees(){
        // Holds the world lock for the whole pass, so other code that locks world cannot change
        // trees during growth. Only trees whose Grow() returns true send an update.
        synchronized(world){
            for(int i = 0; i < world.trees.size(); i ++){
                if(world.trees.get(i).Grow()){

                    //sends all active players tree state
                    Tree tree = world.trees.get(i);
                    Networking.NetTreeUpdate tree_message = new Networking.NetTreeUpdate(tree.x_tile, tree.y_tile, tree.height_tiles, tree.fruit_num);
                    for(int j = 0; j < player_conns.size(); j ++){
                        PlayerConnBase player_conn = player_conns.get(j);
                        player_conn.AddNetMessage(tree_message);
                    }
                }

            }

        }

    }

    //collects the chunks near players for water physics
    public void UpdateWaterPhysics(float deltaTime){

        water_physics_timer += deltaTime;
        if(water_physics_timer > 1){   //do this every 1 second
            water_physics_timer = 0;

            ArrayList<Chunk> chunks_active = new ArrayList<Chunk>();

            //collect player chunks
            for(int j = 0; j < player_conns.size(); j ++) {
                PlayerConnBase player_conn = player_conns.get(j);

                PlayerNew player = player_conn.player;
                if(player == null){
                    continue;
                }
                ArrayList<Vector2Int> chunks_needed = WorldNew.GetChunksABSRectForRect(new Rectangle2(player.x - 1920, player.y - 1320, 3840, 2640));
                int i = 0;
                for (i = 0; i < chunks_needed.size(); i++) {

                    //makes sure chunk isn't already added
                    Boolean chunk_exists = false;
                    for (int k = 0; k < chunks_active.size(); k++) {
                        if (chunks_active.get(k).EqualsAbs(chunks_needed.get(i))) {
                            chunk_exists = true;
                            break;
                        }
                    }

                    if (!chunk_exists) {
                        //gets chunk and adds if necessary
                        Region reg = world.GetRegFromAbs(chunks_needed.get(i).x, chunks_needed.get(i).y);
                        if (reg != null) {
                            Chunk chunk = world.GetChunkFromAbs(chunks_needed.get(i).x, chunks_needed.get(i).y, reg);
                            if (chunk != null) {
                                chunks_active.add(chunk);
                            }
                        }
                    }

                }
            }

            for(int i = 0; i < chunks_active.size(); i ++){
            }

        }

    }

    public void RemoveEnemiesFromSettings(){
        // Backwards removal. Every connection is told about each enemy before it leaves the list.
        for(int i = enemies.size() - 1; i > -1; i --) {
            Enemy enemy = enemies.get(i);
            Networking.NetEnemyRemove enemy_message = new Networking.NetEnemyRemove(enemy.id);
            for(int j = 0; j < player_conns.size(); j ++) {
                PlayerConnBase player_conn = player_conns.get(j);
                player_conn.AddNetMessage(enemy_message);
            }
            enemies.remove(i);
        }
    }

    public PlayerConnBase IN_AddConnection(int id_connection){
        PlayerConnBase player_conn;
        synchronized (player_conns){
            LOG.d("ServerBase: IN_AddConnection: Adding conn id: " + id_connection);
            // The connection starts with a null player. Every loop over player_conns skips null
            // players until IN_AddPlayer fills this in.
            player_conn = new PlayerConnBase(null, id_connection);
            player_conns.add(player_conn);
        }
        return player_conn;
    }

    public void IN_AddPlayer(PlayerNew player, int id_connection, Boolean paid){
        LOG.d("ServerBase: IN_AddPlayer: Adding player to world with conn id_message: " + id_connection + ", and player id: " + player.id + ", player time stamp: " + player.timestamp_secs + " player name: " + player.name);

        //waits for the world to exist
        while(world == null){
            try {
                Thread.sleep(10);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The player's id is always replaced by the connection id, so messages about this player
        // use the same number as the connection.
        player.id = id_connection;

        //spawns at a bed belonging to this player if there is one
        float spawn_x = 0;
        float spawn_y = 0;
        Boolean spawn_found = false;
        for(int i = 0; i < world.beds.size(); i ++){
            for(int j = 0; j < world.beds.get(i).player_time_stamps.size(); j ++){
                // Beds are matched by exact float equality on the player's timestamp. The break
                // leaves only the inner loop, so if several beds match, the last one in world.beds
                // wins.
                if(world.beds.get(i).player_time_stamps.get(j).floatValue() == player.timestamp_secs){
                    spawn_x = world.beds.get(i).x_world;
                    spawn_y = world.beds.get(i).y_world;
                    spawn_found = true;
                    LOG.d("ServerBase: SPawn bed for player found!!!!!!");
                    break;
                }
            }
        }
        if(!spawn_found){
            // The world spawn point is moved to the free spot found, so later players without a
            // bed start from an already cleared position.
            Vector2Int pos = GetEmptyY((int) world.spawn_x, (int) world.spawn_y);
            world.spawn_x = pos.x;
            world.spawn_y = pos.y;
            spawn_x = world.spawn_x;
            spawn_y = world.spawn_y;
        }
        player.x = (int) spawn_x;
        player.y = (int) spawn_y;
        player.spawn_x = (int) spawn_x;
        player.spawn_y = (int) spawn_y;

        //sends the new player to existing players
        Networking.NetPlayerInitial net_player_initial = new Networking.NetPlayerInitial(player, paid);
        // This runs before the new player is attached to its connection. The id check keeps the
        // newcomer from being sent its own entry.
        for(int i = 0; i < player_conns.size(); i ++){
            if(player_conns.get(i).id != id_connection && player_conns.get(i).player != null){
                player_conns.get(i).AddNetMessage(net_player_initial);
                LOG.d("ServerBase: IN_AddPlayer: sending new player id: " + player.id + ", to existing connection: " + player_conns.get(i).player.id + " time stamp: " + player.timestamp_secs + ", name: " + player.name);
            }
        }

        // Assumes IN_AddConnection already registered this id. A missing connection would fail on
        // the next line.
        PlayerConnBase player_conn = FindConnById(id_connection);
        player_conn.player = player;
        player_conn.paid_version = paid;

        //sends existing players to the new connection
        for(int i = 0; i < player_conns.size(); i ++){
            if(player_conns.get(i).id != id_connection && player_conns.get(i).player != null){
                player_conn.AddNetMessage(new Networking.NetPlayerInitial(player_conns.get(i).player, paid));
                LOG.d("ServerBase: IN_AddPlayer: sending existing player id: " + player_conns.get(i).player.id + ", to new connection: " + player.id + ", name: " + player.name);
            }
        }

        // Sent with id -1 to everyone except the newcomer, who only sees it in the server console
        // output.
        Networking.NetText2 text = new Networking.NetText2(player_conn.player.name + " connected", -1);
        OutputToConsole(text.text);
        for(int i = 0; i < player_conns.size(); i ++){
            if(player_conns.get(i).id != id_connection && player_conns.get(i).player != null){
                player_conns.get(i).AddNetMessage(text);
            }
        }
        LOG.s(new Date().toString() + ": ServerBase: IN_AddPlayer: players now at: " + player_conns.size());
    }

    //finds unoccupied spot next to specified location to place a player
    public Vector2Int GetEmptyY(float x, float y){

        float original_y = y;
        float original_x = x;

        Vector2Int pos = new Vector2Int();
        Boolean in_solid = true;
        // Repeats until the point lies outside every solid rect in its chunk. The new point can
        // fall into another rect or another chunk, so each pass starts fresh.
        while(in_solid) {
            in_solid = false;

            Chunk chunk = world.GetChunkFromPos((int) x, (int) y);
            int count = 0;
            int max_count = 4000;
            // Polls every 10 ms. After more than 4000 tries (about 40 s), dividing by zero throws
            // ArithmeticException and ends the search.
            while(chunk == null){
                try {
                    Thread.sleep(10);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
                LOG.d("ServerBase: GetEmptyY: waiting for chunk to load");

                chunk = world.GetChunkFromPos((int) x, (int) y);
                count ++;
                if(count > max_count){
                    LOG.d("ServerBase: GetEmptyY:chunk wouldn't load after " + max_count + "attempts, causing crash");
                    int i = 1/0;
                }
            }
            LOG.d("ServerBase: GetEmptyY:chunk: " + chunk + ", rectangles: " + chunk.rectangles);

            for(int i = 0; i < chunk.rectangles.size(); i ++){
                if(chunk.rectangles.get(i).contains(x, y)){
                    //try to move up
                    float new_y = chunk.rectangles.get(i).y + chunk.rectangles.get(i).height + 1;
                    LOG.d("ServerBase: GetEmptyY: moving y from " + y + " to: " + new_y);
                    y = new_y;



                    //keeps y inbounds
                    if(y > WorldNew.HEIGHT_PX){
                        //failed - resets y
                        y = original_y;
                        // Past world height, the search goes back to the starting y and shifts 128
                        // px to the right, so it can run sideways until it finds a free column.
                        x += 128;
                    }

                    in_solid = true;
                    break;
                }
            }
        }

        pos.x = (int)x;
        pos.y = (int)y;

        return pos;
    }

}
