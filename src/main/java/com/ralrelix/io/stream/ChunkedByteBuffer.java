package com.ralrelix.io.stream;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Output stream that keeps bytes in a list of arrays, so growing never copies earlier data. count
 * is the total number of bytes written. bufferOffset is the number of bytes held in chunks before
 * currentBuffer.
 */
public final class ChunkedByteBuffer extends OutputStream {
    private int count;
    private final List<byte[]> buffers = new ArrayList<byte[]>();
    private int bufferIndex;
    private byte[] currentBuffer;
    private int bufferOffset;

    /**
     * Constructeur: tampon d'une taille par défaut de 1024 octets.
     */
    private ChunkedByteBuffer(final byte ignored) {
        synchronized (this) {
            // The first chunk holds 1024 bytes, so currentBuffer is never null once the object is
            // constructed.
            ensureCapacity(1024);
        }
    }

    /**
     * Constructeur qui crée une nouvelle instance de {@link ChunkedByteBuffer}.
     */
    public ChunkedByteBuffer() {
        this((byte) 0);
    }

    /**
     * Écrasé la version de {@link OutputStream}; ne fait rien.
     */
    @Override
    public void close() throws IOException {
    }

    /**
     * S'assure que capacité suffisante pour recevoir autant d'octets.
     */
    private void ensureCapacity(final int minCapacity) {
        int newlen = minCapacity;

        if (bufferIndex < buffers.size() - 1) {
            bufferOffset += currentBuffer.length;
            bufferIndex++;
            currentBuffer = buffers.get(bufferIndex);
        } else {
            if (currentBuffer == null) {
                newlen = minCapacity;
                bufferOffset = 0;
            } else {
                // Each new chunk is at least double the size of the previous one. Example: with a
                // full 1024-byte first chunk and minCapacity = 1025, newlen = max(2048, 1025) =
                // 2048, and bufferOffset becomes 1024.
                newlen = Math.max(currentBuffer.length << 1, minCapacity - bufferOffset);
                bufferOffset += currentBuffer.length;
            }

            bufferIndex++;

            currentBuffer = new byte[newlen];
            buffers.add(currentBuffer);
        }
    }

    /**
     * Écrit un octet à la fois.
     */
    @Override
    public synchronized void write(final int oneByte) {
        int index = count - bufferOffset;
        // The current chunk is full, so the byte goes at index 0 of a new chunk.
        if(index == currentBuffer.length) {
            ensureCapacity(count + 1);
            index = 0;
        }
        currentBuffer[index] = (byte) oneByte;
        count++;
    }

    /**
     * Écrase la version de tableau de {@link OutputStream} de la méthode d'écriture.
     */
    @Override
    public void write(final byte[] buffer, final int offset, final int length) {
        // The last test catches int overflow. For example, offset 1 with length Integer.MAX_VALUE
        // wraps to a negative sum.
        if (offset < 0 || offset > buffer.length || length < 0
                || offset + length > buffer.length || offset + length < 0) {
            throw new IndexOutOfBoundsException();
        } else if (length == 0) {
            return;
        }

        synchronized (this) {
            final int newcount = count + length;
            int remaining = length;
            int inBufferPos = count - bufferOffset;

            while (remaining > 0) {
                final int part = Math.min(remaining, currentBuffer.length
                        - inBufferPos);
                System.arraycopy(buffer, offset + length - remaining,
                        currentBuffer, inBufferPos, part);
                remaining -= part;
                if (remaining > 0) {
                    // Asks for room for the whole write at once, so a single new chunk always
                    // holds the rest and the loop runs at most twice.
                    ensureCapacity(newcount);
                    inBufferPos = 0;
                }
            }

            count = newcount;
        }
    }

    /**
     * Convertit le contenu du tampon dans un tableau d'octets.
     */
    public synchronized byte[] toByteArray() {
        int remaining = count;

        if (remaining == 0) {
            // Returns a shared zero-length array rather than a new one.
            return EMPTY_BYTES;
        }

        final byte[] newbuf = new byte[remaining];
        int pos = 0;
        for (final byte[] buf : buffers) {
            final int c = Math.min(buf.length, remaining);
            System.arraycopy(buf, 0, newbuf, pos, c);
            pos += c;
            remaining -= c;
            if (remaining == 0) {
                break;
            }
        }

        return newbuf;
    }

    /**
     * Écrasé la version de {@link OutputStream}.
     */
    @Deprecated
    @Override
    public String toString() {
        // Decodes with the platform default charset, so the resulting text depends on the device.
        return new String(toByteArray(), Charset.defaultCharset());
    }

    /**
     * Partagé le tableau d'octets empty.
     */
    private static final byte[] EMPTY_BYTES = new byte[0];
}
