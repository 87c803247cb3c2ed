/*
 * Static helpers for a libGDX game, plus the constant tables the game shares. The sizing helpers
 * turn a minimum physical size in inches into pixels using Game.DENSITY, then pick sizes and font
 * scales that keep UI elements at or near that size. The byte helpers pack ints, shorts, floats,
 * booleans and UTF-8 strings into buffers in big-endian order. Each Add* writes at a position and
 * returns the next free one, so calls can be chained to build a record, while each Get* reads at a
 * fixed offset and moves no caller cursor. Other helpers map between flat and 2D indices
 * (column-major), convert between HSB and RGB, choose external or local file handles, and draw
 * outlines and grids with a SpriteBatch. The font helpers leave their new scale set on the FontRef
 * they are given.
 */
package com.gardevio.basics.common;

import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

public class Constants {
  public static Boolean USE_DISTANCE_FIELD = true;
  /**
   * Converts MIN_UI_SIZE_IN at screen scale 1, so it gives 0.2 * DENSITY * 160 px; with a density
   * of 2 that is 64 px. It is worked out on every call, so it follows any change to Game.DENSITY.
   */
  public static float MIN_UI_SIZE_PX(){ return GetPXFromInches(1, MIN_UI_SIZE_IN); }

  //Returns a vector2 that has a min size
  public static Vector2 GetDimMinSizePX(float width, float height){
    Vector2 dims = null;
    float min_ui_size = MIN_UI_SIZE_PX();
    //Calculate a scale so that the min side meets the min UI size requirement
    if( width < height ){
      float scale = min_ui_size/width;
      dims = new Vector2( min_ui_size, height*scale );
    }else{
      float scale = min_ui_size/height;
      dims = new Vector2( width*scale, min_ui_size );
    }
    return dims;
  }
  //Returns a vector2 that has a min size
  public static Vector2 GetDimMinSizePX(Rectangle2 rect){
    return GetDimMinSizePX( rect.width, rect.height );
  }
  //Returns vector2 that has a min size
  public static Vector2 GetDimMinSizePX(TextureRegion tex){
    // Region width and height are ints, widened to float for the overload above.
    return GetDimMinSizePX( tex.getRegionWidth(), tex.getRegionHeight() );
  }
  //Returns a vector2 that has a max size
  public static Vector2 GetDimMaxSize(float max_size, TextureRegion tex){
    // The longer side is forced to max_size and the other side keeps the ratio. A square region
    // takes the else branch, which gives max_size by max_size. A 200x100 region with max 50 gives
    // scale 0.25, so 50x25.
    float scale = 1;
    Vector2 dims = new Vector2( max_size, max_size );
    //Calculate a scale relative to the biggest size so it can be forced to the max_size
    if( tex.getRegionWidth() > tex.getRegionHeight() ){
      scale = max_size/tex.getRegionWidth();
      dims.x = max_size;
      dims.y = tex.getRegionHeight() * scale;
    }else{
      scale = max_size/tex.getRegionHeight();
      dims.x = tex.getRegionWidth() * scale;
      dims.y = max_size;
    }
    return dims;
  }
  //Returns the font size needed for a min size
  public static float GetDimMinFontHeight( FontRef font ){
    // Steps the scale by 0.1 until the line height crosses the target, then takes back one step.
    // Coming from below, the returned scale is the last one under the target; coming from above,
    // it is the last one over it. The font itself stays at the crossing scale, not at the returned
    // one.
    float scale = 1;
    float increment_amount = 0.1f;
    font.setScale( scale );
    float min_size = MIN_UI_SIZE_PX();
    // The target is 40% of the minimum UI size, and 2.2 times that on desktop. A 64 px minimum
    // gives 25.6, or 56.32 on desktop.
    min_size *= 0.4f;
    if( Gdx.app.getType() == Application.ApplicationType.Desktop ){ min_size *= 2.2f; }

    //Calulcate a scale that meets the minimum
    if( font.getLineHeight() < min_size){
      while( font.getLineHeight() < min_size ){
        scale += increment_amount;
        font.setScale( scale );
      }
      scale -= increment_amount;
    }else{
      while( font.getLineHeight() > min_size ){
        scale -= increment_amount;
        font.setScale( scale );
      }
      scale += increment_amount;
    }
    LOG.d( "COnstants: GetDimMinFontHeight: min_size: " + min_size + ", lineheight: " + font.getLineHeight() + ", scale: " + scale );

    return scale;
  }
  //Returns the width & height for the text argument given with the font & scale given
  public static Vector2 GetTextDims(FontRef font, String text, float scale){
    // The scale stays set on the font after this returns; the layout measures the text at that
    // scale.
    font.setScale( scale );
    GlyphLayout layout = new GlyphLayout();
    layout.setText( font.GetFont(), text );
    return new Vector2( layout.width, layout.height );
  }

  public static final int FINGERS = 10;
  public static final int MAX_NAME_SIZE = 32;
  public static final int WIDTH_SCREEN_MAX = 1920;
  public static final int HEIGHT_SCREEN_MAX = 1200;
  /**
   * Derived sizes: half screen 960x600, buffer 2880x1800 (1.5 times the maximum), half buffer
   * 1440x900.
   */
  public static final int WIDTH_SCREEN_MAX_HALF = WIDTH_SCREEN_MAX/2;
  public static final int HEIGHT_SCREEN_MAX_HALF = HEIGHT_SCREEN_MAX/2;
  public static final float SCREEN_BUFFER_PERCENT_X = 1.5F; public static final float SCREEN_BUFFER_PERCENT_Y = SCREEN_BUFFER_PERCENT_X;
  public static final int WIDTH_SCREEN_BUFFER = (int) (WIDTH_SCREEN_MAX * SCREEN_BUFFER_PERCENT_X);
  public static final int HEIGHT_SCREEN_BUFFER = (int) (HEIGHT_SCREEN_MAX * SCREEN_BUFFER_PERCENT_Y);
  public static final int WIDTH_SCREEN_BUFFER_HALF = (int) (WIDTH_SCREEN_MAX_HALF * SCREEN_BUFFER_PERCENT_X);
  public static final int HEIGHT_SCREEN_BUFFER_HALF = (int) (HEIGHT_SCREEN_MAX_HALF * SCREEN_BUFFER_PERCENT_Y);
  public static final int SIZE_BYTE = 1;
  public static final int SIZE_SHORT = 2;
  public static final int SIZE_INT = 4;
  public static final int SIZE_FLOAT = 4;
  public static final int SIZE_BOOLEAN = 1;
  public static final float INVEN_DRAG_W_INCH = 0.5f;//inches wide for the inventory drag circle
  public static final float MIN_UI_SIZE_IN = 0.2f;//min ui element size in inches
  public static final Boolean LEFT = true;
  public static final Boolean RIGHT = !LEFT;
  /**
   * Alignment codes start at the lowest byte value and count up, so all six are distinct.
   */
  public static final byte ALIGN_NONE = -128;
  public static final byte ALIGN_LEFT = -127;
  public static final byte ALIGN_RIGHT = -126;
  public static final byte ALIGN_CENTER = -125;
  public static final byte ALIGN_TOP = -124;
  public static final byte ALIGN_BOTTOM = -123;
  //Time
  public static final byte LIGHTING_BLACK = 0;
  public static final byte LIGHTING_MIDNIGHT = 1;
  public static final byte LIGHTING_NOON = 12;
  public static final byte LIGHTING_DUSK_TIME = 18;
  public static final byte LIGHTING_NOON_TIME = 12;
  public static final byte LIGHTING_DAWN_TIME = 6;
  public static final byte LIGHTING_MIDNIGHT_TIME = 23;
  public static final byte[] LIGHTING_PER_HOUR = new byte[]{
    4, 5, 6, 7, 8, 9,
    10, 12, 13, 14, 15, 15, 15, 15, 15,
    14, 13, 10, 9, 8, 7, 6,
    5, 4
  };//lighting
  /**
   * Sixteen evenly spaced fractions i/16 for i from 0 to 15; the largest is 15/16, so 1 is never
   * reached.
   */
  public static final float[] DARKNESS_RANGE = new float[]{
    0, 1/16f, 2/16f, 3/16f,
    4/16f, 5/16f, 6/16f, 7/16f,
    8/16f, 9/16f, 10/16f, 11/16f,
    12/16f, 13/16f, 14/16f, 15/16f
  };
  public static final float[] LIGHTNESS_RANGE_SIMPLE = new float[]{
    0, 1, 0.5f
  };
  //Game
  public static final byte TILE_AIR = 0;
  public static final byte TILE_FG = 1;
  public static final byte TILE_BG = 2;
  public static final byte LIGHTING_LEVELS_BG = 8;
  public static final byte LIGHTING_LEVELS_FG = 4;
  /**
   * A light tile starts at the background lighting level, 8. Foreground loses 3 per step, compared
   * with 1 for air and background.
   */
  public static final byte TILE_LIGHT = (byte) LIGHTING_LEVELS_BG;
  public static final byte LIGHTING_DECREASE_AIR = 1;
  public static final byte LIGHTING_DECREASE_BG = LIGHTING_DECREASE_AIR;
  public static final byte LIGHTING_DECREASE_FG = LIGHTING_DECREASE_AIR + 2;
  public static final byte TILE_BLACK = LIGHTING_BLACK;

  public static final Boolean TIME_DISABLED = false;
  public static final Boolean REPACK_RESOUCRES = false;
  public static Boolean CREATE_NEW_LEVEL = true;
  public static String NEW_WORLD_NAME = "world_new_format";
  public static Boolean TEST_SAVING_AND_LOADING_NEW_WORLD = false;

  //Assets
  //Colors
  public static final Color COLOR_BLUE = new Color( 0.3f, 0.5f, 0.7f, 1 );
  public static final Color COLOR_RED = new Color( 0.4f, 0, 0, 1 );
  public static final Color COLOR_YELLOW = new Color( 0.9f, 1.0f, 0.3f, 1 );
  public static final Color COLOR_GREEN = new Color( 0.1f, 0.5f, 0.1f, 1 );
  public static final Color RED = new Color( 1f, 0, 0, 1 );
  public static final Color GREEN = new Color( 0, 1f, 0, 1 );
  public static final Color BLUE = new Color( 0, 0, 1f, 1 );
  public static final Color YELLOW = new Color( 1f, 1f, 0, 1 );

  //ACH
  public static final int ACH_AXE_MAN =0;
  public static final int ACH_CRAFTY_CHAR =1;
  public static final int ACH_TAR_WHISPERER =2;
  public static final int ACH_FROG_MAN =3;
  public static final int ACH_LAZARUS_MAN =4;
  public static final int ACH_MOLE_MAN =5;
  public static final int ACH_15MIN_SURVIVER =6;
  public static final int ACH_TAR_HARVESTER =7;
  public static final int ACH_THE_HUNGER =8;
  public static final int ACH_UNLUCKY =9;
  public static final int ACH_MARKSMAN =10;
  public static final int ACH_DIAMONDS =11;

  //Leaderboard id
  public static final int LEAD_ENEMIES_KILLED = 0;
  public static final int LEAD_MINUTES_PLAYED = 1;

  /**
   * Matches are exact and case-sensitive, and the shared constant instance is returned. Any other
   * name gives null, and a null argument throws because equals is called on it.
   */
  public static Color GetColorFromString( String str_color ){
    Color color_final = null;
    if( str_color.equals( "red" )){ color_final = COLOR_RED; }else if( str_color.equals( "green" )){ color_final = COLOR_GREEN; }else if( str_color.equals( "blue" )){ color_final = COLOR_BLUE; }else if( str_color.equals( "yellow" )){ color_final = COLOR_YELLOW; }
    return color_final;
  }

  /**
   * Maps a level to 1 - num/12: 0 gives 1, 6 gives 0.5, 12 gives 0. Levels above 12 go negative.
   * Level 1 would give about 0.917, but it is replaced below.
   */
  public static float LIGHTNESS_RANGE( byte num ){
    float value = 1 - (num/12f);
    if( num == 1 ){ value = 0.95f; }//num 1 is kept a bit brighter
    return value;
  }

  /**
   * Column-major layout: each x column holds height entries and width is not used. x=2, y=3,
   * height=10 gives 23.
   */
  public static int GetIndexFrom2dArray( int x, int y, int width, int height ){
    return y + x*height;
  }
  /**
   * Inverse of GetIndexFrom2dArray. The integer division already drops the fraction before floor
   * is applied, so 23 with height 10 gives x=2, y=3.
   */
  public static Vector2Int Get2dIndexPos( int i, int width, int height ){
    int x = (int) Math.floor( i/height );//floor x
    int y = i-(height * x);//this y
    return new Vector2Int( x, y );
  }
  //get x,y index position within array from a float x,y position
  public static Vector2Int Get2dIndexPosFromPx( float x_pos, float y_pos, float width_segment, float height_segment ){
    // floor, not an int cast, so negative positions fall into the cell below zero: -5 with 32 px
    // cells gives -1, while 70 gives 2.
    int x_index = (int) Math.floor(x_pos/width_segment);
    int y_index = (int) Math.floor(y_pos/height_segment);
    return new Vector2Int( x_index, y_index );
  }

  public static int AddIntToByteArray( byte buffer[], int position, int value ){
    // Most significant byte first; for example 0x01020304 is written as 01 02 03 04. The returned
    // position is 4 past the start, and the buffer must have room or an index exception is thrown.
    buffer[position++] = (byte)(value >> 24);
    buffer[position++] = (byte)(value >> 16);
    buffer[position++] = (byte)(value >> 8);
    buffer[position++] = (byte)(value);
    return position;
  }
  public static int GetIntFromByteArray( byte[] buffer, int position ){
    // Masking with 0xFF stops each byte from sign-extending before the shift. The caller must step
    // the position by SIZE_INT.
    return ( buffer[position] & 0xFF) << 24 | ( buffer[position+1] & 0xFF) << 16 | ( buffer[position+2] & 0xFF) << 8 | ( buffer[position+3] & 0xFF);
  }

  public static int AddShortToByteArray( byte buffer[], int position, short value ){
    // Big-endian, two bytes; returns the position plus 2.
    buffer[position++] = (byte)(value >> 8);
    buffer[position++] = (byte)(value);
    return position;
  }

  public static int AddFloatToByteArray( byte[] buffer, int position, float value ){
    // Stores the raw IEEE 754 bits, so GetFloatFromByteArray returns the same value bit for bit.
    int float_as_4byte_int = Float.floatToIntBits( value );
    return AddIntToByteArray( buffer, position, float_as_4byte_int );
  }
  public static float GetFloatFromByteArray( byte[] buffer, int position ){
    int float_as_4byte_int = ( buffer[position] & 0xFF) << 24 | ( buffer[position+1] & 0xFF) << 16 | ( buffer[position+2] & 0xFF) << 8 | ( buffer[position+3] & 0xFF);
    return Float.intBitsToFloat( float_as_4byte_int );
  }

  public static short GetShortFromByteArray( byte[] buffer, int position ){
    // The increments change only this local copy of position. The short cast brings back the sign,
    // so bytes FF FE read as -2.
    return (short) ( ( buffer[position++] & 0xFF) << 8 | ( buffer[position++] & 0xFF ) );
  }

  public static byte[] ConvertNameToByteArray( String name ){
    String name_12char = "";
    byte[] name_byte_arr = null;
    // Keeps at most the first MAX_NAME_SIZE (32) chars. After UTF-8 encoding, non-ASCII chars take
    // several bytes, so the result can be longer than 32 bytes, and readers need the stored
    // length.
    for( int i=0; i<MAX_NAME_SIZE; i++ ){
      if( i < name.length() ){ name_12char += name.charAt( i ); }
    }
    try{
      name_byte_arr = name_12char.getBytes( "UTF-8" );
    }catch( UnsupportedEncodingException e ){
      e.printStackTrace();
      name_byte_arr = new byte[]{1};//bad number
    }

    return name_byte_arr;
  }
  public static byte[] ConvertStringToByteArray( String name ){
    String name_12char = "";
    byte[] name_byte_arr = null;
    // No length limit here, unlike ConvertNameToByteArray.
    for( int i=0; i<name.length(); i++ ){ name_12char += name.charAt( i ); }//append each char in string one by one
    try{
      name_byte_arr = name_12char.getBytes( "UTF-8" );
    }catch( UnsupportedEncodingException e ){
      e.printStackTrace();
      name_byte_arr = new byte[]{1};//bad number
    }
    return name_byte_arr;
  }

  /**
   * Each of these allocates a new array of exactly the type's size and fills it from offset 0.
   */
  public static byte[] ConvertIntToByteArray( int value ){
    byte[] byte_array = new byte[SIZE_INT];
    AddIntToByteArray( byte_array, 0, value );
    return byte_array;
  }
  public static byte[] ConvertShortToByteArray( short value ){
    byte[] byte_array = new byte[SIZE_SHORT];
    AddShortToByteArray( byte_array, 0, value );
    return byte_array;
  }
  public static byte[] ConvertFloatToByteArray( float value ){
    byte[] byte_array = new byte[SIZE_FLOAT];
    AddFloatToByteArray( byte_array, 0, value );
    return byte_array;
  }
  public static byte[] ConvertBooleanToByteArray( Boolean value ){
    byte[] byte_array = new byte[SIZE_BOOLEAN];
    AddBooleanToByteArray( byte_array, 0, value );
    return byte_array;
  }

  public static String ConvertByteArrayToString( byte[] name_bytes ){
    String name = "";
    try{
      // If decoding fails the result stays empty.
      name = new String( name_bytes, "UTF-8" );
    }catch( UnsupportedEncodingException e ){
      e.printStackTrace();
    }
    return name;
  }

  public static String GetStringFromByteArrayWithLength( byte[] byte_array, int pos, int name_length ){
    LOG.d( "Constants: GetStringFromByteArrayWithLength: name_length: " + name_length );
    // Copies name_length bytes starting at pos into a new array. The length must come from the
    // writer's stored byte count, since UTF-8 chars vary in width.
    byte[] name_bytes = new byte[name_length];
    for( int i=0; i<name_bytes.length; i++ ){ name_bytes[i] = byte_array[pos++]; }//set name bytes from byte array
    String name = ConvertByteArrayToString( name_bytes );
    return name;
  }

  public static Boolean GetBooleanFromByteArray( byte[] buffer, int position ){
    // Only the byte 1 reads as true; 0 and every other value read as false.
    if( buffer[position++] == (byte) 1 ){ return true; }else{ return false; }
  }

  public static int AddBooleanToByteArray( byte[] buffer, int position, Boolean value ){
    // Unboxing a null Boolean here throws a NullPointerException.
    buffer[position++] = (byte) (value ? 1 : 0);//convert to an int and cast to byte
    return position;
  }
  public static int AddByteArrayToByteArray( byte buffer_dest[], int position, byte buffer_src[] ){
    // Appends all of buffer_src and returns position plus its length, so it chains with the other
    // Add* helpers.
    for( int i=0; i<buffer_src.length; i++ ){ buffer_dest[position++] = buffer_src[i]; }
    return position;
  }
  public static byte[] GetByteArrayFromByteArray( byte buffer_src[], int pos, int length ){
    byte[] new_byte_arr = new byte[length];
    // Reads length bytes from pos without moving the caller's position.
    for( int i=0; i<length; i++ ){ new_byte_arr[i] = buffer_src[pos + i]; }
    return new_byte_arr;
  }

  public static float GetSystemTimeSec(){
    // nanoTime has no fixed origin, so only the difference between two calls means anything.
    long time = System.nanoTime();
    float time_sec = time / 1000000000.0f;
    return time_sec;
  }

  public static FileHandle GetFileHandle( String file_location ){
    FileHandle file_handle = null;
    // External storage is used when Game.SD_PRESENT() says it is there; otherwise the app's local
    // storage is used.
    if( Game.SD_PRESENT() ){//file system supports sdcard
      file_handle = Gdx.files.external( file_location );
    }else{
      file_handle = Gdx.files.local( file_location );
    }
    return file_handle;
  }

  public static FileHandle GetFileHandleSDCard( String file_location ){
    FileHandle file_handle = null;
    try{
      file_handle = Gdx.files.external( file_location );
    }catch( NullPointerException err ){
      boolean gdx_files = Gdx.files == null;
      Game.ainterface.SendCrashReport( err, "loc_" + file_location + "_files_" + gdx_files + "_", true );
      throw err;
    }
    return file_handle;
  }

  public static FileHandle GetMODFileHandle( String file_location ){
    FileHandle file_handle = null;
    // Desktop reads mods from the working directory, which matches the relative "mods/" from
    // GetMODFileLoc. Other platforms go through the external/local choice.
    if( Gdx.app.getType() == Application.ApplicationType.Desktop ){
      file_handle = Gdx.files.local( file_location );
    }else{
      file_handle = GetFileHandle( file_location );
    }
    return file_handle;
  }

  public static String GetMODFileLoc(){
    String mod_loc = Game.FOLDER_LOCATION_BASE + "/mods/";
    if( Gdx.app.getType() == Application.ApplicationType.Desktop  ){ mod_loc = "mods/"; }
    return mod_loc;
  }

  public static void GetFile( String path ){
  }

  public static float GetInchesFromPX( float screen_scale, float px ){
    // Inverse of GetPXFromInches: px / (160 * DENSITY) * screen_scale. With DENSITY 2 and scale 1,
    // 320 px gives 1 inch.
    float size_in = (px/160)/Game.DENSITY * screen_scale;
    return size_in;
  }
  public static float GetPXFromInches( float screen_scale, float inches ){
    float size_px = (inches/screen_scale)*Game.DENSITY*160;
    return size_px;
  }
  public static Vector2 GetScreenSizeInches( float width_px, float height_px ){
    // Uses Gdx.graphics.getDensity() directly, not Game.DENSITY.
    float size_in_x = width_px/(160*Gdx.graphics.getDensity());
    float size_in_y = height_px/(160*Gdx.graphics.getDensity());
    return new Vector2( size_in_x, size_in_y );
  }
  public static final Boolean force_max = false;
  public static float GetPXFromInchesMaxScreenWidthOrHeight( float inches, float max_percent_of_screen, float screen_width_or_height ){
    // Converts inches to pixels, then caps the result at a share of the given screen side. For 0.2
    // in at density 2 that is 64 px; on a 1000 px side with 0.05 the cap is 50, so 50 is returned.
    // If force_max were true the cap would always apply.
    float size_px = (inches*Game.DENSITY)*160;
    if( size_px > screen_width_or_height * max_percent_of_screen || force_max ){
      size_px = screen_width_or_height * max_percent_of_screen;//cap at the max percent of the screen
    }
    return size_px;
  }

  //Returns the min UI size in px, capped to a percent of the screen width
  public static float GetMinMaxScreenWidth( float screen_width, float percent ){
    return GetPXFromInchesMaxScreenWidthOrHeight( Constants.MIN_UI_SIZE_IN, percent, screen_width );
  }

  public static Boolean StringEquals( String string, String equals ){
    Boolean ans = false;
    // The length test passes when string is at least as long as equals, and equals then decides. A
    // null string throws.
    if( string.length() > equals.length() - 1 ){
      if( string.equals( equals ) ){ ans = true; }
    }
    return ans;
  }
  public static Boolean StringSubEquals( String string, String equals ){
    int start = 0;
    // Prefix test. The length guards keep substring from throwing when string is shorter than
    // equals. An empty string always gives false, even against an empty prefix.
    int end = 0 + equals.length();//length so its works for normal substring look
    Boolean ans = false;
    if( string.length() > start && string.length() > end - 1 ){
      if( string.substring( start, end ).equals( equals ) ){ ans = true; }
    }
    return ans;
  }
  public static Boolean StringSubEquals( String string, String equals, int start, int end ){
    Boolean ans = false;
    // Compares the [start, end) slice; for example "hello", "ell", 1, 4 gives true. A string too
    // short for the range gives false instead of throwing.
    if( string.length() > start && string.length() > end - 1 ){
      if( string.substring( start, end ).equals( equals ) ){ ans = true; }
    }
    return ans;
  }
  public static Boolean CharEquals( String string, char equals, int pos ){
    Boolean ans = false;
    // Positions past the end give false; a negative pos still throws from charAt.
    if( string.length() > pos  ){
      if( string.charAt( pos ) == equals ){ ans = true; }
    }
    return ans;
  }
  //"t" "f"
  public static String GetTFFromBool( Boolean val ){
    String string = "";
    if( val ){ string = "t"; }else{ string = "f"; }
    return string;
  }
  //test if a number is a valid port 0-65535
  public static final int PORT_MAX = 65535;
  public static final int PORT_MIN = 0;
  /**
   * Both ends of 0 to 65535 are valid.
   */
  public static Boolean PortValid( int num ){
    Boolean ans = true;
    if( num < PORT_MIN || num > PORT_MAX ){ ans = false; }
    return ans;
  }

  public static String PrintArray( short[] array ){
    String output = "";
    for( int i=0; i<array.length; i++ ){
      // Output looks like "[0] : 5, [1] : 7", with no separator after the last entry.
      output += "[" + i + "] : " + array[i];
      if( i<array.length-1 ){ output += ", "; }
    }
    return output;
  }

  public static Color GetRGB( float hue, float saturation, float brightness ){
    int r = 0;
    int g = 0;
    int b = 0;

    // With no saturation the color is grey: each channel is brightness scaled to 0-255 and
    // rounded.
    if(saturation == 0){
      b = g = r = (int) ( (brightness * 255.0f) + 0.5 );
    }else{
      // Hue is in degrees; 360 wraps to 0 so that hue/60 stays in the sectors 0 to 5.
      if( hue == 360.0f ){ hue = 0.0f; }
      hue /= 60.0f;
      int i = (int)(hue);
      // f is the position within the 60-degree sector. p, q and t are the low, falling and rising
      // channel values used in that sector.
      float f = hue - i;
      float p = brightness * (1 - saturation);
      float q = brightness * (1 - (saturation * f));
      float t = brightness * (1 - (saturation * (1 - f)));

      // Worked example: hue 120, saturation 1, brightness 1 gives i=2 and f=0, so p=0 and t=0,
      // giving r=0, g=255, b=0 (green). The default case covers sector 5, 300 to 360 degrees.
      switch( i ){
        case 0:
          r = (int)( ( (brightness * 255.0f) + 0.5 ) );
          g = (int)( ( (t * 255.0f) + 0.5 ) );
          b = (int)( ( (p * 255.0f) + 0.5 ) );
          break;
        case 1:
          r = (int)( ( (q * 255.0f) + 0.5 ) );
          g = (int)( ( (brightness * 255.0f) + 0.5 ) );
          b = (int)( ( (p * 255.0f) + 0.5 ) );
          break;
        case 2:
          r = (int)( ( (p * 255.0f) + 0.5 ) );
          g = (int)( ( (brightness * 255.0f) + 0.5 ) );
          b = (int)( ( (t * 255.0f) + 0.5 ) );
          break;
        case 3:
          r = (int)( ( (p * 255.0f) + 0.5 ) );
          g = (int)( ( (q * 255.0f) + 0.5 ) );
          b = (int)( ( (brightness * 255.0f) + 0.5 ) );
          break;
        case 4:
          r = (int)( ( (t * 255.0f) + 0.5 ) );
          g = (int)( ( (p * 255.0f) + 0.5 ) );
          b = (int)( ( (brightness * 255.0f) + 0.5 ) );
          break;
        default:
          r = (int)( ( (brightness * 255.0f) + 0.5 ) );
          g = (int)( ( (p * 255.0f) + 0.5 ) );
          b = (int)( ( (q * 255.0f) + 0.5 ) );
          break;
      }
    }
    // Channels are rounded to whole 0-255 steps and then scaled back to 0-1, so the result moves
    // in steps of 1/255. Alpha is always 1.
    float red = ((float)r)/255f; float green = ((float)g)/255f; float blue = ((float)b)/255f;
    return new Color( red, green, blue, 1 );
  }

  public static float[] GetHSB( float r, float g, float b ){
    float max = Math.max( Math.max( r, g ), b );
    float min = Math.min( Math.min( r, g ), b );
    float   hue = 0;
    float   saturation;
    float   brightness;
    float   delta;

    // Returns {hue in degrees, saturation, brightness}. With inputs in 0-1 this is the inverse of
    // GetRGB, up to rounding.
    delta = max - min;
    brightness = max;
    saturation = ( max == 0 ) ? 0 : (max-min)/max;

    // Grey inputs (delta 0) keep hue 0 and also skip the division by zero.
    if( delta != 0 ){
      if( r == max )
        hue = (g - b) / delta;
      else if( g == max )
        hue = 2 + (b - r) / delta;
      else
        hue = 4 + (r - g) / delta;
      // The sector offset becomes degrees: r=0, g=1, b=0 gives 2 + 0 = 2, so 120. Negative results
      // from the red sector wrap into 0-360.
      hue *= 60;
      if( hue < 0 )
        hue += 360;
    }

    return new float[] { hue, saturation, brightness };
  }
  public static boolean[][] Set2DBooleanArray( boolean[][] array2d, boolean value ){
    // Fills the array in place and returns the same array. Rows may have different lengths.
    for( int i=0; i<array2d.length; i++ ){
      for( int j=0; j<array2d[i].length; j++ ){
        array2d[i][j] = value;
      }
    }
    return array2d;
  }

  //Returns a delta time with a max and min time span
  public static float FixDeltaTimeOutliers( float deltaTime ){
    float min_dt = 0.014f;//Min of about 70fps (14 msec)
    float max_dt = 0.2f;
    // Clamps to the range 0.014 to 0.2 seconds: 0.5 becomes 0.2 and 0.005 becomes 0.014.
    if( deltaTime > max_dt ){
      deltaTime = max_dt;
    }else if( deltaTime < min_dt ){
      deltaTime = min_dt;
    }
    return deltaTime;
  }

  public static String GetErrorAsString( Exception err ){
    // Renders the full stack trace, including causes, into a string.
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter( sw );
    err.printStackTrace( pw );
    String crash_report = sw.toString();
    return crash_report;
  }
  public static String GetErrorAsString( Error err ){
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter( sw );
    err.printStackTrace( pw );
    String crash_report = sw.toString();
    return crash_report;
  }
  public static void DrawOutLine( float x, float y, float width, float height, float outline_size, SpriteBatch batcher, Color color, TextureRegion tex ){
    batcher.setColor( color );
    // Four strips of thickness outline_size. The top and right strips start at y+height and
    // x+width, so they sit just outside the box.
    batcher.draw( tex, x, y, width, outline_size );//bottom
    batcher.draw( tex, x, y+height, width, outline_size );//top
    batcher.draw( tex, x, y, outline_size, height );//left
    batcher.draw( tex, x+width, y, outline_size, height );//right
    // Resets the batch tint to white so later draws are not tinted.
    batcher.setColor( 1, 1, 1, 1 );
  }

  //Draws a grid inside the box
  public static void DrawGrid( float x, float y, float width, float height, float outline_size, SpriteBatch batcher, Color color, TextureRegion tex, float grid_spacing, Color grid_color, Rectangle2 constraint ){
    //Number of lines inside the container
    int num_grids_x = (int)( width/grid_spacing );
    // Spacing is widened so a whole number of equal gaps fills the box: width 100 with spacing 30
    // gives 3 gaps of about 33.33. Below, the loop counter is an int, so each += truncates; from 0
    // the lines fall at 0, 33, 66 and 99.
    float grid_spacing_x = width/num_grids_x;//may not be perfect but should fit inside the box
    int num_grids_y = (int)( height/grid_spacing );
    float grid_spacing_y = height/num_grids_y;
    //First lines position
    float left_side = x; float right_side = x+width; float bottom_side = y;
    float top_side = y+height;
    float width_lines = right_side - left_side;
    float height_lines = top_side - bottom_side;
    batcher.setColor( grid_color );

    //clip the lines to the constraint
    float contraint_right = constraint.x+constraint.width;float contraint_top = constraint.y+constraint.height;
    // Vertical lines are clipped to the constraint's vertical range, and the loop skips any x
    // outside its horizontal range.
    if( constraint.y > bottom_side ){
      bottom_side = constraint.y;
      height_lines = top_side - bottom_side;
    }
    if( contraint_top < top_side ){
      top_side = contraint_top;
      height_lines = top_side - bottom_side;
    }

    //verticle lines
    for( int grid_x=(int)left_side; grid_x<right_side; grid_x+=grid_spacing_x ){
      if( grid_x < constraint.x || grid_x > contraint_right ){ continue; }
      //draw verticle lines across y axis
      batcher.draw( tex, grid_x, bottom_side, outline_size, height_lines );
    }


    // The horizontal pass starts again from the full box height and is clipped on x instead. Lines
    // with y outside the constraint are skipped below. The batch is left tinted with grid_color
    // afterward.
    bottom_side = y;top_side = y+height;//revert
    if( constraint.x > left_side ){
      left_side = constraint.x;
      width_lines = right_side - left_side;
    }
    if( contraint_right < right_side ){
      right_side = contraint_right;
      width_lines = right_side - left_side;
    }
    int count = 0;
    //horizontal lines
    for( int grid_y=(int)bottom_side; grid_y<top_side; grid_y+=grid_spacing_y ){
      if( grid_y < constraint.y || grid_y > contraint_top ){ continue; }//skip if not inside the constraint
      //draw horizontal lines across x axis
      batcher.draw( tex, left_side, grid_y, width_lines, outline_size );
      count++;
    }
  }

  public static String GetHoursAndMinsFromMins( int mins ){
    // 125 minutes gives "02:05". Hours do not wrap at 24, so 1500 gives "25:00".
    int hours = (mins / 60);//int rounds down
    int minutes = mins % 60;
    //convert and append leading 0 to make it 00 format
    String result = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
    return result;
  }

  public static boolean GetItemDirFromPlayerDir( byte dir_player ){
    boolean dir = ItemInWorld.RIGHT;
    // Only -1 maps to LEFT; every other byte maps to RIGHT.
    if( dir_player == -1 ){ dir = ItemInWorld.LEFT; }
    return dir;
  }
  public static byte GetPlayerDirFromItemDir( boolean dir_item ){
    byte dir = 1;
    // The inverse mapping: LEFT gives -1, anything else gives 1.
    if( dir_item == ItemInWorld.LEFT ){ dir = -1; }
    return dir;
  }
  //linear search for item, return index or -1 if not contained in array
  public static byte FindStringInArray( String string, String[] string_array ){
    byte result = -1;//not found
    if( string != null && string.length() > 0 ){//needs to be a name
      // There is no break, so with duplicates the last match wins. The index is cast to byte, so
      // it is only exact for indices up to 127. A null element in the array throws.
      for( int j=0; j<string_array.length; j++ ){
        if( string_array[j].equals( string ) ){ result = (byte) j; }
      }
    }else{ return result; }//exit condition
    if( result == -1 ){
      //No item found
      String all_items = "";
      for( int j=0; j<string_array.length; j++ ){
        all_items += "(" + j + ")" + string_array[j] + ", ";
      }
    }
    return result;
  }

  //Returns a font size that will be readable and not overpowering for the screen size
  public static float GetFontSizeMaxVisible( float width, float height, FontRef font ){
    float inch_max_size = 1;//MAX font height visible in inches
    // Fits the sample text to a height of 1 inch; the width and height arguments do not affect the
    // result.
    float max_wanted_size = GetTextNoBiggerThanInInches( font, inch_max_size );
    float font_size = max_wanted_size;

    return font_size;
  }

  //Returns a text size to fit an input size in inches
  public static float GetTextNoBiggerThanInInches( FontRef font, float inch_max ){
    //what to increment it by per run
    float[] increments = new float[]{0.5f, 0.25f, 0.1f, 0.05f};
    int incr = 0;

    //Start at 1 scale so everyting accurate
    float scale = 1;//try 1:1 match

    // The sample mixes letters that rise above and drop below the line, so the measured height
    // covers the font's full vertical extent.
    Vector2 size_px = GetTextDims( font, "lorem ipsum ggg pp PP TT", scale );
    float size_in = GetInchesFromPX( scale, size_px.y );//y height for scaling - this is returned from the font in PX

    boolean was_too_big = false;
    boolean was_too_small = false;
    //strategy : move and test, if you jumped too far, go back and decrease the increments step and repeat for each smaller step. Search through biggest fonts first
    while( incr < increments.length ){
      // Steps up while the text is too small and down while it is too big. Each change of
      // direction makes the step that reverses it with the current increment, then moves to the
      // next smaller increment (0.5, 0.25, 0.1, 0.05). So the search stops after four reversals,
      // ending with 0.05 precision.
      if( size_in < inch_max ){//bigger
        scale += increments[ incr ];
        if( was_too_big ){
          incr++;//mitigate overshoot
        }
        was_too_big = false;
        was_too_small = true;
      }else{
        scale -= increments[ incr ];
        if( was_too_small ){
          incr++;//mitigate overshoot
        }
        was_too_small = false;
        was_too_big = true;
      }
      //update til one of the break conditions or incrementer
      size_px = GetTextDims( font, "lorem ipsum ggg pp PP TT", scale );
      // The measured pixel height already includes the font scale, so a screen scale of 1 is used
      // for the conversion. The font is left at the last scale that was tried.
      size_in = GetInchesFromPX( 1, size_px.y );
    }
    LOG.d( "COnstants:GetTextNoBiggerThanInInches:Inch: " + size_in + ", Screen density: " + Game.DENSITY );

    return scale;
  }

  public static float GetFontSizePXFromPt( float font_size_pt ){
    // Multiplies the point size by libGDX's density factor, not by Game.DENSITY.
    float pixels = font_size_pt * Gdx.graphics.getDensity();
    return pixels;
  }

}
