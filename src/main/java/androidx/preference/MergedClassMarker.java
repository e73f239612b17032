package androidx.preference;

/**
 * Marker interface kept by the shrinker on classes merged into app.zenrotix.GroupOfflineTask; it
 * declares no members.
 */
public interface MergedClassMarker {
}
