package com.gardevio.basics.common;

import com.badlogic.gdx.utils.TimeUtils;

/**
 * Flag based lock. Lock polls every sleep_time ms and throws a RuntimeException naming the current
 * holder once lock_time_max (1000 ms) has passed.
 */
public class ThreadLocker {


    private volatile Boolean locked = false;
    private float lock_time_max = 1000f;
    public String locked_from = "dunno";

    public long sleep_time = 5l;

    public ThreadLocker()
    {

    }


    //waits for the lock up to lock_time_max milliseconds, then throws
    public void Lock(String locked_from) {
        float time_start = (float)(TimeUtils.millis());
        float time_taken = 0.0f;

        while (true)
        {

            //if not locked atm, do it and return
            if (LockIfNotLocked(locked_from) == false) {
                return;
            }
            else {
                //else wait
                try {
                    Thread.sleep(sleep_time);
                } catch (InterruptedException e) {
                    // An interrupt is only printed, and waiting continues.
                    e.printStackTrace();
                }

                time_taken = (float)(TimeUtils.millis()) - time_start;
                if (time_taken > lock_time_max) break;

            }
        }

        //if hasn't returned, then had taken too long, and crash the application
        throw new RuntimeException("ERROR: variable locked to long from function: " + this.locked_from);
    }

    public void Unlock()
    {
        // Releases the lock regardless of which caller locked it.
        locked = false;
    }

    //checks if locked, if not, then locks it and returns previous state
    public synchronized Boolean LockIfNotLocked(String locked_from)
    {
        // Returns true when the lock was already held, meaning the caller did not get it. False
        // means the caller now holds it.
        Boolean prev_locked = locked;

        if (locked == false)
        {
            locked = true;
            this.locked_from = locked_from;
        }

        return prev_locked;
    }

}
