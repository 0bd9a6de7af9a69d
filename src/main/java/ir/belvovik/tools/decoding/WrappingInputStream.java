/*
 * An abstract InputStream base that holds a wrapped source stream, set by the constructor or by
 * the chainable setSource.
 */
package ir.belvovik.tools.decoding;

import java.io.InputStream;
import java.util.logging.Logger;

public abstract class WrappingInputStream extends InputStream {

    private final static Logger logger = Logger.getLogger(WrappingInputStream.class.getName());
    private InputStream wrapped;

    public WrappingInputStream() {
    }

    public WrappingInputStream(InputStream wrapped) {
        // setSource can be overridden, so a subclass override runs here; DecodingInputStream gets
        // its own source reference this way.
        setSource(wrapped);
    }

    public WrappingInputStream setSource(InputStream wrapped) {
        this.wrapped = wrapped;
        return this;
    }
}
