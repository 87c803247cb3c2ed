package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * Holds one of three font sizes in curr_font. Only getLineHeight, setColor and dispose are
 * forwarded to it.
 */
public class Font extends BitmapFont {
	String str_font_min,str_font_med,str_font_max;//description for the font
	
	float scale_min = 1.667f;
	float scale_med = 1.000f;
	float scale_max = 0.667f;
	
	float scales[];
	
	public BitmapFont curr_font;//current font selected
	/**
	 * CycleFonts increments before switching, so from the loaded medium the order is min, max,
	 * medium.
	 */
	int font_loaded=0;//the current font index loaded (seee below)
	//0=max
	//1=med
	//2=min
	
	
	//specift teh paths, in asset folder, to the FNT + PNG files of the 3 sizes of font
	public Font(String str_font_min,String str_font_med,String str_font_max)
	{
		this.str_font_min = str_font_min;
		this.str_font_med = str_font_med;
		this.str_font_max = str_font_max;
		
		LoadFont();
	}
	/**
	 * Loads no sized font, so curr_font holds the default font that getLineHeight and setColor use.
	 */
	public Font(boolean flip) {
		super(flip);
		curr_font = new BitmapFont(flip);
	}
	
	//load the medium font
	public void LoadFont()
	{
		String name="";
		name = str_font_med;
		font_loaded = 1;
		LOG.d("FONT: loading font name: "+name);
		curr_font = new BitmapFont(Gdx.files.internal(Game.ASSET_FOLDER+"fonts/"+name+".fnt"),
			    Gdx.files.internal(Game.ASSET_FOLDER+"fonts/"+name+".png"),false);
		// Linear filtering keeps glyphs smooth when drawn at scales other than 1.
		curr_font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		SetDefaultScales();
	}
	
	public void SetDefaultScales()
	{
		scales = new float[3];
		// Array index matches font_loaded: 0 max, 1 med, 2 min.
		scales[0] = scale_max;
		scales[1] = scale_med;
		scales[2] = scale_min;
	}
	
	public void CycleFonts()
	{
		String name="";
		font_loaded++;
		switch(font_loaded)//cycle fonts
		{
		case 0:
			name=str_font_max;
			break;
		case 1:
			name=str_font_med;
			break;
		case 2:
			name=str_font_min;
			break;
		case 3:
			font_loaded = 0;
			name=str_font_max;
			break;
		}
		
		LOG.d("FONT: loading font name: "+name);

		
		// The previous size's resources are freed before it is replaced.
		if(curr_font != null)
			curr_font.dispose();
		curr_font = new BitmapFont(Gdx.files.internal(Game.ASSET_FOLDER+"fonts/"+name+".fnt"),
			    Gdx.files.internal(Game.ASSET_FOLDER+"fonts/"+name+".png"),false);
		curr_font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	
	@Override
	public float getLineHeight()
	{
		return curr_font.getLineHeight();
	}
	
	@Override
	public void dispose()
	{
		if(curr_font != null)
			curr_font.dispose();
		super.dispose();
	}
	@Override
	public void setColor(Color color)
	{
		curr_font.setColor(color);
	}	
	
	@Override
	public void setColor(float r,float g,float b,float a)
	{
		curr_font.setColor(r,g,b,a);
	}
}
