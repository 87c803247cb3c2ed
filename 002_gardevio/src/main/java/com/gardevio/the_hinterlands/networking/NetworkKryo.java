/*
 * Queues raw byte arrays from any thread and sends them over a KryoNet connection whenever it goes
 * idle. Add appends under a lock on the list, and each idle call takes the oldest entry through
 * next and sends it over TCP.
 */
package com.gardevio.the_hinterlands.networking;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.util.TcpIdleSender;

public class NetworkKryo {

	public static class TcpIdleSenderMine extends TcpIdleSender {
		public Array<byte[]> byte_arrays = new Array<byte[]>();
		
		@Override
		public void idle(Connection connection) {
			Object object = next();
			if (object != null) connection.sendTCP(object);
		}

		@Override
		protected Object next () {
			byte[] byte_array = null;
			synchronized (byte_arrays) {
				if (byte_arrays.size > 0) {
					// Taking index 0 keeps first-in, first-out order; an empty queue returns null,
					// so idle sends nothing.
					byte_array = byte_arrays.removeIndex(0);
				}
			}
			return byte_array;
		}

		public void Add(byte[] byte_array) {
			synchronized (byte_arrays) {
				byte_arrays.add(byte_array);
			}
		}
	}
}
