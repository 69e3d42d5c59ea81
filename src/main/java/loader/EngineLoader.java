package loader;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.concurrent.ExecutorService;

/**
 * What loading the engine needs: its native bridge and the executor loading runs on.
 */
public final class EngineLoader {
    public boolean initialized;
    public boolean ready;
    public FlutterJNI flutterJNI;
    public ExecutorService executorService;
}
