/*
 * Writes each byte as two bytes, low half first. The byte's eight bits go to fixed positions of a
 * 16-bit word whose other bits are random, and DecodingInputStream reverses this.
 */
package ir.belvovik.tools.encoding;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

public class EncodingOutputStream extends WrappingOutputStream {

    private OutputStream sink;
    private Random random = new Random();

    public EncodingOutputStream() {
        this(null);
    }

    public EncodingOutputStream(OutputStream sink) {
        super(sink);
    }

    @Override
    public WrappingOutputStream setSink(OutputStream sink) {
        super.setSink(sink);
        this.sink = sink;
        return this;
    }

    @Override
    public void write(int b) throws IOException {
        int b2 = random.nextInt();

        // spread the byte's bits over 16 bits and fill the other bits with random noise
        int b1 = (b2 & 0xa56c) | ((b << 5) & 0x0200 |
                ((b << 6) & 0x1800) |
                ((b << 7) & 0x4000) |
                (b & 0x3) |
                ((b << 2) & 0x0010) |
                ((b << 4) & 0x0080)
                );

        // Example: 0x41 sets data bits 0 and 12, so the low byte carries 0x01 and the high byte
        // carries 0x10 among random bits.
        sink.write((b1) & 0xff);
        sink.write((b1) >> 8);
    }

}
