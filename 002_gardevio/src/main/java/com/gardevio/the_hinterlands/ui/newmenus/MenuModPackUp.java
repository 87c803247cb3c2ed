/*
 * A screen that repacks the selected mod's textures into atlases on a background thread and
 * reports progress. CreateMenu builds the buttons and text once. Init finds the mod folder from
 * the saved index and sets the status text. Update polls the buttons every frame and watches the
 * ModFeedBack state, which the worker thread and the UI thread share: the worker moves it from
 * IDLE to PACKING_TEXTURES to FINISHED, and only Update sets it back to IDLE. On FINISHED it sets
 * skip_to_screen and calls the loading screen's DumpAssets.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;

public class MenuModPackUp extends Menu {

  AllMenus.ScreenChanger screen_changer;
  AllMenus all_menus;
  ButtonNew btn_back;
  ButtonNew btn_reload_textures_all;
  ButtonNew btn_reload_textures_game;
  ButtonNew btn_reload_textures_main_menu;
  ButtonNew btn_reload_textures_loading_screen;
  ScrollList scroll_list;
  TextureRegion tex_lighting;
  float width_btn_multi;
  float height_btn_multi;
  /**
   * Created once in the constructor and reused for every pack, so one state value guards all four
   * buttons.
   */
  ModFeedBack mod_feedback;
  /**
   * Seconds spent in PACKING_TEXTURES; it goes back to 0 when a pack finishes.
   */
  public float feedback_timer = 0;
  UIElement top_bg_box;

  /**
   * Set by Init and handed to the worker as the folder to pack.
   */
  public FileHandle mod_selected_fh;
  public String mod_selected_name;

  public static class ModFeedBack implements Runnable
  {
    /**
     * Written by the worker thread and read every frame by Update, which also writes it back to
     * IDLE.
     */
    public int state = 0;
    public static int IDLE = 0;
    public static int PACKING_TEXTURES = 1;
    public static int FINISHED = 2;
    public int goal = 0;

    /**
     * Passed unchanged to PackResources; Update sends 1 for game, 0 for all, 2 for main menu and 3
     * for loading screen textures.
     */
    public int pack_type = 0;
    public FileHandle mod_selected_fh;

    /**
     * Each call starts a new thread; state stays IDLE until run() begins, so callers check IDLE
     * before calling.
     */
    public void Start(int goal, int pack_type, FileHandle mod_selected_fh)
    {
      this.goal = goal;
      this.pack_type = pack_type;
      this.mod_selected_fh = mod_selected_fh;
      Thread t = new Thread(this);
      t.start();
    }

    // packs the resources on a background thread
    public void run()
    {
      // A goal other than PACKING_TEXTURES returns at once and leaves state unchanged.
      if (goal == PACKING_TEXTURES)
      {
        state = PACKING_TEXTURES;
        Game.ainterface.PackResources(pack_type, mod_selected_fh);
        state = FINISHED;
      }

    }
  };

  public MenuModPackUp()
  {
    super();
  }
  public MenuModPackUp(float x, float y, float width, float height, AllMenus.ScreenChanger screen_changer, AllMenus all_menus)
  {
    super(x, y, width, height);
    this.screen_changer = screen_changer;
    this.all_menus = all_menus;
    mod_feedback = new ModFeedBack();
  }

  public void CreateMenu(CameraAdvanced cam_world, CameraAdvanced cam_ui, TextureAtlas atlas_main_menu, TextureAtlas atlas_game, FontRef font, UIElement stage, NinePatch nine_btn_dark_square, int nine_patch_edge_size)
  {
    float text_width_max = 0.7f;
    btn_back = new ButtonNew(all_menus.spacing, all_menus.spacing, all_menus.size_btns_square, all_menus.size_btns_square, atlas_main_menu.findRegion("btn_square_flat_114x114glow"));
    btn_back.SetTexInside(atlas_main_menu.findRegion("icon_left_arrow"), 0.8f);
    btn_back.SetDownScale(all_menus.btn_down_scale);

    tex_lighting = atlas_main_menu.findRegion("lighting");

    // Button size comes from the nine-patch size, e.g. 40 gives 260 x 44.
    width_btn_multi = all_menus.size_btns_square_nine_patch * 6.5f;
    height_btn_multi = all_menus.size_btns_square_nine_patch * 1.1f;

    int scroll_bar_width = 10;
    // Centres the list on the screen, e.g. a camera width of 800 and buttons 260 wide give x =
    // 270; its width adds the scroll bar plus 2 pixels.
    scroll_list = new ScrollList(cam_ui.width * 0.5f - width_btn_multi * 0.5f, 20, width_btn_multi + scroll_bar_width + 2, 320, null);
    scroll_list.highlight_item = true;
    scroll_list.highlight_color = new Color(0.6f, 0.6f, 0.6f, 1.0f);
    scroll_list.highlight_color = new Color(1.0f, 0.0f, 0.0f, 1.0f);
    scroll_list.padding = 2;
    scroll_list.DONT_HANDLE_CLICKS = true;
    scroll_list.SetScrollBar(tex_lighting, scroll_bar_width, 100, new Color(0.2f, 0.2f, 0.2f, 1.0f));

    // The label order sets which field each button is stored in below, and so which pack_type it
    // sends.
    String[] btn_labels = {"Pack Game Textures", "Pack All Textures", "Pack Main Menu Textures", "Pack Loading Screen Textures"};

    for (int i = 0; i < btn_labels.length; i++)
    {
      ButtonNew btn = new ButtonNew(0, 0, width_btn_multi, height_btn_multi, tex_lighting);

      btn.color = new Color(0, 0, 0, 1);

      try {
        btn.textfield = new Text(btn_labels[i], 0, all_menus.font_offset, btn.width, btn.height, Align.center, 0.5f, all_menus.game.gh.localization.font);
      } catch(IndexOutOfBoundsException err) {
        // The report carries the array length and the index that failed.
        Game.ainterface.SendCrashReport(err, "btn_labels.length: " + btn_labels.length + ", i: " + i);
      }
      btn.SetDownScale(all_menus.btn_down_big_scale);
      scroll_list.AddItem(btn);

      // Built before SetForLangChange so any crash report holds the exact inputs of that call.
      String crash_text = "lang: " + all_menus.game.gh.SAVED_GAME_DATA.LANG_SELECTED + "text: " + btn.textfield.GetText() + ", w: " + (btn.width * all_menus.text_max_width_per) + ", h: " + (btn.height * all_menus.text_max_height_per) + ", h2: " + btn.height;
      try {
        btn.textfield.SetForLangChange(btn.width * all_menus.text_max_width_per, btn.height * all_menus.text_max_height_per, btn.height, true);
      } catch(ArrayIndexOutOfBoundsException err) {
        Game.ainterface.SendCrashReport(err, crash_text);
      } catch(IllegalArgumentException err) {
        Game.ainterface.SendCrashReport(err, crash_text);
      } catch(IndexOutOfBoundsException err) {
        Game.ainterface.SendCrashReport(err, crash_text);
      }

      // Binds each button to its field by its index in btn_labels.
      if (i == 0)
      {
        btn_reload_textures_game = btn;
      }
      else if (i == 1)
      {
        btn_reload_textures_all = btn;
      }
      else if (i == 2)
      {
        btn_reload_textures_main_menu = btn;
      }
      else if (i == 3)
      {
        btn_reload_textures_loading_screen = btn;
      }
    }

    this.add(btn_back);
    this.add(scroll_list);

    stage.add(this);

    // The box spans from the top of the scroll list to the top of the stage, e.g. a stage height
    // of 480 and a list at y 20 with height 320 give a box 140 high at y 340.
    float bg_height = stage.height - (scroll_list.y + scroll_list.height);
    top_bg_box = new UIElement(0, stage.height - bg_height, cam_ui.width, bg_height, tex_lighting);
    top_bg_box.color = new Color(0,0,0,0.5f);
    this.add(top_bg_box);

    // The status text sits 10% up inside the top box; Init replaces this first text.
    textfield = new Text("Polly shouldn't be!", 0, top_bg_box.y + (bg_height * 0.1f), cam_ui.width, bg_height, Align.center, 1.5f, font);
  }

  /**
   * Runs on each visit: it clears the status and, if a mod is saved, looks up its folder again.
   */
  public void Init(TextureAtlas atlas_game, CameraAdvanced cam_ui)
  {
    textfield.SetText("");

    if (all_menus.game.gh.SAVED_GAME_DATA.MOD_SELECTED != -1)
    {
      FileHandle mod_loc_fh = Constants.GetMODFileHandle(Constants.GetMODFileLoc());
      if (mod_loc_fh.exists())
      {
        FileHandle[] file_handles = mod_loc_fh.list();
        for(int i = 0; i < file_handles.length; i++)
        {
          if (file_handles[i].isDirectory())
          {
            // MOD_SELECTED is compared with the position in the full folder listing, files
            // included, which is the same index MenuModTools stores in mod_file_pos.
            if (all_menus.game.gh.SAVED_GAME_DATA.MOD_SELECTED == i)
            {
              this.mod_selected_fh = file_handles[i];
              this.mod_selected_name = file_handles[i].nameWithoutExtension();
              break;
            }
          }
        }
      }

      textfield.SetText("Working with mod: " + this.mod_selected_name);
    }

    // Set in Update just before the assets are dumped, so the Init after the reload shows the
    // finished message.
    if (all_menus.skip_to_screen == AllMenus.S_MODS_PACKUP)
    {
      textfield.SetText("Finished packing atlases and reloading for mod  " + this.mod_selected_name);
    }
  }

  @Override

  public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent)
  {
    if (!this.visible)
    {
      return;
    }

    super.Update(keyboard, cam, deltaTime, x_parent, y_parent);

    // Goes back to the mod tools screen and saves the settings.
    if (btn_back.Clicked() || Game.BackPressed())
    {
      screen_changer.ChangeScreen(AllMenus.S_MODS_TOOLS);
      all_menus.game.gh.SAVED_GAME_DATA.SaveSavedGameData();
    }

    // The else-if chain starts at most one job per frame, and a click is ignored while a job is
    // running.
    if (btn_reload_textures_game.Clicked() && mod_feedback.state == ModFeedBack.IDLE)
    {
      mod_feedback.Start(ModFeedBack.PACKING_TEXTURES, 1, this.mod_selected_fh);
    }
    else if (btn_reload_textures_all.Clicked() && mod_feedback.state == ModFeedBack.IDLE)
    {
      mod_feedback.Start(ModFeedBack.PACKING_TEXTURES, 0, this.mod_selected_fh);
    }
    else if (btn_reload_textures_main_menu.Clicked() && mod_feedback.state == ModFeedBack.IDLE)
    {
      mod_feedback.Start(ModFeedBack.PACKING_TEXTURES, 2, this.mod_selected_fh);
    }
    else if (btn_reload_textures_loading_screen.Clicked() && mod_feedback.state == ModFeedBack.IDLE)
    {
      mod_feedback.Start(ModFeedBack.PACKING_TEXTURES, 3, this.mod_selected_fh);
    }

    if (mod_feedback.state != ModFeedBack.IDLE)
    {
      if (mod_feedback.state == ModFeedBack.PACKING_TEXTURES)
      {
        // Rounds to two decimals, e.g. 3.14159 becomes 314.159, then 314, then 3.14; the value
        // shown is the one before this frame's deltaTime is added.
        float timer_scaled_10s = Math.round(feedback_timer * 100f) / 100f;
        textfield.SetText("Packing Textures into Texture Atlases..." + timer_scaled_10s);
        feedback_timer += deltaTime;
      }
      else if (mod_feedback.state == ModFeedBack.FINISHED)
      {
        textfield.SetText("Finished Packing Atlases and reloading!");
        // Going back to IDLE and zeroing the timer lets the next click start a new pack.
        mod_feedback.state = ModFeedBack.IDLE;
        feedback_timer = 0;

        all_menus.skip_to_screen = AllMenus.S_MODS_PACKUP;
        all_menus.game.loading_screen.DumpAssets();
      }
    }
  }

  public void LanguageChanged()
  {
  }
}
