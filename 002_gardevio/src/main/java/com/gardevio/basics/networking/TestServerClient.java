/*
 * Runs a loopback networking test in one process: it starts a kryonet-based server and a client
 * that share one Kryo instance and lock, then drives both from a background thread about every 16
 * ms. When the server sees a connection in state 3 it sends 50 generated worlds reliably and
 * stamps each send time. The client matches each received world by id against the same shared
 * list, checks its tiles, records the delay, and logs min, max and average once all have arrived.
 * Meanwhile the client sends random positions on a timer, and the server relays each received
 * position to the other connections.
 */
package com.gardevio.basics.networking;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.kryonet.ClientMultiplayerKryo;
import com.gardevio.basics.networking.kryonet.ServerMultiPlayerKryo;
import com.badlogic.gdx.utils.TimeUtils;
import com.esotericsoftware.kryo.Kryo;

import java.util.ArrayList;
import java.util.Random;

public class TestServerClient implements Runnable
{
    ServerMultiPlayerKryo server;
    ClientMultiplayerKryo client;
    NetworkingOther networking_other;

    long last_time = 0;
    /**
     * Read only by the run loop; setting it true ends the loop after the current pass.
     */
    Boolean shutdown = false;

    /**
     * Position message registered with Kryo; the empty constructor lets Kryo build an instance
     * before it fills in the fields.
     */
    public static class PlayerPos
    {
        public static byte test_byte_should_only_be10 = (byte)0x80;
        public static byte test_byte_should_only_be102 = (byte)0xFFFFFF80;
        public static byte test_byte_should_only_be103 = (byte)0xFFFFFF80;
        public static byte test_byte_should_only_be104 = (byte)0xFFFFFF80;
        public static byte test_byte_should_only_be105 = (byte)0xFFFFFF80;

        public long timestamp;
        public byte player_id;
        public float x;
        public float y;

        public PlayerPos()
        {

        }

        public PlayerPos(float x, float y, byte player_id)
        {
            this.x = x;
            this.y = y;
            this.player_id = player_id;

            // The receiver subtracts this from its own clock to get the travel time, which is
            // meaningful here because both ends run in the same process.
            this.timestamp = TimeUtils.millis();
        }
    }

    /**
     * Wire form of a world, registered with Kryo.
     */
    public static class WorldForNetwork
    {
        public int id;
        byte[][] tiles;


        /**
         * Fills a 10x10 grid with 5; on deserialization Kryo then overwrites the fields with the
         * received values.
         */
        public WorldForNetwork()
        {
            int world_size = 10;
            tiles = new byte[world_size][world_size];
            for (int x = 0; x < tiles.length; x++)
            {
                for (int y = 0; y < tiles[0].length; y++)
                {
                    tiles[x][y] = 5;
                }
            }


        }

        public WorldForNetwork(World world)
        {
            // Takes the World's array reference rather than a copy, so the message carries
            // whatever the tiles hold when it is serialized.
            tiles = world.tiles;
            id = world.id;
        }

        /**
         * For example, num 7 gives a 10x10 grid of 1 with the ten cells on the main diagonal set
         * to 7.
         */
        public WorldForNetwork(byte num)
        {
            int world_size = 10;
            tiles = new byte[world_size][world_size];
            for (int x = 0; x < tiles.length; x++)
            {
                for (int y = 0; y < tiles[0].length; y++)
                {
                    tiles[x][y] = 1;
                }
            }


            for (int i = 0; i < tiles.length; i++)
            {
                tiles[i][i] = num;
            }
        }

        @Override
        public String toString()
        {
            // Each outer index x becomes one line, with the y values running across it.
            String world_str = "";
            for (int x = 0; x < tiles.length; x++)
            {
                for (int y = 0; y < tiles[0].length; y++)
                {
                    world_str += " " + tiles[x][y] + " ";

                }

                world_str += "\n";
            }


            return world_str;
        }

        /**
         * Checks the dimensions first, then compares cell by cell; the `&& ans` loop guards stop
         * at the first mismatch. Both arrays must have at least one row because tiles[0] is read,
         * and rows are assumed to share the length of row 0.
         */
        public Boolean IsTheSame(byte[][] tiles)
        {
            Boolean ans = true;

            if (tiles.length != this.tiles.length || tiles[0].length != this.tiles[0].length)
            {
                ans = false;
            }
            else
            {
                for (int x = 0; x < tiles.length && ans; x++)
                {
                    for (int y = 0; y < tiles[0].length && ans; y++)
                    {
                        if (tiles[x][y] != this.tiles[x][y])
                            ans = false;
                    }

                }
            }

            return ans;
        }
    }

    /**
     * Reference copy of a world kept on both ends of the test, with timing fields filled in as it
     * is sent and received.
     */
    public static class World
    {
        /**
         * Static counter shared by all Worlds, so the 50 worlds built in the constructor get ids
         * 500 to 549.
         */
        public static int id_last = 500;

        public int id;
        public byte[][] tiles;
        public Boolean received_on_client = false;
        public long sent_ms = 0;
        /**
         * Stays -1 until the client receives this world.
         */
        public long ms_taken = -1;


        /**
         * Fills size_x by size_y with 1, then writes num along the diagonal for i up to size_x -
         * 1, so size_y must be at least size_x. For example, num 3 at 30 by 31 gives 30 diagonal
         * cells of 3.
         */
        public World(byte num, int size_x, int size_y)
        {
            id = id_last++;

            int world_size = 10;
            tiles = new byte[size_x][size_y];
            for (int x = 0; x < tiles.length; x++)
            {
                for (int y = 0; y < tiles[0].length; y++)
                {
                    tiles[x][y] = 1;
                }
            }


            for (int i = 0; i < tiles.length; i++)
            {
                tiles[i][i] = num;
            }
        }
    }

    WorldForNetwork world_server;
    ArrayList<World> worlds_shared;

    public float timer_client_pos = 0;
    /**
     * Seconds to wait between position sends; timer_client_pos accumulates deltaTime until it
     * passes this.
     */
    public float timer_client_delay = NetworkingOther.CLIENT_DELAY_UDP;

    public float player_x = 0;
    public float player_y = 0;

    Random rand;

    /**
     * Order matters: the message classes are registered before the server and client receive the
     * shared kryo, the server is bound before the client connects to it, and the update thread
     * starts last so it never sees a null server or client.
     */
    public TestServerClient()
    {
        networking_other = new NetworkingOther();
        RegisterOurMessageClasses(networking_other.kryo);

        rand = new Random();

        world_server = new WorldForNetwork((byte)7);

        worlds_shared = new ArrayList<World>();

        int num_worlds = 50;
        int num_x = 30;
        int num_y = 31;
        for (int i = 0; i < num_worlds; i++)
        {
            // The loop index becomes the diagonal value, so world i has i along its diagonal.
            World world = new World((byte)i, num_x, num_y);

            worlds_shared.add(world);
        }


        server = new ServerMultiPlayerKryo(networking_other.kryo, networking_other.kryo_lock);
        server.StartServer();

        client = new ClientMultiplayerKryo(networking_other.kryo, networking_other.kryo_lock);
        client.Connect();

        Thread thread = new Thread(this);
        thread.setName("TestServerClient");

        thread.start();
    }

    /**
     * Adds the two test message classes to the shared kryo used by both ends.
     */
    public void RegisterOurMessageClasses(Kryo kryo)
    {
        networking_other.RegisterClassForKryo(kryo, WorldForNetwork.class);
        networking_other.RegisterClassForKryo(kryo, PlayerPos.class);
    }

    @Override
    public void run()
    {
        while (!shutdown)
        {
            long curr_time = System.currentTimeMillis();
            long deltaTime_ms = curr_time - last_time;
            // Converts milliseconds to seconds, e.g. 16 ms becomes 0.016.
            float deltaTime_s = deltaTime_ms;
            deltaTime_s /= 1000;

            // On the first pass last_time is 0, so deltaTime is the whole epoch time in seconds
            // and the client timer passes its delay at once.
            Update(deltaTime_s);

            last_time = curr_time;

            try
            {
                Thread.sleep(16);
            }
            catch (InterruptedException e)
            {
                // Interruption is only printed; the loop continues until shutdown.
                e.printStackTrace();
            }
        }
    }

    public void Update(float deltaTime)
    {
        /**
         *  We're using ONE client and ONE server, and it's per this loop cycle
         */

        UpdateClient(deltaTime);
        // Both sides run on this one thread, client first, so anything the server queues in a pass
        // is read by the client on a later pass.
        UpdateServer(deltaTime);
    }

    /**
     * Value written into a connection's state once the worlds have been sent, so they go out only
     * once per connection.
     */
    public static final int CLIENT_SENT_WORLD = 4;


    public void UpdateClient(float deltaTime)
    {
        // Does nothing until the client's state is 3.
        if (client.state == 3)
        {
            timer_client_pos += deltaTime;

            if (timer_client_pos > timer_client_delay)
            {
                // The timer is reset to 0 rather than reduced by the delay, so time past the
                // threshold is dropped.
                timer_client_pos = 0;

                // Sends a random position in [0, 1) for both axes, tagged with this client's id.
                client.OUT_SendReliable(new PlayerPos(rand.nextFloat(), rand.nextFloat(), client.id), (byte)0);

            }





            NetworkingOther.Message message = null;


            // Drains every message queued since the last pass.
            while ((message = client.client_message_queue_in.poll()) != null)
            {
                if (message.object instanceof WorldForNetwork)
                {
                    WorldForNetwork world_client = (WorldForNetwork)message.object;
                    LOG.d("Client has received a WorldForNetwork id: " + world_client.id);

                    // Linear search by id; a world id not in the list is logged but marks nothing.
                    for (int i = 0; i < worlds_shared.size(); i++)
                    {
                        if (worlds_shared.get(i).id == world_client.id)
                        {
                            worlds_shared.get(i).received_on_client = true;
                            // sent_ms was stamped by UpdateServer on this same list, so this is
                            // the in-process delivery time.
                            worlds_shared.get(i).ms_taken = TimeUtils.timeSinceMillis(worlds_shared.get(i).sent_ms);

                            if (!world_client.IsTheSame(worlds_shared.get(i).tiles))
                                throw new RuntimeException("Error: world with the same id has the wrong tiles!!!");

                            break;
                        }
                    }

                    // Recounted on every world message, so the summary is logged when the last
                    // world arrives and again for any world arriving after that.
                    int count_arrived = 0;
                    for (int i = 0; i < worlds_shared.size(); i++)
                    {
                        if (worlds_shared.get(i).received_on_client == true)
                            count_arrived++;
                    }


                    if (count_arrived == worlds_shared.size())
                    {
                        LOG.d("TestServer: All worlds have arrived!!!");

                        long min_time = Long.MAX_VALUE;
                        long max_time = Long.MIN_VALUE;

                        long total_time = 0;
                        String str_time_taken = "";
                        for (int i = 0; i < worlds_shared.size(); i++)
                        {
                            total_time += worlds_shared.get(i).ms_taken;

                            if (worlds_shared.get(i).ms_taken > max_time)
                                max_time = worlds_shared.get(i).ms_taken;
                            if (worlds_shared.get(i).ms_taken < min_time)
                                min_time = worlds_shared.get(i).ms_taken;

                            str_time_taken += "(" + i + "): " + worlds_shared.get(i).ms_taken + ", ";
                        }

                        // Integer division, e.g. a total of 1234 ms over 50 worlds logs 24.
                        LOG.d("TestServer: average time: " + (total_time / worlds_shared.size()) + ", min: " + min_time + ", max: " + max_time);
                        LOG.d("TestServer: all times: " + str_time_taken);


                    }

                }
                else if (message.object instanceof PlayerPos)
                {
                    PlayerPos player_pos = (PlayerPos) message.object;
                    LOG.d("Client(" + client.id + ") recieved message from server of playerpos from player: " + player_pos.player_id + ", time for message: " + TimeUtils.timeSinceMillis(player_pos.timestamp));
                }
                else
                    LOG.d("got a message type we aren't handling of type: " + message.object.getClass());
            }


        }
    }


    public void UpdateServer(float deltaTime)
    {
        for (ServerMultiplayerBase.PlayerConnection conn: server.player_connections.values())
        {
            // Switching the state to CLIENT_SENT_WORLD keeps this block from running again for the
            // same connection.
            if (conn.state == 3)
            {
                // cycle through state
                conn.state = CLIENT_SENT_WORLD;


                LOG.d("UpdateServer: sending out worlds of size: " + worlds_shared.size());

                for (int i = 0; i < worlds_shared.size(); i++)
                {
                    // Stamped just before each send so the client can compute ms_taken.
                    worlds_shared.get(i).sent_ms = TimeUtils.millis();
                    server.OUT_SendReliable(new WorldForNetwork(worlds_shared.get(i)), conn.id);
                }

            }
        }

        NetworkingOther.Message message = null;
        // Drains the server queue; only PlayerPos is handled and other message types are dropped.
        while ((message = server.server_message_queue_in.poll()) != null)
        {
            if (message.object instanceof PlayerPos)
            {
                PlayerPos player_pos = (PlayerPos)message.object;
                // Relays the position unreliably to all connections except the one it came from.
                server.OUT_SendUnReliableToAllExcept(player_pos, message.conn_id);
            }
        }


    }
}
