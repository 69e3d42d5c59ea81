package io.flutter.plugin.editing;

import java.io.IOException;

public final class j_2 {
    public static void g(String message) throws IOException {
        throw new IOException(message);
    }
}
