/*
 * An abstract OutputStream base that holds a wrapped sink stream, set by the constructor or by the
 * chainable setSink.
 */
package ir.belvovik.tools.encoding;

import java.io.OutputStream;
import java.util.logging.Logger;

public abstract class WrappingOutputStream extends OutputStream {

    private final static Logger logger = Logger.getLogger(WrappingOutputStream.class.getName());

    private OutputStream wrapped;

    public WrappingOutputStream() {
    }

    public WrappingOutputStream(OutputStream wrapped) {
        // setSink can be overridden, so a subclass override runs here; EncodingOutputStream
        // captures its sink this way.
        setSink(wrapped);
    }

    public WrappingOutputStream setSink(OutputStream wrapped) {
        this.wrapped = wrapped;
        return this;
    }

}
