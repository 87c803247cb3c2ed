/*
 * Converts each per-language plain text file into a JSON array of strings, one element per line.
 * The constructor does all the work. For each language name it reads the whole file through
 * readFile, normalises the line breaks, and escapes backslashes and quotes. It then builds the
 * array text by string concatenation and passes it to WriteJson, which writes it UTF-8 encoded to
 * a .json file with the same base name under json_dest.
 */
package com.gardevio.basics.tools;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.badlogic.gdx.utils.Json;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Scanner;

public class LocalizationProcessor
{
	String src_loc = "D:\\working_dir\\projects\\android\\TheHinterlands\\localization\\";
	String json_dest = "C:\\working_dir\\synched\\workspace2\\TheHinterLandsBackEnds\\" + Game.ASSET_FOLDER_NO_SLASH + "data\\";
	
	public LocalizationProcessor()
	{
		String g_translate_files[] = { "txt_ENG" , "txt_RUS" , "txt_THAI" 
									  , "txt_POL" , "txt_GER" , "txt_POR" 
									  , "txt_SPN" , "txt_CZK" , "txt_FRE" };
		
		for ( int i = 0; i < g_translate_files.length; i++ )
		{
			String txt = readFile( src_loc + g_translate_files[ i ] + ".txt" );
			
			// "\r\n" first becomes "\n\n" and the next replace folds it back to one break, so
			// "a\r\nb" ends as "a\nb".
			txt = txt.replace( "\r" , "\n" );
			txt = txt.replace( "\n\n" , "\n" );
			
			String array[] = txt.split( "\n" );
			Json json_obj = new Json();
			
			String json_string = "[";
			for ( int j = 0; j < array.length; j++ )
			{
				// The comma goes after every element but the last, so ["a","b"] stays valid JSON.
				if ( j != array.length - 1 )
					json_string += "\"" + array[ j ].replace( "\\" , "\\\\" ).replace( "\"" , "\\\"" ) + "\",";
				else	
					json_string += "\"" + array[ j ].replace( "\\" , "\\\\" ).replace( "\"" , "\\\"" ) + "\"";
			}
			
			json_string += "]";
			LOG.d( "json string: " + json_string );
			
			WriteJson( json_string , g_translate_files[ i ] );
		}
	}
	
	String readFile( String path )
	{
		String txt = "";
		try
		{
			// The "\\A" delimiter matches only at the start of input, so next() returns the whole
			// file as one token; a missing file leaves the empty string.
			txt = new Scanner( new File( path ) , "UTF-8" ).useDelimiter( "\\A" ).next();
		}
		catch ( FileNotFoundException e )
		{
			e.printStackTrace();
		}
		return txt;
	}
	
	void WriteJson( String json , String file )
	{
		Writer out = null;
		try
		{
			// UTF-8 is named explicitly so non-Latin scripts do not depend on the platform's
			// default charset.
			out = new BufferedWriter(
				new OutputStreamWriter( 
					new FileOutputStream( json_dest + file + ".json" ) 
					, "UTF-8" 
				)
			);
		}
		catch ( UnsupportedEncodingException e1 )
		{
			e1.printStackTrace();
		}
		catch ( FileNotFoundException e1 )
		{
			e1.printStackTrace();
		}
		try
		{
			out.write( json );
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				out.close();
			}
			catch ( IOException e )
			{
				e.printStackTrace();
			}
		}
	}
}
