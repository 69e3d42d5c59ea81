package io.flutter.embedding.engine;

/**
 * Plain stand-in for the Flutter engine's native bridge; the engine itself is not part of this
 * library.
 */
public class FlutterJNI {
}
