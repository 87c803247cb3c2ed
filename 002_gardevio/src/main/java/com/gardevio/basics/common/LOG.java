/*
 * Routes log messages to the libGDX log or to standard output. d prints only when Game.LOG_OUT is
 * set, while s always prints. In standalone mode, s also buffers lines in memory and appends them
 * in batches to a local file whose name includes the TCP port.
 */
package com.gardevio.basics.common;

import com.gardevio.basics.networking.NetworkKryo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public class LOG {
	
	public static Boolean LOG_TO_FILE = true;
	public static String log_string = null;
	public static int lines_max = 100;
	public static int count = 0;
	public static FileHandle file_handle_log;

	public static void d(String message) {
		if(Game.LOG_OUT) {
			if(Gdx.app != null) {
				Gdx.app.log("GARDEVIO", message);
			} else {
				System.out.println(message);
			}
		}
	}
	
	public static void s(String message) {
		if(Game.IS_STANDALONE) {
			System.out.println(message);
			if(LOG_TO_FILE) {
				if(log_string == null) {
					log_string = "";
					count = 0;
					// The first buffered call deletes any earlier log for this port, so each run
					// starts with a fresh file.
					file_handle_log = Gdx.files.local("log_"+NetworkKryo.TcpPort+".txt");
					file_handle_log.delete();
				} else {
					// Flushes once 99 lines are buffered. The flush logs its own notice through s;
					// that notice lands in the emptied buffer and is written by the next line
					// before the buffer is cleared.
					if(count+1 > lines_max-1) {
						LOG_BUFFER_TO_FILE();
						file_handle_log.writeString(log_string, true);
						log_string = "";
						count = 0;
					}
				}
				log_string += message+"\n";
				count++;
			}
		} else {
			if(Game.OpenGL20 == false && Gdx.app != null) {
				Gdx.app.log("GARDEVIO", message);
			} else {
				System.out.println(message);
			}
		}
	}
	
	public static void LOG_BUFFER_TO_FILE() {
		if(LOG_TO_FILE && log_string != null) {
			file_handle_log.writeString(log_string, true);
			log_string = "";
			count = 0;
			s("LOG: Log written to file");
		}
	}
	
}
