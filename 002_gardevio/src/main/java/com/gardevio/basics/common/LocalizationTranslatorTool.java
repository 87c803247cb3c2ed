/*
 * Builds translated string XML files from plain-text translations. Constructing the object runs
 * the whole job: it parses the English XML, then reads each language text file and splits it into
 * lines. It pairs those lines, in order, with English string entries from a fixed starting index,
 * copying each entry's name. Each result is written as UTF-8 XML to the destination folder.
 */
package com.gardevio.basics.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Scanner;

public class LocalizationTranslatorTool {

	public static final boolean ONLY_TRANSLATE = false;

	int NEW_TEXT_START_LINE_NUMBER = 406;
	
	String eng_xml_finished = "RAW\\data\\final\\localization\\txt_ENG";
	String src_loc = "D:\\working_dir\\projects\\android\\TheHinterlands\\localization\\NEWLocalizationTool\\";
	String dest_loc = "D:\\working_dir\\projects\\android\\TheHinterlands\\localization\\NEWLocalizationTool\\xml_finished\\";
	XmlReader.Element element_eng_xml;

	public LocalizationTranslatorTool() {
		LoadInEngXML();
		ModifyNewTexts();
	}
	
	public void LoadInEngXML() {
		String txt = readFile(eng_xml_finished+".xml");
		XmlReader xml_reader = new XmlReader();
		element_eng_xml = xml_reader.parse(txt);
	}

	public void ModifyNewTexts() {
		String[] g_translate_files = { "txt_RUS", "txt_THAI", "txt_POL", "txt_GER", "txt_POR", "txt_SPN", "txt_CZK", "txt_FRE" };
		for(int i=0;i < g_translate_files.length;i++) {
			String txt = readFile(src_loc+g_translate_files[i]+".txt");
			
			// Carriage returns become newlines, and each doubled newline is collapsed once, so a
			// Windows line ending becomes one break; tabs are then removed.
			txt = txt.replace("\r", "\n");
			txt = txt.replace("\n\n", "\n");
			txt = txt.replace("\t", "");
			txt = txt.replace("\n\t", "");
			
			String[] new_texts = txt.split("\n");
			WriteOutXML(new_texts, g_translate_files[i]);
		}
	}
	
	public void WriteOutXML(String[] new_texts, String file_name) {
		// Child 403 of the English XML pairs with the first translated line, child 404 with the
		// second, and so on up to the last child.
		int start_line = NEW_TEXT_START_LINE_NUMBER - 3; // 403
		int text_num = 0;

		StringWriter string_writer = new StringWriter();
		XmlWriter xml_writer = new XmlWriter(string_writer);
		// The number of entries written is set by the English child count, not by how many
		// translated lines there are.
		for(int j=start_line;j < element_eng_xml.getChildCount();j++) {
			XmlReader.Element element = element_eng_xml.getChild(j);
			try {
				xml_writer.element("string");
				xml_writer.attribute("name", element.getAttribute("name"));
				xml_writer.text(new_texts[text_num]);
				xml_writer.pop();
			} catch (IOException e) {
				e.printStackTrace();
			}
			text_num++;
		}
		WriteXML(string_writer.toString(), file_name, dest_loc);
	}
	
	void WriteXML(String text, String file_name, String dest_loc) {
		// Do some formatting...
		text = text.replace("\">\n\t", "\">");
		// Pulls each element's text onto the same line as its tags and indents every string
		// element with a tab.
		text = text.replace("\n</", "</");		
		text = text.replace("<string", "\t<string");		
		
		Writer out = null;

		try {
			// Creates the destination folder first so the output stream can open the file inside
			// it.
			Gdx.files.absolute(dest_loc).mkdirs();
			OutputStream stream = new FileOutputStream(dest_loc+file_name+".xml");
			out = new BufferedWriter( new OutputStreamWriter(stream, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		try {
			out.write(text);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	String readFile(String path) {
		String txt = "";
		try {
			// The \A delimiter matches only at the start of the input, so next() returns the whole
			// file as one token; a missing file prints a stack trace and gives an empty string.
			txt = new Scanner( new File(path), "UTF-8" ).useDelimiter("\\A").next();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return txt;
	}
	
}
