package com.gardevio.the_hinterlands.entities;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.networking2.ClientNetworkHelper;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;

public class PlayerNew extends EntityNew {

    //States Player Can be In
    public Boolean knocked_back = false;
    public float knock_back_timer = 0f;

    public float dead_timer = 0f;
    Boolean dead_sound_needed = false;

    //-----------------Potions-----------------------------------------------------------------------
    public Boolean potion_active_mud_decr_dam = false;
    public float potion_mud_decr_dam_percent = 0.75f; //so this is 25% decrease
    public Boolean potion_active_stone_decr_dam = false;
    public float potion_stone_decr_dam_percent = 0.5f; //so this is 50% decrease

    //-----------------Achivements-----------------------------------------------------------------------------------------
    public int ach_unlucky = 0; //die 10 times

    ClientNetworkHelper client;

    //------Equipment-------------------------------
    public float armor_total = 0f;

    //------UI------------------------------------------------------------------
    //0=none
    public static byte UI_OPEN_NONE = 0;
    public byte UI_open_type = UI_OPEN_NONE;

    public void DamageByPlayer(int amount /*amount of damage*/, byte cause_of_damage,
                               byte player_id,
                               ClientNetworkHelper client_helper){
        if(!invincible && !invincible_respawned&&UI_open_type == UI_OPEN_NONE){
            Byte state_before = state;
            Damage(amount, cause_of_damage);

            // Comparing state before and after sends PlayerDied only on the hit that moves the
            // player into state 3, not on later hits.
            if(state_before != 3 && state == 3 && client_helper != null){
                RegisterClassesForKryo.PlayerDied player_died = new RegisterClassesForKryo.PlayerDied(id_byte, cause_of_damage, player_id);

                client_helper.OUT_PlayerDied(player_died);
                client_helper.IN_PlayerDied(player_died);
            }
        }
    }

    @Override
    public void Damage(int amount /*amount of damage*/, byte cause_of_damage){

        if(!invincible && !invincible_respawned&&UI_open_type == UI_OPEN_NONE){

            //shield mode
            if(shield_active){
                if(cause_of_damage == -126){
                    //this is the attack knocking back
                    shield_health -= shield_health_total*.25f;
                }else{
                    //take off the shield health instead:
                    shield_health -= amount;
                }

                shield_changed = true;

                if(shield_health > 0){
                    // Fraction of shield left, e.g. 30 of 40 gives 0.75; the hit is fully absorbed
                    // and grants invincibility.
                    shield_blocking_size = shield_health/shield_health_total;
                    blink_on = true;
                    invincible = true;
                    return;
                }else{
                    // Damage beyond what the shield had left carries through to health; with
                    // shield_health 5 and amount 12 the shield goes to -7, so 7 continues on.
                    amount = (int)(-shield_health);
                    shield_active = false;
                    shield_blocking_size = 0f;
                }


            }

            LOG.d("Player: Damage: "+" DAMAGED before armor!!! amount: "+amount);

            //check armor:
            if(cause_of_damage != -125 && //creative
                    cause_of_damage != -124 && //starvin
                    cause_of_damage != -123 && //lava
                    cause_of_damage != -122 && //fighting
                    cause_of_damage != -127){ //down bottom

                GetTotalArmor();

                // Armor lowers each hit but never below 1, so a hit from these causes always costs
                // at least 1 health.
                amount -= armor_total;

                if(amount < 1){
                    amount = 1;
                }
            }

            // Once state is 3, further damage is ignored, and creative play never loses health.
            if(state != 3 && Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE) {
                //so the damage needs to account for the effect potions if they are running:
                if (potion_active_stone_decr_dam) {
                    // Compound assignment casts back to int and truncates; with both potions
                    // active, 20 becomes 10, then 7 (7.5 truncated).
                    amount *= potion_stone_decr_dam_percent;
                }
                if (potion_active_mud_decr_dam) {
                    amount *= potion_mud_decr_dam_percent;
                }

                if(health > 0){
                    health -= amount;
                }
                SendOutStatChange();

                if(health < 1){


                    Game.RequestInterstitial = true;

                    //you die
                    health = 0;
                    state = 3;
                    dead_timer = 0f;
                    dead_sound_needed = true;

                    ach_unlucky++;
                    // Uses == so the achievement fires only once, on the tenth death.
                    if (ach_unlucky == 10 && Game.ainterface != null) {
                        Game.ainterface.UnlockAchive(9);
                    }

                    action = false;
                    LOG.d("PlayerNew: health less than 0, cause of death: " + cause_of_damage + ", " +
                            "last state: " + state_last + ", state now: " + state);

                    // Deaths from knock-back attacks are not reported from here.
                    if (cause_of_damage != -126 && client != null) {
                        RegisterClassesForKryo.PlayerDied player_died = new RegisterClassesForKryo.PlayerDied(id_byte, cause_of_damage, (byte) 0);

                        client.IN_PlayerDied(player_died);
                        client.OUT_PlayerDied(player_died);
                    }

                }else{
                    blink_on = true;
                    invincible = true;
                    LOG.d("Player: Damage: " + " DAMAGED!!! amount: " + amount);

                    knocked_back = true;
                    knock_back_timer = 0f;

                    // The lift plus clearing collision_B keeps the knock-back from starting inside
                    // the ground.
                    y += 1.0f;

                    if (!in_water && !in_water_top && !in_lava) {
                        vel.y = VEL_PLAYER_DAMAGED; //jump a little
                    }

                    collision_B = false; //in order to get them off the ground and not in it
                    damaged_now = true;
                }
            }
        }
    }
}
