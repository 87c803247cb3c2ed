/*
 * Turns per-language line-per-entry text files into named string tables in three stages: XML
 * files, Kryo binary files, and an in-memory array. ConvertFlatFilesToXML writes one XML resources
 * file per language. Each line gets a name generated from the English file, which must be index 0.
 * LoadFinishedXML then reads XML files from src_xml_loc and pairs each language's texts with the
 * English names by position. SaveXMLAsBytes serialises each list to .bin and reloads it through
 * LoadLangTextFromBytes. After each reload, all_texts_for_lang holds the texts of the language
 * loaded last.
 */
package com.gardevio.basics.tools;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Scanner;

public class LocalizationProcessorToXML
{
	String src_loc = "D:\\working_dir\\projects\\android\\TheHinterlands\\localization\\";
	String dest_xml_loc = "D:\\working_dir\\projects\\android\\TheHinterlands\\localization\\xml_from_json\\";
	String src_xml_loc = "RAW/data/final/localization/";
	String dest_binary = Game.ASSET_FOLDER_NO_SLASH + "/data/localization/";
	String g_translate_files[] = { "txt_ENG" , "txt_RUS" , "txt_THAI" 
	  , "txt_POL" , "txt_GER" , "txt_POR" 
	  , "txt_SPN" , "txt_CZK" , "txt_FRE" };
	/**
	 * These indices follow the order of g_translate_files and are the values LoadLangTextFromBytes
	 * expects.
	 */
	public static final int ENG = 0, RUS = 1, THAI = 2, POL = 3, GER = 4, POR = 5, SPN = 6, CZK = 7, FRE = 8;
	public int current_lang = -1;
	/**
	 * Replaced on every LoadLangTextFromBytes call, so it holds only the last language loaded.
	 */
	public TextToOutputAsBytes all_texts_for_lang[];
	
	/**
	 * One name/value entry; the empty constructor gives Kryo a way to instantiate entries when
	 * reading them back.
	 */
	public static class TextToOutputAsBytes
	{
		public String         name;
		public String         value;
		
		public TextToOutputAsBytes()
		{
		
		}
		
		public TextToOutputAsBytes( String name, String value )
		{
			this.name = name;
			this.value = value;
		}
		
		public String toString()
		{
			return name + ", " + value;
		}
	} // item to output for save
	
	
	
	public LocalizationProcessorToXML()
	{
	
	}
	
	
	/**
	 * With false every .bin is loaded in turn, leaving the last language (FRE) in
	 * all_texts_for_lang. With true the binaries are rebuilt from XML.
	 */
	public LocalizationProcessorToXML( Boolean convert_to_bin )
	{
		if ( !convert_to_bin )
		{
			for ( int i = 0; i < g_translate_files.length; i++ )
				LoadLangTextFromBytes( i );
		}
		else
		{
			LoadFinishedXML();
		}
	}
	
	public void ConvertFlatFilesToXML()
	{
		LOG.d( "LocalizationProcessorToXML: about to write string" );
		String attributes_eng[] = null;
		String base_names_eng[] = null;
		
		for ( int i = 0; i < g_translate_files.length; i++ )
		{
			// NOTE: returns an empty string on error
			String txt = readFile( src_loc + g_translate_files[ i ] + ".txt" );
			
			txt = txt.replace( "\r" , "\n" );
			txt = txt.replace( "\n\n" , "\n" );
			
			String array[] = txt.split( "\n" );
			
			// The English pass sizes the name arrays. Other languages reuse attributes_eng by line
			// index, so they need no more lines than English.
			if ( i == 0 )
			{
				attributes_eng = new String[ array.length ];
				base_names_eng = new String[ array.length ];
			}
				
			StringWriter string_writer = new StringWriter();
			XmlWriter xml_writer = new XmlWriter( string_writer );
			// The declaration goes straight into the StringWriter ahead of anything XmlWriter
			// emits.
			string_writer.write( "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" );
			
			try
			{
				xml_writer.element( "resources" );
				for ( int j = 0; j < array.length; j++ )
				{
					String attr = array[ j ].toLowerCase();
					String words[] = attr.split( " " );
					if ( i == 0 )
					{
						String final_string = "";
						// The name is built from at most the first three words, each cut to 8
						// characters. For example, "Press the Start Button" becomes
						// "press_the_start".
						for ( int k = 0; k < words.length && k < 3; k++ )
						{
							words[ k ] = words[ k ].replace( " " , "" );
							
							int length = words[ k ].length();
							if ( length > 8 )
								words[ k ] = words[ k ].substring( 0 , 8 );
								
							final_string += words[ k ];
							
							// An underscore follows a word only when another word is kept, so
							// "Yes" gives "yes" with no trailing underscore.
							if ( ( k < words.length - 1 ) && k < 2 )
								final_string += "_";
						}
						
						// names already taken by earlier lines get a counter appended
						int duplicate = 0;
						// The count covers earlier lines with the same base name. Three lines "OK"
						// become "ok", "ok1" and "ok2".
						for ( int k = 0; k < j; k++ )
						{
							if ( final_string.equals( base_names_eng[ k ] ) )
								duplicate++;
						}
						
						// The base name is stored before the suffix is added, so later lines
						// compare against base names, not suffixed ones.
						base_names_eng[ j ] = final_string;
						
						if ( duplicate != 0 )
							final_string += duplicate;
						
						attributes_eng[ j ] = final_string;
					}
					
					xml_writer.element( "string" );
					xml_writer.attribute( "name" , attributes_eng[ j ] );
					xml_writer.text( array[ j ] );
					xml_writer.pop();
				}
				xml_writer.pop();
			}
			catch ( IOException e )
			{
				e.printStackTrace();
			}
			
			// The XML is written even if an IOException cut the loop short.
			WriteXML( string_writer.toString() , g_translate_files[ i ] );
		}
		
		// The binaries are built from the files under src_xml_loc, not from the dest_xml_loc files
		// just written.
		LoadFinishedXML();
	}
	
	String readFile( String path )
	{
		String txt = "";
		
		try
		{
			txt = new Scanner( new File( path ) , "UTF-8" ).useDelimiter( "\\A" ).next();
		}
		catch ( FileNotFoundException e )
		{
			e.printStackTrace();
		}
		
		return txt;
	}
	
	void WriteXML( String json , String file )
	{
		Writer out = null;
		
		try
		{
			Gdx.files.absolute( dest_xml_loc ).mkdirs();
			
			out = new BufferedWriter( new OutputStreamWriter( new FileOutputStream( dest_xml_loc + file + ".xml" ) , "UTF-8" ) );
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
	
	public void LoadFinishedXML()
	{
		LOG.d( "LocalizationProcessor: Loading finishedXML!!!" );
		
		ArrayList<String> element_names_eng = new ArrayList<String>();
		
		for ( int i = 0; i < g_translate_files.length; i++ )
		{
			String txt = "";
			
			txt = readFile( src_xml_loc + g_translate_files[ i ] + ".xml" );
			
			ArrayList<TextToOutputAsBytes> texts = new ArrayList<TextToOutputAsBytes>();
			XmlReader xml_reader = new XmlReader();
			XmlReader.Element element_root = xml_reader.parse( txt );
			
			for ( int j = 0; j < element_root.getChildCount(); j++ )
			{
				XmlReader.Element element = element_root.getChild( j );
				
				// Only English name attributes are recorded. Child j of every language gets
				// English name j, so child order must match across files.
				if ( i == 0 )
					element_names_eng.add( element.getAttribute( "name" ) );
					
				TextToOutputAsBytes text = new TextToOutputAsBytes( element_names_eng.get( j ) , element.getText() );
				texts.add( text );
			}
			
			SaveXMLAsBytes( texts , g_translate_files[ i ] , i );
		}
	}
	
	public void SaveXMLAsBytes( ArrayList<TextToOutputAsBytes> texts , String file_name , int lang_num )
	{
		// A typed array is written so the read side can ask for TextToOutputAsBytes[].class.
		TextToOutputAsBytes[] texts_array = new TextToOutputAsBytes[ texts.size() ];
		for ( int j = 0; j < texts.size(); j++ )
			texts_array[ j ] = texts.get( j );
			
		Kryo kryo = new Kryo();
		
		try
		{
			Gdx.files.absolute( dest_binary ).mkdirs();
			// The binary is written through the absolute dest_binary path. The reload below opens
			// an internal handle under Game.ASSET_FOLDER.
			Output output = new Output( new FileOutputStream( dest_binary + file_name + ".bin" ) );
			kryo.writeObject( output , texts_array );
			output.close();
		}
		catch ( FileNotFoundException e )
		{
			e.printStackTrace();
		}
		
		// The reload happens right away, so all_texts_for_lang reflects the file just saved.
		LoadLangTextFromBytes( lang_num );
	}
	
	public void LoadLangTextFromBytes( int lang_num )
	{
		String lang_file = g_translate_files[ lang_num ];
		
		FileHandle handle = Gdx.files.internal
		(
			Game.ASSET_FOLDER + "data/localization/" + lang_file + ".bin"
		);
		
		Input input = new Input( handle.read() );
		
		Kryo kryo = new Kryo();
		
		TextToOutputAsBytes texts[] = kryo.readObject( input , TextToOutputAsBytes[].class );
		input.close();
		
		all_texts_for_lang = texts;
	}
	
	/**
	 * Builds {"strings":[{"n":name,"v":value},...]}. Two entries give
	 * {"strings":[{"n":"yes","v":"Yes"},{"n":"no","v":"No"}]}.
	 */
	void WriteJson( ArrayList<TextToOutputAsBytes> texts , String file_name )
	{
		Json json_obj = new Json();
		String json_string = "{\"strings\":[";
		
		for ( int j = 0; j < texts.size(); j++ )
		{
			json_string += "{";
			json_string += "\"n\":" + "\"" + texts.get( j ).name + "\"" + ",";
			
			json_string += "\"v\":\"" + texts.get( j ).value + "\"";
			json_string += "}";
			
			// A comma goes between objects but not after the last one.
			if ( j < texts.size() - 1 )
				json_string += ",";
		}
		
		json_string += "]}";
		
		Writer out = null;
		
		try
		{
			// The output lands beside the .bin files, under Game.ASSET_FOLDER plus
			// data/localization.
			String file_name_new = Game.ASSET_FOLDER + "data/localization/" + file_name + ".json";
			out = new BufferedWriter( new OutputStreamWriter( new FileOutputStream( file_name_new ) , "UTF-8" ) );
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
			out.write( json_string );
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
