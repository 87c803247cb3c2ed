/*
 * Connects the local game to a multiplayer messaging client in both directions. The OUT_ methods
 * wrap local events in message classes nested in RegisterClassesForKryo and pass each to
 * ClientMultiplayerBase.OUT_SendReliable, addressed either to ID_SERVER alone or to
 * ID_EVERYONE_OR_SERVER. The IN_ methods take messages already received and apply them to the
 * shared GameInstance lists of players, enemies, live_stock, trouts and bugs, to the local
 * character, and to GameScreen UI such as chat, the social and death windows, the inventory and
 * particles. Entities are matched by byte id; when no match is found a handler skips that step or,
 * for chat, uses an empty name.
 */
package com.gardevio.the_hinterlands.networking2;

import static com.gardevio.basics.networking.NetworkingOther.ID_EVERYONE_OR_SERVER;
import static com.gardevio.basics.networking.NetworkingOther.ID_SERVER;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.mobs.Bug;
import com.gardevio.the_hinterlands.entities.mobs.Enemy;
import com.gardevio.the_hinterlands.entities.mobs.EnemyBat;
import com.gardevio.the_hinterlands.entities.mobs.EnemyTar;
import com.gardevio.the_hinterlands.entities.mobs.LiveStock;
import com.gardevio.the_hinterlands.entities.mobs.Trout;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.BugRemove;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.BugSpawned;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.ChestRequestItems;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.CollectableSpawn;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.DoorInteract;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.EnemyRemoved;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.EnemySpawned;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.ItemHeldChanged;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.ItemPlaceInWorld;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.LiveStockRemoved;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.LiveStockSpawned;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.LiveStockUpdateTCP;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.LiveStockUpdateUDP;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.MobDamage;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.NetText2;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.NetTextPM;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.PlayerBuff;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.PlayerDied;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.PlayerPVPDamage;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.PlayerPushed;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.PlayerStats;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.PlayerTeamChange;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.ProjectileRemove;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.ProjectileSpawn;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.SignText;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.SpawnSet;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.TileBGToFG;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.TileFGToBG;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.TileSetTypeBG;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.TileSetTypeFG;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.TimeSet;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.TreeAdd;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.TreeHarvest;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.TreeRemove;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.TroutSpawned;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.WorldItemRemove;
import com.gardevio.the_hinterlands.particles.ParticleContainer;

/**
 * Holds no game state of its own: every field is a reference handed to the constructor, so the IN_
 * handlers change the same objects that the GameScreen and GameInstance update and draw.
 */
public class ClientNetworkHelper
{
    public ClientMultiplayerBase client;            // the networking class that is doing messaging, NOT our normal ClientNetworkHandler in the game
    public PlayerNew my_char;                   // our character
    /**
     * Supplies game_ui, camera_follow, particle_container and atlas_game to the incoming handlers,
     * and its my_char gives the sender id for chat and the check for whether a death was ours.
     */
    GameScreen game_screen;
    /**
     * Holds the players, enemies, live_stock, trouts and bugs lists, plus the find-by-id and
     * remove-by-id helpers that the incoming handlers rely on.
     */
    GameInstance game_instance;                     // the single player gamescreen that manages all the entities
    /**
     * Read through gh for the localized death strings and for the eam argument passed to the tar,
     * bat and bug constructors.
     */
    Game game;

    // TCP helper methods - for when we need to use TCP

    public ClientNetworkHelper(ClientMultiplayerBase client, PlayerNew player, GameScreen gs, GameInstance gi)
    {
        this.client = client;
        this.my_char = player;
        this.game_screen = gs;
        // Dereferences gs, so gs must not be null; the reference taken here stays fixed for this
        // helper's lifetime even if the screen's game field is later reassigned.
        this.game = gs.game;
        this.game_instance = gi;
    }

    // TCP related methods - outgoing

    // items held changed
    public void OUT_ItemHeldChanged (byte pl_id, short item, byte pos)
    {
        // Returns without sending when no client is set; the other OUT_ methods have no such check
        // and need client to be non-null.
        if(client == null)
            return;

        client.OUT_SendReliable(new ItemHeldChanged(pl_id, item, (byte)pos), ID_EVERYONE_OR_SERVER);
    }

    public void OUT_CollectableDropped (short item_id, Boolean velocity_dir, int x, int y, int count)
    {
        // Reads my_char.height and passes it into the message, so my_char must be set before a
        // drop is sent.
        client.OUT_SendReliable(new CollectableSpawn().OUT_CollectableDropped(item_id, velocity_dir, x, y, count, my_char.height), ID_EVERYONE_OR_SERVER);
    }

    public void OUT_ChestReqItems (int chest_id)
    {
        // Addressed to ID_SERVER only; the same holds for OUT_ItemRemove, OUT_SpawnSet, both
        // OUT_BugRemove overloads and SignText, while every other sender here uses
        // ID_EVERYONE_OR_SERVER.
        client.OUT_SendReliable(new ChestRequestItems(chest_id), ID_SERVER);
    }

    public void OUT_ItemRemove (int id)
    {
        client.OUT_SendReliable(new WorldItemRemove(id), ID_SERVER);
    }

    // tile has changed!
    public void OUT_ChangeTile (int x, int y, byte block, boolean is_bg)
    {
        // is_bg chooses the message type: false sends TileSetTypeFG and true sends TileSetTypeBG,
        // each with the same x, y and block, so the layer is carried by the message class and not
        // by a field.
        if(is_bg == false)
            client.OUT_SendReliable(new TileSetTypeFG(x, y, block), ID_EVERYONE_OR_SERVER);
        else
            client.OUT_SendReliable(new TileSetTypeBG(x, y, block), ID_EVERYONE_OR_SERVER);
    }

    public void OUT_TreeRemove (int tile_x, int tile_y)
    {
        client.OUT_SendReliable(new TreeRemove(tile_x, tile_y), ID_EVERYONE_OR_SERVER);
    }

    public void OUT_TreeAdd (int tile_x, int tile_y, byte type)
    {
        client.OUT_SendReliable(new TreeAdd(tile_x, tile_y, type), ID_EVERYONE_OR_SERVER);
    }

    // toggle door interacted
    public void OUT_ToggleDoor (boolean open, boolean dir, int door_id)
    {
        client.OUT_SendReliable(new DoorInteract(open, dir, door_id), ID_EVERYONE_OR_SERVER);
    }

    // spawn set, to the server
    public void OUT_SpawnSet (int bed_id)
    {
        client.OUT_SendReliable(new SpawnSet(bed_id), ID_SERVER);
    }

    // tell server the time has been set
    public void OUT_TimeSet (Byte time)
    {
        client.OUT_SendReliable(new TimeSet(time), ID_EVERYONE_OR_SERVER);
    }

    public void OUT_ChangeBlockBGToFG (int tile_x, int tile_y)
    {
        // Carries only the tile position and no block type, unlike OUT_ChangeTile;
        // OUT_ChangeBlockFGToBG below has the same shape for the reverse direction.
        client.OUT_SendReliable(new TileBGToFG(tile_x, tile_y), ID_EVERYONE_OR_SERVER);
    }

    public void OUT_ChangeBlockFGToBG (int tile_x, int tile_y)
    {
        client.OUT_SendReliable(new TileFGToBG(tile_x, tile_y), ID_EVERYONE_OR_SERVER);
    }

    // player placed an item into the world
    public void OUT_ItemPlace (int x_pos_tile, int y_pos_tile, short item_type, boolean dir)
    {
        // The fourth constructor argument is fixed at (byte) 0 for every placement; only the tile
        // position, item type and dir vary between calls.
        ItemPlaceInWorld item_place = new ItemPlaceInWorld(x_pos_tile, y_pos_tile, item_type, (byte) 0, dir);
        // Logs values read back from the built message, so it shows what goes out rather than the
        // raw parameters.
        LOG.d("ClientNetworkHelper: OUT_ItemPlace: sending out item placement at pos: " + item_place.x + ", " + item_place.y + ", id: " + item_place.id);
        client.OUT_SendReliable(item_place, ID_EVERYONE_OR_SERVER);
    }

    // harvested a tree entity
    public void OUT_TreeHarvest (int x_tile, int y_tile)
    {
        client.OUT_SendReliable(new TreeHarvest(x_tile, y_tile), ID_EVERYONE_OR_SERVER);
    }

    // mob damaged
    public void OUT_MobDamage(byte mob_id, short damage, byte mob_type, byte dir, int pos_x, int pos_y)
    {
        client.OUT_SendReliable(new MobDamage(mob_id, damage, mob_type, dir, pos_x, pos_y), ID_EVERYONE_OR_SERVER);
    }

    // a projectile needs to be spawned - send to server
    public void OUT_ProjectileSpawn (short type, short angle, int pos_x, int pos_y, short projectile_id, float starting_velocity, byte player_id)
    {
        client.OUT_SendReliable(new ProjectileSpawn(type, angle, pos_x, pos_y, projectile_id, starting_velocity, player_id), ID_EVERYONE_OR_SERVER);
    }

    // have to remove a projectile, client initiated
    public void OUT_ProjectileRemove (short projectile_id, byte player_id)
    {
        // Sends the removal first, then drops the local projectile at once, matching on both
        // projectile_id and player_id, the same pair placed in the message.
        client.OUT_SendReliable(new ProjectileRemove(projectile_id, player_id), ID_EVERYONE_OR_SERVER);

        game_instance.RemoveProjectileByIDs(projectile_id, player_id);
    }

    // player has died at all!
    public void OUT_PlayerDied(byte player_id, Byte cause_of_death, byte player_id_damager)
    {
        // Builds a new PlayerDied from the three values; the overload below sends one the caller
        // has already built.
        client.OUT_SendReliable(new PlayerDied(player_id, cause_of_death, player_id_damager), ID_EVERYONE_OR_SERVER);
    }

    public void OUT_PlayerDied(PlayerDied died)
    {
        // the cause of death, and who the player was damaged by are contained in the class already. So we can just send this directly
        client.OUT_SendReliable(died, ID_EVERYONE_OR_SERVER);
    }

    public void OUT_PlayerBuff(byte type, byte char_id)
    {
        // Only sends; nothing is applied to the local character here.
        client.OUT_SendReliable(new PlayerBuff(type, char_id), ID_EVERYONE_OR_SERVER);
    }

    // tells server the player on our device has auto / manually changed their team.
    public void OUT_PlayerTeamChanged(PlayerTeamChange team_change)
    {
        // Sends the caller's PlayerTeamChange as given; the incoming side, IN_PlayerTeamChanged,
        // copies new_team onto the player with the matching id.
        client.OUT_SendReliable(team_change, ID_EVERYONE_OR_SERVER);
    }

    // tells server our player has damage another player
    public void OUT_PlayerPVPDamage(byte id, short damage, byte dir, byte player_id_damager)
    {
        // Only reports the damage; the local character takes PvP damage through IN_PvPDamage,
        // which passes this helper into DamageByPlayer.
        client.OUT_SendReliable(new PlayerPVPDamage(id, damage, dir, player_id_damager), ID_EVERYONE_OR_SERVER);
    }

    // sends out text! very boring.
    public void OUT_Text2(String text)
    {
        // The sender id is read from game_screen.my_char, not from this class's my_char field, so
        // chat identity follows whatever character the screen holds.
        client.OUT_SendReliable(new NetText2(text, game_screen.my_char.id_byte), ID_EVERYONE_OR_SERVER);
    }

    public void OUT_TextPM (String text, byte[] send_to)
    {
        // send_to lists the recipients inside the message, yet the message is still addressed to
        // ID_EVERYONE_OR_SERVER like public chat.
        client.OUT_SendReliable(new NetTextPM(text, game_screen.my_char.id_byte, send_to), ID_EVERYONE_OR_SERVER);
    }

    // player's health, breath and hunger
    public void OUT_PlayerStats(byte id, short health, byte breathe, byte hunger)
    {
        // health is a short while breathe and hunger are bytes, so callers must narrow values into
        // the byte range of -128 to 127 before calling.
        client.OUT_SendReliable(new PlayerStats(id, health, breathe, hunger), ID_EVERYONE_OR_SERVER);
    }

    // player pushed another player
    public void OUT_PlayerPushed(byte id, byte push_vel)
    {
        // push_vel goes out as a byte; on receipt, IN_PlayerPushed overwrites vel.x with pushed_x
        // rather than adding to it.
        client.OUT_SendReliable(new PlayerPushed(id, push_vel), ID_EVERYONE_OR_SERVER);
    }

    public void OUT_BugRemove(byte id, byte cause_of_death)
    {
        // Builds a BugRemove from id and cause_of_death; the overload below forwards one the
        // caller already built.
        client.OUT_SendReliable(new BugRemove(id, cause_of_death), ID_SERVER);
    }

    public void OUT_BugRemove(BugRemove br)
    {
        client.OUT_SendReliable(br, ID_SERVER);
    }

    // sign text, to the server
    public void SignText (SignText sign_text)
    {
        // Has no OUT_ prefix but is outgoing, forwarding the given SignText to the server.
        client.OUT_SendReliable(sign_text, ID_SERVER);
    }

    // TCP messaging - incoming methods

    // inventory of character has had an item removed
    public void IN_InventoryRemoveItem(short type, short number)
    {
        // Reaches inventory_elder through game_ui.inventory_container; IN_InventoryAddItem below
        // uses the same path.
        game_screen.game_ui.inventory_container.inventory_elder.RemoveNumberOfItemsFromChar(type, number);
    }

    public void IN_InventoryAddItem(short type, short number)
    {
        game_screen.game_ui.inventory_container.inventory_elder.AddItemToCharInventory(type, number);
    }

    public void IN_PlayerDied(PlayerDied player_died)
    {
        // do a bunch of stuff based on the reason
        PlayerNew player = game_instance.FindPlayerByID(player_died.id);

        // An id with no known player stops here, before any counter, window or chat change.
        if(player == null)  // unknown player, nothing to report
        { return;}

        // Counted for each known player whatever the cause, before the message text is chosen.
        player.deaths++;

        String dead_name = player.GetName();
        // Placeholder kept when the cause is not -126 or when no player matches id_damager, so the
        // -126 message still has a name to show.
        String damager_name = "Error 505";

        // -126: killed by another player
        if(player_died.cause_of_death == -126)
        {
            PlayerNew killer = game_instance.FindPlayerByID(player_died.id_damager);    // find by damager id
            // kills is raised and the social window refreshed only when the damager is found;
            // otherwise the placeholder name stays.
            if(killer != null)
            {
                damager_name = killer.GetName();
                killer.kills++;

                game_screen.game_ui.window_social.UpdatePlayer(killer);
            }
        }

        // The dead player's social entry is refreshed after the killer's, so both show their
        // updated deaths and kills.
        game_screen.game_ui.window_social.UpdatePlayer(player);

        LOG.d("ClientNetworkHelper: IN_PlayerDied: name 1: " + dead_name + ", name2: " + damager_name);

        String message_shape = "";

        // Each listed code selects one string field of game.gh.strings and appends it after the
        // dead player's name; for example, -127 yields the name, a space, then the death_fall
        // text.
        if(player_died.cause_of_death == -128)
        {
            message_shape = dead_name + " " + game.gh.strings.death_mob.loc;
        } else if(player_died.cause_of_death == -127)
        {
            message_shape = dead_name + " " + game.gh.strings.death_fall.loc;
        }else if(player_died.cause_of_death == -126)
        {
            // Only -126 puts the damager first and wraps the dead name: damager name,
            // successf_removed text, dead name, from_the_hinterla text, joined by single spaces;
            // with an unknown damager it starts with the placeholder.
            message_shape = damager_name + " " + game.gh.strings.successf_removed.loc + " " + dead_name + " " + game.gh.strings.from_the_hinterla.loc;
        } else if(player_died.cause_of_death == -125)
        {
            message_shape = dead_name + " " + game.gh.strings.death_lava.loc;
        } else if(player_died.cause_of_death == -124)
        {
            message_shape = dead_name + " " + game.gh.strings.death_water.loc;
        } else if(player_died.cause_of_death == -123)
        {
            message_shape = dead_name + " " + game.gh.strings.death_starved.loc;
        } else if(player_died.cause_of_death == -122)
        {
            message_shape = dead_name + " " + game.gh.strings.death_suicide.loc;
        } else
        {
            // Any code not matched above, including positive ones, falls back to the same
            // death_suicide text as -122, so every death still produces a message.
            message_shape = dead_name + " " + game.gh.strings.death_suicide.loc;
        }

        LOG.d("ClientNetworkHelper: IN_PlayerDied recieved message: PLAYER_DIED, player id:  " + player_died.id + ", text will be: " + message_shape);

        // Only our own death fills the death window; the chat line below is added for every death,
        // ours included.
        if(player_died.id == game_screen.my_char.id_byte)   // us, we died!
        {
            game_screen.game_ui.window_death.text_displayed = message_shape;
        }   // else, another player died, just tell the chat what's happening

        // Passes -1 as the id and false as the last flag, the same flag IN_Text2 passes, while
        // IN_TextPM passes true.
        game_screen.game_ui.chat.AddMessage(dead_name, message_shape, -1, false);
    }

    // player damaged by another player
    public void IN_PvPDamage(PlayerPVPDamage player_damage)
    {
        // find our player to be damaged, damage him
        if(my_char.id_byte == player_damage.id)
        {
            // another player damaged us!
            LOG.d("ClientNetworkHelper: IN_PvPDamage: a player was damaged with health before: " + my_char.health + ", and damage: " + player_damage.damage + ", my char name: " + my_char.name);
            // The damager is looked up only to apply the checks below; damage is only ever applied
            // to our own character.
            PlayerNew player_damager = game_instance.FindPlayerByID(player_damage.id_damager);
            // Damage is dropped when the damager is unknown or blocked; otherwise DamageByPlayer
            // gets the amount, the fixed cause -126 and this helper, matching the -126 branch in
            // IN_PlayerDied.
            if(player_damager != null && player_damager.blocked == false)        // ignore any blocked players
                my_char.DamageByPlayer(player_damage.damage, (byte) -126, player_damage.id_damager, this);
        }else
        {
            // Any id other than our character's ends in an exception, so callers must route only
            // PvP messages aimed at us to this method.
            throw new RuntimeException("ClientNetworkHandler: somehow we got a message that a player got damaged that wasn't our character...");
        }
    }

    // a players team has changed
    public void IN_PlayerTeamChanged (PlayerTeamChange team_change)
    {
        // find the player and change their team
        for(int player_id = 0; player_id < game_instance.players.size(); player_id++)
        {
            // player_id here is a list index; the loop stops at the first player whose id_byte
            // matches and changes nothing if none does.
            if(game_instance.players.get(player_id).id_byte == team_change.id)
            {
                game_instance.players.get(player_id).team = team_change.new_team;
                break;
            }
        }
    }

    // our player was pushed by another player
    public void IN_PlayerPushed (PlayerPushed player_pushed)
    {
        // we are receiving that we have been pushed
        my_char.vel.x = player_pushed.pushed_x;
    }

    // we received text, add it to the chat
    public void IN_Text2(String text, byte id)
    {
        // get players name
        LOG.d("ClientNetworkHelper: IN_text2: chat: " + game_screen.game_ui.chat);

        // A sender who is muted or blocked is still looked up for the name, but their text is not
        // added to chat.
        boolean ignore_text = false;
        String name = "";
        // Linear scan for the first player with this id; if none matches, name stays empty and the
        // message is still shown.
        for (int i = 0; i < game_instance.players.size(); i++) {
            if (game_instance.players.get(i).id_byte == id) {
                name = game_instance.players.get(i).GetName();
                if(game_instance.players.get(i).muted || game_instance.players.get(i).blocked)
                    ignore_text = true;
                break;
            }
        }

        if(ignore_text == false)
            game_screen.game_ui.chat.AddMessage(name, text, id, false);

        // Only messages from other ids are logged; text carrying our own id is added to chat but
        // not logged.
        if (id != my_char.id_byte) {
            LOG.d("ClientNetworkHelper:  IN_Text2: recieved text with sender id: " + id + ", so name: " + name + ", message: " + text);
        }
    }

    /**
     * Same name lookup as IN_Text2 but with no muted or blocked check, and it passes true as the
     * last AddMessage flag instead of false.
     */
    public void IN_TextPM (String text, byte id)
    {
        // get player - add this PM text to the chat
        LOG.d("ClientNetworkHelper: IN_text2: chat: " + game_screen.game_ui.chat);

        String name = "";
        for (int i = 0; i < game_instance.players.size(); i++) {
            if (game_instance.players.get(i).id_byte == id) {
                name = game_instance.players.get(i).GetName();
                break;
            }
        }

        game_screen.game_ui.chat.AddMessage(name, text, id, true);
    }

    // enemies! all the same packets for each type. Could maybe consolidate?
    public void IN_EnemySpawn(EnemySpawned enemy_spawn)
    {
        Enemy entity = null;

        // The three tar types all build an EnemyTar and BAT builds an EnemyBat; both get the same
        // position, id, state, size, type, atlas and eam arguments.
        if(enemy_spawn.type == Enemy.TAR_MUD || enemy_spawn.type == Enemy.TAR || enemy_spawn.type == Enemy.TAR_STONE)       // spawn in a tar
            entity = new EnemyTar(enemy_spawn.x, enemy_spawn.y, enemy_spawn.id, enemy_spawn.state, game_screen.atlas_game, enemy_spawn.size, enemy_spawn.type, game.gh.eam);
        else if(enemy_spawn.type == Enemy.BAT)     // spawn in a bat
            entity = new EnemyBat(enemy_spawn.x, enemy_spawn.y, enemy_spawn.id, enemy_spawn.state, game_screen.atlas_game, enemy_spawn.size, enemy_spawn.type, game.gh.eam);

        // add to our list of enemies
        game_instance.enemies.add(entity);

        LOG.d("ClientNetworkHelper:IN_EnemySpawn: spawned enemy: " + entity + ", id: " + enemy_spawn.id);
    }

    public void IN_EnemyRemoved (EnemyRemoved enemy_removed)
    {
        // find the enemy by ID - remove it
        Enemy enemy = game_instance.RemoveEnemyByID(enemy_removed.enemy_id);        // remove the enemy!
        LOG.d("ClientNetworkHelper: IN_EnemyRemoved: removed enemy: " + ", id: " + enemy_removed.enemy_id);
        // Gibs appear only when an enemy was actually removed and camera_follow.OverlapsEither
        // reports it; the removal above happens either way.
        if(enemy != null && game_screen.camera_follow.OverlapsEither(enemy))
        {
            // The gib point is the horizontal centre at y plus twice the height; an enemy at (100,
            // 40) with width 16 and height 8 gives (108, 56).
            game_screen.particle_container.SpawnGibbs(enemy.x + enemy.width * 0.5f, enemy.y + enemy.height * 2.0f,
                    ParticleContainer.GIBBS_TAR);
        }
    }

    public void IN_EnemyUpdateUDP (RegisterClassesForKryo.EnemyUpdateUDP enemy_update)
    {
        // find the enemy by ID - update it

        Enemy enemy = game_instance.FindEnemyByID(enemy_update.id_entity);
        // An update naming an id no longer in the list is dropped without error.
        if(enemy != null)
        {
            // The message writes its own fields onto the found enemy; this handler and
            // IN_EnemyUpdateTCP have identical bodies and differ only in the message class.
            enemy_update.UpdateEntity(enemy);
        }
    }

    public void IN_EnemyUpdateTCP (RegisterClassesForKryo.EnemyUpdateTCP enemy_update)
    {
        // find the enemy by ID - update it

        Enemy enemy = game_instance.FindEnemyByID(enemy_update.id_entity);
        if(enemy != null)
        {
            enemy_update.UpdateEntity(enemy);
        }
    }


    // Livestock
    public void IN_LiveStockSpawn(LiveStockSpawned livestock_spawn)
    {
        LiveStock entity = null;

        // Every livestock spawn builds the one LiveStock class, with the type passed through as a
        // constructor argument.
        entity = new LiveStock(livestock_spawn.x, livestock_spawn.y, livestock_spawn.id, livestock_spawn.state, game_screen.atlas_game, livestock_spawn.size, livestock_spawn.type);

        // add to our list of livestock
        game_instance.live_stock.add(entity);

        LOG.d("ClientNetworkHelper:IN_LiveStockSpawn: spawned livestock: " + entity + ", id: " + livestock_spawn.id);

    }

    public void IN_LiveStockRemoved (LiveStockRemoved livestock_removed)
    {
        // find the livestock by ID - remove it

        LiveStock livestock = game_instance.RemoveLiveStockByID(livestock_removed.id_byte);        // remove the livestock!
        LOG.d("ClientNetworkHelper: IN_LiveStockRemoved: removed livestock: " + ", id: " + livestock_removed.id_byte);

        // Same visibility check and gib offset as enemies, but with GIBBS_PLAYER particles instead
        // of GIBBS_TAR.
        if(livestock != null && game_screen.camera_follow.OverlapsEither(livestock))
        {
            game_screen.particle_container.SpawnGibbs(livestock.x + livestock.width * 0.5f, livestock.y + livestock.height * 2.0f, ParticleContainer.GIBBS_PLAYER);
        }
    }

    public void IN_LiveStockUpdateUDP (LiveStockUpdateUDP livestock_update)
    {
        // find the livestock by ID - update it

        LiveStock livestock = game_instance.FindLiveStockByID(livestock_update.id_entity);
        if(livestock != null)
        {
            // The found livestock is updated in place by the message; unknown ids are ignored.
            livestock_update.UpdateEntity(livestock);
        }
    }

    public void IN_LiveStockUpdateTCP (LiveStockUpdateTCP livestock_update)
    {
        // find the livestock by ID - update it

        LiveStock livestock = game_instance.FindLiveStockByID(livestock_update.id_entity);
        if(livestock != null)
        {
            livestock_update.UpdateEntity(livestock);
        }
    }


    // TROUTS
    public void IN_TroutSpawn(TroutSpawned trout_spawn)
    {
        Trout entity = null;

        // Trout spawns take no type argument and use id_byte as the id.
        entity = new Trout(trout_spawn.x, trout_spawn.y, trout_spawn.id_byte, trout_spawn.state, game_screen.atlas_game, trout_spawn.size);

        // add to our list of trouts
        game_instance.trouts.add(entity);

        LOG.d("ClientNetworkHelper:IN_TroutSpawn: spawned Trout: " + entity + ", id: " + trout_spawn.id_byte);

    }

    public void IN_TroutRemoved (RegisterClassesForKryo.TroutRemoved trout_removed)
    {
        // find the trout by ID - remove it

        Trout trout = game_instance.RemoveTroutByID(trout_removed.id_byte);        // remove the Trout!
        LOG.d("ClientNetworkHelper: IN_TroutRemoved: removed Trout: " + ", id: " + trout_removed.id_byte);

        if(trout != null && game_screen.camera_follow.OverlapsEither(trout))
        {
            // Uses the enemy gib formula, with GIBBS_PLAYER particles.
            game_screen.particle_container.SpawnGibbs(trout.x + trout.width * 0.5f, trout.y + trout.height * 2.0f, ParticleContainer.GIBBS_PLAYER);
        }
    }

    public void IN_TroutUpdateUDP (RegisterClassesForKryo.TroutUpdateUDP trout_update)
    {
        // find the trout by ID - update it

        Trout trout = game_instance.FindTroutByID(trout_update.id_byte);
        // TroutUpdateUDP is matched on id_byte, while the TCP variant below matches on id_entity.
        if(trout != null)
        {
            trout_update.UpdateEntity(trout);
        }
    }

    public void IN_TroutUpdateTCP (RegisterClassesForKryo.TroutUpdateTCP trout_update)
    {
        // find the trout by ID - update it

        Trout trout = game_instance.FindTroutByID(trout_update.id_entity);
        if(trout != null)
        {
            trout_update.UpdateEntity(trout);
        }
    }


    // TCP incoming methods

    public void IN_AddItemToCharInventory(short type, short number)
    {
        // Adds through game_ui.inventory_elder directly, not through inventory_container as
        // IN_InventoryAddItem does.
        game_screen.game_ui.inventory_elder.AddItemToCharInventory(type, number);
    }

    // Bugs!
    public void IN_BugSpawn(BugSpawned bug_new)
    {
        // Bugs get no state or size, only position, id, type, atlas and eam, and are appended to
        // game_instance.bugs.
        Bug new_bug = new Bug(bug_new.x, bug_new.y, bug_new.id, bug_new.type, game_screen.atlas_game, game.gh.eam);
        game_instance.bugs.add(new_bug);
    }

    public void IN_BugRemove(BugRemove bug_remove)
    {
        LOG.d("ClientNetworkHelper: IN_BugRemove: recieved removal for Bug: " + bug_remove.id + ", reason: " + bug_remove.reason + ", bugs size: " + game_instance.bugs.size());
        // try to find the bug via id
        for(int i = game_instance.bugs.size() - 1; i > -1; i--)
        {
            // Walks the list from the end and skips other ids; because of the break below, only
            // the first match found from the end is handled.
            if(game_instance.bugs.get(i).id_byte != bug_remove.id)
            {    continue;   }

            Bug bug = game_instance.bugs.get(i);
            // SPOOKED keeps the bug in the list and only calls Spooked on it; every other reason,
            // CAUGHT_BY_YOU included, removes it at index i.
            if(bug_remove.reason == BugRemove.SPOOKED)
            {
                bug.Spooked();  // signal that the bug has been spooked
                LOG.d("ClientNetworkHelper: IN_BugRemove: bug being removed because spooked");
            } else if(bug_remove.reason == BugRemove.CAUGHT_BY_YOU)   // grab by our character
            {
                game_instance.bugs.remove(i);
            } else
            {
                game_instance.bugs.remove(i);    // normal removal
            }

            // Stopping after the first match means removing index i never shifts an element the
            // loop still needs, and any later duplicates of the id are left alone.
            break;
        }

        // The size logged before and after shows whether a bug was removed; a spooked bug leaves
        // it unchanged.
        LOG.d("ClientNetworkHelper: IN_BugRemove2: recieved removal for Bug: " + bug_remove.id + ", reason: " + bug_remove.reason + ", bugs size: " + game_instance.bugs.size());
    }
}
