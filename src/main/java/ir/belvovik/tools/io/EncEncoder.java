/*
 * Writes chars in the run format EncDecoder reads. Each char is classed as Latin (below 0xFF),
 * zone 1 (0x600 up to 0x6FE) or two-byte. Chars of one class in a row are gathered in buffer, and
 * flushPending writes them as one header byte plus their data. A class change, a full buffer, the
 * end of each encodeLoop call and implFlush all write the pending run. When out lacks room, the
 * char in hand is pushed back and OVERFLOW returned, so the caller can drain out and call again.
 */
package ir.belvovik.tools.io;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

public class EncEncoder extends CharsetEncoder {
    /**
     * Holds -1 only before the first char after construction or reset. After a flush it still
     * holds the class of the last run.
     */
    private int currentType = -1;
    private int pendingCount = 0;
    /**
     * 63 is the largest count the header's six low bits can hold.
     */
    private int[] buffer = new int[63];

    public EncEncoder(Charset cs) {
        // A two-byte char alone in a run costs a header and two data bytes, so at most 3 bytes per
        // char. The replacement is a one-char Latin run header plus one data byte.
        super(cs, 1.5f, 3.0f, new byte[]{1, 0x3F});
    }

    protected void implReset() {
        super.implReset();
        currentType = -1;
        pendingCount = 0;
    }

    protected CoderResult implFlush(ByteBuffer out) {
        if (!flushPending(out)) {
            return CoderResult.OVERFLOW;
        }
        return super.implFlush(out);
    }

    /**
     * Writes the pending run. Returns false, writing nothing, when out has no room for it.
     */
    private boolean flushPending(ByteBuffer out) {
        if (pendingCount > 0) {
            // For example, five two-byte chars need 1 + 5 * 2 = 11 bytes.
            if (out.remaining() < 1 + pendingCount * (currentType == EncDecoder.ED_2BYTE ? 2 : 1)) {
                return false;
            }
            // For example, a zone 1 run of 3 chars gets header (1 << 6) | 3 = 0x43.
            out.put((byte) ((currentType << 6) | pendingCount));
            if (currentType == EncDecoder.ED_2BYTE) {
                for (int i = 0; i < pendingCount; i++) {
                    out.put((byte) (buffer[i] & 0xFF));
                    out.put((byte) ((buffer[i] & 0xFF00) >> 8));
                }
            } else {
                // The XOR restarts at the first byte of every run, as the decoder's does at each
                // header. For example, 'a' (0x61) becomes 0x9E and a following 'b' stays 0x62.
                boolean oddStep = true;
                int val;
                for (int i = 0; i < pendingCount; i++) {
                    if (oddStep) {
                        val = (buffer[i] & 0xFF) ^ 0xFF;
                        out.put((byte) val);
                    } else {
                        out.put((byte) (buffer[i] & 0xFF));
                    }
                    oddStep = !oddStep;
                }
            }
        }
        // currentType is kept, so after a flush for a full buffer the same class simply starts a
        // fresh run.
        pendingCount = 0;
        return true;
    }

    protected CoderResult encodeLoop(CharBuffer in, ByteBuffer out) {
        while (in.hasRemaining()) {
            char c = in.get();
            int type = EncDecoder.ED_2BYTE;
            if (c < 0xFF) {
                type = EncDecoder.ED_LATIN;
            } else if (c >= 0x600 && c < 0x6FF) {
                // the decoder rebuilds this zone as 0x600 | low byte
                type = EncDecoder.ED_ARABIC;
            }

            if (currentType == -1) {
                currentType = type;
            } else if (currentType != type) {
                if (!flushPending(out)) {
                    // Stepping back one char lets the next call read it again, while the pending
                    // run stays in buffer.
                    in.position(in.position() - 1);
                    return CoderResult.OVERFLOW;
                }
                currentType = type;
            }
            if (pendingCount >= buffer.length && !flushPending(out)) {
                in.position(in.position() - 1);
                return CoderResult.OVERFLOW;
            }
            buffer[pendingCount] = c;
            pendingCount++;
        }
        // A call that returns UNDERFLOW leaves nothing pending. On OVERFLOW here all input is
        // taken, and the run waits for the next call or implFlush.
        return flushPending(out) ? CoderResult.UNDERFLOW : CoderResult.OVERFLOW;
    }
}
