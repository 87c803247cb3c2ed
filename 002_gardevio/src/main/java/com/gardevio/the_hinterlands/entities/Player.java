/*
 * Holds a player's id, name, save-file number and version, reach limits, hair style constants and
 * movement speed.
 */
package com.gardevio.the_hinterlands.entities;

public class Player extends Entity {
    public int id = 0;
    public String name;
    public float timestamp_secs;

    public int file_num = 0;
    public final static int FILE_VERSION_NEWEST = 4;
    public int file_version = 0;

    public int max_reach_x = 4;
    public int max_reach_y = 3;


    public final static int HAIR_GUY_BASIC = 0;
    public final static int HAIR_GIRL_BASIC = 1;

    public float move_speed = 500;
}
