/*
 * Offers EncCharset to the charset lookup: charsets lists the single instance made in the
 * constructor. charsetForName returns that same instance for exactly "ENC" or "enc", and null for
 * any other name.
 */
package ir.belvovik.tools.io;

import java.nio.charset.Charset;
import java.nio.charset.spi.CharsetProvider;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyProvider extends CharsetProvider {
    private List charsetList = new ArrayList();

    public MyProvider() {
        charsetList.add(new EncCharset());
    }

    public Iterator charsets() {
        return charsetList.iterator();
    }

    public Charset charsetForName(String name) {
        if (name.equals("ENC") || name.equals("enc")) {
            return (Charset) charsetList.get(0);
        }
        return null;
    }
}
