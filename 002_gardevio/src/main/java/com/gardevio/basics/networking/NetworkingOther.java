/*
 * Gathers the networking settings the client and server read (send delays, buffer caps, id
 * values), the Message wrappers queued between them, and the login request and response classes.
 * An instance owns a Kryo with registration required plus a lock for sharing it between threads.
 * The static buffer caps are read live by ClientMultiplayerBase.Update, but its scratch buffer is
 * sized from the cap only when Setup runs, so a cap change made after construction doesn't resize
 * it. Two methods exercise Kryo's batching, overflow and read-back behaviour on fixed-size
 * buffers.
 */
package com.gardevio.basics.networking;

import com.gardevio.basics.common.LOG;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.KryoException;
import com.esotericsoftware.kryo.io.ByteBufferInput;
import com.esotericsoftware.kryo.io.ByteBufferOutput;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class NetworkingOther {
	
	//communication speeds
	public static float CLIENT_DELAY_TCP = 0.02f;
	/**
	 * Seconds, compared against the per-connection timers in ClientMultiplayerBase.Update; 0.02 s
	 * allows at most about 50 flushes a second per channel.
	 */
	public static float CLIENT_DELAY_UDP = 0.02f;
	
	public static float SERVER_DELAY_TCP = 0.02f;
	public static float SERVER_DELAY_UDP = 0.02f;
	
	//Buffer settings
	public static int ObjectBufferSize = 2048;	//inital copy buffer
	public static int ClientWriteBufferSize = 16384;	//write buffer size
	public static int ServerWriteBufferSize = 16384;
	
	/**
	 * Byte cap for one batch on each channel; ChangeBufferSizeBeforeActivatingKryo resets both.
	 */
	public static int OUR_BUFFER_SIZE_RELIABLE = 1024;
	public static int OUR_BUFFER_SIZE_UNRELIABLE = 1024;
	
	//max buffer size... when bluetooth- set it lower so we don't get an exception...
	public static int MAX_BUFFER_SIZE_BLUETOOTH = 900;
	public static int MAX_BUFFER_SIZE_NORMAL = 1024;
	
	//after getting an example, it seems that kryo creates an object that is a little larger than our writing out the same object right away.
	public static float KRYO_ADDS_TO_OBJECT = 1.2f;
	/**
	 * 1 / 1.2 is about 0.8333.
	 */
	public static float KRYO_MULTI_MAX_OBJ_SIZE = 1f / KRYO_ADDS_TO_OBJECT;
	
	/**
	 * With the 1024-byte cap this is (int)(1024 * 0.8333) = 853. The static initializer computes
	 * it only once, so the change methods below recompute it.
	 */
	public static int MAX_SIZED_OBJECT = (int) (OUR_BUFFER_SIZE_RELIABLE * KRYO_MULTI_MAX_OBJ_SIZE);
	
	/**
	 * Sets both caps to one value and recomputes MAX_SIZED_OBJECT; a batch is always smaller than
	 * the cap, because ClientMultiplayerBase requires a strictly smaller total.
	 */
	public static void ChangeBufferSizeBeforeActivatingKryo(int new_buffer_size){
		 
		OUR_BUFFER_SIZE_RELIABLE = new_buffer_size; 
		OUR_BUFFER_SIZE_UNRELIABLE = new_buffer_size;
		MAX_SIZED_OBJECT = (int) (OUR_BUFFER_SIZE_RELIABLE * KRYO_MULTI_MAX_OBJ_SIZE); 
		
	}
	
	//Change the size of our buffers so that we can send out <900 bytes at a time- for bluetooth
	
	public static void ChangeBufferSizeForBluetoothBeforeActivatingKryo(){
		// Switches every cap to 900 bytes.
		ChangeBufferSizeBeforeActivatingKryo(MAX_BUFFER_SIZE_BLUETOOTH);
	}
	
	//back to our normal settings, 1024
	public static void ChangeBufferSizeForWifiBeforeActivatingKryo(){
		// Restores the 1024-byte caps.
		ChangeBufferSizeBeforeActivatingKryo(MAX_BUFFER_SIZE_NORMAL);
	}	
	
	public Kryo kryo;
	
	/**
	 * Kryo instances are not thread-safe, so threads sharing this kryo synchronize on this object,
	 * as ClientMultiplayerBase does around every read and write.
	 */
	public Object kryo_lock = new Object();
	
	//ids
	public static byte ID_SERVER = 0;
	/**
	 * Shares the value 0 with ID_SERVER, which is also the id ClientMultiplayerBase gives its
	 * connection.
	 */
	public static byte ID_EVERYONE_OR_SERVER = 0;
	public static byte ID_SELF = -2;
	
	//an object together with the id of the connection it belongs to
	public static class Message{
		
		public byte conn_id;
		public Object object;
		
		public Message(byte conn_id, Object object){
			this.conn_id = conn_id;
			this.object = object;
		}
	}
	
	/**
	 * Same pairing as Message but with an int connection id.
	 */
	public static class MessageInt{
		
		public int conn_id;
		public Object object;
		
		public MessageInt(int conn_id, Object object){
			this.conn_id = conn_id;
			this.object = object;
		}
	}
	
	public NetworkingOther() {
		kryo = new Kryo();
		// With registration required, writing an unregistered class fails. Kryo gives ids in
		// registration order, so both ends must register the same classes in the same order.
		kryo.setRegistrationRequired(true);
		RegisterAllUsedClasses(kryo);
	}
	
	//register all of our classes that we are going to send over the network...
	public void RegisterAllUsedClasses(Kryo kryo){

		kryo.register(byte[].class);

		//So we can send strings...
		kryo.register(String.class);
		
		//this is for player login
		kryo.register(ClientSendLoginInfo.class);
		
		kryo.register(ServerLoginResponse.class);
	}
	
	
	/**
	 * Must be called in the same order on both ends and before any traffic, for the same reason as
	 * RegisterAllUsedClasses.
	 */
	public void RegisterClassForKryo(Kryo kryo, Class type){
		
		kryo.register(type);
				
	}
	
	
	
	//login class
	public static class ClientSendLoginInfo{
		
		public float version_num;
		public String password;
		
		//needed by kryo
		public ClientSendLoginInfo(){
			
		}
		
		/**
		 * Built by ClientMultiplayerBase.Connected from its version_num and password.
		 */
		public ClientSendLoginInfo(float version_num, String password){
			this.version_num = version_num;
			this.password = password;
		}
	}
	
	/**
	 * The response codes are the four lowest byte values. The field defaults to WRONG_VERSION, so
	 * an object made with the no-argument constructor reads as a rejection unless it is set.
	 */
	public static class ServerLoginResponse{
		
		public static final byte WRONG_VERSION = -128;
		public static final byte WRONG_PASSWORD = -127;
		public static final byte RIGHT_PASSWORD = -126;
		public static final byte SERVER_FULL = -125;
		
		public byte response = WRONG_VERSION;
		
		public byte conn_id;
		
		//needed by kryo
		public ServerLoginResponse(){
			
		}
		
		public ServerLoginResponse(byte response){
			this.response = response;
		}
		
		/**
		 * conn_id matters only with RIGHT_PASSWORD, where the client adopts it as its id.
		 */
		public ServerLoginResponse(byte response, byte conn_id){
			this.response = response;
			this.conn_id = conn_id;
		}
	}
	
	/**
	 * Serializes 50 worlds of 30 by 31 into a batch capped at OUR_BUFFER_SIZE_UNRELIABLE. Before
	 * each write it measures the object in a scratch buffer, and when the object would overflow
	 * the batch it reads the batch back and clears it first.
	 */
	public void TestKryoInputOutputWithoutCorruptedByteArrays(Kryo kryo){
		
		ArrayList<TestServerClient.World> worlds_shared = new ArrayList<TestServerClient.World>();
		
		int num_worlds = 50;
		
		int num_x = 30;
		int num_y = 31;
		
		for(int i=0; i< num_worlds; i++){
			
			TestServerClient.World world = new TestServerClient.World((byte)i, num_x, num_y);
			
			worlds_shared.add(world);
		}
		
		int buffer_size = OUR_BUFFER_SIZE_UNRELIABLE;
		
		ByteBufferOutput byte_output = new ByteBufferOutput(buffer_size);
		
		
		ByteBufferOutput byte_output_one_object = new ByteBufferOutput(buffer_size);
		
		
		for(int i =0 ; i < worlds_shared.size(); i++){
			
			TestServerClient.WorldForNetwork world =  new TestServerClient.WorldForNetwork(worlds_shared.get(i));
			
			LOG.d("KryoBasicTest: about to write out world: "+i+", position now at: "+byte_output.position()+", total: "+byte_output.total());
			try{
				
				try{
					kryo.writeClassAndObject(byte_output_one_object, world);
				}catch(KryoException err){
					
					// A buffer ten times the cap is used only to learn and log the real size of an
					// object that overflowed the scratch buffer.
					ByteBufferOutput byte_output_10xthesize = new ByteBufferOutput(buffer_size*10);
					kryo.writeClassAndObject(byte_output_10xthesize, world);
					
					LOG.d("Object is bigger than our buffer. Either have to make buffer bigger, or split up object manually, size of object: "+byte_output_10xthesize.total()+", size of buffer: "+buffer_size);
					
				}
				
				int num_bytes_obj = (int) byte_output_one_object.total();
				
				// With a 1024-byte cap, a batch holding 900 bytes plus a 200-byte object gives
				// 1100 >= 1024, so the batch is read back and cleared before the object is
				// written.
				if(num_bytes_obj + byte_output.total() >= buffer_size){
					//then we need to send out the object...
						ByteBuffer byte_buffer = byte_output.getByteBuffer();
						
						// flip sets the limit to the bytes written and the position to 0, so
						// reading starts at the batch's first object.
						byte_buffer.flip();
						
						ByteBufferInput byte_input =new ByteBufferInput(byte_buffer);
						Object object = kryo.readClassAndObject(byte_input);
						
						while(object != null ){
							
							if(object != null){
								
								LOG.d("read back in object of type: "+object.getClass());
								
								if(object instanceof TestServerClient.WorldForNetwork){
									TestServerClient.WorldForNetwork world2 = (TestServerClient.WorldForNetwork)object;
									LOG.d("read back in world id of: "+world2.id);
								}
							}
							
							try{
								object = kryo.readClassAndObject(new ByteBufferInput(byte_buffer));
							}catch(KryoException e){
								LOG.d("buffer underflow probably trying to read back in objct that isn't there: "+e.getMessage());
								
								break;
							}
						}
						
						byte_output.clear();
						
						kryo.writeClassAndObject(byte_output, world);
				}else{
					kryo.writeClassAndObject(byte_output, world);
				}
				
				// The scratch buffer is cleared after every object so each measurement starts from
				// zero.
				byte_output_one_object.clear();
			
			}catch(KryoException err){
				
				LOG.d("KryoBasicTest: tried to write out world: "+i+", position now at: "+byte_output.position()+", total: "+byte_output.total());
				// Rethrown after logging, so the first failed batch write ends the test.
				throw err;
			}
			
			LOG.d("KryoBasicTest: wrote out world: "+i+", position now at: "+byte_output.position()+", total: "+byte_output.total());
		}
		
	}
	
	/**
	 * Writes up to 1000 strings into a buffer of OUR_BUFFER_SIZE_RELIABLE bytes until a write
	 * overflows, reads back what fits, then clears and repeats.
	 */
	public void TestKryoInputOutputWithCorruptedByteArrays(Kryo kryo){
		ByteBufferOutput output = new ByteBufferOutput(OUR_BUFFER_SIZE_RELIABLE);

		int last_num = 0;
		
		try{
			for(int i=0 ; i< 1000; i++){
				// At either cap the buffer can't hold 1000 strings of 13 or more characters. The
				// overflow ends the loop, with last_num holding the last index fully written.
				kryo.writeClassAndObject(output, "first"+i+ " string");
				last_num = i;
			}
		}catch(KryoException e){
			LOG.d("Had a buffer overflow for kryo, last number written out: "+last_num);
			LOG.d("Oh well: /n/n");
		}
		
		output.close();

		// toBytes copies the written bytes, so reading begins at the first string.
		ByteBufferInput input = new ByteBufferInput(output.toBytes());
		
		Object object = kryo.readClassAndObject(input);
		while(object != null){
			try{
				if(object instanceof String){
					String obj = (String) object;
					
					LOG.d("read back in string: "+obj);
				}
			
				object = kryo.readClassAndObject(input);
			}catch(KryoException e){
				LOG.d("Had a buffer underflow for kryo, last number written out: "+last_num);
				LOG.d("Oh well: /n/n");
				LOG.d("But actually not oh well- kryo will still write the first half of the bites of the object and leave it in a half corrupted state!");
				
				break;
			}
		}
		
		//What if I clear it? lol
		output.clear();
		last_num = 0;
		
		try{
			for(int i=0 ; i< 1000; i++){
				kryo.writeClassAndObject(output, "Second"+i+ " string");
				last_num = i;
			}
		}catch(KryoException e){
			LOG.d("Had a buffer overflow for kryo, last number written out: "+last_num);
			LOG.d("Oh well: /n/n");
			LOG.d("But actually not oh well- kryo will still write the first half of the bites of the object and leave it in a half corrupted state!");
		}
		
		output.close();
		
		input = new ByteBufferInput(output.toBytes());
		object = kryo.readClassAndObject(input);
		while(object != null){
			try{
				if(object instanceof String){
					String obj = (String) object;
					
					LOG.d("read back in string: "+obj);
				}
			
				object = kryo.readClassAndObject(input);
			}catch(KryoException e){
				LOG.d("Had a buffer underflow for kryo, last number written out: "+last_num);
				LOG.d("Oh well: /n/n");
				break;
			}
		}
    	
    }

}
