/*
 * Holds one PlaybackState instance, created at class load and shared through a static final field.
 */
package app.zenrotix.frame;

public abstract class FrameStore {
    public static final PlaybackState state = new PlaybackState();
}
