/*
 * A general-purpose holder whose two public, untyped fields, target and state, mean different
 * things for different methods: an int slot array and a SpanItem list, a Context and a
 * NotificationManager, an EditText and its EditTextHelper, a peer id string, or encoded JSON
 * strings. Each method casts the fields to the types it needs, so an instance is only usable for
 * the role its fields were set up for. The span methods keep target as slots where -1 means empty,
 * and they shift both the slots and the items' positions when gaps are inserted or removed.
 */
package app.dalrozo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.recyclerview.widget.SpanItem;

import com.hihonor.android.app.NotificationEx;
import com.hihonor.crossdeviceserviceshare.R;

import java.io.IOException;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.List;

import exceptions.SessionException;
import json.EscapeTable;
import app.lifecycle.SessionFilter;
import app.lifecycle.SessionImpl;
import reflect.ReflectProvider;
import app.stream.Buffer;
import stream.ChunkList;
import stream.StreamChunk;
import styles.StyleableAttrs;
import textinput.EditTextHelper;

public final class NotificationBuilderHelper implements ReflectProvider, SessionFilter
{
    /**
     * Read as an int[] slot array, a Context, an EditText or a String id, depending on the method.
     */
    public Object target;
    /**
     * Read as a List of SpanItem, a NotificationManager or an EditTextHelper; the no-argument
     * constructor sets it to a main-looper Handler.
     */
    public Object state;
    
    /**
     * Leaves both fields null; the argument is not used.
     */
    public NotificationBuilderHelper(int n) {
    }

    /**
     * Stores both values as given; encodeJsonStrings passes a copy of its strings and the list of
     * encoded chunks.
     */
    public NotificationBuilderHelper(Cloneable cloneable, final AbstractList list) {
        target = cloneable;
        state = list;
    }

    /**
     * Leaves both fields null; the argument is not used.
     */
    public NotificationBuilderHelper(Object o) {
    }
    
    /**
     * The first argument becomes state and the string becomes target, which matches and create
     * read as an id.
     */
    public NotificationBuilderHelper(final Object o, final String target) {
        this.state = o;
        this.target = target;
    }

    /**
     * target stays null and state ends up as a Handler on the main looper.
     */
    public NotificationBuilderHelper() {
        target = null;
        state = null;
        state = new Handler(Looper.getMainLooper());
    }
    
    /**
     * target is the EditText and state is an EditTextHelper wrapping it; wrapKeyListener,
     * createInputConnection and applyStyledAttributes read both.
     */
    public NotificationBuilderHelper(EditText editText) {
        target = editText;
        state = new EditTextHelper(editText);
    }
    
    /**
     * Compares target, which must be a non-null String, with the session's peer device id; a null
     * session never matches.
     */
    @Override
    public final boolean matches(final SessionImpl sessionImpl) {
        return sessionImpl != null && ((String)this.target).equals(sessionImpl.getPeerDeviceId());
    }
    
    /**
     * Never returns: every call throws a SessionException built from target.
     */
    @Override
    public final Object create() {
        throw new SessionException((String)this.target);
    }
    
    /**
     * Writes each string as a quoted JSON literal into one shared Buffer and reads the result out
     * as one StreamChunk per string. The returned helper pairs a copy of the input array with the
     * chunk list. An IOException is rethrown as AssertionError.
     */
    public static NotificationBuilderHelper encodeJsonStrings(final String... array) {
        try {
            final StreamChunk[] array2 = new StreamChunk[array.length];
            final Buffer buffer = new Buffer();
            for (int i = 0; i < array.length; ++i) {
                final String s = array[i];
                final String[] json_ESCAPES = EscapeTable.JSON_ESCAPES;
                // Write the string quoted, escaping characters that have a replacement
                buffer.writeByte(34);
                final int length = s.length();
                // index is the start of the run of characters read but not yet written.
                int index = 0;
                for (int n = 0; n < length; ++n) {
                    final char char1 = s.charAt(n);
                    String s2;
                    // Characters below 0x80 look up a replacement in JSON_ESCAPES; a null entry
                    // means the character stays in the pending run.
                    if (char1 < '\u0080') {
                        s2 = json_ESCAPES[char1];
                        if (s2 == null) {
                            continue;
                        }
                    }
                    else if (char1 == '\u2028') {
                        // U+2028 and U+2029 are escaped because JavaScript treats them as line
                        // terminators; all other non-ASCII characters are copied unchanged.
                        s2 = "\\u2028";
                    }
                    else {
                        if (char1 != '\u2029') {
                            continue;
                        }
                        s2 = "\\u2029";
                    }
                    // Writes the pending run, then the escape, then moves past the escaped
                    // character. E.g. for a"b, n = 1 writes "a", then the escape, and index
                    // becomes 2.
                    if (index < n) {
                        buffer.writeUtf8(index, n, s);
                    }
                    buffer.writeUtf8(0, s2.length(), s2);
                    index = n + 1;
                }
                // Writes the tail after the last escape, or the whole string when nothing was
                // escaped.
                if (index < length) {
                    buffer.writeUtf8(index, length, s);
                }
                buffer.writeByte(34);
                buffer.readByte();
                final StreamChunk empty = StreamChunk.EMPTY;
                // Takes buffer.size bytes as this string's chunk.
                array2[i] = new StreamChunk(buffer.readByteString(buffer.size));
            }
            // The array is cloned, so later changes the caller makes to its array do not reach the
            // helper.
            return new NotificationBuilderHelper(array.clone(), ChunkList.of(array2));
        }
        catch (IOException cause) {
            throw new AssertionError((Object)cause);
        }
    }
    
    /**
     * Marks every slot empty and drops the item list, but keeps the array for reuse.
     */
    public final void reset() {
        if ((int[])this.target != null) {
            Arrays.fill((int[])this.target, -1);
        }
        this.state = null;
    }
    
    /**
     * target is used as the Context. s is both the builder's channel id and the explicit channel
     * id, and b sets both ongoing and auto-cancel. The app name comes from the
     * data_network_sharing_name string.
     */
    public final Notification.Builder buildNotification(final String s, final boolean b) {
        final Notification.Builder setSmallIcon = new Notification.Builder((Context)this.target, s).setChannelId(s).setOngoing(b).setAutoCancel(b).setSmallIcon(R.drawable.hncall_network_filled_2);
        NotificationEx.Builder.setAppName(setSmallIcon, ((Context)this.target).getResources().getString(R.string.data_network_sharing_name));
        return setSmallIcon;
    }
    
    /**
     * Uses request code 0 for every action, so the returned intents differ only by action string.
     * FLAG_IMMUTABLE stops holders of the PendingIntent from changing the intent.
     */
    public final PendingIntent createBroadcastIntent(final String action) {
        return PendingIntent.getBroadcast((Context)this.target, 0, new Intent(action), PendingIntent.FLAG_IMMUTABLE);
    }
    
    /**
     * This method takes name before id, while NotificationChannel takes id first. state must be a
     * NotificationManager.
     */
    public final void createNotificationChannel2(final String name, final String id, final String description, final int importance) {
        final NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);
        notificationChannel.setDescription(description);
        ((NotificationManager)this.state).createNotificationChannel(notificationChannel);
    }

    /**
     * Drops the item whose position equals n. It then removes the first remaining item whose
     * position is at or after n, resets slots n through that position to -1 and returns
     * position + 1. With no such item it resets n to the end and returns the length. E.g. length 11, n = 2, next item at 5: slots 2..5
     * reset, returns 6.
     */
    public final int findSpanEnd(final int n) {
        final int[] array = (int[])this.target;
        // Index in the list of the first remaining item at or after n, or -1.
        int n3 = -1;

        // Nothing recorded yet.
        if (array == null) {
            return -1;
        }

        // If the position is out of the array, return -1.
        if (n >= array.length) {
            return -1;
        }
        // Position of that item, or -1 when there is none.
        int n2 = -1;
        if (this.state != null) {
            SpanItem itemMarker = null;
            // Searched from the back, so only the last item with position n is dropped.
            for (int i = ((List)this.state).size() - 1; i >= 0; --i) {
                final SpanItem itemMarker2 = (SpanItem)((List)this.state).get(i);
                if (itemMarker2.position == n) {
                    itemMarker = itemMarker2;
                    break;
                }
            }

            // Drop the item recorded exactly at this position.
            if (itemMarker != null) {
                ((List)this.state).remove(itemMarker);
            }

            // Take the first remaining item at or after this position.
            for (int j = 0; j < ((List)this.state).size(); ++j) {
                if (((SpanItem)((List)this.state).get(j)).position >= n) {
                    n3 = j;
                    break;
                }
            }
            // The found item is removed, so a second call from the same n moves on to the next
            // item.
            if (n3 != -1) {
                final SpanItem itemMarker3 = (SpanItem)((List)this.state).get(n3);
                ((List)this.state).remove(n3);
                n2 = itemMarker3.position;
            }
        }
        if (n2 == -1) {
            Arrays.fill((int[])this.target, n, ((int[])this.target).length, -1);
            return ((int[])this.target).length;
        }
        // The fill stops at the array end even when the position lies beyond it, but the return
        // value is still position + 1.
        Arrays.fill((int[])this.target, n, Math.min(n2 + 1, ((int[])this.target).length), -1);
        return n2 + 1;
    }
    
    /**
     * A NumberKeyListener is returned as is; any other listener goes through the EditTextHelper's
     * delegate, and the delegate's result is returned.
     */
    public final KeyListener wrapKeyListener(final KeyListener keyListener) {
        if (keyListener instanceof NumberKeyListener) {
            return keyListener;
        }
        return ((EditTextHelper)this.state).delegate.getKeyListener(keyListener);
    }
    
    /**
     * A null connection gives null without asking the delegate; otherwise the delegate's result is
     * returned in its place.
     */
    public final InputConnection createInputConnection(final InputConnection inputConnection, final EditorInfo editorInfo) {
        final EditTextHelper editTextHelper = (EditTextHelper)this.state;
        Object d;
        if (inputConnection == null) {
            d = null;
        }
        else {
            d = editTextHelper.delegate.onCreateInputConnection(inputConnection, editorInfo);
        }
        return (InputConnection)d;
    }
    
    /**
     * Reads index 14 of StyleableAttrs.DATA_STYLEABLE, using true when it is absent, and enables
     * or disables the delegate with that value. The TypedArray is recycled before the delegate
     * call, even if reading throws.
     */
    public final void applyStyledAttributes(final AttributeSet set, final int n) {
        final TypedArray obtainStyledAttributes = ((EditText)this.target).getContext().obtainStyledAttributes(set, StyleableAttrs.DATA_STYLEABLE, n, 0);
        boolean b;
        try {
            b = true;
            if (obtainStyledAttributes.hasValue(14)) {
                b = obtainStyledAttributes.getBoolean(14, true);
            }
        }
        finally {
            obtainStyledAttributes.recycle();
        }
        ((EditTextHelper)this.state).delegate.setEnabled(b);
    }
    
    /**
     * On first use, allocates max(n, 10) + 1 slots, all -1, so n = 5 gives 11. Later calls double
     * the length until index n fits. E.g. length 11 and n = 30 go 11, 22, 44.
     */
    public final void ensureCapacity(final int n) {
        if ((int[])this.target == null) {
            this.target = new int[Math.max(n, 10) + 1];
            Arrays.fill((int[])this.target, -1);
        }
        else if (n >= ((int[])this.target).length) {
            final int[] target = (int[])this.target;
            int length;
            for (length = ((int[])this.target).length; length <= n; length *= 2) {}
            // The new tail is filled with -1 first, then the copy overwrites the front with the
            // old values.
            Arrays.fill((int[])(this.target = new int[length]), target.length, ((int[])this.target).length, -1);
            System.arraycopy(target, 0, (int[])this.target, 0, target.length);
        }
    }
    
    /**
     * Shifts slots from n right by n2 and sets the gap to -1; values pushed past the end are lost.
     * Does nothing without an array or when n is outside it. Items with a position at or after n
     * move up by n2.
     */
    public final void insertGap(final int n, final int n2) {
        if ((int[])this.target != null && n < ((int[])this.target).length) {
            final int n3 = n + n2;
            // The copy length is based on the possibly grown array, so the last n2 slots are lost.
            // E.g. length 11, n = 2, n2 = 3: slots 2..7 move to 5..10, slots 2..4 become -1 and
            // old slots 8..10 are lost.
            this.ensureCapacity(n3);
            System.arraycopy((int[])this.target, n, (int[])this.target, n3, ((int[])this.target).length - n - n2);
            Arrays.fill((int[])this.target, n, n3, -1);
            if (this.state != null) {
                for (int i = ((List)this.state).size() - 1; i >= 0; --i) {
                    final SpanItem itemMarker = (SpanItem)((List)this.state).get(i);
                    if (itemMarker.position >= n) {
                        itemMarker.position += n2;
                    }
                }
            }
        }
    }
    
    /**
     * Removes n2 slots at n and sets the freed tail to -1. Items with a position inside the removed
     * range are dropped, and later ones move back by n2.
     */
    public final void removeGap(final int n, final int n2) {
        if ((int[])this.target != null && n < ((int[])this.target).length) {
            final int n3 = n + n2;
            // Growing the array until n + n2 fits keeps the copy length at 1 or more. E.g. length
            // 11, n = 2, n2 = 3: slots 5..10 move to 2..7 and slots 8..10 become -1.
            this.ensureCapacity(n3);
            System.arraycopy((int[])this.target, n3, (int[])this.target, n, ((int[])this.target).length - n - n2);
            Arrays.fill((int[])this.target, ((int[])this.target).length - n2, ((int[])this.target).length, -1);
            if (this.state != null) {
                // Goes from the end, so removing index i does not shift the items still to be
                // visited.
                for (int i = ((List)this.state).size() - 1; i >= 0; --i) {
                    final SpanItem itemMarker = (SpanItem)((List)this.state).get(i);
                    if (itemMarker.position >= n) {
                        if (itemMarker.position < n3) {
                            ((List)this.state).remove(i);
                        }
                        else {
                            itemMarker.position -= n2;
                        }
                    }
                }
            }
        }
    }
}
