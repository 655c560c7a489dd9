// Stand-in for the beacon SDK's charset helper: null means the platform default.
package com.ralrelix.io.stream;

import java.nio.charset.Charset;

public final class CharsetUtils {
    private CharsetUtils() {
    }

    public static Charset toCharset(final String charsetName) {
        return charsetName == null ? Charset.defaultCharset() : Charset.forName(charsetName);
    }

    public static Charset toCharset(final Charset charset) {
        return charset == null ? Charset.defaultCharset() : charset;
    }
}
