/*
 * Reads 16- and 32-bit integers from a byte array window that runs from start up to limit. Each
 * read advances position by the width read and throws IOException when too few bytes remain. The
 * bigEndian flag picks which byte of each pair lands in the low bits.
 */
import java.io.IOException;

public class ByteReader
{
    byte[] data;
    int start = 0;
    int limit = 0;
    int position = 0;
    boolean bigEndian = true;


    protected ByteReader( byte[] data, int start, int len )
    {
        this.data = data;
        this.start = start;
        this.limit = start + len;
        this.position = start;

        bigEndian =true;
    }

    public static ByteReader wrap( byte[] b )
    {
        return new ByteReader( b, 0, b.length );
    }

    public short readShort() throws IOException
    {
        // Two unread bytes are needed. With limit 10, a read at position 8 succeeds but a read at
        // position 9 throws.
        if ( position > limit-2 ) throw new IOException();
        byte b0 = data[ position++ ];
        byte b1 = data[ position++ ];
        // With bigEndian true the first byte becomes the low byte, so bytes 0x12 then 0x34 give
        // 0x3412.
        if ( bigEndian == true )
        {
            return (short)( ( (b0<<0)&0x000000ff ) | ( (b1<<8)&0x0000ff00 ) );
        }
        else
        {
            return (short)( ( (b1<<0)&0x000000ff ) | ( (b0<<8)&0x0000ff00 ) );
        }
    }

    public int readInt() throws IOException
    {
        if ( position > limit-4 ) throw new IOException();
        byte b0 = data[ position++ ];
        byte b1 = data[ position++ ];
        byte b2 = data[ position++ ];
        byte b3 = data[ position++ ];
        if ( bigEndian == true )
        {
            return ( ( (b0<<0)&0x000000ff ) | ( (b1<<8)&0x0000ff00 ) | ( (b2<<16)&0x00ff0000 ) | ( (b3<<24)&0xff000000 ) );
        }
        else
        {
            return ( ( (b3<<0)&0x000000ff ) | ( (b2<<8)&0x0000ff00 ) | ( (b1<<16)&0x00ff0000 ) | ( (b0<<24)&0xff000000 ) );
        }
    }
}
