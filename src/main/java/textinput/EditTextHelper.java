package textinput;

import android.text.method.KeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * Hooks of an EditText for emoji input. This build has no emoji font support, so the delegate
 * hands the key listener and input connection back unchanged and only keeps the enabled flag.
 */
public final class EditTextHelper {
    public final Delegate delegate;

    public EditTextHelper(EditText editText) {
        // Delegate's constructor is package-private, so only this helper creates one.
        this.delegate = new Delegate(editText);
    }

    public static final class Delegate {
        public final EditText editText;
        /**
         * Starts true. setEnabled only records the value, and nothing in this class reads it.
         */
        public boolean enabled = true;

        Delegate(EditText editText) {
            this.editText = editText;
        }

        /**
         * Returns the given listener itself, including null.
         */
        public KeyListener getKeyListener(KeyListener keyListener) {
            return keyListener;
        }

        public InputConnection onCreateInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
            // The connection passes through unwrapped, and editorInfo is left untouched.
            return inputConnection;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
