package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia UI API's Sound, the tone player of a Nokia phone:
 * it takes the tune and its gain, and plays nothing.
 */
public class Sound {

    public Sound(byte[] data, int type) {
    }

    public void setGain(int gain) {
    }

    /**
     * Ignores loop, whereas Nokia's Sound repeats the tune that many times.
     */
    public void play(int loop) {
    }

    public void stop() {
    }
}
