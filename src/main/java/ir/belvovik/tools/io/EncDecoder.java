/*
 * Turns the "enc" byte format back into chars. Input is a series of runs, each led by a header
 * byte whose top two bits give the zone and whose low six bits give the number of chars that
 * follow. In zones 0 and 1 each char takes one byte: the first, third and further odd bytes of the
 * run are XORed with 0xFF, and zone 1 adds 0x600. Zone 3 takes two bytes per char, low byte first.
 * Run state sits in fields so a run cut across input buffers carries on, and implReset clears it.
 */
package ir.belvovik.tools.io;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

public class EncDecoder extends CharsetDecoder {
    public static final int ED_2BYTE = 3;
    public static final int ED_LATIN = 0;
    public static final int ED_ARABIC = 1;

    // The run being read, kept between calls so that a run may go on in the next input.
    private int inputSize = 0, zoneVal = 0, base = 0;
    /**
     * True when the next single-byte char is to be XORed. It is set back to true at each zone 0 or
     * 1 header, so the pattern lines up with the encoder's, which restarts at every run.
     */
    private boolean oddStep = true;

    public EncDecoder(Charset cs) {
        // A header byte yields no char and no byte yields more than one, hence at most 1.0 chars
        // per byte.
        super(cs, 0.9f, 1.0f);
    }

    protected void implReset() {
        inputSize = 0;
        zoneVal = 0;
        base = 0;
        oddStep = true;
    }

    protected CoderResult decodeLoop(ByteBuffer input, CharBuffer output) {
        int val;
        while (input.hasRemaining()) {
            if (inputSize <= 0) {
                val = toUnsigned(input.get());
                if (val == -1) {
                    break;
                }
                // For example, header 0x43 gives zone 1 with 3 chars, and 0xC2 gives zone 3 with 2
                // chars.
                zoneVal = (val & 0xC0) >> 6;
                inputSize = val & 0x3F;
                if (zoneVal == ED_LATIN) {
                    base = 0;
                    oddStep = true;
                } else if (zoneVal == ED_ARABIC) {
                    base = 0x600;
                    oddStep = true;
                }
            }
            // Stops for more room, or for the rest of a char in the next input.
            if (!output.hasRemaining()) {
                return CoderResult.OVERFLOW;
            }
            if (input.remaining() < (zoneVal == ED_2BYTE ? 2 : 1)) {
                return CoderResult.UNDERFLOW;
            }
            if (zoneVal == ED_2BYTE) {
                inputSize--;
                // For example, bytes 0x2A then 0x20 give char 0x202A.
                val = toUnsigned(input.get()) | (toUnsigned(input.get()) << 8);
                output.put((char) val);
            } else {
                inputSize--;
                val = toUnsigned(input.get());
                // For example, a first byte 0x9E becomes 0x61, while a second byte 0x62 is used as
                // is.
                if (oddStep) {
                    val ^= 0xFF;
                }
                oddStep = !oddStep;
                if (val == 0x20) {
                    output.put((char) val);
                } else {
                    output.put((char) (base | val));
                }
            }
        }

        return CoderResult.UNDERFLOW;
    }

    public static int toUnsigned(byte b) {
        return (int) b & 0xFF;
    }
}
