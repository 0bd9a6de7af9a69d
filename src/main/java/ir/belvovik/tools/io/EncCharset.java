/*
 * Defines the "enc" charset, also reachable by the alias "ENC". It hands out an EncDecoder and an
 * EncEncoder, each bound to itself.
 */
package ir.belvovik.tools.io;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

public class EncCharset extends Charset{
    public EncCharset() {
        super("enc", new String[] {"enc", "ENC"});
    }

    /**
     * Only a charset equal to this one counts as contained.
     */
    public boolean contains(Charset cs) {
        if (cs.equals(this)){
            return true;
        }
        return false;
    }

    public CharsetDecoder newDecoder() {
        return new EncDecoder(this);
    }

    public CharsetEncoder newEncoder() {
        return new EncEncoder(this);
    }

}
