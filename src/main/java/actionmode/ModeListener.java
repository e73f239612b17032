package actionmode;

import androidx.appcompat.view.ActionMode;

/**
 * Told when an action mode has been destroyed.
 */
public interface ModeListener {
    /**
     * Receives the destroyed mode itself, so a listener can tell which of its modes ended.
     */
    void onModeDestroyed(ActionMode mode);
}
