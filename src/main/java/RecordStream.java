import java.io.ByteArrayOutputStream;
import java.io.EOFException;

/**
 * The bytes of one record. A stream made by create() is written with writeByte, writeInt and
 * writeBoolean and handed to Device.saveRecord; Device.openRecord gives a stream over a stored
 * record, read with readUnsignedByte, readInt and readBoolean. Ints are four bytes, high byte
 * first, and a boolean is one byte. Reading past the end throws EOFException.
 */
public final class RecordStream {
    /**
     * A stream is either for writing (out set) or for reading (data set); calling the other side's
     * methods throws NullPointerException.
     */
    private ByteArrayOutputStream out;
    private byte[] data;
    private int pos;

    private RecordStream() {
        this.out = new ByteArrayOutputStream();
    }

    RecordStream(byte[] data) {
        this.data = data;
    }

    public static RecordStream create() {
        return new RecordStream();
    }

    public final void writeByte(int b) {
        this.out.write(b);
    }

    public final void writeInt(int i) {
        // write keeps only the low eight bits of its argument, so each shift gives one byte, high
        // byte first: 0x01020304 writes 01 02 03 04.
        this.out.write(i >>> 24);
        this.out.write(i >>> 16);
        this.out.write(i >>> 8);
        this.out.write(i);
    }

    public final void writeBoolean(boolean b) {
        this.out.write(b ? 1 : 0);
    }

    /**
     * The bytes written so far.
     */
    final byte[] toByteArray() {
        return this.out.toByteArray();
    }

    public final int readUnsignedByte() throws EOFException {
        if (this.pos >= this.data.length) {
            throw new EOFException();
        }
        // The mask gives 0 to 255, so a stored 0xff reads as 255 and not as -1.
        return this.data[this.pos++] & 0xff;
    }

    public final int readInt() throws EOFException {
        int i = this.readUnsignedByte() << 24;
        i |= this.readUnsignedByte() << 16;
        i |= this.readUnsignedByte() << 8;
        return i | this.readUnsignedByte();
    }

    public final boolean readBoolean() throws EOFException {
        return this.readUnsignedByte() != 0;
    }
}
