/*
 * Downloads a resource archive on its own thread and turns it into a table of entries. start opens
 * the URL and launches run, which reads the whole stream into a growing buffer, inflates the first
 * ZIP entry if there is one, transforms the bytes in place two at a time, and parses a header and
 * an entry table. getState and getProgress may be polled meanwhile. state is 1 while reading, 2
 * while unzipping, 0 when done, and -1 before start or after an IOException; until state is 0,
 * entryCount is 0 and the lookups return -1.
 */
import java.applet.Applet;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ResourceLoader implements Runnable {
    /**
     * Becomes the initial buffer size, which start sets to sizeHint + 1.
     */
    private int maxChunkSize = 16384;
    private int growSize = 65536;
    private int streamBufferSize = 16384;
    private int readChunk = 16384;
    private Thread   thread = null;
    private int            sizeHint = 0;
    /**
     * Volatile because the loader thread writes these fields while another thread polls them.
     */
    private volatile int state;
    private volatile float   progress;

    public    int getState() { return state; }
    public    float getProgress() { return progress; }

    private BufferedInputStream    input = null;
    private byte[]   data = null;
    private int                    capacity = 0;
    private int                    entryCount = 0;
    private IntTriple[] entries = null;
    
    public    ResourceLoader() { state = -1; }

    public    byte[] getData() { return data; }

    /**
     * Linear search that returns the first entry with the id, or -1 when there is none.
     */
    public    int getEntryOffset(int  id) {
        for (int  idx = 0; idx < entryCount; idx++) {
            IntTriple entry = entries[idx];
            if ( entry.first == id ) return entry.second;
        }
	return -1;
    }

    public    int getEntrySize(int  id) {
        for (int  idx = 0; idx < entryCount; idx++) {
            IntTriple entry = entries[idx];
            if ( entry.first == id ) return entry.third;
        }
	return -1;
    }

     Picture loadEntry(int  id,boolean alpha,Applet applet)  throws IOException {
        int  offset = getEntryOffset(id);
	// An unknown id is reported as an IOException instead of building a picture from offset -1.
	if ( offset < 0 ) throw new IOException();
        int  size = getEntrySize(id);
        if ( size < 0 ) throw new IOException();
        return Picture.create(data,offset,size,alpha,applet);
    }

    public    boolean start(URL url,int  sizeHint) {
        try {
            maxChunkSize = sizeHint + 1;
            this.sizeHint = sizeHint;
            input = new BufferedInputStream(url.openStream(),streamBufferSize);
	    state = 1;
            thread = new Thread(this);
            // One above the normal thread priority of 5.
            thread.setPriority(6);
            thread.setName("pkl");
            thread.start();
            return true;
        }
        catch (IOException e) {
            return false;
        }
    }

    public void run() {

        try {
          progress = 0.0f;
            /* read raw binary data */
            state = 1;
	    capacity = maxChunkSize;
            data = new byte[maxChunkSize];
            int  offset = 0;
            int  n = 0;
            while (n >= 0) {
                // Fraction of the hinted size read so far, clamped to 1. For example, 50000 of
                // 100000 bytes gives 0.5.
                float ratio = (float)offset / sizeHint;
		if ( ratio > 1 ) ratio = 1;
		progress = ratio;
                // Grows by 65536 whenever a full 16384-byte read would not fit, so a read never
                // passes capacity. With capacity 100001 and offset 90000, 106384 does not fit, so
                // capacity becomes 165537.
                if ((offset + readChunk) > capacity) {
                    int  newCapacity = capacity + growSize;
                    byte[] buffer = new byte[newCapacity];
                    for (int  idx = 0; idx < capacity; idx++) {
                        buffer[idx] = data[idx];
                    }
    
                    data = buffer;
                    capacity = newCapacity;
                    System.gc();
                }
    
                // The loop ends only when read returns -1; a read of 0 simply tries again.
                n = input.read(data, offset, readChunk);
                if (n > 0) {
                    offset += n;
                }
            }
	    progress = 1.0f;
            // Only the bytes actually read are handed to the ZIP reader, not the spare capacity.
            ByteArrayInputStream byteStream = new ByteArrayInputStream(data, 0, offset);
    
            /* unpack data using the ZIP file format */
            BufferedInputStream buffered = new BufferedInputStream(byteStream);
            ZipInputStream zip = new ZipInputStream(buffered);
            ZipEntry nextEntry = zip.getNextEntry();
            // Only the first ZIP entry is inflated, and it replaces data; without an entry, data
            // stays the downloaded buffer.
            if (nextEntry != null) {
		state = 2;
		progress = 0.0f;
                int  bufferSize = (int)nextEntry.getSize();
                byte[] buffer = new byte[bufferSize];
                int  remaining = bufferSize;
		offset = 0;
		int  total = 0;
                // Reads until exactly the entry's stated size has arrived.
                while ( remaining > 0 ) {
		    progress = (float)offset / bufferSize;
                    int  amount = zip.read(buffer, offset, remaining);
                    if ( amount > 0 ) { remaining -= amount; offset += amount; }
                }
		data = null;
                data = buffer;
                capacity = bufferSize;
                buffer = null;
            }
            zip.close();

            /* decryption pass */
            ByteReader reader = ByteReader.wrap(data);
            for (int  ofs = 0; ofs < reader.limit; ofs += 2) {
                int  b0 = reader.data[ofs] & 0xff;
                int  b1 = reader.data[ofs + 1] & 0xff;
    
                int  mixed0 = b0 ^ ((241 + b1) & 0xff);
                int  shift0 = (b1 + (b1 * b1) + (3 * (b1 >> 4))) & 7;
                int  round0 = ((mixed0 >> shift0) | (mixed0 << (8 - shift0))) & 0xff;

                int  mixed1 = b1 ^ ((132 + round0) & 0xff);
                int  shift1 = (round0 + (round0 * round0) + (3 * (round0 >> 4))) & 7;
                int  round1 = ((mixed1 >> shift1) | (mixed1 << (8 - shift1))) & 0xff;
    
                int  mixed2 = round0 ^ ((159 - round1) & 0xff);
                int  shift2 = (round1 + (round1 * round1) + (3 * (round1 >> 4))) & 7;
                int  result0 = ((mixed2 >> shift2) | (mixed2 << (8 - shift2))) & 0xff;
    
                int  mixed3 = round1 ^ ((217 - result0) & 0xff);
                int  shift3 = (result0 + (result0 * result0) + (3 * (result0 >> 4))) & 7;
                int  result1 = ((mixed3 >> shift3) | (mixed3 << (8 - shift3))) & 0xff;
    
                reader.data[ofs] = (byte)result0;
                reader.data[ofs + 1] = (byte)result1;
            } /* for.. decryption */
    
            /* parse directory table */
            reader.readInt();
            entryCount = reader.readShort();
            int  dataSize = (reader.readInt() + 15) & ~15;
            if (dataSize != capacity) 	throw new IOException();
            entries = new IntTriple[entryCount];
            IntTriple previous = null;
            for (int  idx = 0; idx < entryCount; idx++) {
                IntTriple entry = new IntTriple();
                entries[idx] = entry;
                // Each entry stores only an id and an offset, and its size is the gap to the next
                // offset. Offsets 10 and 40 in a 100-byte buffer give sizes 30 and 60.
                entry.first = reader.readShort();
                entry.second = reader.readInt();
                /* patch previous entry's size */
                if (previous != null) {
                    previous.third = entry.second - previous.second;
                }
                previous = entry;
            } /* for.. entries */
            if (previous != null) {
                previous.third = capacity - previous.second;
            }

	    state = 0;
        }
        catch (IOException e) {
            // Any failure discards all parsed data, so a half-built table is never visible.
            data = null;
	    capacity = 0;
            entryCount = 0;
            entries = null;
	    state = -1;
        }
        // The stream is closed on the success path and the failure path alike.
        try {
            input.close();
            input = null;
        }
        catch (IOException e) {
        }
        thread = null;
        System.gc();
    }

}
