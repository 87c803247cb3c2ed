package com.gardevio.the_hinterlands.world.prebox2d;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A claimable area of the world, keyed by its x_pos/y_pos. The owner can always edit, and the
 * devices in editors_device_hashkey can edit too. The server copy holds the full editor list,
 * while a client copy may hold only its own entry (see OwnedQuadNetwork).
 */
public class OwnedQuad extends Rectangle2{

    //~QUAD INFORMATION~//

    //information about the player that has ownership
    public String owner_device_hashkey = "";
    public ArrayList<String> editors_device_hashkey; //if this player's hashkey is in this list, then they are allowed to edit. If empty, then nobody can edit except the major owner.
    public String owner_name = "";
    public static final byte OWNED_AVAILABLE = 0, OWNED_BY_SERVER = 1, OWNED_TAKEN = 2;
    public byte owner_info = OWNED_AVAILABLE;
    public long time_owner_last_on_ms;
    public short minutes_till_expired_per_owner = 60;
    //position to which this quad exclusively belongs to
    public int x_pos, y_pos;

    //client side stuff, so the client doesn't need to check the "editors_device_hashkey" list every time, I store that answer here instead
    public boolean client_can_edit = false;

    /**
     * Network form of a quad, trimmed per receiving player so that a non-owner learns at most
     * whether they are an editor themselves.
     */
    public static class OwnedQuadNetwork{
        public int x_pos, y_pos;
        public short minutes_till_free = 0;
        public byte owner_info = 0;
        public String owner_name;
        public String owner_device_hashkey;
        public ArrayList<String> editors_device_hashkey;
        public OwnedQuadNetwork(){}

        /**
         * Pass in a quad version that's on the server, and an optional player.
         * If no player is given, or the player is the owner, the whole editor list is copied.
         * Otherwise only the player's own hashkey is copied, and only if they are an editor.
         * @param quad
         * @param player
         */
        public OwnedQuadNetwork(OwnedQuad quad, PlayerNew player){
            x_pos = quad.x_pos;
            y_pos = quad.y_pos;
            // The remaining reservation travels as minutes_till_free; SetFromNetwork turns it back
            // into a last-online time on the receiver.
            minutes_till_free = quad.minutes_till_expired_per_owner;
            owner_info = quad.owner_info;
            owner_name = quad.owner_name;
            owner_device_hashkey = quad.owner_device_hashkey;
            editors_device_hashkey = new ArrayList<String>();

            if(player == null) {
                for (int i = 0; i < quad.editors_device_hashkey.size(); i++) {
                    editors_device_hashkey.add(quad.editors_device_hashkey.get(i));
                }
                return;
            }

            if(player.device_hashkey.equals(quad.owner_device_hashkey)) {
                for (int i = 0; i < quad.editors_device_hashkey.size(); i++) {
                    editors_device_hashkey.add(quad.editors_device_hashkey.get(i));
                }
                return;
            }

            // A non-owner gets back an editor list that is either empty or holds just their own
            // hashkey, which is all UpdatePermissionsOnClient needs.
            String player_hash_key = player.device_hashkey;
            if(player_hash_key != null)
            {
                for(int i = 0; i < quad.editors_device_hashkey.size(); i++)
                {
                    String quad_editors_hash = quad.editors_device_hashkey.get(i);
                    // A null editor entry aborts the copy here instead of being skipped, unlike
                    // SetFromNetwork, which drops nulls.
                    if(quad_editors_hash == null)
                        throw new RuntimeException("ERROR(7-11-16): quad editors hash = null, size of editors device hashkey: " + quad.editors_device_hashkey.size() + ", i: " + i);
                    if(quad_editors_hash.equals(player_hash_key)) {
                        editors_device_hashkey.add(player_hash_key);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Leaves editors_device_hashkey null, so any method that touches the editor list throws until
     * it has been set.
     */
    public OwnedQuad()
    {

    }

    public OwnedQuad(float x, float y, float width, float height, int x_pos, int y_pos)
    {
        super(x, y, width, height);
        this.x_pos = x_pos;
        this.y_pos = y_pos;
        this.owner_info = OWNED_AVAILABLE;
        editors_device_hashkey = new ArrayList<String>();
    }

    public void SetFromNetwork(OwnedQuadNetwork quad_network)
    {
        owner_name = quad_network.owner_name;
        owner_info = quad_network.owner_info;
        owner_device_hashkey = quad_network.owner_device_hashkey;
        // Rebuilds the list from the message so stale editors do not survive, and drops null
        // entries so later equals calls cannot hit them.
        editors_device_hashkey.clear();
        for(int i = 0; i < quad_network.editors_device_hashkey.size(); i++)
        {
            if(quad_network.editors_device_hashkey.get(i) != null)
                editors_device_hashkey.add(quad_network.editors_device_hashkey.get(i));
        }
        // Back-dates the last-online time by the reservation, e.g. 30 minutes gives now minus
        // 1,800,000 ms. Even the largest short, 32767 * 60000 = 1,966,020,000, still fits in an
        // int.
        time_owner_last_on_ms = System.currentTimeMillis() - quad_network.minutes_till_free*60*1000;
        minutes_till_expired_per_owner = quad_network.minutes_till_free;
    }

    /**
     * Caches the edit permission for the local player. Run it again after SetFromNetwork, because
     * client_can_edit is not updated anywhere else.
     */
    public void UpdatePermissionsOnClient(PlayerNew my_char)
    {
        client_can_edit = false;
        if(owner_device_hashkey.equals(my_char.device_hashkey) == false)
        {
            for(String id : editors_device_hashkey)
            {
                if(id.equals(my_char.device_hashkey)) {
                    client_can_edit = true;
                    break;
                }
            }
        }
        else
            client_can_edit = true;
    }

    public void SetOwnerOnline(PlayerNew player)
    {
        time_owner_last_on_ms = System.currentTimeMillis();
        owner_name = player.name;
        // The hold after logoff equals the owner's minutes played, so a new player keeps a quad
        // only briefly.
        minutes_till_expired_per_owner = GetMinutesReserved(player);
        LOG.d("OwnedQuad: SetOwnerOnline: setting owner online, paid version? : " + player.paid_version + ", minutes_till_expired_per_owner: " + minutes_till_expired_per_owner + ", player mins played: " + player.GetMinsPlayed());
        owner_device_hashkey = player.device_hashkey;
        owner_info = OWNED_TAKEN;
    }

    /**
     * This removes user as the major owner.
     * @param player
     * @return True if this player was indeed the owner of the quad, false if they're trying to remove someone who isn't the owner.
     */
    public boolean RemoveOwner(PlayerNew player)
    {
        boolean removed = false;
        // Only the current owner can release the quad, and releasing it also clears every editor
        // through Reset.
        if(player.device_hashkey.equals(owner_device_hashkey))
        {
            Reset();
            removed = true;
        }
        return removed;
    }

    /**
     * This determines how long the player should get to hold onto this quad after they log off:
     * the minutes they have played.
     * @param player
     * @return
     */
    public short GetMinutesReserved(PlayerNew player)
    {
        short minutes_allowed = player.GetMinsPlayed();
        return minutes_allowed;
    }

    public void UpdateOwnerOn()
    {
        time_owner_last_on_ms = System.currentTimeMillis();
    }

    public void AddEditor(String device_hashkey)
    {
        // Removing first keeps each hashkey at most once in the list. A null key is never added.
        RemoveEditor(device_hashkey);
        if(device_hashkey != null)
            editors_device_hashkey.add(device_hashkey);
    }

    public void RemoveEditor(String device_hashkey)
    {
        // Stops at the first match; AddEditor keeps the list free of duplicates, so one removal is
        // enough.
        for(int i = editors_device_hashkey.size()-1; i > -1; i--)
        {
            if(editors_device_hashkey.get(i).equals(device_hashkey))
            {
                editors_device_hashkey.remove(i);
                break;
            }
        }
    }

    public boolean CheckIfCanEdit(String device_hashkey)
    {
        boolean ans = false;
        // The owner passes without being on the editor list.
        if(!owner_device_hashkey.equals(device_hashkey))//owner is allowed
        {
            for(int i = editors_device_hashkey.size()-1; i > -1; i--)
            {
                if(editors_device_hashkey.get(i).equals(device_hashkey))
                {
                    ans = true;//this device is on the list, allow them to edit
                    break;
                }
            }
        }
        else
            ans = true;
        return ans;
    }

    public void Reset()
    {
        owner_info = OWNED_AVAILABLE;
        owner_device_hashkey = "";
        owner_name = "";
        editors_device_hashkey.clear();
        // Bounds and x_pos/y_pos are kept, so the quad stays at its place in the world.
        minutes_till_expired_per_owner = 0;
    }

    public void UpdateFromNetwork(RegisterClassesForKryo.QuadOwnedUpdate update)
    {
        // Applied before the reset check, so when reset is set Reset overwrites this value with 0.
        minutes_till_expired_per_owner = update.minutes_till_free;
        if(update.reset)
            Reset();
    }
}
