// Stand-in for the beacon SDK's in-memory text writer: collects what is written; toString gives it back.
package com.ralrelix.io.stream;

import java.io.Writer;

public final class TextBufferWriter extends Writer {
    private final StringBuilder mBuffer = new StringBuilder();

    /** The argument only tells this constructor apart. */
    public TextBufferWriter(final byte ignored) {
    }

    @Override
    public void write(final char[] chars, final int offset, final int length) {
        mBuffer.append(chars, offset, length);
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return mBuffer.toString();
    }
}
