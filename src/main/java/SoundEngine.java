/*
 * Plays short sounds from a fixed table through the Nokia Sound API and keeps an on/off flag that
 * persists in its own RMS store. play picks a byte array by index, scales its gain from a parallel
 * volume table and replaces any sound still playing. save and load write and read the flag as one
 * byte in record 1 of SOUND_OPTIONS. Sound starts enabled and stays that way until load finds a
 * stored value.
 */
import com.nokia.mid.sound.Sound;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class SoundEngine
{
    /**
     * Thirteen sound byte arrays, one per index that play accepts; each is handed to Sound with
     * format code 1.
     */
    public final byte[][] musicData;
    /**
     * Volume per index as a percentage, parallel to musicData; play turns it into a 0 to 255 gain,
     * e.g. 80 gives 80 * 255 / 100 = 204 and 40 gives 102.
     */
    private static final int[] volumes = {
        100, 80, 85, 60, 80, 80, 40, 60, 
        75, 80, 70, 80, 100
    };
    private boolean enabled;
    private Sound sound;

    public SoundEngine() {
        this.musicData = new byte[][] { 
            { 2, 74, 58, 64, 4, 0, 27, 28, -126, 116, 39, 66, -12, 39, 66, -12, 33, 2, 116, 47, 66, 16, 39, 66, -12, 0 }, 
            { 2, 74, 58, 64, 4, 0, 9, 28, -126, 52, 34, -48, 0 }, 
            { 2, 74, 58, 64, 4, 0, 13, 28, -126, -20, 32, -62, 20, 34, -48, 0 }, 
            { 2, 74, 58, 64, 4, 0, 31, 28, -125, -108, 73, 26, 18, -95, 58, 20, -95, 90, 22, -95, 122, 24, -95, -102, 26, -95, -70, 0, 0 }, 
            { 2, 74, 58, 64, 4, 0, 9, 28, -126, 84, 55, 0, 0 }, 
            { 2, 74, 58, 64, 4, 0, 29, 28, -125, -108, 55, 67, 84, 51, 67, 20, 47, 66, -44, 43, 66, -108, 39, 66, 84, 35, 64, 0 }, 
            { 2, 74, 58, 64, 4, 0, 9, 28, -126, 84, 55, 0, 0 }, 
            { 2, 74, 58, 64, 4, 0, 11, 28, -126, 48, 49, 82, -51, 0 }, 
            { 2, 74, 58, 64, 4, 0, 29, 28, -125, 116, 55, 67, 112, 73, 58, 19, -95, 56, 22, -95, 106, 22, -127, -70, 27, -96, 0 }, 
            { 2, 74, 58, 64, 4, 0, 13, 28, -126, -48, 37, 2, -48, 37, 0, 0 }, 
            { 2, 74, 58, 64, 4, 0, 15, 28, -125, 84, 73, 58, 23, -95, -86, 0, 0 }, 
            { 2, 74, 58, 64, 4, 0, 29, 28, -126, -44, 47, 67, 20, 51, 67, 84, 55, 67, -108, 55, 67, 84, 51, 67, 20, 47, 64, 0 }, 
            { 2, 74, 58, 64, 4, 0, 57, 28, -126, 45, 33, 67, 12, 39, 66, 16, 33, 67, 81, 33, 2, 20, 52, -62, 16, 39, 18, 109, 32, 66, 16, 39, 18, 113, 38, -62, 12, 39, 18, 44, 53, 19, 81, 52, -62, 12, 38, -128, 0 } 
        };
        this.enabled = true;
    }

    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * index must be 0 to 12; any other value throws ArrayIndexOutOfBoundsException, which is not
     * caught here. The second argument is not read.
     */
    public final void play(final int index, final int unused) {
        // nothing plays while the sound is off
        if (!this.enabled) {
            return;
        }
        try {
            // Stopping and dropping the current sound first means at most one sound from this
            // engine plays at a time.
            if (this.sound != null) {
                this.sound.stop();
                this.sound = null;
            }
            (this.sound = new Sound(this.musicData[index], 1)).setGain(SoundEngine.volumes[index] * 255 / 100);
            // play(1) plays the sound once. An IllegalArgumentException from the Sound calls is
            // swallowed, so bad data only gives silence.
            this.sound.play(1);
        }
        catch (IllegalArgumentException ex) {}
    }

    /**
     * Each store error is printed to the console and ends the method; the finally block still
     * closes the store.
     */
    public final void save() {
        RecordStore openRecordStore = null;
        try {
            openRecordStore = RecordStore.openRecordStore("SOUND_OPTIONS", true);
            // The flag is stored as 1 for on and 0 for off.
            final byte[] array = { (byte)(this.enabled ? 1 : 0) };
            // the new setting replaces the old one in place, which stays if it can't be written
            if (openRecordStore.getNumRecords() == 0) {
                openRecordStore.addRecord(array, 0, array.length);
            } else {
                openRecordStore.setRecord(1, array, 0, array.length);
            }
        }
        catch (RecordStoreFullException ex3) {
            System.out.println("SoundEngine.save()\n" + ex3.toString());
            return;
        }
        catch (RecordStoreNotFoundException ex4) {
            System.out.println("SoundEngine.save()\n" + ex4.toString());
            return;
        }
        catch (RecordStoreNotOpenException ex5) {
            System.out.println("SoundEngine.save()\n" + ex5.toString());
            return;
        }
        catch (RecordStoreException ex6) {
            System.out.println("SoundEngine.save()\n" + ex6.toString());
            return;
        }
        finally {
            // The store was opened once here, so one close is enough; a store that is already
            // closed is ignored.
            if (openRecordStore != null) {
                try {
                    openRecordStore.closeRecordStore();
                }
                catch (RecordStoreNotOpenException ex7) {}
                catch (RecordStoreException ex8) {
                    System.out.println("SoundEngine.save(): finally\n" + ex8.toString());
                }
            }
        }
    }

    /**
     * A missing store or one with no records leaves enabled unchanged, so a first run keeps the
     * default of true. Any nonzero first byte means on.
     */
    public final void load() {
        RecordStore openRecordStore = null;
        RecordEnumeration enumerateRecords = null;
        try {
            openRecordStore = RecordStore.openRecordStore("SOUND_OPTIONS", false);
            enumerateRecords = openRecordStore.enumerateRecords(null, null, false);
            if (enumerateRecords.hasNextElement()) {
                this.enabled = (enumerateRecords.nextRecord()[0] != 0);
            }
        }
        catch (RecordStoreNotFoundException ex) {}
        catch (RecordStoreException ex2) {
            System.out.println("SoundEngine.load()\n" + ex2.toString());
        }
        finally {
            if (enumerateRecords != null) {
                // The enumeration is released before the store is closed.
                enumerateRecords.destroy();
            }
            if (openRecordStore != null) {
                try {
                    openRecordStore.closeRecordStore();
                }
                catch (RecordStoreException ex3) {
                    System.out.println("SoundEngine.load(): finally\n" + ex3.toString());
                }
            }
        }
    }
}
