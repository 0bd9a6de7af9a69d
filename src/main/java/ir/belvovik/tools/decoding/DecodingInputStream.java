/*
 * Decodes a stream written by EncodingOutputStream: each byte it returns is rebuilt from the data
 * bits of two source bytes, low byte first, and the random bits are dropped. So available() is
 * halved, and a lone trailing byte reads as end of stream.
 */
package ir.belvovik.tools.decoding;

import java.io.IOException;
import java.io.InputStream;

public class DecodingInputStream extends WrappingInputStream {

    private InputStream source;

    public DecodingInputStream() {
    }

    public DecodingInputStream(InputStream source) {
        super(source);
    }

    @Override
    public WrappingInputStream setSource(InputStream source) {
        super.setSource(source);
        this.source = source;
        return this;
    }

    @Override
    public int available() throws IOException {
        return source == null ? 0 : source.available() / 2;
    }

    @Override
    public int read() throws IOException {
        int b0 = source.read();
        if (b0 == -1) {
            return -1;
        }
        int b1 = source.read();
        if (b1 == -1) {
            return -1;
        }

        // Source bits 0, 1, 4, 7, 9, 11, 12 and 14 become output bits 0 to 7 in that order, and
        // every other bit is masked off.
        int e = (b1 << 8) | (b0 & 0x5a93);
        int d = (((e >> 7) & 0x80) |
                ((e >> 6) & 0x60) |
                ((e >> 5) & 0x10) |
                ((e >> 4) & 0x08) |
                ((e >> 2) & 0x4) |
                (e & 0x3))
                & 0xff;
        return d;
    }
}
