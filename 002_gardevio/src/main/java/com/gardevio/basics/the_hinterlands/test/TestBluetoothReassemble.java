package com.gardevio.basics.the_hinterlands.test;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.esotericsoftware.kryo.KryoException;
import com.esotericsoftware.kryo.io.ByteBufferInput;
import com.esotericsoftware.kryo.io.ByteBufferOutput;

import java.io.UnsupportedEncodingException;

public class TestBluetoothReassemble 
{
	/**
	 * Holds bytes received but not yet closed by a terminator. last_byte_pos counts the valid
	 * bytes from index 0.
	 */
	byte[] buffer_for_full_message = new byte[ Networking.MAX_BUFFER_SIZE * 4 ];
	int last_byte_pos = 0;
	
	NetworkingOther networking_other;
	RegisterClassesForKryo registerclasses_for_kryo;
	
	/**
	 * Appended after every kryo payload so messages can be split back out of a stream that doesn't
	 * keep packet boundaries.
	 */
	public static final String BYTE_TERMINATOR = "~\n\t~";
	public static byte[] BYTE_TERMINATOR_AS_BYTE;
	
	public static String str_338char1 = "I hope people are going to use bluetooth again when it is finished. I stayed up till 4am and worked on it all day yesterday, but still not finished. Bluetooth doesn't apparently keep packets how you send them. If you have 4 500byte messages, they could arrive as 4 500byte messages, or 1 990byte and 1 10byte, or 100 10 byte messages O_o";
	public static String str_338char2 = "22hope people are going to use bluetooth again when it is finished. I stayed up till 4am and worked on it all day yesterday, but still not finished. Bluetooth doesn't apparently keep packets how you send them. If you have 4 500byte messages, they could arrive as 4 500byte messages, or 1 990byte and 1 10byte, or 100 10 byte messag22 O_o";
	
	public TestBluetoothReassemble()
	{
		try {
			// This static is only set here, so a constructor must have run before any check method
			// uses it.
			BYTE_TERMINATOR_AS_BYTE = BYTE_TERMINATOR.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		networking_other = new NetworkingOther();
		registerclasses_for_kryo = new RegisterClassesForKryo(networking_other);

		CreateTest();
	}
	
	public void CreateTest()
	{
		// Writes three strings into one payload, appends the terminator, then feeds the result in
		// two chunks to imitate a split delivery.
		ByteBufferOutput output_reliable = new ByteBufferOutput( NetworkingOther.OUR_BUFFER_SIZE_RELIABLE );
		
		NetworkingOther.ServerLoginResponse msg = new NetworkingOther.ServerLoginResponse();
		msg.response = (byte) 0x81;
		
		networking_other.kryo.writeClassAndObject(output_reliable, str_338char1);
		networking_other.kryo.writeClassAndObject(output_reliable, str_338char2);
		networking_other.kryo.writeClassAndObject(output_reliable, str_338char1);
		
		byte[] output_reliable_as_bytes = output_reliable.toBytes();
		
		byte[] array_out = new byte[ 
		                             		output_reliable_as_bytes.length +	                             
		                             		BYTE_TERMINATOR_AS_BYTE.length                 
		                             		];

		
		LOG.d("TestBluetoothReassemble: copying output reliable into array out, output reliable size: " + output_reliable_as_bytes.length + ", array_out.size:" + array_out.length );
		
		//copy over toBytes
		System.arraycopy(output_reliable_as_bytes, 0, array_out, 0, output_reliable_as_bytes.length);
		
		/// + BYTE_TERMINATOR which always goes to the end of every message
		LOG.d("TestBluetoothReassemble: copying BYTE_TERMINATOR_AS_BYTE intout array out, BYTE_TERMINATOR_AS_BYTE.length: " + BYTE_TERMINATOR_AS_BYTE.length + ", starting at: " + output_reliable_as_bytes.length );
		System.arraycopy(BYTE_TERMINATOR_AS_BYTE, 0, array_out, output_reliable_as_bytes.length, BYTE_TERMINATOR_AS_BYTE.length);
			
		// Two-thirds in the first chunk, the rest in the second. For example, 30 bytes split into
		// 20 and 10, leaving the terminator in the second chunk.
		byte[] array_out1 = new byte[array_out.length * 2 /3 ];
		byte[] array_out2 = new byte[ array_out.length - array_out1.length ]; 
		
		LOG.d("TestBluetoothReassemble: 2 arrays with total length: " + (array_out1.length + array_out2.length) + ", = " + array_out.length );
		
		System.arraycopy(array_out, 0, array_out1, 0, array_out1.length);
		System.arraycopy(array_out, array_out1.length, array_out2, 0, array_out2.length);
		
		// The first chunk holds no terminator, so it is only buffered. The second completes the
		// message.
		CheckIfMesageFinished2(0, array_out1);
		CheckIfMesageFinished2(0, array_out2);
		
		output_reliable.clear();
		
	}
	
	/**
	 * Decodes every object in one complete payload until reading runs past the end.
	 */
	public void HandleFinalKryoByteArray(byte[] byte_array_kryo)
	{
		LOG.d("TestBluetoothReassemble: HandleFinalKryoByteArray byte array kryo: " + byte_array_kryo.length );
		
		ByteBufferInput input = new ByteBufferInput( byte_array_kryo );
		
		Object msg = null;
		
		msg = networking_other.kryo.readClassAndObject(input);
		
		// Reading past the last object throws KryoException, which ends the loop. The first read
		// sits outside the try.
		while(msg != null)		
		{
			try{
			LOG.d("TestBluetoothReassemble: HandleFinalKryoByteArray recieved object of class: " + msg.getClass() );
			
			if( msg instanceof String )
			{
				LOG.d("TestBluetoothReassemble: HandleFinalKryoByteArray String of length: " + ((String)msg).length() );
			}
			
			msg = networking_other.kryo.readClassAndObject(input);
			}
			catch( KryoException e){ break;}
		}
	}
	
	public void CheckIfMesageFinished2( int socket_hash_tag, byte[] byte_array )
	{
		//copy new bytes into buffer
		System.arraycopy(byte_array, 0, buffer_for_full_message, last_byte_pos, byte_array.length);
		last_byte_pos += byte_array.length;
			
		byte[] byte_array_string = new byte[BYTE_TERMINATOR_AS_BYTE.length];
		
		for( int i = 0; i < last_byte_pos; i++ )
		{
			// The terminator-sized window must fit inside the buffered bytes. With a length of 4
			// and i = 7, last_byte_pos must be at least 11.
			if( (i+byte_array_string.length)-1 < last_byte_pos) //check back buffer, in case we have a partial BYTE_TERMINATOR, -1 otherwise we compare elements 0-2 when length is 3
			{
				//copy out some bytes
				System.arraycopy(buffer_for_full_message, i, byte_array_string, 0, byte_array_string.length);

				//parse into string
				
				String decoded = null;
				
				try {
					decoded = new String(byte_array_string, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				LOG.d("ClientBluetooth: CheckIfMessageIsFinished2: decoded: '" + decoded + "', from " + i + " to " + (i+byte_array_string.length) + ", max length: " + (byte_array.length) + ", string length: " + (byte_array_string.length));
				if( decoded != null && decoded.equals(BYTE_TERMINATOR) )
				{
					// Everything before the terminator is the kryo payload.
					byte[] byte_array_kryo = new byte[ i ];					
					System.arraycopy(buffer_for_full_message, 0, byte_array_kryo, 0, byte_array_kryo.length);
					
					LOG.d("ClientBluetooth: CheckIfMessageIsFinished2: byte_array_kryo.length: " + byte_array_kryo.length );
					
					HandleFinalKryoByteArray(byte_array_kryo);
					
					int end_of_string = i + (byte_array_string.length);
					
					if( end_of_string > last_byte_pos)
						throw new RuntimeException("Error: end_of_string is past the total bytes we have");
					
					int length_of_rest_of_message = last_byte_pos - end_of_string;
						
					//copy up there
					System.arraycopy(buffer_for_full_message, end_of_string, buffer_for_full_message, 0, length_of_rest_of_message);
					
					//we should have copied to position 0, pos 0 is the start
					last_byte_pos = length_of_rest_of_message;
					
					// The loop's i++ makes the scan restart at 0 over the shifted bytes.
					i = -1;
				}
			}
		}
	}
	
	/**
	 * Scans the new chunk, after the buffered bytes that may begin a terminator split across
	 * chunks, and appends non-terminator bytes to the buffer one at a time.
	 */
	public void CheckIfMesageFinished( int socket_hash_tag, byte[] byte_array )
	{			
		LOG.d("ClientBluetooth: CheckIfMessageIsFinished");
		
		// The last buffered bytes, too few to hold a terminator, are scanned again in front of
		// the new chunk, so a terminator split across two chunks is still found.
		int carried = Math.min(last_byte_pos, BYTE_TERMINATOR_AS_BYTE.length-1);
		last_byte_pos -= carried;
		byte[] carried_and_new = new byte[carried + byte_array.length];
		System.arraycopy(buffer_for_full_message, last_byte_pos, carried_and_new, 0, carried);
		System.arraycopy(byte_array, 0, carried_and_new, carried, byte_array.length);
		byte_array = carried_and_new;
		
		int start_pos = 0;
		
		byte[] byte_array_string = new byte[BYTE_TERMINATOR_AS_BYTE.length];
		
		for( int i = 0; i < byte_array.length; i++ )
		{
			if( (i+byte_array_string.length)-1 < byte_array.length ) //check back buffer, in case we have a partial BYTE_TERMINATOR, -1 otherwise we compare elements 0-2 when length is 3
			{
				//copy out some bytes
				System.arraycopy(byte_array, i, byte_array_string, 0, byte_array_string.length);

				//parse into string
				String decoded = null;
				
				try {
					decoded = new String(byte_array_string, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				LOG.d("ClientBluetooth: CheckIfMessageIsFinished: decoded: '" + decoded + "', from " + i + " to " + (i+byte_array_string.length) + ", max length: " + (byte_array.length) + ", string length: " + (byte_array_string.length));
				
				if( decoded != null && decoded.equals(BYTE_TERMINATOR) )
				{
					LOG.d("ClientBluetooth: CheckIfMessageIsFinished: found byte terminator at pos: " + i );
					
					// A terminator at the start of the chunk means the bytes buffered from earlier
					// chunks are the whole message.
					if( i == 0 )
					{					
						byte[] byte_array_kryo = new byte[ last_byte_pos ];					
						System.arraycopy(buffer_for_full_message, 0, byte_array_kryo, 0, byte_array_kryo.length);
						
						LOG.d("ClientBluetooth: CheckIfMessageIsFinished2: byte_array_kryo.length: " + byte_array_kryo.length );
												
						//we should have a full message, so pass on
						GotTerminator( socket_hash_tag, byte_array_string, byte_array_kryo );
						
						//clear
						last_byte_pos = 0;
	
						// Skips the rest of the terminator. start_pos marks the first byte after
						// it.
						i += BYTE_TERMINATOR_AS_BYTE.length-1;
						start_pos = i+1;
						
						LOG.d("ClientBluetooth: CheckIfMessageIsFinished2:skipping i to " + i );
					}
					else //there were some extra bytes before it that are part of the message, already added on one at a time below
					{						
						LOG.d("ClientBluetooth: CheckIfMessageIsFinished: added from " + start_pos + " to - " + (i-1) + ", byte array length with terminator: " + byte_array.length );
						
						LOG.d("ClientBluetooth: CheckIfMessageIsFinished: so added length: " + (i-(start_pos)) );
						
						i += BYTE_TERMINATOR_AS_BYTE.length-1;
						start_pos = i+1;
						
						byte[] byte_array_kryo = new byte[ last_byte_pos ];					
						System.arraycopy(buffer_for_full_message, 0, byte_array_kryo, 0, byte_array_kryo.length);
						
						LOG.d("ClientBluetooth: CheckIfMessageIsFinished: byte_array_kryo.length: " + byte_array_kryo.length );
												
						//we should have a full message, so pass on
						GotTerminator( socket_hash_tag, byte_array_string, byte_array_kryo );
						
						//clear
						last_byte_pos = 0;
												
						LOG.d("ClientBluetooth: CheckIfMessageIsFinished2:skipping i to " + i );
					}
				}
				else
				{
					// This byte is not the start of a terminator, so it is kept.
					buffer_for_full_message[last_byte_pos] = byte_array[i];
					last_byte_pos++;
				}
			}
			else //copy
			{
				// The chunk's last bytes are too few to hold a terminator and are buffered as they
				// are, to be scanned again with the next chunk.
				buffer_for_full_message[last_byte_pos] = byte_array[i];
				last_byte_pos++;
			}
		}
		
		LOG.d("ClientBluetooth: CheckIfMessageIsFinished: done, position last = " + last_byte_pos );
	}
	/**
	 * Called once per complete message; here it only decodes.
	 */
	public void GotTerminator( int socket_hash_tag, byte[] byte_array_string, byte[] output_buffer )
	{
		HandleFinalKryoByteArray(output_buffer);
	}
}
