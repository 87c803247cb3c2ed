/*
 * A window for picking a folder: a scroll list of subfolder names above a row holding a text
 * input, a Cancel button and an Ok button. LoadSubFolders and SaveFolder fill the list from a base
 * folder's subdirectories, set the input text and show the window. Update copies the name of a
 * newly selected row into the input and hides the window on Cancel. files holds the listed
 * directories at the same indexes as the list rows, and btn_ok is public for outside checks.
 */
package com.gardevio.basics.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.io.File;
import java.util.ArrayList;

public class FileDialog extends Window {
	
	public UIElement	btn_ok;
	UIElement			btn_cancel;
	
	public TextInput	input;
	ScrollList			scroll_list;
	int					first_text = 0;
	
	public ArrayList<File>	files;
	
	FontRef				font;
	
	int					selected_prev = 0;
	
	//type
	public	static final Byte		LOADING			= 0;
	public	static final Byte		SAVING			= 1;
	
	/**
	 * Set by LoadSubFolders and SaveFolder to record which of the two opened the dialog.
	 */
	public Byte				type				= LOADING;
	
	public FileDialog()
	{
		
	}
	
	public FileDialog(float x, float y, float width, float height)
	{
		super(x,y,width,height);
	}
	
	public FileDialog(float x, float y, float width, float height, TextureRegion tex, FontRef font, TextureAtlas atlas_game, UIElement stage)
	{
		super(x,y,width,height,tex);
		
		this.font = font;
		
		float edge_padding	= 10;
		float top_padding	= 20;
		
		// With width 500 and height 400: buttons are 100 by 40, Ok sits at x 390, Cancel at 280,
		// the input is 270 wide, and the list starts at y 50 with height 330.
		float btn_width		= width*0.2f;
		float btn_height	= height*0.1f;
		
		btn_ok = new UIElement(width-btn_width-edge_padding, 0,btn_width,btn_height,tex);	
	
		float color_btn = 0.4f;
		float color_btn_down = 0.6f;
		
		btn_ok.color = new Color(color_btn, color_btn, color_btn, 1);
		btn_ok.color_down = new Color(color_btn_down, color_btn_down, color_btn_down, 1);
		add(btn_ok);
		btn_ok.textfield = new Text("Ok", 0,5,btn_ok.width,btn_ok.height, 1, 0.5f, font);
		
		btn_cancel = new UIElement(width-(btn_width*2)-(edge_padding*2), 0,btn_width,btn_height,tex);
		btn_cancel.color = new Color(color_btn, color_btn, color_btn, 1);
		btn_cancel.color_down = new Color(color_btn_down, color_btn_down, color_btn_down, 1);
		
		btn_cancel.textfield = new Text("Cancel", 0,5,btn_ok.width,btn_ok.height, 1, 0.5f, font);
		add(btn_cancel);
		
		
		input = new TextInput(0,0, btn_cancel.x-edge_padding,btn_height, tex, font, 0.5f, atlas_game, stage);
		add(input);
		
		scroll_list = new ScrollList(0,btn_height+edge_padding,width,height-btn_height-edge_padding - top_padding, null);
		scroll_list.tex_highlight = tex;
		scroll_list.highlight_color = new Color(0.5f, 1, 0, 1);
		scroll_list.SetHighLightDims(scroll_list.width, btn_ok.height);
		
		scroll_list.highlight_offset = new Vector2(0,0);
		
		//dummy test
		for (int i = 0; i<20; i++)
		{
			// These rows stay until LoadSubFolders or SaveFolder resets the list.
			Text text = new Text("file "+i, 0,0,scroll_list.width,btn_ok.height, 8, 0.5f, font);
			
			scroll_list.AddItem(text);
		}
		
		add(scroll_list);
		
		files = new ArrayList<File>();
	}
	
	public void LoadSubFolders(String folder)
	{
		this.files = new ArrayList<File>();
		scroll_list.Reset();
		
		// Creates the base folder when it is missing, so the listing runs on an existing
		// directory.
		FileHandle file_temp = Constants.GetFileHandle(folder);
        if (!file_temp.exists()) {
        	file_temp.mkdirs();
        }
        
        File[] files = file_temp.file().listFiles();
        
        for (int i = 0; i<files.length; i++)
        {
        	// Directories go into files and into the list together, which keeps their indexes
        	// aligned for Update.
        	if (files[i].isDirectory())
        	{
        		this.files.add(files[i]);
        		
        		Text text = new Text(files[i].getName(), 0,0,scroll_list.width,btn_ok.height, 8, 0.5f, font);
    			
    			scroll_list.AddItem(text);
        	}
        }

        // Loading mode deactivates the input and shows the first folder's name, or a notice when
        // there are none; text_no_underdash is kept equal to the text.
        input.Deactivate();
        
        if (this.files.size() > 0)
        {
        	input.textfield.text = this.files.get(0).getName();
        	input.text_no_underdash = input.textfield.text;
        }
        else
        {
	        input.textfield.text = "No folders found";
	        input.text_no_underdash = input.textfield.text;
        }
        
        selected_prev = 0;
        
		type = LOADING;
		visible = true;
	}
	
	public void SaveFolder(String folder_main, String folder_name)
	{
        this.files = new ArrayList<File>();
		scroll_list.Reset();
		
		FileHandle file_temp = Constants.GetFileHandle(folder_main);
        if (!file_temp.exists()) {
        	file_temp.mkdirs();
        }
        
        File[] files = file_temp.file().listFiles();
        
        for (int i = 0; i<files.length; i++)
        {
        	if (files[i].isDirectory())
        	{
        		this.files.add(files[i]);
        		
        		Text text = new Text(files[i].getName(), 0,0,scroll_list.width,btn_ok.height, 8, 0.5f, font);
    			
    			scroll_list.AddItem(text);
    			
    			// Preselects the row whose name matches folder_name. Because selected_prev is
    			// reset to 0, a nonzero match is copied into the input on the next Update.
    			if (files[i].getName().equals(folder_name))
    				scroll_list.selected = this.files.size() - 1;
        	}
        }
        
        input.Activate();
        
        input.textfield.text = folder_name;
        input.text_no_underdash = folder_name;
        
        selected_prev = 0;
        
		type = SAVING;
		visible = true;
	}
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent)
	{
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
		
		// Runs when the list selection differs from the last one seen and indexes files with it,
		// so files must match the list rows.
		if (scroll_list.selected != selected_prev)
		{
			input.textfield.text = files.get(scroll_list.selected).getName();
        	input.text_no_underdash = files.get(scroll_list.selected).getName();
			
			selected_prev = scroll_list.selected;
		}
		
		// Cancel only hides the window; Ok is not handled here.
		if (btn_cancel.Clicked())
			visible = false;
	}
	
}
