package com.ralrelix.io.stream;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * Opérations génériques pour le {@link InputStream} ou {@link OutputStream}.
 * <p>
 * Ces méthodes assume que l'appelant prend soin de tous les flux passés à ces méthodes.
 * </p>
 */
@SuppressWarnings("javadoc")
public final class StreamUtils {
    static {
        // Écrit un saut de ligne dans un tampon; le résultat n'est pas conservé.
        TextBufferWriter lineWriter = new TextBufferWriter((byte) 0);
        PrintWriter printWriter = new PrintWriter(lineWriter);
        printWriter.println();
        lineWriter.toString();
        printWriter.close();
    }

    /** Taille du tampon utilisé pour copier des caractères. */
    private static final int CHAR_STREAM_BUFFER_SIZE = 4096;

    /** Taille du tampon utilisé pour lire des octets. */
    private static final int BYTE_STREAM_BUFFER_SIZE = 4096;

    /**
     * {@code null} est toléré.
     *
     * @see #closeQuietly(java.io.Closeable)
     */
    public static void closeQuietly(final Reader reader) {
        closeQuietly((Closeable) reader);
    }

    /**
     * {@code null} est toléré.
     *
     * @see #closeQuietly(java.io.Closeable)
     */
    public static void closeQuietly(final InputStream in) {
        closeQuietly((Closeable) in);
    }

    /**
     * {@code null} est toléré.
     *
     * @see #closeQuietly(java.io.Closeable)
     */
    public static void closeQuietly(final OutputStream out) {
        closeQuietly((Closeable) out);
    }

    /**
     * Ferme la ressource en ignorant les erreurs; {@code null} est toléré.
     */
    private static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                // Only IOException is swallowed. Runtime exceptions thrown by close still
                // propagate.
                closeable.close();
            } catch (IOException e) {
                // erreur de fermeture ignorée
            }
        }
    }

    /**
     * Convertit le flux en tableau d'octets.
     *
     * @param in Flux d'entrée à lire
     * @return Un tampon d'octets
     * @throws IOException Si une erreur se produit au cours des opérations de lecture.
     * @see ChunkedByteBuffer
     * @see ChunkedByteBuffer#toByteArray()
     */
    public static byte[] readBytes(final InputStream in) throws IOException {
        // Reads the stream to its end but does not close it, since the caller owns it. An empty
        // stream gives a zero-length array.
        final ChunkedByteBuffer out = new ChunkedByteBuffer();
        final byte[] buffer = new byte[BYTE_STREAM_BUFFER_SIZE];

        int n;
        while (-1 != (n = in.read(buffer))) {
            // A read that returns 0 becomes a zero-length write, which returns at once.
            out.write(buffer, 0, n);
        }

        return out.toByteArray();
    }

    /**
     * Copie les octets d'un flux vers un écrivain de caractères, avec l'encodage de caractères spécifié.
     *
     * @param input      Flux à lire
     * @param output     Écrivain de caractères à remplir
     * @param charsetName Le nom d'un encodage de caractères pris en charge.
     * @throws IOException Si une erreur se produit au cours des opérations de lecture ou d'écriture.
     */
    public static void copyStreamToWriter(final InputStream input, final Writer output, final String charsetName) throws IOException {
        final Charset charset = CharsetUtils.toCharset(charsetName);
        // The reader is never closed, because closing it would also close the caller's stream. The
        // output is not flushed here either.
        final Reader in = new InputStreamReader(input, CharsetUtils.toCharset(charset));
        copyChars(in, output);
    }

    /**
     * Copies in 4096-character blocks until the end of input. count is a long, so a total above
     * Integer.MAX_VALUE returns -1 instead of wrapping. Both callers ignore the result.
     */
    private static int copyChars(final Reader input, final Writer output) throws IOException {
        long count = 0;
        int n = 0;
        final char[] buffer = new char[CHAR_STREAM_BUFFER_SIZE];
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count > Integer.MAX_VALUE ? -1 : (int) count;
    }

    /**
     * Copie les caractères d'un lecteur vers un flux d'octets, avec l'encodage de caractères spécifié,
     * puis vide l'écrivain intermédiaire.
     *
     * @param input      input character reader to read from
     * @param output     flux d'octets à écrire
     * @param charsetName Le nom d'un encodage de caractères pris en charge.
     * @throws IOException Si une erreur se produit au cours des opérations de lecture ou d'écriture.
     */
    public static void copyReaderToStream(@SuppressWarnings("TypeMayBeWeakened") final Reader input, final OutputStream output, final String charsetName) throws IOException {
        final Charset charset = CharsetUtils.toCharset(charsetName);
        final OutputStreamWriter out = new OutputStreamWriter(output, CharsetUtils.toCharset(charset));
        copyChars(input, out);
        // OutputStreamWriter buffers the encoded bytes. Without this flush, trailing characters
        // would never reach the output, because the writer is not closed (closing it would close
        // the output too).
        out.flush();
    }
}
