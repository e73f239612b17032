/*
 * Provides static helpers that mostly stand alone: level-gated logging, session server and session
 * management over NearbyInterface and SessionManager, reflective Type canonicalizing and
 * type-variable resolution, cached ColorStateList loading, chain constraints for a LinearSystem,
 * vector path parsing, font-family XML and font metadata reading, a synchronized ProfileHandler
 * pool, and device, permission and camera-report queries. The session helpers share the
 * NearbyInterface singleton and the calling thread's error code, which openSession clears first
 * and getErrorCode reads last. Subclasses supply newParcelBuffer and createPayloadType;
 * encodeParcel prefixes a message's chunks with its two-byte type, and decodeParcel reads that
 * prefix, parses TLV entries and fills the message its typeId selects.
 */
package app.stream;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.util.Xml;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.activity.OutlinedHelpers;
import androidx.preference.DropDownPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.TwoStatePreference;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.OrientationHelper;

import com.hihonor.android.fsm.FoldScreenManagerEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.hwddmp.sdkdfx.HiTraceSdkWrapper;
import com.hihonor.hwddmp.sdkdfx.ReportSdkConstructError;
import com.hihonor.hwddmp.sdkdfx.ReportSdkEvent;
import com.hihonor.hwddmp.servicebus.IChannel;
import com.hihonor.hwddmp.servicebus.IDataBus;
import com.hihonor.hwddmp.servicebus.SessionAttribute;

import org.xmlpull.v1.XmlPullParserException;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.GenericDeclaration;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.WeakHashMap;
import java.util.concurrent.locks.Lock;

import analyzer.WidgetRunGroup;
import app.animation.BaseAnimatableValue;
import app.animation.KeyframeAnimatableValue;
import app.animation.TypedAnimatableValue;
import callback.ResultListener;
import camera.share.message.ConfirmResultCommand;
import camera.share.message.MessageType;
import camera.share.message.PCRequestMessage;
import camera.share.message.UserActionNotifyMessage;
import camera.share.message.WaitConfirmCommand;
import app.dalrozo.FloatCapsuleCallback;
import comparator.PreferenceComparator;
import layout.constraint.ChainRun;
import layout.constraint.ConstraintAnchor;
import layout.constraint.ConstraintHelper;
import layout.constraint.ConstraintWidget;
import layout.constraint.ConstraintWidgetContainer;
import layout.constraint.Guideline;
import delegate.DelegateReceiverHost;
import com.airbnb.lottie.utils.Utils;
import androidx.appcompat.widget.ResourceManagerInternal;
import errors.ErrorCodeHolder;
import event.ListenerEvent;
import font.PathNode;
import keyframes.ResourceReader;
import com.airbnb.lottie.LottieComposition;
import common.types.Logger;
import app.refresh.Uninitialized;
import app.refresh.FrameDataProcessor;
import cameraue.UeCameraOperateOnSrc;
import cameraue.UeCameraOperateOnSink;
import cameradfx.DfxCameraOperateFailed;
import metadata.FontMetadata;
import com.airbnb.lottie.parser.ColorParser;
import com.airbnb.lottie.parser.FloatParser;
import com.airbnb.lottie.parser.IntegerParser;
import com.airbnb.lottie.parser.PointFParser;
import androidx.core.util.ObjectsCompat;
import ixrilix.protocol.CancelServiceNotify;
import ixrilix.protocol.DynamicCapsuleNotify;
import ixrilix.protocol.FileSendFailedNotify;
import ixrilix.protocol.FileSendNotify;
import ixrilix.protocol.ServiceQueryRequest;
import ixrilix.protocol.ServiceQueryResponse;
import ixrilix.protocol.ServiceShareRequest;
import ixrilix.protocol.ServiceShareResult;
import ixrilix.protocol.StartServiceResult;
import androidx.core.provider.FontRequest;
import reading.BufferReader;
import app.json.reflect.ErrorProvider;
import app.json.reflect.GenericArrayTypeImpl;
import app.json.reflect.ParameterizedTypeImpl;
import app.json.reflect.WildcardTypeImpl;
import res.CacheEntry;
import res.ColorStateListCache;
import androidx.core.content.res.ColorStateListInflaterCompat;
import res.ColorStateListKey;
import res.FontEntry;
import res.FontFamilyEntry;
import res.FontFileEntry;
import res.FontResourceEntry;
import app.lifecycle.ApplicationHelper;
import app.lifecycle.ChannelState;
import app.lifecycle.NearbyChannelListener;
import app.lifecycle.NearbyInterface;
import app.lifecycle.SessionFilter;
import app.lifecycle.SessionImpl;
import app.lifecycle.SessionManager;
import solver.ArrayRow;
import solver.LinearSystem;
import androidx.constraintlayout.solver.SolverVariable;
import com.airbnb.lottie.parser.moshi.JsonReader;
import app.zenrotix.GroupOfflineTask;
import util.EntryFormatter;
import message.MessageDecoder;
import message.MessageWriter;
import message.ShareMessage;
import tlv.TlvEntry;
import tlv.TlvParseException;

/**
 * Subclasses provide newParcelBuffer, createPayloadType and createInstance. The concrete instance
 * methods then act as a preference list comparator, as empty animation start and end callbacks,
 * and as the encoder and decoder of framed share messages.
 */
public abstract class LogUtil implements PreferenceComparator, SessionFilter {

    /**
     * Head of the pool of recycled ProfileHandler objects, chained through their next field; null
     * means the pool is empty. recycleObject pushes and obtainPoolObject pops, both while holding
     * the LogUtil.class lock.
     */
    public static ProfileHandler sPoolHead;

    /**
     * Pool size counted in units of MAX_RECYCLED_BUFFERS per pooled handler rather than in
     * handlers: three pooled handlers give 24576, and recycleObject refuses any push that would
     * take it past 65536.
     */
    public static long sPoolSize;

    /**
     * Value of Trace.TRACE_TAG_APP, read by reflection the first time isTraceEnabled takes its
     * fallback path and then passed to isTagEnabled on every later call.
     */
    public static long traceTagApp;

    /**
     * Cached reflective handle to Trace.isTagEnabled. While it is null, isTraceEnabled first tries
     * the public Trace.isEnabled; once it is set, every call goes straight to reflection.
     */
    public static Method isTagEnabledMethod;

    /**
     * When true, logWarn, logInfo and logError write whatever the log level is; when false, they
     * write only if Log.isLoggable reports the "LogUtil" tag enabled at their level.
     */
    public static boolean logEnabled = true;

    public static final byte[] PREFIX_ONE = { 0, 1 };
    public static final byte[] PREFIX_TWO = { 0, 2 };

    /**
     * Last x and y of the camera floating window; y 0 means none saved yet.
     */
    public static final int[] floatWindowPosition = new int[2];

    public static final FloatCapsuleCallback sFloatCapsule = new FloatCapsuleCallback();

    public static final int[] EMPTY_INT_ARRAY = new int[0];

    public static final long[] EMPTY_LONG_ARRAY = new long[0];

    public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

    /**
     * Shared zero-length array that resolveTypeInternal uses as the lower bounds of a rebuilt
     * upper-bounded wildcard, so no new empty array is made each time.
     */
    public static final Type[] EMPTY_TYPE_ARRAY = new Type[0];

    public static final ErrorProvider CLOSED_EMPTY_STATE = new ErrorProvider("CLOSED_EMPTY", 2);

    public static final int[] scratchPair = new int[2];

    /**
     * Amount each pooled handler adds to sPoolSize. With the 65536 ceiling in recycleObject, the
     * pool holds at most eight handlers, since 8 × 8192 = 65536.
     */
    private static final int MAX_RECYCLED_BUFFERS = 8192;

    public LogUtil() {
    }

    public LogUtil(Object ignored) {
    }

    /**
     * Registers a session server for sessionName and returns the channel id from
     * addChannelListener. It returns -1 when a parameter or rootDir is empty, when the
     * NearbyInterface instance is missing, when the name already has an entry, or when addEntry
     * fails. A name that is already registered is not replaced: a second call with the same name
     * returns -1 and leaves the first listener in place.
     */
    public static int createSessionServer(String currentPkgName, String sessionName, BaseAnimatableValue sessionListener, String rootDir) {
        int channelId = -1;
        if (TextUtils.isEmpty(currentPkgName) || TextUtils.isEmpty(sessionName) || sessionListener == null) {
            logError("SessionServiceST", "createSessionServer: invalid param");
            return -1;
        }
        NearbyInterface nearbyInterface = NearbyInterface.getInstance();
        if (nearbyInterface == null) {
            logError("SessionServiceST", "createSessionServer: get serverManager failed");
            return -1;
        }
        // rootDir is checked only after the NearbyInterface lookup, so a missing instance is the
        // failure logged even when rootDir is also empty.
        if (TextUtils.isEmpty(rootDir)) {
            logError("SessionServiceST", "createSessionServer: rootDir is invalid");
            return -1;
        }
        if (nearbyInterface.getEntry(sessionName) != null) {
            logError("NearbyInterface", EntryFormatter.format("createSessionServer: already created ", sessionName));
        } else {
            NearbyChannelListener channelListener = new NearbyChannelListener(nearbyInterface, currentPkgName,
                    ApplicationHelper.getCurrentApplication(), sessionName, sessionListener, rootDir);
            // Set before addEntry publishes the listener, so the stored entry is active from the
            // moment it is stored.
            channelListener.isActive = true;
            if (!nearbyInterface.addEntry(sessionName, channelListener)) {
                logError("NearbyInterface", "createSessionServer: addEntry failed");
            } else {
                channelId = nearbyInterface.addChannelListener(currentPkgName, sessionName, channelListener);
                // A negative id means the remote registration failed. The local entry is removed
                // again so that a later call with the same name can retry instead of being
                // rejected as already created.
                if (channelId < 0) {
                    nearbyInterface.removeEntry(sessionName);
                }
            }
        }
        // Only id 0 triggers notifyServerCreated. Positive ids are returned without that
        // notification, and -1 failures never reach it.
        if (channelId == 0) {
            ApplicationHelper.notifyServerCreated();
        }
        return channelId;
    }

    /**
     * Joins the fragments with no separator, so ("a", "b") logs "ab". Level 5 is Log.WARN, and it
     * is consulted only when logEnabled is false, because the || short-circuits.
     */
    public static void logWarn(String tag, String... messages) {
        if (logEnabled || Log.isLoggable("LogUtil", 5)) {
            Log.w(tag, joinStrings(messages));
        }
    }

    public static void logDebug(String... messages) {
        if (logEnabled || Log.isLoggable("LogUtil", 3)) {
            joinStrings(messages);
        }
    }

    /**
     * Hands the event and the listener to the shared DelegateReceiverHost.receiver; the event goes
     * first, the reverse of this method's parameter order.
     */
    public static void notifyListener(ResultListener r, ListenerEvent listenerEvent) {
        DelegateReceiverHost.receiver.dispatch(listenerEvent, r);
    }

    /**
     * Returns null for null input. Otherwise it returns a new array of the same length in which
     * every slot holds a new PathNode built from the node at the same index, so replacing nodes in
     * the result leaves the input array untouched.
     */
    public static PathNode[] copyPathData(PathNode[] narray) {
        if (narray == null) {
            return null;
        }
        PathNode[] pathNodeArr = new PathNode[narray.length];
        for (int i = 0; i < narray.length; i++) {
            pathNodeArr[i] = new PathNode(narray[i]);
        }
        return pathNodeArr;
    }

    /**
     * Same gating and joining as logWarn, at level 6, which is Log.ERROR.
     */
    public static void logError(String tag, String... messages) {
        if (logEnabled || Log.isLoggable("LogUtil", 6)) {
            Log.e(tag, joinStrings(messages));
        }
    }

    /**
     * Null-safe equality: two nulls are equal, a null and a non-null are not, and otherwise
     * a.equals(b) decides.
     */
    public static boolean equalsType(Type a, Type b) {
        return a == b || (a != null && a.equals(b));
    }

    /**
     * Compares two Types by structure, across different implementations of the same Type
     * interface. Classes use equals. Parameterized types need equal owners (null-safe), equal raw
     * types and equal argument arrays; the arguments go through Arrays.equals, so through each
     * element's equals rather than this method. Arrays recurse on their component type, and
     * wildcards compare both bound arrays. Type variables need the identical generic declaration
     * and the same name. Any other Type kind is unequal unless it is the same object.
     */
    public static boolean equalsGenericType(Type a, Type b) {
        if (a == b) {
            return true;
        }
        if (a instanceof Class) {
            return a.equals(b);
        }
        if (a instanceof ParameterizedType) {
            if (!(b instanceof ParameterizedType)) {
                return false;
            }
            ParameterizedType parameterizedType = (ParameterizedType) a;
            ParameterizedType parameterizedType2 = (ParameterizedType) b;
            return equalsType(parameterizedType.getOwnerType(), parameterizedType2.getOwnerType()) && parameterizedType.getRawType().equals(parameterizedType2.getRawType()) && Arrays.equals(parameterizedType.getActualTypeArguments(), parameterizedType2.getActualTypeArguments());
        } else if (a instanceof GenericArrayType) {
            if (!(b instanceof GenericArrayType)) {
                return false;
            }
            GenericArrayType genericArrayType = (GenericArrayType) a;
            GenericArrayType genericArrayType2 = (GenericArrayType) b;
            return equalsGenericType(genericArrayType.getGenericComponentType(), genericArrayType2.getGenericComponentType());
        } else if (a instanceof WildcardType) {
            if (!(b instanceof WildcardType)) {
                return false;
            }
            WildcardType wildcardType = (WildcardType) a;
            WildcardType wildcardType2 = (WildcardType) b;
            return Arrays.equals(wildcardType.getUpperBounds(), wildcardType2.getUpperBounds()) && Arrays.equals(wildcardType.getLowerBounds(), wildcardType2.getLowerBounds());
        } else if (!(a instanceof TypeVariable)) {
            return false;
        } else {
            if (!(b instanceof TypeVariable)) {
                return false;
            }
            TypeVariable typeVariable = (TypeVariable) a;
            TypeVariable typeVariable2 = (TypeVariable) b;
            return (typeVariable.getGenericDeclaration() == typeVariable2.getGenericDeclaration()) && typeVariable.getName().equals(typeVariable2.getName());
        }
    }

    // Interpolates two ARGB colors, blending the RGB channels in linear space.
    public static int blendColor(float ratio, int a, int b) {
        // Identical colors are returned unchanged, which also skips all the pow calls below.
        if (a == b) {
            return a;
        }
        // Each channel is unpacked to the range 0..1. Alpha stays as it is, while red, green and
        // blue pass through srgbToLinear, so they are interpolated as light intensity. For a =
        // 0xFF0000FF the unpacked values are alpha 1, red 0, green 0 and blue 1.
        float alpha = ((float) ((a >> 24) & 255)) / 255.0f;
        float red = srgbToLinear(((a >> 16) & 255) / 255.0f);
        float green = srgbToLinear(((a >> 8) & 255) / 255.0f);
        float blue = srgbToLinear((a & 255) / 255.0f);
        float red2 = srgbToLinear(((b >> 16) & 255) / 255.0f);
        float green2 = srgbToLinear(((b >> 8) & 255) / 255.0f);
        float blue2 = srgbToLinear((b & 255) / 255.0f);
        float alpha2 = ((float) ((b >> 24) & 255)) / 255.0f;
        // Each output channel comes from OutlinedHelpers.lerp over the two inputs and ratio. The
        // RGB results are still linear and are converted back with linearToSrgb before packing.
        float outAlpha = OutlinedHelpers.lerp(alpha2, alpha, ratio, alpha);
        float outRed = OutlinedHelpers.lerp(red2, red, ratio, red);
        float outGreen = OutlinedHelpers.lerp(green2, green, ratio, green);
        float outBlue = OutlinedHelpers.lerp(blue2, blue, ratio, blue);
        float redValue = linearToSrgb(outRed) * 255.0f;
        float greenValue = linearToSrgb(outGreen) * 255.0f;
        float blueValue = linearToSrgb(outBlue) * 255.0f;
        // Channels are rounded and packed back as ARGB; for example, an output alpha of 0.5
        // becomes Math.round(127.5) = 128 in the top byte.
        return (Math.round(outAlpha * 255.0f) << 24) | (Math.round(redValue) << 16) | (Math.round(greenValue) << 8) | Math.round(blueValue);
    }

    /**
     * Puts widget into the WidgetRunGroup for one orientation and spreads that group through the
     * widget's anchors via updateDependents, merging groups where needed. Orientation 0 uses the
     * horizontal group ids and any other value uses the vertical ones. The list argument holds
     * every group found so far, groups are matched by id, and the returned group is the one the
     * widget now belongs to.
     */
    public static WidgetRunGroup resolveWidgetGroup(ConstraintWidget widget, int orientation, ArrayList linearSystem, WidgetRunGroup group) {
        int runGroupId;
        if (orientation == 0) {
            runGroupId = widget.horizontalGroupId;
        } else {
            runGroupId = widget.verticalGroupId;
        }
        // The widget already carries a group id that differs from the passed group, so that group
        // is looked up in the list. If a group was passed, it is moved into the found one and
        // dropped from the list, so the two sets of widgets become one. When the id equals the
        // passed group's id, the widget is already a member and the method returns at once.
        if (runGroupId != -1 && (group == null || runGroupId != group.id)) {
            for (int i = 0; i < linearSystem.size(); i++) {
                WidgetRunGroup runGroup2 = (WidgetRunGroup) linearSystem.get(i);
                if (runGroup2.id == runGroupId) {
                    if (group != null) {
                        group.moveTo(orientation, runGroup2);
                        linearSystem.remove(group);
                    }
                    group = runGroup2;
                    break;
                }
            }
        } else if (runGroupId != -1) {
            return group;
        }
        // With no group yet, a helper joins the group of the first referenced widget that already
        // has an id in this orientation. Otherwise, or if that id is not in the list, a new
        // WidgetRunGroup is made. Either way the group is then appended to the list.
        if (group == null) {
            if (widget instanceof ConstraintHelper) {
                ConstraintHelper helper = (ConstraintHelper) widget;
                int helperGroupId = -1;
                int i = 0;
                while (true) {
                    if (i >= helper.referencedCount) {
                        break;
                    }
                    ConstraintWidget w = helper.referencedWidgets[i];
                    // The assignment inside the condition records the id. A value of -1 means this
                    // referenced widget has no group yet in this orientation, so the scan moves on
                    // to the next one.
                    if (orientation == 0 && (helperGroupId = w.horizontalGroupId) != -1) {
                        break;
                    } else if (orientation != 1 || (helperGroupId = w.verticalGroupId) == -1) {
                        i++;
                    } else {
                        break;
                    }
                }
                if (helperGroupId != -1) {
                    for (i = 0; i < linearSystem.size(); i++) {
                        WidgetRunGroup runGroup3 = (WidgetRunGroup) linearSystem.get(i);
                        if (runGroup3.id == helperGroupId) {
                            group = runGroup3;
                            break;
                        }
                    }
                }
            }
            if (group == null) {
                group = new WidgetRunGroup(orientation);
            }
            linearSystem.add(group);
        }
        ArrayList arrayList = group.widgets;
        // Stops the recursion: the updateDependents calls below can lead back to this widget, and
        // a widget already in the group is not processed again.
        if (arrayList.contains(widget)) {
            return group;
        }
        arrayList.add(widget);
        if (widget instanceof Guideline) {
            Guideline guideline = (Guideline) widget;
            // A guideline also spreads through its guide anchor, using the orientation opposite to
            // the guideline's own: 0 becomes 1, and anything else becomes 0.
            guideline.guideAnchor.updateDependents(guideline.orientation == 0 ? 1 : 0, group, linearSystem);
        }
        // The widget records the group id before its anchors propagate, so dependents reached
        // through those anchors see it as grouped. Horizontal runs use the left, right and center
        // anchors; vertical runs use top, bottom, baseline and center.
        int groupId = group.id;
        if (orientation == 0) {
            widget.horizontalGroupId = groupId;
            widget.leftAnchor.updateDependents(orientation, group, linearSystem);
            widget.rightAnchor.updateDependents(orientation, group, linearSystem);
        } else {
            widget.verticalGroupId = groupId;
            widget.topAnchor.updateDependents(orientation, group, linearSystem);
            widget.bottomAnchor.updateDependents(orientation, group, linearSystem);
            widget.baselineAnchor.updateDependents(orientation, group, linearSystem);
        }
        widget.centerAnchor.updateDependents(orientation, group, linearSystem);
        return group;
    }

    // Returns the attribute itself when the theme resolves it to a resource, otherwise the fallback.
    public static int resolveAttributeOrDefault(Context context, int attr, int fallback) {
        // resolveAttribute follows references because of the true argument. resourceId stays 0
        // when the attribute is missing from the theme or resolves to an inline value such as a
        // literal color, and those cases return fallback.
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        if (value.resourceId != 0) {
            return attr;
        }
        return fallback;
    }

    /**
     * Keeps the first half of the string, rounded down, and appends "***": "abcdef" gives "abc***"
     * and "abc" gives "a***". A single character gives "*", and null or empty input gives "".
     */
    public static String maskString(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        if (value.length() < 2) {
            return "*";
        }
        return value.substring(0, value.length() / 2) + "***";
    }

    // Hex form of at most the first four bytes.
    public static String toShortHex(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            byte[] prefix = new byte[Math.min(bytes.length, 4)];
            System.arraycopy(bytes, 0, prefix, 0, Math.min(bytes.length, 4));
            // Signum 1 makes the bytes an unsigned magnitude, and leading zeros are dropped. {1,
            // 2, 3, 4, 5} becomes the prefix {1, 2, 3, 4} and then "1020304", while {0xFF} gives
            // "ff" rather than a negative number.
            return new BigInteger(1, prefix).toString(16);
        }
        return "";
    }

    /**
     * Loads a ColorStateList backed by the shared ColorStateListCache, keyed first by the
     * Resources and Theme pair and then by resource id. Only lists this method inflated itself are
     * cached. Lookup and insertion each take ColorStateListCache.lock, but XML inflation runs
     * outside the lock. Two threads that miss at the same time may therefore both inflate, and the
     * later insert is the one that stays.
     */
    public static ColorStateList getColorStateList(Context context, int id) {
        Object lock = ColorStateListCache.lock;
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        ColorStateListKey key = new ColorStateListKey(resources, theme);
        ColorStateList result = null;
        synchronized (ColorStateListCache.lock) {
            SparseArray entries = (SparseArray) ColorStateListCache.cache.get(key);
            if (entries != null && entries.size() > 0) {
                CacheEntry entry = (CacheEntry) entries.get(id);
                if (entry != null) {
                    // An entry is reused only while its Configuration equals the current one and
                    // its theme hash matches, with 0 standing for a null theme. A stale entry is
                    // removed, so the miss path below reloads it and stores it again.
                    if (entry.configuration.equals(resources.getConfiguration())
                            && (theme == null && entry.themeHash == 0 || theme != null && entry.themeHash == theme.hashCode())) {
                        result = entry.value;
                    } else {
                        entries.remove(id);
                    }
                }
            }
        }
        if (result == null) {
            ThreadLocal typedValueHolder = ColorStateListCache.typedValue;
            // A per-thread TypedValue is reused across calls to avoid one allocation per lookup;
            // each thread creates its own lazily on its first miss.
            TypedValue value = (TypedValue) typedValueHolder.get();
            if (value == null) {
                value = new TypedValue();
                typedValueHolder.set(value);
            }
            // getValue resolves references first because of the true argument, so the type tested
            // next is that of the final value.
            resources.getValue(id, value, true);
            int type = value.type;
            ColorStateList inflated = null;
            // Color literals are left to the framework; anything else is inflated from XML.
            if (type < 28 || type > 31) {
                XmlResourceParser xml = resources.getXml(id);
                try {
                    inflated = ColorStateListInflaterCompat.createFromXml(resources, xml, theme);
                } catch (Exception e) {
                    Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e);
                }
            }
            // Only a list that inflated successfully is cached, under the same key and resource
            // id. A color literal or a failed inflation goes straight to
            // Resources.getColorStateList and is not cached here.
            if (inflated != null) {
                synchronized (ColorStateListCache.lock) {
                    WeakHashMap cache = ColorStateListCache.cache;
                    SparseArray entries = (SparseArray) cache.get(key);
                    if (entries == null) {
                        entries = new SparseArray<>();
                        cache.put(key, entries);
                    }
                    entries.append(id, new CacheEntry(inflated, key.resources.getConfiguration(), theme));
                    result = inflated;
                }
            } else {
                result = resources.getColorStateList(id, theme);
            }
        }
        return result;
    }

    /**
     * Delegates to the ResourceManagerInternal singleton with the same context and id.
     */
    public static Drawable getDrawable(Context context, int id) {
        return ResourceManagerInternal.get().getDrawable(context, id);
    }

    /**
     * Returns -1 when no NearbyInterface instance exists. Otherwise it returns the error code last
     * recorded on the calling thread, or 0 when none was recorded. The code lives in a
     * ThreadLocal, so a value recorded on one thread is invisible to another; openSession reads it
     * on its own thread after clearing it at the start.
     */
    public static int getErrorCode() {
        if (NearbyInterface.getInstance() == null) {
            logError("SessionServiceST", "openSession: get serverManager failed");
            return -1;
        }
        Integer errCode = (Integer) ErrorCodeHolder.threadErrorCode.get();
        int errCodeValue = 0;
        if (errCode == null) {
            Log.i("SoftBusErrCode", "getErrCode: none error code obtained");
        } else {
            errCodeValue = errCode;
        }
        return errCodeValue;
    }

    public static void requireEmpty(List list) {
        Iterator iterator = list.iterator();
        if (iterator.hasNext()) {
            // throwUnexpected receives the first element. The throw after it ensures the method
            // never returns normally with a non-empty list, because throwing null raises a
            // NullPointerException if that call does return.
            OutlinedHelpers.throwUnexpected(iterator.next());
            throw null;
        }
    }

    /**
     * Finds how rawType names supertype in its generic declarations. A directly implemented
     * interface returns the matching entry of getGenericInterfaces, and an interface reached
     * through another interface recurses. Otherwise the superclass chain is walked the same way.
     * context is returned only when rawType already is supertype, and the raw supertype Class is
     * the fallback when nothing is found. For rawType ArrayList and supertype List, List is a
     * direct interface, so the result is the List<E> written in ArrayList's declaration.
     */
    public static Type getSupertypeArgument(Type context, Class rawType, Class supertype) {
        if (supertype == rawType) {
            return context;
        }
        if (supertype.isInterface()) {
            Class[] interfaces = rawType.getInterfaces();
            int length = interfaces.length;
            for (int i = 0; i < length; i++) {
                Class candidate = interfaces[i];
                if (candidate == supertype) {
                    // getInterfaces and getGenericInterfaces list the interfaces in the same
                    // declaration order, so index i picks the generic form of candidate.
                    return rawType.getGenericInterfaces()[i];
                }
                if (supertype.isAssignableFrom(candidate)) {
                    return getSupertypeArgument(rawType.getGenericInterfaces()[i], interfaces[i], supertype);
                }
            }
        }
        if (!rawType.isInterface()) {
            Class superclass;
            // Walks up the superclasses until it reaches Object. An interface rawType skips this
            // step, since interfaces have no superclass chain to follow.
            for (; rawType != Object.class; rawType = superclass) {
                superclass = rawType.getSuperclass();
                if (superclass == supertype) {
                    return rawType.getGenericSuperclass();
                }
                if (supertype.isAssignableFrom(superclass)) {
                    return getSupertypeArgument(rawType.getGenericSuperclass(), superclass, supertype);
                }
            }
        }
        return supertype;
    }

    /**
     * Looks up the parent activity declared for this activity. The manifest parentActivityName
     * attribute wins; failing that, the meta-data key android.support.PARENT_ACTIVITY is used, and
     * null is returned when neither is set. A NameNotFoundException is rethrown as
     * IllegalArgumentException.
     */
    public static String getParentActivityName(Activity activity) {
        try {
            ComponentName componentName = activity.getComponentName();
            ActivityInfo activityInfo = activity.getPackageManager().getActivityInfo(componentName, 269222528);
            String str = activityInfo.parentActivityName;
            if (str != null) {
                return str;
            }
            if (activityInfo.metaData == null) {
                return null;
            }
            String string = activityInfo.metaData.getString("android.support.PARENT_ACTIVITY");
            if (string == null) {
                return null;
            }
            // A value starting with '.' is relative to the package: ".Main" in package "a.b"
            // becomes "a.b.Main". Any other value is returned as written.
            if (string.charAt(0) != '.') {
                return string;
            }
            return activity.getPackageName() + string;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Erases a Type to a Class. A Class is returned as is, and a parameterized type gives its raw
     * class. A generic array gives the array class of its erased component, obtained from a
     * zero-length array instance, so List<String>[] gives List[].class. A type variable gives
     * Object, and a wildcard gives the erasure of its first upper bound, which is Object for ?
     * super X. Anything else, including null, throws IllegalArgumentException naming the value and
     * its class.
     */
    public static Class getRawType(Type type) {
        if (type instanceof Class) {
            return (Class) type;
        }
        if (type instanceof ParameterizedType) {
            Type rawType = ((ParameterizedType) type).getRawType();
            checkArgument(rawType instanceof Class);
            return (Class) rawType;
        }
        if (type instanceof GenericArrayType) {
            return Array.newInstance(getRawType(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        if (type instanceof TypeVariable) {
            return Object.class;
        }
        if (!(type instanceof WildcardType)) {
            String className = type == null ? "null" : type.getClass().getName();
            throw new IllegalArgumentException("Expected a Class, ParameterizedType, or GenericArrayType, but <" + type
                    + "> is of type " + className);
        }
        return getRawType(((WildcardType) type).getUpperBounds()[0]);
    }

    /**
     * Reads index and falls back to fallbackIndex only when the first read gives null; a present
     * but empty string does not fall back.
     */
    public static String getStringOrFallback(TypedArray array, int index, int fallbackIndex) {
        String string = array.getString(index);
        return string == null ? array.getString(fallbackIndex) : string;
    }

    /**
     * Resolves the generic form of supertype as seen from context. A wildcard context is first
     * replaced by its first upper bound, and supertype must be assignable from contextRawType or
     * IllegalArgumentException is thrown. The declaration found by getSupertypeArgument is then
     * resolved with a new variable map. For context ArrayList<String> and supertype Collection,
     * the found declaration is Collection<E> and the result is Collection<String>.
     */
    public static Type getSupertype(Type context, Class contextRawType, Class supertype) {
        if (context instanceof WildcardType) {
            context = ((WildcardType) context).getUpperBounds()[0];
        }
        checkArgument(supertype.isAssignableFrom(contextRawType));
        return resolveTypeInternal(context, contextRawType, getSupertypeArgument(context, contextRawType, supertype), new HashMap<>());
    }

    /**
     * Builds a US-locale pattern made of a date part, a space and a time part. The first argument,
     * timeStyle, picks the date part, and the second, dateStyle, picks the time part; each takes
     * values 0 to 3, with 0 the longest. Time styles 0 and 1 share the pattern that includes the
     * zone. Arguments (2, 3) give "MMM d, yyyy h:mm a", and a value outside 0..3 in either
     * argument throws IllegalArgumentException.
     */
    public static SimpleDateFormat getDateTimeFormat(int timeStyle, int dateStyle) {
        String buffer;
        StringBuilder datePattern = new StringBuilder();
        switch (timeStyle) {
            case 0:
                buffer = "EEEE, MMMM d, yyyy";
                break;
            case 1:
                buffer = "MMMM d, yyyy";
                break;
            case 2:
                buffer = "MMM d, yyyy";
                break;
            case 3:
                buffer = "M/d/yy";
                break;
            default:
                throw new IllegalArgumentException(OutlinedHelpers.concat("Unknown DateFormat style: ", timeStyle));
        }
        datePattern.append(buffer).append(" ");
        switch (dateStyle) {
            case 0:
            case 1:
                buffer = "h:mm:ss a z";
                break;
            case 2:
                buffer = "h:mm:ss a";
                break;
            case 3:
                buffer = "h:mm a";
                break;
            default:
                throw new IllegalArgumentException(OutlinedHelpers.concat("Unknown DateFormat style: ", dateStyle));
        }
        return new SimpleDateFormat(datePattern.append(buffer).toString(), Locale.US);
    }

    /**
     * Same gating and joining as logWarn, at level 4, which is Log.INFO.
     */
    public static void logInfo(String tag, String... messages) {
        if (logEnabled || Log.isLoggable("LogUtil", 4)) {
            Log.i(tag, joinStrings(messages));
        }
    }

    /**
     * Tries Trace.isEnabled while no reflected method is cached. A NoSuchMethodError or
     * NoClassDefFoundError, raised on platforms that lack that method, falls through to calling
     * isTagEnabled with TRACE_TAG_APP by reflection; both values are cached for later calls.
     */
    public static boolean isTraceEnabled() {
        try {
            if (isTagEnabledMethod == null) {
                return Trace.isEnabled();
            }
        } catch (NoSuchMethodError | NoClassDefFoundError ignored) {
        }
        boolean z = false;
        try {
            if (isTagEnabledMethod == null) {
                traceTagApp = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", long.class);
            }
            z = (Boolean) isTagEnabledMethod.invoke(null, traceTagApp);
        } catch (Exception e) {
            // An exception thrown by isTagEnabled itself is rethrown unwrapped when it is
            // unchecked, and wrapped in a RuntimeException otherwise. Lookup or access failures
            // are only logged at verbose level, and the method then returns false.
            if (e instanceof InvocationTargetException) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException(cause);
            }
            Log.v("Trace", "Unable to call isTagEnabled via reflection", e);
        }
        return z;
    }

    /**
     * True only on a foldable device whose display mode is 1. Devices that are not foldable return
     * false without reading the mode.
     */
    public static boolean isFoldableExpanded() {
        if (HwFoldScreenManagerEx.isFoldable()) {
            int displayMode = HwFoldScreenManagerEx.getDisplayMode();
            Logger.logDebug("CommUtils");
            return displayMode == 1;
        }
        return false;
    }

    public static boolean isFoldScreenDevice() {
        int foldScreenType = FoldScreenManagerEx.getFoldScreenType();
        // Compares the fold screen type with 2; every other type counts as false.
        return 2 == foldScreenType;
    }

    /**
     * Combines a landscape check with the two fold-screen checks; a null context makes the result
     * false.
     */
    public static boolean isTabletLayout(Context context) {
        boolean isTabletLandscape = false;

        if (context != null) {
            String characteristics = SystemPropertiesEx.get("ro.build.characteristics", "");
            Logger.logDebug("CommUtils");
            // Landscape is orientation 2, and it counts only on builds whose
            // ro.build.characteristics equals "default".
            if ("default".equals(characteristics) && context.getResources().getConfiguration().orientation == 2) {
                isTabletLandscape = true;
            }
        }

        // The negated expression keeps the landscape result only when isFoldableExpanded and
        // isFoldScreenDevice agree. Both true or both false pass, while (true, false) or (false,
        // true) give false. Each helper is called twice here.
        return isTabletLandscape && !((isFoldableExpanded() || isFoldScreenDevice()) && (!isFoldableExpanded() || !isFoldScreenDevice()));
    }

    /**
     * Exact match on "tablet"; the empty default means a missing property reads as not a tablet.
     */
    public static boolean isTabletDevice() {
        String characteristics = SystemPropertiesEx.get("ro.build.characteristics", "");
        Logger.logDebug("CommUtils");
        return "tablet".equals(characteristics);
    }

    /**
     * Standard sRGB decoding. Values up to 0.04045 use the linear segment x / 12.92, and larger
     * ones use ((x + 0.055) / 1.055)^2.4. For x = 0.5 this gives about 0.214.
     */
    public static float srgbToLinear(float x) {
        if (x <= 0.04045f) {
            return x / 12.92f;
        }
        return (float) Math.pow((x + 0.055f) / 1.055f, 2.4000000953674316d);
    }

    /**
     * False for a null context or when the keyguard service is not a KeyguardManager; otherwise
     * inKeyguardRestrictedInputMode decides.
     */
    public static boolean isScreenLocked(Context context) {
        if (context == null) {
            Logger.logError("CommUtils", "isScreenLocked: context is null.");
            return false;
        }
        Object keyguardService = context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardService instanceof KeyguardManager) {
            return ((KeyguardManager) keyguardService).inKeyguardRestrictedInputMode();
        }
        Logger.logWarn("CommUtils", "isScreenLocked: object type error.");
        return false;
    }

    /**
     * Inverse of srgbToLinear, with the exponent being 1/2.4 in float precision. 0.214 maps back
     * to about 0.5, and values up to 0.0031308 are simply scaled by 12.92.
     */
    public static float linearToSrgb(float x) {
        if (x <= 0.0031308f) {
            return x * 12.92f;
        }
        return (float) (Math.pow(x, 0.4166666567325592d) * 1.0549999475479126d - 0.054999999701976776d);
    }

    /**
     * Same shape as isScreenLocked, but using PowerManager.isScreenOn.
     */
    public static boolean isScreenOn2(Context context) {
        if (context == null) {
            Logger.logError("CommUtils", "isScreenOn: context is null.");
            return false;
        }
        Object powerService = context.getSystemService(Context.POWER_SERVICE);
        if (powerService instanceof PowerManager) {
            return ((PowerManager) powerService).isScreenOn();
        }
        Logger.logWarn("CommUtils", "isScreenOn: object type error.");
        return false;
    }

    /**
     * Throws an AssertionError carrying getInstantiationError's text when type is an interface or
     * an abstract class; concrete classes pass silently.
     */
    public static void throwIfNotInstantiable(Class<?> type) {
        String exceptionMessage = getInstantiationError(type);
        if (exceptionMessage != null) {
            throw new AssertionError("UnsafeAllocator is used for non-instantiable type: " + exceptionMessage);
        }
    }

    /**
     * The property is split on commas and matched as whole tokens without trimming. "5,7" is
     * supported, "17" is not, and "6, 7" is not either because its token is " 7". A missing
     * property reads as "0".
     */
    public static boolean supportsDevZenroTix() {
        String property = SystemPropertiesEx.get("msc.super_device.capability_level", "0");
        boolean support = Arrays.asList(property.split(",")).contains("7");
        Logger.logInfo("CommUtils", "isSupportDevZenroTix: " + support);
        return support;
    }

    /**
     * Adds solver constraints for every chain of the container in one orientation. Each ChainRun
     * is analyzed once to record its first and last counted widgets, its weighted widgets, total
     * weight and counts. Then, if no filter list is given or the list contains the chain head, the
     * method adds link, end, wrap-content and weight constraints. It finishes with centering that
     * depends on the chain style: packed, spread or spread inside.
     */
    public static void buildChainConstraints(ConstraintWidgetContainer container, LinearSystem system, ArrayList widgets, int orientation) {
        int offset;
        int chainsSize;
        ChainRun[] chains;
        // offset picks the begin anchor in listAnchors, 0 for horizontal and 2 for vertical;
        // offset + 1 is always the matching end anchor.
        if (orientation == 0) {
            chainsSize = container.horizontalChainCount;
            chains = container.horizontalChains;
            offset = 0;
        } else {
            chainsSize = container.verticalChainCount;
            chains = container.verticalChains;
            offset = 2;
        }
        for (int iChain = 0; iChain < chainsSize; iChain++) {
            ChainRun chainRun = chains[iChain];
            boolean isSet = chainRun.visited;
            ConstraintWidget widget = chainRun.widget;
            SolverVariable endTargetVariable = null;

            // Analysis runs once per ChainRun. visited stays set afterwards, so later calls reuse
            // the first, last, weights and counts computed here without walking the chain again.
            if (!isSet) {
                // Walks the chain once and records its first/last and weighted widgets.
                int chainIndex = chainRun.chainIndex;
                int index2 = chainIndex * 2;
                ConstraintWidget current = widget;
                ConstraintWidget last = current;
                boolean done = false;
                while (!done) {
                    chainRun.visitCount++;
                    // Links from an earlier pass are cleared before being rebuilt, so a widget
                    // that is no longer in this chain does not keep stale next pointers.
                    current.chainNext[chainIndex] = null;
                    current.nextWeighted[chainIndex] = null;
                    int visibility = current.visibility;
                    ConstraintAnchor[] anchors = current.listAnchors;
                    // Widgets with visibility 8 are walked and counted in visitCount, but they
                    // take no part in the first, last, size or weight bookkeeping.
                    if (visibility != 8) {
                        current.resetAnchors(chainIndex);
                        anchors[index2].getMargin();
                        int index3 = index2 + 1;
                        anchors[index3].getMargin();
                        anchors[index2].getMargin();
                        anchors[index3].getMargin();
                        if (chainRun.first == null) {
                            chainRun.first = current;
                        }
                        chainRun.last = current;
                        int dimBehave = current.dimensionBehaviors[chainIndex];
                        // Only match-constraint widgets (behavior 3) with default 0, 2 or 3 count
                        // towards chainSize. Of those, defaults 0 and 3 also join weightedWidgets,
                        // and positive and negative weights are noted separately; a chain holding
                        // both signs gets isWeightedSet.
                        if (dimBehave == 3) {
                            int matchDefault = current.matchConstraintDefault[chainIndex];
                            if (matchDefault == 0 || matchDefault == 3 || matchDefault == 2) {
                                chainRun.chainSize++;

                                float weight = current.weights[chainIndex];
                                if (weight > 0.0f) {
                                    chainRun.totalWeight += weight;
                                }

                                if (current.visibility != 8 && dimBehave == 3 && (matchDefault == 0 || matchDefault == 3)) {
                                    if (weight < 0.0f) {
                                        chainRun.negativeWeight = true;
                                    } else {
                                        chainRun.positiveWeight = true;
                                    }
                                    if (chainRun.weightedWidgets == null) {
                                        chainRun.weightedWidgets = new ArrayList<>();
                                    }
                                    chainRun.weightedWidgets.add(current);
                                }

                                if (chainRun.firstVisible == null) {
                                    chainRun.firstVisible = current;
                                }
                                ConstraintWidget lastVisible = chainRun.lastVisible;
                                if (lastVisible != null) {
                                    // nextWeighted links consecutive counted widgets in chain
                                    // order, skipping any widgets between them.
                                    lastVisible.nextWeighted[chainIndex] = current;
                                }
                                chainRun.lastVisible = current;
                            }
                        }
                    }
                    if (last != current) {
                        last.chainNext[chainIndex] = current;
                    }
                    // The next widget is the owner of this widget's end target, accepted only if
                    // its begin anchor points back to this widget. A.end → B with B.begin → A
                    // continues the chain, while B.begin → C ends it at A.
                    ConstraintAnchor endTarget = anchors[index2 + 1].target;
                    ConstraintWidget next;
                    if (endTarget != null) {
                        next = endTarget.owner;
                        ConstraintAnchor nextBeginTarget = next.listAnchors[index2].target;
                        if (nextBeginTarget == null || nextBeginTarget.owner != current) {
                            next = null;
                        }
                    } else {
                        next = null;
                    }
                    if (next == null) {
                        next = current;
                        done = true;
                    }
                    last = current;
                    current = next;
                }
                ConstraintWidget first = chainRun.first;
                if (first != null) {
                    first.listAnchors[index2].getMargin();
                }
                ConstraintWidget lastWidget = chainRun.last;
                if (lastWidget != null) {
                    index2++;
                    lastWidget.listAnchors[index2].getMargin();
                }
                // lastChained is the last widget walked, whatever its visibility. tail supplies
                // the chain style and bias below; it is the head unless chainIndex is 0 and the
                // run is centered, in which case it is that last walked widget.
                chainRun.lastChained = current;
                if (chainIndex == 0 && chainRun.isCentered) {
                    chainRun.tail = current;
                } else {
                    chainRun.tail = widget;
                }
                chainRun.isWeightedSet = chainRun.positiveWeight && chainRun.negativeWeight;
            }
            chainRun.visited = true;
            // Constraints are emitted only when no filter list is given or the list contains the
            // chain head; the analysis above runs either way.
            if (widgets == null || widgets.contains(widget)) {
                ConstraintWidget lastChained = chainRun.lastChained;
                ConstraintWidget firstWidget = chainRun.first;
                ConstraintWidget lastWidget = chainRun.last;
                ConstraintWidget tail = chainRun.tail;
                float totalWeight = chainRun.totalWeight;

                // Behavior 2 on the container in this orientation turns on the per-widget and end
                // bounds against the container below.
                boolean isWrapContent = container.dimensionBehaviors[orientation] == 2;
                boolean isSpread;
                boolean isSpreadInside;
                boolean isPacked;
                if (orientation == 0) {
                    int chainStyle = tail.horizontalChainStyle;
                    isSpread = chainStyle == 0;
                    isSpreadInside = chainStyle == 1;
                    isPacked = chainStyle == 2;
                } else {
                    int chainStyle = tail.verticalChainStyle;
                    isSpread = chainStyle == 0;
                    isSpreadInside = chainStyle == 1;
                    isPacked = chainStyle == 2;
                }
                ConstraintWidget current = widget;
                boolean finished = false;
                ConstraintAnchor[] containerAnchors;
                while (true) {
                    containerAnchors = container.listAnchors;
                    if (finished) {
                        break;
                    }
                    ConstraintAnchor begin = current.listAnchors[offset];
                    // Strength of each link's equality. It is 4 by default and 1 for a packed
                    // chain's head and first counted widget, or 5 when that first widget wraps
                    // content. Other packed links get 8, and a non-packed match-constraint widget
                    // gets 5.
                    int strength = isPacked ? 1 : 4;
                    int margin = begin.getMargin();
                    int[] behaviours = current.dimensionBehaviors;
                    boolean isMatchConstraint = behaviours[orientation] == 3 && current.matchConstraintDefault[orientation] == 0;
                    ConstraintAnchor beginTarget = begin.target;
                    if (beginTarget != null && current != widget) {
                        // After the head, the target's margin is added, so the gap between two
                        // links is the sum of both margins: margins 8 and 4 give 12.
                        margin = beginTarget.getMargin() + margin;
                    }
                    if (isPacked && current != widget && current != firstWidget) {
                        strength = 8;
                    }
                    ConstraintAnchor target = begin.target;
                    if (target != null) {
                        if (current == firstWidget) {
                            // Each begin is kept at least margin past its target, with strength 6
                            // for the first counted widget and 8 for every other link.
                            system.addGreaterThan(begin.solverVariable, target.solverVariable, margin, 6);
                        } else {
                            system.addGreaterThan(begin.solverVariable, target.solverVariable, margin, 8);
                        }
                        if (isMatchConstraint && !isPacked) {
                            strength = 5;
                        }
                        int currentTestStrength = current == firstWidget && isPacked && current.wrapContent[orientation] ? 5 : strength;
                        system.addEquality(begin.solverVariable, begin.target.solverVariable, margin, currentTestStrength);
                    }
                    ConstraintAnchor[] anchors = current.listAnchors;
                    // In wrap-content mode every widget starts at or after the container's begin.
                    // A visible match-constraint widget's end also cannot precede its begin.
                    if (isWrapContent) {
                        if (current.visibility != 8 && behaviours[orientation] == 3) {
                            system.addGreaterThan(anchors[offset + 1].solverVariable, anchors[offset].solverVariable, 0, 5);
                        }
                        system.addGreaterThan(anchors[offset].solverVariable, containerAnchors[offset].solverVariable, 0, 8);
                    }
                    ConstraintAnchor endTarget = anchors[offset + 1].target;
                    ConstraintWidget next;
                    if (endTarget != null) {
                        next = endTarget.owner;
                        ConstraintAnchor nextBeginTarget = next.listAnchors[offset].target;
                        if (nextBeginTarget == null || nextBeginTarget.owner != current) {
                            next = null;
                        }
                    } else {
                        next = null;
                    }
                    if (next != null) {
                        current = next;
                    } else {
                        finished = true;
                    }
                }

                // Closes the chain. The last counted widget's end stays at or before the end
                // target of the last walked widget, at strength 6. A non-packed match-constraint
                // last widget attached to the container is also pinned to it at strength 5; in a
                // packed chain, a last widget attached to the container is pinned at strength 4.
                // Margins are negated because the end sits before its target.
                if (lastWidget != null) {
                    int endIndex = offset + 1;
                    if (lastChained.listAnchors[endIndex].target != null) {
                        ConstraintAnchor end = lastWidget.listAnchors[endIndex];
                        ConstraintAnchor endTarget;
                        if (lastWidget.dimensionBehaviors[orientation] == 3 && lastWidget.matchConstraintDefault[orientation] == 0
                                && !isPacked && (endTarget = end.target).owner == container) {
                            system.addEquality(end.solverVariable, endTarget.solverVariable, -end.getMargin(), 5);
                        } else if (isPacked) {
                            ConstraintAnchor packedTarget = end.target;
                            if (packedTarget.owner == container) {
                                system.addEquality(end.solverVariable, packedTarget.solverVariable, -end.getMargin(), 4);
                            }
                        }
                        system.addLowerThan(end.solverVariable, lastChained.listAnchors[endIndex].target.solverVariable, -end.getMargin(), 6);
                    }
                }

                // When wrapping, the container's end stays past the last walked widget's end plus
                // its margin, which lets the container grow with the chain.
                if (isWrapContent) {
                    int endIndex = offset + 1;
                    SolverVariable containerEnd = containerAnchors[endIndex].solverVariable;
                    ConstraintAnchor end = lastChained.listAnchors[endIndex];
                    system.addGreaterThan(containerEnd, end.solverVariable, end.getMargin(), 8);
                }

                // With two or more weighted widgets, each consecutive pair of nonzero weights gets
                // one row. The row has +1 on the previous begin, −1 on the previous end, ratio on
                // this end and −ratio on this begin, with constant 0. This ties prevSize = ratio ·
                // size, where ratio = prevWeight / weight. Weights 1 and 2 give ratio 0.5, so the
                // first widget is half as large as the second. Equal weights, or a zero
                // totalWeight, give equal sizes.
                ArrayList weightedWidgets = chainRun.weightedWidgets;
                if (weightedWidgets != null) {
                    int size2 = weightedWidgets.size();
                    if (size2 > 1) {
                        // Unless both signs are present, a negative weight is treated as 1 below,
                        // and totalWeight becomes chainSize, which keeps it nonzero for the ratio.
                        if (chainRun.negativeWeight && !chainRun.isWeightedSet) {
                            totalWeight = chainRun.chainSize;
                        }
                        ConstraintWidget prev = null;
                        float weight2 = 0.0f;
                        for (int i24 = 0; i24 < size2; i24++) {
                            ConstraintWidget match = (ConstraintWidget) weightedWidgets.get(i24);
                            float weight = match.weights[orientation];
                            ConstraintAnchor[] matchAnchors = match.listAnchors;
                            // When both signs are present, a negative-weight widget is held at
                            // zero size with strength 4 and left out of the pairing. A zero weight
                            // fixes zero size at strength 8 and is likewise never paired.
                            if (weight < 0.0f) {
                                if (chainRun.isWeightedSet) {
                                    system.addEquality(matchAnchors[offset + 1].solverVariable, matchAnchors[offset].solverVariable, 0, 4);
                                    continue;
                                }
                                weight = 1.0f;
                            }
                            if (weight == 0.0f) {
                                system.addEquality(matchAnchors[offset + 1].solverVariable, matchAnchors[offset].solverVariable, 0, 8);
                            } else {
                                if (prev != null) {
                                    ConstraintAnchor[] prevAnchors = prev.listAnchors;
                                    SolverVariable s1 = prevAnchors[offset].solverVariable;
                                    int endIndex = offset + 1;
                                    SolverVariable s2 = prevAnchors[endIndex].solverVariable;
                                    SolverVariable s3 = matchAnchors[offset].solverVariable;
                                    SolverVariable s4 = matchAnchors[endIndex].solverVariable;
                                    ArrayRow row = system.createRow();
                                    row.constantValue = 0.0f;
                                    if (totalWeight != 0.0f && weight2 != weight) {
                                        if (weight2 == 0.0f) {
                                            row.variables.put(s1, 1.0f);
                                            row.variables.put(s2, -1.0f);
                                        } else if (weight == 0.0f) {
                                            row.variables.put(s3, 1.0f);
                                            row.variables.put(s4, -1.0f);
                                        } else {
                                            float ratio = weight2 / totalWeight / (weight / totalWeight);
                                            row.variables.put(s1, 1.0f);
                                            row.variables.put(s2, -1.0f);
                                            row.variables.put(s4, ratio);
                                            row.variables.put(s3, -ratio);
                                        }
                                    } else {
                                        row.variables.put(s1, 1.0f);
                                        row.variables.put(s2, -1.0f);
                                        row.variables.put(s4, 1.0f);
                                        row.variables.put(s3, -1.0f);
                                    }
                                    system.addConstraint(row);
                                }
                                weight2 = weight;
                                prev = match;
                            }
                        }
                    }
                }

                // A single counted widget, or a packed chain, is centered as a block between the
                // head's begin target and the last walked widget's end target. It uses the tail's
                // bias at strength 7, and nothing is added if either target is missing.
                if (firstWidget != null && (firstWidget == lastWidget || isPacked)) {
                    ConstraintAnchor begin = widget.listAnchors[offset];
                    int endIndex = offset + 1;
                    ConstraintAnchor end = lastChained.listAnchors[endIndex];
                    ConstraintAnchor beginTarget = begin.target;
                    SolverVariable target = beginTarget != null ? beginTarget.solverVariable : null;
                    ConstraintAnchor endTarget = end.target;
                    SolverVariable endVariable = endTarget != null ? endTarget.solverVariable : null;
                    ConstraintAnchor firstBegin = firstWidget.listAnchors[offset];
                    if (lastWidget != null) {
                        end = lastWidget.listAnchors[endIndex];
                    }
                    if (target != null && endVariable != null) {
                        float bias = orientation == 0 ? tail.horizontalBias : tail.verticalBias;
                        int beginMargin = firstBegin.getMargin();
                        int endMargin = end.getMargin();
                        system.addCentering(firstBegin.solverVariable, target, beginMargin, bias, endVariable, end.solverVariable, endMargin, 7);
                    }
                } else if (isSpread && firstWidget != null) {
                    // Spread style. Each widget followed by a non-gone widget, or that is the last
                    // counted widget, is centered at 0.5 on each side. It sits between the
                    // previous visible widget's end (or the head's begin target for the first
                    // widget) and the next non-gone widget's begin (or the chain's outer end
                    // target). Strength is 8 when every walked widget was counted, otherwise 5;
                    // with 3 widgets walked and 2 counted, it is 5.
                    int chainSize = chainRun.chainSize;
                    boolean allVisited = chainSize > 0 && chainRun.visitCount == chainSize;
                    ConstraintWidget previousVisible = firstWidget;
                    ConstraintWidget nextNotGone;
                    for (ConstraintWidget current2 = previousVisible; current2 != null; current2 = nextNotGone) {
                        // Loop with an empty body: it advances past widgets with visibility 8 to
                        // the next widget that takes space.
                        for (nextNotGone = current2.chainNext[orientation]; nextNotGone != null && nextNotGone.visibility == 8; nextNotGone = nextNotGone.chainNext[orientation]) {
                        }
                        if (nextNotGone != null || current2 == lastWidget) {
                            ConstraintAnchor[] currentAnchors = current2.listAnchors;
                            ConstraintAnchor begin = currentAnchors[offset];
                            SolverVariable start = begin.solverVariable;
                            ConstraintAnchor beginTarget = begin.target;
                            SolverVariable startTarget = beginTarget != null ? beginTarget.solverVariable : null;
                            if (previousVisible != current2) {
                                startTarget = previousVisible.listAnchors[offset + 1].solverVariable;
                            } else if (current2 == firstWidget) {
                                ConstraintAnchor widgetBeginTarget = widget.listAnchors[offset].target;
                                startTarget = widgetBeginTarget != null ? widgetBeginTarget.solverVariable : null;
                            }
                            int beginMargin = begin.getMargin();
                            int endIndex = offset + 1;
                            int endMargin = currentAnchors[endIndex].getMargin();
                            ConstraintAnchor nextAnchor;
                            SolverVariable nextVariable;
                            if (nextNotGone != null) {
                                nextAnchor = nextNotGone.listAnchors[offset];
                                nextVariable = nextAnchor.solverVariable;
                            } else {
                                nextAnchor = lastChained.listAnchors[endIndex].target;
                                nextVariable = nextAnchor != null ? nextAnchor.solverVariable : null;
                            }
                            SolverVariable endVariable = currentAnchors[endIndex].solverVariable;
                            if (nextAnchor != null) {
                                endMargin = nextAnchor.getMargin() + endMargin;
                            }
                            int margin = previousVisible.listAnchors[endIndex].getMargin() + beginMargin;
                            if (start != null && startTarget != null && nextVariable != null && endVariable != null) {
                                // At the chain ends the outer margins replace the summed inner
                                // ones, so the first widget uses only its own begin margin and the
                                // last only its own end margin.
                                if (current2 == firstWidget) {
                                    margin = firstWidget.listAnchors[offset].getMargin();
                                }
                                if (current2 == lastWidget) {
                                    endMargin = lastWidget.listAnchors[endIndex].getMargin();
                                }
                                system.addCentering(start, startTarget, margin, 0.5f, nextVariable, endVariable, endMargin, allVisited ? 8 : 5);
                            }
                        }
                        if (current2.visibility != 8) {
                            previousVisible = current2;
                        }
                    }
                } else if (isSpreadInside && firstWidget != null) {
                    // Spread-inside style. Only interior widgets get centering; the first and last
                    // counted widgets are instead pinned to the chain's outer targets after the
                    // loop, at strength 5, or centered between them when they are the same widget.
                    int chainSize = chainRun.chainSize;
                    boolean allVisited = chainSize > 0 && chainRun.visitCount == chainSize;
                    ConstraintWidget current2 = firstWidget;
                    ConstraintWidget previousVisible = current2;
                    ConstraintWidget nextNotGone;
                    for (; current2 != null; current2 = nextNotGone) {
                        for (nextNotGone = current2.chainNext[orientation]; nextNotGone != null && nextNotGone.visibility == 8; nextNotGone = nextNotGone.chainNext[orientation]) {
                        }
                        if (current2 != firstWidget && current2 != lastWidget && nextNotGone != null) {
                            // When the next widget is the last one, the far-side pair becomes the
                            // last widget's begin and this widget's own end.
                            if (nextNotGone == lastWidget) {
                                nextNotGone = null;
                            }
                            ConstraintAnchor[] currentAnchors = current2.listAnchors;
                            ConstraintAnchor begin = currentAnchors[offset];
                            SolverVariable start = begin.solverVariable;
                            int endIndex = offset + 1;
                            SolverVariable startTarget = previousVisible.listAnchors[endIndex].solverVariable;
                            int beginMargin = begin.getMargin();
                            int endMargin = currentAnchors[endIndex].getMargin();
                            ConstraintAnchor nextAnchor;
                            SolverVariable nextVariable;
                            SolverVariable endVariable;
                            if (nextNotGone != null) {
                                nextAnchor = nextNotGone.listAnchors[offset];
                                nextVariable = nextAnchor.solverVariable;
                                ConstraintAnchor nextTarget = nextAnchor.target;
                                endVariable = nextTarget != null ? nextTarget.solverVariable : null;
                            } else {
                                nextAnchor = lastWidget.listAnchors[offset];
                                nextVariable = nextAnchor != null ? nextAnchor.solverVariable : null;
                                endVariable = currentAnchors[endIndex].solverVariable;
                            }
                            int totalEndMargin = nextAnchor != null ? nextAnchor.getMargin() + endMargin : endMargin;
                            int margin = previousVisible.listAnchors[endIndex].getMargin() + beginMargin;
                            int strength = allVisited ? 8 : 4;
                            if (start != null && startTarget != null && nextVariable != null && endVariable != null) {
                                system.addCentering(start, startTarget, margin, 0.5f, nextVariable, endVariable, totalEndMargin, strength);
                            }
                        }
                        if (current2.visibility != 8) {
                            previousVisible = current2;
                        }
                    }
                    ConstraintAnchor begin = firstWidget.listAnchors[offset];
                    ConstraintAnchor beginTarget = widget.listAnchors[offset].target;
                    int endIndex = offset + 1;
                    ConstraintAnchor end = lastWidget.listAnchors[endIndex];
                    ConstraintAnchor endTarget = lastChained.listAnchors[endIndex].target;
                    if (beginTarget != null) {
                        if (firstWidget != lastWidget) {
                            system.addEquality(begin.solverVariable, beginTarget.solverVariable, begin.getMargin(), 5);
                        } else if (endTarget != null) {
                            system.addCentering(begin.solverVariable, beginTarget.solverVariable, begin.getMargin(), 0.5f, end.solverVariable, endTarget.solverVariable, end.getMargin(), 5);
                        }
                    }
                    if (endTarget != null && firstWidget != lastWidget) {
                        system.addEquality(end.solverVariable, endTarget.solverVariable, -end.getMargin(), 5);
                    }
                }

                // Spread styles with distinct first and last widgets also center the whole span at
                // 0.5 with strength 5 between the head's begin target and the chain's end target.
                // That end target is taken from the last walked widget when it differs from the
                // last counted one.
                if ((isSpread || isSpreadInside) && firstWidget != null && firstWidget != lastWidget) {
                    ConstraintAnchor[] firstAnchors = firstWidget.listAnchors;
                    ConstraintAnchor begin = firstAnchors[offset];
                    if (lastWidget == null) {
                        lastWidget = firstWidget;
                    }
                    int endIndex = offset + 1;
                    ConstraintAnchor end = lastWidget.listAnchors[endIndex];
                    ConstraintAnchor beginTarget = begin.target;
                    SolverVariable target = beginTarget != null ? beginTarget.solverVariable : null;
                    ConstraintAnchor endTarget = end.target;
                    SolverVariable lastEndTarget = endTarget != null ? endTarget.solverVariable : null;
                    if (lastChained != lastWidget) {
                        ConstraintAnchor chainEndTarget = lastChained.listAnchors[endIndex].target;
                        if (chainEndTarget != null) {
                            endTargetVariable = chainEndTarget.solverVariable;
                        }
                    } else {
                        endTargetVariable = lastEndTarget;
                    }
                    if (firstWidget == lastWidget) {
                        end = firstAnchors[endIndex];
                    }
                    if (target != null && endTargetVariable != null) {
                        int beginMargin = begin.getMargin();
                        int endMargin = lastWidget.listAnchors[endIndex].getMargin();
                        system.addCentering(begin.solverVariable, target, beginMargin, 0.5f, endTargetVariable, end.solverVariable, endMargin, 5);
                    }
                }
            }
        }
    }

    /**
     * Same whole-token rule as supportsDevZenroTix, looking for "8".
     */
    public static boolean supportsDevCapabilityEight() {
        String property = SystemPropertiesEx.get("msc.super_device.capability_level", "0");
        boolean support = Arrays.asList(property.split(",")).contains("8");
        Logger.logDebug("CommUtils");
        return support;
    }

    // Returns the index of value, or the bitwise complement of its insertion point.
    public static int binarySearch(int size, int value, int[] array) {
        // Searches only the first size entries, which must be in ascending order. For {1, 3, 5}
        // with value 4, lo ends at 2 and the result is ~2 = -3; the caller recovers the insertion
        // point with ~result.
        int hi = size - 1;
        int lo = 0;
        while (lo <= hi) {
            // lo + hi >>> 1 parses as (lo + hi) >>> 1, and the unsigned shift keeps the midpoint
            // correct even if the sum overflows.
            int mid = lo + hi >>> 1;
            int midValue = array[mid];
            if (midValue < value) {
                lo = mid + 1;
            } else if (midValue > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        return ~lo;
    }

    /**
     * Maps the whole file behind uri read-only. It returns null when the resolver gives no
     * descriptor or an IOException occurs, and a missing file surfaces as FileNotFoundException,
     * which is an IOException. The descriptor and the stream are both closed on return; a
     * FileChannel mapping stays valid after its channel closes, so the returned buffer remains
     * usable.
     */
    public static MappedByteBuffer mapReadOnly(Context context, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        try (ParcelFileDescriptor descriptor = contentResolver.openFileDescriptor(uri, "r", null)) {
            if (descriptor == null) {
                return null;
            }
            try (FileInputStream stream = new FileInputStream(descriptor.getFileDescriptor())) {
                FileChannel channel = stream.getChannel();
                long size = channel.size();
                return channel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Same search over longs, with the same ~insertion-point result. Its argument order, (array,
     * size, value), differs from the int version.
     */
    public static int binarySearch(long[] array, int size, long value) {
        int hi = size - 1;
        int lo = 0;
        while (lo <= hi) {
            int mid = lo + hi >>> 1;
            long midValue = array[mid];
            if (midValue < value) {
                lo = mid + 1;
            } else if (midValue > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        return ~lo;
    }

    // Reads the first length bytes as a big-endian int.
    public static int bytesToInt(byte[] bytes, int length) {
        if (bytes.length <= 0) {
            Logger.logError("CommUtils", "bytesToInt: bytes is null.");
            return -1;
        }
        // Only lengths 1..4 that fit in the array are accepted. The bytes are written
        // right-aligned into a zeroed 4-byte big-endian buffer: {1, 2, 3} with length 2 becomes 00
        // 00 01 02, which reads as 258. Any other length logs and returns -1.
        if (length > 0 && length <= 4 && length <= bytes.length) {
            ByteBuffer buffer = ByteBuffer.allocate(4);
            buffer.position(4 - length);
            buffer.put(bytes, 0, length);
            buffer.flip();
            return buffer.getInt();
        }
        Logger.logError("CommUtils",
                OutlinedHelpers.builderOf("bytesToInt: invalid parameter: position 0 length ", length, " bytes.length ")
                        .append(bytes.length).toString());
        return -1;
    }

    public static void checkParentsForHint(View view, EditorInfo info, InputConnection connection) {
        if (connection != null && info.hintText == null) {
            for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            }
        }
    }

    /**
     * True when both paths have the same number of nodes and each pair shares its command letter
     * and parameter count, which is what copyPathInto needs. "M0,0 L1,1" and "M5,5 L2,2" match; a
     * null path or differing commands do not.
     */
    public static boolean canInterpolatePath(PathNode[] path1, PathNode[] path2) {
        if (path1 == null || path2 == null) {
            return false;
        }
        if (path1.length != path2.length) {
            return false;
        }
        for (int i = 0; i < path1.length; i++) {
            if (path1[i].command != path2[i].command || path1[i].params.length != path2[i].params.length) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns an opened session to a peer device, reusing an existing one when possible, or null.
     * The first argument serves as the local session name and the second as the peer session name,
     * as the log lines print them. Every null result that gets past the parameter and instance
     * checks is reported at the end with the thread's error code.
     */
    public static SessionImpl openSession(String myPkgName, String mySessionName, String peerDevId, SessionAttribute sessionAttr) {
        HiTraceSdkWrapper hiTraceSdkWrapper = new HiTraceSdkWrapper();
        hiTraceSdkWrapper.beginTrace("MagicLink");
        // Empty input records 400001 and returns before the failure report at the end; a missing
        // NearbyInterface returns with no error code recorded.
        if (TextUtils.isEmpty(myPkgName) || TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(peerDevId)) {
            logError("SessionServiceST", "openSession: invalid param");
            ErrorCodeHolder.recordErrorCode(400001);
            return null;
        }
        NearbyInterface nearbyInterface = NearbyInterface.getInstance();
        if (nearbyInterface == null) {
            logError("SessionServiceST", "openSession: get serverManager failed");
            return null;
        }
        SessionImpl sessionImpl = null;
        // The entry keyed by the first argument supplies the package name used in the trace and
        // the failure report; a missing entry only leaves that name null.
        NearbyChannelListener entry = nearbyInterface.getEntry(myPkgName);
        int activeSessions = 0;
        String pkgName;
        if (entry == null) {
            logError("NearbyInterface", EntryFormatter.format("getPkgNameBySessionName can't find ", myPkgName));
            pkgName = null;
        } else {
            pkgName = entry.appName;
        }
        hiTraceSdkWrapper.tracelog(4, "OpenSession begin pkgName:%s mySessionName:%s, peerSessionName:%s, flags:%d", pkgName, myPkgName,
                mySessionName, sessionAttr.getType());
        // Clears any code left by an earlier call on this thread, so that getErrorCode at the end
        // sees only codes recorded during this call.
        ThreadLocal errorCode = ErrorCodeHolder.threadErrorCode;
        if (errorCode.get() != null) {
            errorCode.remove();
        }
        logInfo("NearbyInterface", "openSessionST: sessionName=" + myPkgName + " peerSessionName=" + mySessionName);
        boolean isAsyncOpen = sessionAttr.isAsync();

        // A synchronous open on the main looper is refused with code 600022, since the synchronous
        // path below blocks while waiting. The method then falls through to the failure report.
        if (Looper.getMainLooper().equals(Looper.myLooper()) && !isAsyncOpen) {
            ErrorCodeHolder.recordErrorCode(600022);
            logError("NearbyInterface", "openSessionST: can't open in main thread");
        } else {
            SessionManager sessionManager = SessionManager.getInstance();
            logInfo("NearbyInterface", "openSessionST: sessionName=" + myPkgName + " peerSessionName=" + mySessionName);
            SessionImpl localSession;
            // Reuse search under SessionManager's read lock. A candidate must be unreleased and
            // opened, must carry the local name, must have the requested peer bus name and device
            // id, an empty group id, and a status equal to the requested type. The first match
            // wins.
            if (!TextUtils.isEmpty(myPkgName) && !TextUtils.isEmpty(mySessionName) && !TextUtils.isEmpty(peerDevId)) {
                Lock lock = sessionManager.readLock;
                lock.lock();
                try {
                    localSession = null;
                    Iterator iterator = sessionManager.sessions.values().iterator();
                    while (iterator.hasNext()) {
                        SessionImpl candidate = (SessionImpl) iterator.next();
                        if (!candidate.isReleased() && myPkgName.equals(candidate.getMySessionName())) {
                            IChannel channel = candidate.channel;
                            String peerSessionName;
                            if (channel == null) {
                                logError("SessionImpl", "getPeerSessionName: channel is null");
                                peerSessionName = null;
                            } else {
                                peerSessionName = channel.getPeerBusName();
                            }
                            if (mySessionName.equals(peerSessionName) && peerDevId.equals(candidate.getPeerDeviceId())) {
                                IChannel groupChannel = candidate.channel;
                                String groupId;
                                if (groupChannel == null) {
                                    logError("SessionImpl", "getGroupId: channel is null");
                                    groupId = null;
                                } else {
                                    groupId = groupChannel.getGroupId();
                                }
                                if ("".equals(groupId) && sessionAttr.getType() == candidate.status && candidate.isOpened()) {
                                    localSession = candidate;
                                    break;
                                }
                            }
                        }
                    }
                } finally {
                    lock.unlock();
                }
            } else {
                logError("SessionManager", "getSession: invalid param");
                localSession = null;
            }
            if (localSession != null) {
                logInfo("NearbyInterface", "openSessionST: getSessionImpl succ");
                // An asynchronous caller receives an existing session through its listener's
                // addItem rather than as a return value, so sessionImpl stays null here.
                if (isAsyncOpen) {
                    logInfo("NearbyInterface", "openSessionST: open session step is asynchronous, this session is exist");
                    NearbyChannelListener entry2 = (NearbyChannelListener) nearbyInterface.entries.get(localSession.getMySessionName());

                    if (entry2 == null) {
                        logError("NearbyInterface", "notifySessionOpened: channel listenr is null");
                    } else {
                        BaseAnimatableValue sessionListener = entry2.listener;

                        if (sessionListener == null) {
                            logError("NearbyInterface", "notifySessionOpened: session listenr is null");
                        } else {
                            sessionListener.addItem(localSession);
                        }
                    }

                } else {
                    sessionImpl = localSession;
                }

            } else {
                // No reusable session was found, so a new channel is opened. systemTime marks the
                // start for the timeout report's elapsed time and key.
                long systemTime = System.currentTimeMillis();
                long realChannelId = -1L;
                if (!TextUtils.isEmpty(myPkgName) && !TextUtils.isEmpty(mySessionName) && !TextUtils.isEmpty(peerDevId)) {
                    SessionManager manager = SessionManager.getInstance();
                    Lock lock = manager.readLock;
                    lock.lock();
                    try {
                        for (SessionImpl openedSession : (Collection<SessionImpl>) manager.sessions.values()) {
                            if (!openedSession.isReleased() && openedSession.isOpened()) {
                                activeSessions++;
                            }
                        }
                    } finally {
                        lock.unlock();
                    }
                    boolean belowLimit;
                    // At 512 or more opened, unreleased sessions the open is refused with code
                    // 400002, before any call to the bus.
                    if (activeSessions >= 512) {
                        logError("SessionManager", OutlinedHelpers.concat("checkSessionCount: session count reached limit ", activeSessions));
                        belowLimit = false;
                    } else {
                        belowLimit = true;
                    }
                    if (!belowLimit) {
                        ErrorCodeHolder.recordErrorCode(400002);
                    } else {
                        IDataBus bus = nearbyInterface.getDataBus();
                        if (bus == null) {
                            ErrorCodeHolder.recordErrorCode(400004);
                            logError("NearbyInterface", "openChannel: binder is null");
                        } else {
                            // The calling identity is cleared around the bus call and restored
                            // after it, so the remote side sees this process's identity rather
                            // than that of a binder caller on this thread.
                            long token = Binder.clearCallingIdentity();
                            try {
                                realChannelId = bus.openChannelExST(myPkgName, mySessionName, peerDevId, "", sessionAttr);
                                if (realChannelId < 0L) {
                                    // Maps the service bus failure to an SDK error code.
                                    int channelErrCode = 400003;
                                    // -1, and any negative id missing from the table, keep 400003;
                                    // listed ids map to their own code, so -25 records 600020.
                                    if (realChannelId != -1L) {
                                        switch ((int) realChannelId) {
                                            case -27:
                                                channelErrCode = 600023;
                                                break;
                                            case -26:
                                                channelErrCode = 600021;
                                                break;
                                            case -25:
                                                channelErrCode = 600020;
                                                break;
                                            case -23:
                                                channelErrCode = 402003;
                                                break;
                                            case -19:
                                                channelErrCode = 600015;
                                                break;
                                            case -18:
                                                channelErrCode = 600012;
                                                break;
                                            case -17:
                                                channelErrCode = 600004;
                                                break;
                                            case -16:
                                                channelErrCode = 600003;
                                                break;
                                            case -15:
                                                channelErrCode = 400014;
                                                break;
                                            case -14:
                                                channelErrCode = 600002;
                                                break;
                                            case -9:
                                                channelErrCode = 400013;
                                                break;
                                            case -4:
                                                channelErrCode = 600005;
                                                break;
                                            case -1:
                                                channelErrCode = 400001;
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    ErrorCodeHolder.recordErrorCode(channelErrCode);
                                    logError("NearbyInterface", "openChannelST failed channelId=" + realChannelId);
                                }
                            } catch (RemoteException e) {
                                ErrorCodeHolder.recordErrorCode(400006);
                                logError("NearbyInterface", OutlinedHelpers.appendMessage(e, new StringBuilder("openChannel RemoteException:")));
                            }
                            Binder.restoreCallingIdentity(token);
                        }
                    }
                } else {
                    ErrorCodeHolder.recordErrorCode(400001);
                    logError("NearbyInterface", "openChannel: invalid param");
                }
                if (realChannelId < 0) {
                    logError("NearbyInterface", "openSessionST: openChannel channelId=" + realChannelId);
                    sessionImpl = localSession;
                } else if (!isAsyncOpen) {
                    // Wait time comes from the first value of attribute 7: it is raised to 10000
                    // when lower and ignored when above 20000, otherwise the default is 20000. So
                    // 5000 gives 10000, 15000 stays 15000, and 30000 gives 20000.
                    int[] waitAttribute = sessionAttr.getAttribute(7);
                    int openSessionTime = 20000;
                    if (waitAttribute != null && waitAttribute.length > 0) {
                        int initSessionTime = sessionAttr.getAttribute(7)[0];
                        if (initSessionTime < 10000) {
                            initSessionTime = 10000;
                        }
                        if (initSessionTime <= 20000) {
                            openSessionTime = initSessionTime;
                        }
                    }
                    ChannelState channelState;
                    // The ChannelState for this id is created here unless one already exists in
                    // channels, so whatever completes the open finds the same object to signal.
                    // Both map accesses hold the map's lock, and the entry is removed after the
                    // wait whether or not it succeeded.
                    synchronized (nearbyInterface.channels) {
                        channelState = (ChannelState) nearbyInterface.channels.get(realChannelId);
                        if (channelState == null) {
                            channelState = new ChannelState(openSessionTime);
                            nearbyInterface.channels.put(realChannelId, channelState);
                        }
                    }
                    logInfo("NearbyInterface", "wait for session id: " + realChannelId);
                    long timeout = channelState.timeoutMs;
                    channelState.condition.block(timeout);
                    sessionImpl = channelState.listener;
                    synchronized (nearbyInterface.channels) {
                        nearbyInterface.channels.remove(Long.valueOf(realChannelId));
                    }
                    // No session after the wait. An errorCode of 0 on the state is recorded as
                    // 600010 and reported as a timeout. The report carries the elapsed time and a
                    // key made of the first four peer-id characters, the start time and the
                    // channel id: peer "ABCDEF", start 1000 and channel 7 give "ABCD10007". A
                    // nonzero state code is recorded as it is.
                    if (sessionImpl == null) {
                        int errCode = channelState.errorCode;
                        if (errCode == 0) {
                            ErrorCodeHolder.recordErrorCode(600010);
                            long currentTime2 = System.currentTimeMillis();
                            String openSessionKey = !TextUtils.isEmpty(peerDevId) && peerDevId.length() >= 4 && realChannelId >= 0L
                                    ? peerDevId.substring(0, 4) + systemTime + realChannelId : "";
                            ReportSdkConstructError.reportOpenSessionTimeout(myPkgName, currentTime2 - systemTime, sessionAttr.getType(), openSessionKey);
                        } else {
                            ErrorCodeHolder.recordErrorCode(errCode);
                        }
                        Integer lastErrCode = (Integer) ErrorCodeHolder.threadErrorCode.get();
                        int lastErrCodeValue;
                        if (lastErrCode == null) {
                            Log.i("SoftBusErrCode", "getErrCode: none error code obtained");
                            lastErrCodeValue = 0;
                        } else {
                            lastErrCodeValue = lastErrCode;
                        }
                        logError("NearbyInterface", "openSessionST: getSessionImpl failed " + lastErrCodeValue);
                        sessionImpl = null;
                    } else {
                        // The requested type is stored as the session's status, which the reuse
                        // search compares against on later calls.
                        sessionImpl.status = sessionAttr.getType();
                        logInfo("NearbyInterface", OutlinedHelpers.append(sessionImpl, new StringBuilder("openSessionST: succ ")));
                    }
                } else {
                    // Asynchronous open on a valid channel: it records 400007 and returns null, so
                    // the final block reports it like any other null result.
                    logInfo("NearbyInterface", "openSessionST: open session step is asynchronous");
                    ErrorCodeHolder.recordErrorCode(400007);
                    sessionImpl = localSession;
                }
            }
        }
        // Failure report: reads the code through getErrorCode, so it gets -1 if the
        // NearbyInterface instance has gone. It sends that code with the package name, the
        // formatted peer id, both session names and the session type.
        if (sessionImpl == null) {
            int errCode = getErrorCode();
            ReportSdkEvent event = new ReportSdkEvent();
            event.setPackageName(pkgName);
            event.setNodeID(Logger.formatNodeId(peerDevId));
            event.setMySessionName(myPkgName);
            event.setPeerSessionName(mySessionName);
            event.setSessionType(sessionAttr.getType());
            ReportSdkConstructError.reportOpenSessionException(errCode, 0, event);
            logError("SessionServiceST", OutlinedHelpers.concat("openSession: failed result=", errCode));
        }
        return sessionImpl;
    }

    /**
     * Rebuilds any parameterized, generic-array or wildcard Type with this package's impl classes.
     * Array Classes become GenericArrayTypeImpl over a canonicalized component, so String[].class
     * becomes a generic array of String and int[][] nests two levels. Plain Classes, type
     * variables and other Types are returned unchanged.
     */
    public static Type canonicalizeType(Type type) {
        if (type instanceof Class) {
            Class cls = (Class) type;
            return cls.isArray() ? new GenericArrayTypeImpl(canonicalizeType(cls.getComponentType())) : cls;
        } else if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            return new ParameterizedTypeImpl(pt.getOwnerType(), pt.getRawType(), pt.getActualTypeArguments());
        } else if (type instanceof GenericArrayType) {
            GenericArrayType gat = (GenericArrayType) type;
            return new GenericArrayTypeImpl(gat.getGenericComponentType());
        } else if (!(type instanceof WildcardType)) {
            return type;
        } else {
            WildcardType wt = (WildcardType) type;
            return new WildcardTypeImpl(wt.getUpperBounds(), wt.getLowerBounds());
        }
    }

    /**
     * Reads a font-family resource into either a provider request or a list of bundled fonts. The
     * first start tag must be font-family, otherwise XmlPullParserException is thrown. When
     * authority, provider package and query are all set, a FontEntry wrapping a FontRequest and
     * its certificates is returned and the child elements are skipped. Otherwise each font child
     * becomes a FontFileEntry, and an empty list yields null.
     */
    public static FontResourceEntry parseFontFamily(XmlResourceParser parser, Resources resources) throws IOException, XmlPullParserException {
        int type;
        do {
            type = parser.next();
            // 2 and 1 are XmlPullParser.START_TAG and END_DOCUMENT; a document with no start tag
            // ends the loop at type 1 and throws below.
            if (type == 2) {
                break;
            }
        } while (type != 1);
        if (type != 2) {
            throw new XmlPullParserException("No start tag found");
        }
        parser.require(2, null, "font-family");
        if (parser.getName().equals("font-family")) {
            TypedArray obtainAttributes = resources.obtainAttributes(Xml.asAttributeSet(parser), androidx.core.R.styleable.FontFamily);
            String authority = obtainAttributes.getString(0);
            String providerPackage = obtainAttributes.getString(4);
            String query = obtainAttributes.getString(5);
            int certsId = obtainAttributes.getResourceId(1, 0);
            int defaultType = obtainAttributes.getInteger(2, 1);
            int defaultWeight = obtainAttributes.getInteger(3, 500);
            String variationSettings = obtainAttributes.getString(6);
            // The TypedArray is recycled straight after the last read, and nothing below touches
            // it again.
            obtainAttributes.recycle();
            if (authority == null || providerPackage == null || query == null) {
                ArrayList<FontFileEntry> fonts = new ArrayList<>();
                // 3 is END_TAG, so the loop ends at font-family's closing tag. It handles only
                // start tags and skips unknown elements whole.
                while (parser.next() != 3) {
                    if (parser.getEventType() == 2) {
                        if (parser.getName().equals("font")) {
                            TypedArray obtainAttributes2 = resources.obtainAttributes(Xml.asAttributeSet(parser), androidx.core.R.styleable.FontFamilyFont);
                            // Each font attribute is read from the first of two styleable indices
                            // that has a value; for example, the weight comes from index 8 when
                            // present, else index 1, defaulting to 400. Italic is true only when
                            // its value is exactly 1.
                            int fileAttrId = obtainAttributes2.hasValue(8) ? 8 : 1;
                            int fontWeight = obtainAttributes2.getInt(fileAttrId, 400);
                            int isItalic = obtainAttributes2.hasValue(6) ? 6 : 2;
                            boolean italic = 1 == obtainAttributes2.getInt(isItalic, 0);
                            int ttcIndexAttr = obtainAttributes2.hasValue(9) ? 9 : 3;
                            int filePathAttr = obtainAttributes2.hasValue(7) ? 7 : 4;
                            String filePath = obtainAttributes2.getString(filePathAttr);
                            int ttcIndex = obtainAttributes2.getInt(ttcIndexAttr, 0);
                            int styleAttr = obtainAttributes2.hasValue(5) ? 5 : 0;
                            int fontResId = obtainAttributes2.getResourceId(styleAttr, 0);
                            String style = obtainAttributes2.getString(styleAttr);
                            obtainAttributes2.recycle();
                            // Content nested inside a font element is skipped, so the outer loop
                            // resumes at the next sibling.
                            while (parser.next() != 3) {
                                skipSubtree(parser);
                            }
                            fonts.add(new FontFileEntry(fontWeight, ttcIndex, fontResId, style, filePath, italic));
                        } else {
                            skipSubtree(parser);
                        }
                    }
                }
                if (!fonts.isEmpty()) {
                    return new FontFamilyEntry(fonts.toArray(new FontFileEntry[0]));
                }
                return null;
            } else {
                while (parser.next() != 3) {
                    skipSubtree(parser);
                }
                // When their attributes are absent, the family defaults of 1 (index 2) and 500
                // (index 3) are passed through unchanged.
                return new FontEntry(new FontRequest(authority, providerPackage, query, loadStringArrays(resources, certsId)), defaultType, defaultWeight, variationSettings);
            }
        } else {
            skipSubtree(parser);
            return null;
        }
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Reads animated integer keyframes from the JSON reader at scale 1 and wraps them with kind 0.
     */
    public static TypedAnimatableValue createTypefaceLoaderA(JsonReader resourceSource, LottieComposition loaderContext) throws IOException {
        TypedAnimatableValue runWithExceptions = new TypedAnimatableValue(0, ResourceReader.read(resourceSource, loaderContext, 1.0f, IntegerParser.INSTANCE, false));
        return runWithExceptions;
    }

    /**
     * Interfaces are tested first because an interface's modifiers also include ABSTRACT; this
     * order keeps the interface message for them. Concrete classes return null.
     */
    public static String getInstantiationError(Class<?> type) {
        int modifiers = type.getModifiers();
        if (Modifier.isInterface(modifiers)) {
            return "Interfaces can't be instantiated! Register an InstanceCreator or a TypeAdapter for this type. Interface name: " + type.getName();
        } else if (Modifier.isAbstract(modifiers)) {
            return "Abstract classes can't be instantiated! Register an InstanceCreator or a TypeAdapter for this type. Class name: " + type.getName();
        } else {
            return null;
        }
    }

    /**
     * Reads float keyframes, scaled by Utils.dpScale when z is true and by 1 otherwise.
     */
    public static KeyframeAnimatableValue createTypefaceLoaderB(JsonReader resourceSourceB, LottieComposition layerType, boolean z) throws IOException {
        KeyframeAnimatableValue runWithExceptions = new KeyframeAnimatableValue(ResourceReader.read(resourceSourceB, layerType, z ? Utils.dpScale() : 1.0f, FloatParser.INSTANCE, false));
        return runWithExceptions;
    }

    /**
     * Only a primitive Class fails; parameterized, array and all other Types pass.
     */
    public static void checkNotPrimitive(Type type) {
        checkArgument(!(type instanceof Class) || !((Class) type).isPrimitive());
    }

    /**
     * Reads color keyframes at scale 1 and wraps them with kind 2.
     */
    public static TypedAnimatableValue createTypefaceLoaderC(JsonReader resourceSource, LottieComposition loaderContext) throws IOException {
        TypedAnimatableValue runWithExceptions = new TypedAnimatableValue(2, ResourceReader.read(resourceSource, loaderContext, 1.0f, ColorParser.INSTANCE, false));
        return runWithExceptions;
    }

    // Returns 0 when granted, -1 when the permission is denied and -2 when the app op is denied.
    public static int checkPermissionOp(Context context, String permission) {
        int pid = android.os.Process.myPid();
        int uid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        // A permission with no app op counts as granted once the permission itself is.
        int checkPermission = context.checkPermission(permission, pid, uid);
        int result = -1;
        if (checkPermission != PackageManager.PERMISSION_DENIED) {
            String op = AppOpsManager.permissionToOp(permission);
            if (op != null) {
                // With no package name, the first package sharing this uid is used. A uid with no
                // packages returns -1 even though the permission itself was granted.
                if (packageName == null) {
                    String[] packages = context.getPackageManager().getPackagesForUid(uid);
                    if (packages == null || packages.length <= 0) {
                        return result;
                    }
                    packageName = packages[0];
                }
                int myUid = android.os.Process.myUid();
                String ownPackageName = context.getPackageName();
                int mode;
                // For this app's own uid and package, the op is checked for the binder calling uid
                // and, if that allows it (mode 0), checked again for this uid under the op package
                // name. Any other package goes through noteProxyOpNoThrow. Any final mode other
                // than 0 returns -2.
                if (myUid == uid && ObjectsCompat.equals(ownPackageName, packageName)) {
                    AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
                    mode = appOpsManager.checkOpNoThrow(op, Binder.getCallingUid(), packageName);
                    if (mode == 0) {
                        mode = appOpsManager.checkOpNoThrow(op, uid, context.getOpPackageName());
                    }
                } else {
                    mode = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(op, packageName);
                }
                if (mode != 0) {
                    return -2;
                }
            }
            result = 0;
        }
        return result;
    }

    /**
     * Reads point keyframes scaled by Utils.dpScale. Unlike the other three readers, it passes
     * true as the final flag, and it wraps the result with kind 3.
     */
    public static TypedAnimatableValue createTypefaceLoaderD(JsonReader resourceSource, LottieComposition loaderContext) throws IOException {
        TypedAnimatableValue runWithExceptions = new TypedAnimatableValue(3, ResourceReader.read(resourceSource, loaderContext, Utils.dpScale(), PointFParser.INSTANCE, true));
        return runWithExceptions;
    }

    /**
     * Concatenates with no separator; no arguments give "", and a null element is appended as
     * "null".
     */
    public static String joinStrings(String... messages) {
        StringBuilder logBuilder = new StringBuilder();
        for (String message : messages) {
            logBuilder.append(message);
        }
        return logBuilder.toString();
    }

    // Locates the emoji metadata table inside a font file.
    public static FontMetadata readMetadata(MappedByteBuffer buffer) throws IOException {
        // Works on a duplicate, so the caller's buffer position is untouched. Reads are
        // big-endian, ByteBuffer's default, until the byte order is switched for the metadata
        // itself.
        ByteBuffer byteBuffer = buffer.duplicate();
        BufferReader inputReader = new BufferReader(byteBuffer);
        // The table directory is read as 4 bytes skipped, an unsigned 16-bit table count (more
        // than 100 is rejected), and 6 more bytes skipped. Then come 16-byte records of tag, a
        // skipped field, offset and another skipped field.
        inputReader.skip(4);
        int numTables = byteBuffer.getShort() & 65535;
        if (numTables > 100) {
            throw new IOException("Cannot read metadata.");
        }
        inputReader.skip(6);
        long metaOffset = -1;
        for (int i = 0; i < numTables; i++) {
            int tag = ((ByteBuffer) inputReader.buffer).getInt();
            inputReader.skip(4);
            long offset = inputReader.readUInt32();
            inputReader.skip(4);
            if (1835365473 == tag) {
                metaOffset = offset;
                break;
            }
        }
        if (metaOffset != -1) {
            // Moves forward from the current position to the table's absolute offset and skips its
            // 12-byte header. It then scans 12-byte records made of tag, offset and an ignored
            // length.
            inputReader.skip((int) (metaOffset - byteBuffer.position()));
            inputReader.skip(12);
            long numRecords = inputReader.readUInt32();
            for (int i2 = 0; i2 < numRecords; i2++) {
                int tag2 = ((ByteBuffer) inputReader.buffer).getInt();
                long offset2 = inputReader.readUInt32();
                inputReader.readUInt32();
                if (1164798569 == tag2 || 1701669481 == tag2) {
                    // Record offsets are relative to the table start, so the position becomes
                    // table offset plus record offset. In little-endian order, the int found there
                    // is added to that position to give where parsing starts.
                    byteBuffer.position((int) (offset2 + metaOffset));
                    FontMetadata metadata = new FontMetadata();
                    byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    int dataMapNum = byteBuffer.getInt(byteBuffer.position());
                    metadata.parse(byteBuffer.position() + dataMapNum, byteBuffer);
                    return metadata;
                }
            }
        }
        // Reached when no table or no record tag matches, so callers get an IOException rather
        // than null.
        throw new IOException("Cannot read metadata.");
    }

    /**
     * Returns 0 when there are no children or items, or when either view is null. Without
     * smoothing the result is the inclusive count of adapter positions between the two views, so
     * positions 3 and 7 give 5. With smoothing it is the pixel span from view's decorated start to
     * view2's decorated end, capped at the helper's total space.
     */
    public static int findLayoutOffset(RecyclerView.State state, OrientationHelper orientationHelper, View view, View view2, RecyclerView.LayoutManager centerLayoutManager, boolean smooth) {
        if (centerLayoutManager.getChildCount() == 0 || state.getItemCount() == 0 || view == null || view2 == null) {
            return 0;
        }
        if (!smooth) {
            return Math.abs(centerLayoutManager.getPosition(view) - centerLayoutManager.getPosition(view2)) + 1;
        }
        int extent = orientationHelper.getDecoratedEnd(view2) - orientationHelper.getDecoratedStart(view);
        return Math.min(orientationHelper.getTotalSpace(), extent);
    }

    /**
     * Turns a certificate resource into a list of lists of decoded bytes, using Base64 flag 0
     * (DEFAULT). Id 0 or an empty array gives an empty list. The TypedArray is recycled in the
     * finally block even when decoding throws.
     */
    public static List loadStringArrays(Resources resources, int certsId) {
        if (certsId == 0) {
            return Collections.emptyList();
        }
        TypedArray certs = resources.obtainTypedArray(certsId);
        try {
            if (certs.length() == 0) {
                return Collections.emptyList();
            }
            ArrayList result = new ArrayList();
            // Type 1 is a reference: each nonzero element then names a string array that is
            // decoded into its own list. Otherwise the resource itself is a single string array,
            // and the result holds one list.
            if (certs.getType(0) == 1) {
                for (int i = 0; i < certs.length(); i++) {
                    int certId = certs.getResourceId(i, 0);
                    if (certId != 0) {
                        String[] base64Certs = resources.getStringArray(certId);
                        ArrayList<byte[]> certEntries = new ArrayList<>();
                        for (String base64Cert : base64Certs) {
                            certEntries.add(Base64.decode(base64Cert, 0));
                        }
                        result.add(certEntries);
                    }
                }
            } else {
                String[] base64Certs = resources.getStringArray(certsId);
                ArrayList<byte[]> certEntries2 = new ArrayList<>();
                for (String base64Cert : base64Certs) {
                    certEntries2.add(Base64.decode(base64Cert, 0));
                }
                result.add(certEntries2);
            }
            return result;
        } finally {
            certs.recycle();
        }
    }

    /**
     * Estimates the scroll offset. Without smoothing it is the number of items before the visible
     * range, or after it when scrollToStart: positions 10..14 of 100 give 10, or 100 − 14 − 1 =
     * 85. With smoothing, that count is multiplied by the average visible item size, and the
     * distance from the padding start to view's decorated start is added. A 500-pixel span over 5
     * items gives 100 per item, so 10 items give 1000 plus that distance.
     */
    public static int computeLayoutSpan(RecyclerView.State state, OrientationHelper orientationHelper, View view, View view2, RecyclerView.LayoutManager centerLayoutManager, boolean smooth, boolean scrollToStart) {
        if (centerLayoutManager.getChildCount() != 0 && state.getItemCount() != 0 && view != null && view2 != null) {
            int iMin = Math.min(centerLayoutManager.getPosition(view), centerLayoutManager.getPosition(view2));
            int iMax = Math.max(centerLayoutManager.getPosition(view), centerLayoutManager.getPosition(view2));
            int lastChildPosition = scrollToStart ? Math.max(0, (state.getItemCount() - iMax) - 1) : Math.max(0, iMin);
            if (!smooth) {
                return lastChildPosition;
            }
            return Math.round((lastChildPosition * (((float) Math.abs(orientationHelper.getDecoratedEnd(view2) - orientationHelper.getDecoratedStart(view))) / ((float) (1 + Math.abs(centerLayoutManager.getPosition(view) - centerLayoutManager.getPosition(view2)))))) + (orientationHelper.getStartAfterPadding() - orientationHelper.getDecoratedStart(view)));
        }
        return 0;
    }

    // Returns a buffer to the shared pool unless it is shared or the pool is full.
    public static void recycleObject(ProfileHandler profileHandler) {
        // A handler still linked to neighbors is rejected with IllegalArgumentException.
        if (profileHandler.next != null || profileHandler.prev != null) {
            throw new IllegalArgumentException();
        }
        if (profileHandler.recyclable) {
            return;
        }
        synchronized (LogUtil.class) {
            // The push is dropped once eight handlers are pooled, because 8 × 8192 = 65536.
            // Position and limit are reset, so a handler popped later starts empty.
            if (sPoolSize + MAX_RECYCLED_BUFFERS > 65536) {
                return;
            }
            sPoolSize += MAX_RECYCLED_BUFFERS;
            profileHandler.next = sPoolHead;
            profileHandler.position = 0;
            profileHandler.limit = 0;
            sPoolHead = profileHandler;
        }
    }

    /**
     * Estimates the total scroll length. Without smoothing it is the item count; otherwise it is
     * the average visible item size times the item count, truncated to int. A 500-pixel span over
     * 5 visible items with 100 items gives 10000. Zero children, zero items or a null view give 0.
     */
    public static int computeScrollRange(RecyclerView.State state, OrientationHelper orientationHelper, View view, View view2, RecyclerView.LayoutManager centerLayoutManager, boolean smooth) {
        if (centerLayoutManager.getChildCount() == 0 || state.getItemCount() == 0 || view == null || view2 == null) {
            return 0;
        }
        if (!smooth) {
            return state.getItemCount();
        }
        return (int) ((((float) (orientationHelper.getDecoratedEnd(view2) - orientationHelper.getDecoratedStart(view))) / ((float) (1 + Math.abs(centerLayoutManager.getPosition(view) - centerLayoutManager.getPosition(view2))))) * ((float) state.getItemCount()));
    }

    /**
     * Tears down a session server in order: first the sessions belonging to sessionName are closed
     * through a GroupOfflineTask, then the local entry is removed, and finally the remote listener
     * is unregistered. If removeEntry fails, the remote side stays registered; a name with no
     * entry only logs. The calling identity is cleared around the bus call and restored after it.
     */
    public static void removeSessionServer(String pkgName, String sessionName) {
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(sessionName)) {
            logError("SessionServiceST", "removeSessionServer: invalid param");
            return;
        }
        NearbyInterface nearbyInterface = NearbyInterface.getInstance();
        if (nearbyInterface == null) {
            logError("SessionServiceST", "removeSessionServer: get serverManager failed");
            return;
        }
        NearbyChannelListener entry = nearbyInterface.getEntry(sessionName);

        if (entry == null) {
            logError("NearbyInterface", EntryFormatter.format("removeSessionServer: already removed ", sessionName));

        } else {
            SessionManager.getInstance().closeSessions(new GroupOfflineTask(nearbyInterface, sessionName, 5));
            if (!nearbyInterface.removeEntry(sessionName)) {
                logError("NearbyInterface", EntryFormatter.format("removeSessionServer: removeEntry failed ", sessionName));
                return;
            }
            IDataBus bus = nearbyInterface.getDataBus();

            if (bus == null) {
                logError("NearbyInterface", "removeChannelListener: binder is null");
            } else {
                final long token = Binder.clearCallingIdentity();
                try {
                    int result = bus.removeChannelListener(pkgName, sessionName);
                    if (result < 0) {
                        logError("NearbyInterface", "removeChannelListener: failed " + sessionName);
                    }
                } catch (RemoteException e2) {
                    logError("NearbyInterface", OutlinedHelpers.appendMessage(e2, new StringBuilder("removeChannelListener:").append(sessionName)));
                }
                Binder.restoreCallingIdentity(token);
            }
        }
    }

    /**
     * Returns a new array of length i that holds the first min(i, length) values, followed by
     * zeros. {1, 2, 3} with i = 2 gives {1, 2}, and with i = 5 gives {1, 2, 3, 0, 0}. A negative i
     * throws IllegalArgumentException. parsePathData uses this to trim its oversized buffer.
     */
    public static float[] copyOfFloats(float[] fArr, int i) {
        if (i < 0) {
            throw new IllegalArgumentException();
        }
        int length = fArr.length;
        if (0 > length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        float[] fArr2 = new float[i - 0];
        System.arraycopy(fArr, 0, fArr2, 0, Math.min(fArr2.length, length - 0));
        return fArr2;
    }

    /**
     * Replaces the type variables inside klass with what they mean for the subtype described by
     * type and its raw class cls. Arrays, parameterized types and wildcards are rebuilt only when
     * a component changed, and context caches resolved variables. A variable is replaced by the
     * matching actual argument of its declaring class's generic supertype, repeating while the
     * result is another variable. A variable declared by a method or constructor, or whose
     * supertype is raw, stays unresolved.
     */
    public static Type resolveTypeInternal(Type type, Class cls, Type klass, HashMap context) {
        TypeVariable variable = null;
        TypeVariable variable2;
        resolve:
        do {
            // Non-variable types are handled in one pass and then break out of the loop. An array
            // Class recurses on its component and keeps the original Class when nothing changed.
            if (!(klass instanceof TypeVariable)) {
                if (klass instanceof Class) {
                    Class klass3 = (Class) klass;
                    if (klass3.isArray()) {
                        Class componentType = klass3.getComponentType();
                        Type resolvedComponent = resolveTypeInternal(type, cls, componentType, context);
                        if (equalsType(componentType, resolvedComponent)) {
                            klass = klass3;
                            break;
                        }
                        klass = new GenericArrayTypeImpl(resolvedComponent);
                        break;
                    }
                }
                if (klass instanceof GenericArrayType) {
                    GenericArrayType klass7 = (GenericArrayType) klass;
                    Type genericComponentType = klass7.getGenericComponentType();
                    Type genericComponentType2 = resolveTypeInternal(type, cls, genericComponentType, context);
                    if (!equalsType(genericComponentType, genericComponentType2)) {
                        klass = new GenericArrayTypeImpl(genericComponentType2);
                    }
                } else if (klass instanceof ParameterizedType) {
                    ParameterizedType klass9 = (ParameterizedType) klass;
                    Type ownerType = klass9.getOwnerType();
                    Type ownerType2 = resolveTypeInternal(type, cls, ownerType, context);
                    // changed tracks whether any part differs. The argument array is cloned on the
                    // first change, so the original declaration's array is never written.
                    boolean changed = !equalsType(ownerType2, ownerType);
                    Type[] actualTypeArguments = klass9.getActualTypeArguments();
                    int length = actualTypeArguments.length;
                    for (int i2 = 0; i2 < length; i2++) {
                        Type type4 = resolveTypeInternal(type, cls, actualTypeArguments[i2], context);
                        if (!equalsType(type4, actualTypeArguments[i2])) {
                            if (!changed) {
                                actualTypeArguments = (Type[]) actualTypeArguments.clone();
                                changed = true;
                            }
                            actualTypeArguments[i2] = type4;
                        }
                    }
                    if (changed) {
                        klass = new ParameterizedTypeImpl(ownerType2, klass9.getRawType(), actualTypeArguments);
                    }
                } else if (klass instanceof WildcardType) {
                    WildcardType klass12 = (WildcardType) klass;
                    Type[] lowerBounds = klass12.getLowerBounds();
                    Type[] upperBounds = klass12.getUpperBounds();
                    // A wildcard with a lower bound is resolved through that bound and rebuilt as
                    // ? super X with upper bound Object; otherwise its single upper bound is
                    // resolved. A resolved bound that is itself a wildcard contributes its own
                    // bounds instead of nesting.
                    if (lowerBounds.length == 1) {
                        Type lowerBounds2 = resolveTypeInternal(type, cls, lowerBounds[0], context);
                        if (lowerBounds2 != lowerBounds[0]) {
                            Type[] bounds = lowerBounds2 instanceof WildcardType ? ((WildcardType) lowerBounds2).getLowerBounds()
                                    : new Type[]{lowerBounds2};
                            klass = new WildcardTypeImpl(new Type[]{Object.class}, bounds);
                        }
                    } else if (upperBounds.length == 1) {
                        Type upperBounds2 = resolveTypeInternal(type, cls, upperBounds[0], context);
                        if (upperBounds2 != upperBounds[0]) {
                            Type[] bounds = upperBounds2 instanceof WildcardType ? ((WildcardType) upperBounds2).getUpperBounds()
                                    : new Type[]{upperBounds2};
                            klass = new WildcardTypeImpl(bounds, EMPTY_TYPE_ARRAY);
                        }
                    }
                }
                break;
            }
            variable2 = (TypeVariable) klass;
            Type previouslyResolved = (Type) context.get(variable2);
            if (previouslyResolved != null) {
                return previouslyResolved != void.class ? previouslyResolved : klass;
            }
            // Marks the variable as in progress to stop recursive resolution.
            context.put(variable2, void.class);
            if (variable == null) {
                variable = variable2;
            }
            GenericDeclaration genericDeclaration = variable2.getGenericDeclaration();
            Class declaringClass;
            if (genericDeclaration instanceof Class) {
                declaringClass = (Class) genericDeclaration;
            } else {
                declaringClass = null;
            }
            if (declaringClass != null) {
                // Gets the declaring class's generic form as seen from the subtype. For
                // ArrayList<String> and ArrayList's own variable E this is ArrayList<String>
                // itself, so E becomes String. A variable missing from the declaring class's
                // parameters throws NoSuchElementException.
                Type supertype = getSupertypeArgument(type, cls, declaringClass);
                if (supertype instanceof ParameterizedType) {
                    TypeVariable[] typeParameters = declaringClass.getTypeParameters();
                    int length = typeParameters.length;
                    for (int i = 0; i < length; i++) {
                        if (variable2.equals(typeParameters[i])) {
                            klass = ((ParameterizedType) supertype).getActualTypeArguments()[i];
                            // continue jumps to the loop test. The new klass differs from
                            // variable2 unless the argument is that same variable, so resolution
                            // repeats on it; for example, List's E maps to ArrayList's E and then
                            // to String.
                            continue resolve;
                        }
                    }
                    throw new NoSuchElementException();
                }
            }
            klass = variable2;
        } while (klass != variable2);
        // Only the first variable met is stored in context with the final result.
        if (variable != null) {
            context.put(variable, klass);
        }
        return klass;
    }

    /**
     * Builds an emoji config backed by the first content provider that answers the LOAD_EMOJI_FONT
     * action. It returns null when no provider qualifies, or when the provider's package cannot be
     * found between the query and the signature lookup.
     */
    public static androidx.emoji2.text.FontRequestEmojiConfig getEmojiFontProvider(Context context) {
        ProviderInfo providerInfo;
        FontRequest providerRequest = null;
        PackageManager packageManager = context.getPackageManager();
        Logger.checkNotNullWithMessage(packageManager, "Package manager required to locate emoji font provider");

        Intent fontProviderIntent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        Iterator<ResolveInfo> queryResults = packageManager.queryIntentContentProviders(fontProviderIntent, 0).iterator();
        // Only a provider from a system application is accepted.
        while (true) {
            if (!queryResults.hasNext()) {
                providerInfo = null;
                break;
            }
            ResolveInfo next = queryResults.next();
            providerInfo = next.providerInfo;
            if (providerInfo != null && providerInfo.applicationInfo != null && ((providerInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM)) {
                break;
            }

        }

        if (providerInfo != null) {
            try {
                String authority = providerInfo.authority;
                String packageName = providerInfo.packageName;
                // Every signature of the provider package is added as bytes to one list. That list
                // is wrapped in a singleton, so the FontRequest receives a single certificate set
                // along with the query "emojicompat-emoji-font".
                Signature[] signatures = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
                ArrayList arrayList = new ArrayList();
                for (Signature signature : signatures) {
                    arrayList.add(signature.toByteArray());
                }
                providerRequest = new FontRequest(authority, packageName, "emojicompat-emoji-font", Collections.singletonList(arrayList));
            } catch (PackageManager.NameNotFoundException e) {
                Log.wtf("emoji2.text.DefaultEmojiConfig", e);
            }
        }

        return providerRequest != null ? new androidx.emoji2.text.FontRequestEmojiConfig(context, providerRequest) : null;
    }

    /**
     * Must be called with the parser on a start tag. Depth starts at 1, each start tag (2) adds
     * one, each end tag (3) removes one, and the loop stops at the matching end. On <a><b/></a>
     * called at <a>: <b> gives 2, </b> gives 1, and </a> gives 0.
     */
    public static void skipSubtree(XmlResourceParser xmlResourceParser) throws IOException, XmlPullParserException {
        int i = 1;
        while (i > 0) {
            int next = xmlResourceParser.next();
            if (next == 2) {
                i++;
            } else if (next == 3) {
                i--;
            }
        }
    }

    /**
     * Pops the pool head under the class lock, detaching its next link and reducing sPoolSize by
     * one unit. An empty pool yields a new handler, which is created outside the lock.
     */
    public static ProfileHandler obtainPoolObject() {
        synchronized (LogUtil.class) {
            ProfileHandler profileHandler = sPoolHead;
            if (profileHandler != null) {
                sPoolHead = profileHandler.next;
                profileHandler.next = null;
                sPoolSize -= MAX_RECYCLED_BUFFERS;
                return profileHandler;
            }
        }
        return new ProfileHandler();
    }

    /**
     * Keeps the low eight bits as a signed byte: 300 gives 44, and 255 gives -1.
     */
    public static byte toByte(int result) {
        Integer boxed = result;
        return boxed.byteValue();
    }

    /**
     * Splits path data into one PathNode per command letter, carrying its numeric arguments. A
     * null string gives null. z and Z commands carry no numbers, and a malformed number throws
     * RuntimeException naming its segment.
     */
    public static PathNode[] parsePathData(String pathData) {
        if (pathData == null) {
            return null;
        }
        ArrayList nodeItems = new ArrayList();
        int froms = 0;
        int cmd;
        // Scanning starts at index 1, so the first letter stays with its numbers; each segment
        // runs from froms up to the next letter.
        for (cmd = 1; cmd < pathData.length(); cmd++) {
            // Advances to the next command letter; 'e' and 'E' belong to numbers.
            for (; cmd < pathData.length(); cmd++) {
                char curCmd = pathData.charAt(cmd);
                // (c − 'Z') · (c − 'A') ≤ 0 holds only for 'A'..'Z', and the second product does
                // the same for lowercase letters.
                if (((curCmd - 'Z') * (curCmd - 'A') <= 0 || (curCmd - 'z') * (curCmd - 'a') <= 0) && curCmd != 'e'
                        && curCmd != 'E') {
                    break;
                }
            }
            String currentCommandStr = pathData.substring(froms, cmd).trim();
            if (currentCommandStr.length() > 0) {
                float[] val;
                if (currentCommandStr.charAt(0) != 'z' && currentCommandStr.charAt(0) != 'Z') {
                    try {
                        // The buffer is sized to the segment length, which is an upper bound on
                        // how many numbers it can hold, and copyOfFloats trims it afterwards.
                        float[] fArr = new float[currentCommandStr.length()];
                        int end = currentCommandStr.length();
                        int count = 0;
                        int idx;
                        for (int start = 1; start < end; start = idx) {
                            boolean endWithNegOrDot = false;
                            boolean secondDot = false;
                            boolean foundSeparator = false;
                            boolean isExponential = false;
                            for (idx = start; idx < currentCommandStr.length(); idx++) {
                                char currentChar = currentCommandStr.charAt(idx);
                                if (currentChar != ' ') {
                                    if (currentChar == 'E' || currentChar == 'e') {
                                        isExponential = true;
                                    } else {
                                        switch (currentChar) {
                                            case ',':
                                                foundSeparator = true;
                                                break;
                                            // A minus that is neither at the number's start nor
                                            // right after an exponent starts a new number.
                                            // endWithNegOrDot keeps idx on that minus, so it
                                            // becomes the next number's sign; a second '.'
                                            // likewise starts a new number. "M10-5.5.5" yields 10,
                                            // -5.5 and .5.
                                            case '-':
                                                if (idx != start && !isExponential) {
                                                    endWithNegOrDot = true;
                                                    foundSeparator = true;
                                                }
                                                break;
                                            case '.':
                                                if (!secondDot) {
                                                    secondDot = true;
                                                    break;
                                                }
                                                endWithNegOrDot = true;
                                                foundSeparator = true;
                                                break;
                                            default:
                                                break;
                                        }
                                        isExponential = false;
                                    }
                                } else {
                                    foundSeparator = true;
                                    isExponential = false;
                                }
                                if (foundSeparator) {
                                    break;
                                }
                            }
                            if (start < idx) {
                                fArr[count] = Float.parseFloat(currentCommandStr.substring(start, idx));
                                count++;
                            }
                            if (!endWithNegOrDot) {
                                idx++;
                            }
                        }
                        val = copyOfFloats(fArr, count);
                    } catch (NumberFormatException e) {
                        throw new RuntimeException("error in parsing \"" + currentCommandStr + "\"", e);
                    }
                } else {
                    val = new float[0];
                }
                nodeItems.add(new PathNode(currentCommandStr.charAt(0), val));
            }
            froms = cmd;
        }
        // The loop never reaches a final one-letter command. For "M1 1z" the loop ends with froms
        // at the 'z' and cmd one past it, so the z node is added here; a string that is just "z"
        // takes the same path.
        if ((cmd - froms) == 1 && froms < pathData.length()) {
            nodeItems.add(new PathNode(pathData.charAt(froms), new float[0]));
        }
        return (PathNode[]) nodeItems.toArray(new PathNode[nodeItems.size()]);
    }

    /**
     * Classes print their binary name, so String[] appears as "[Ljava.lang.String;"; other Types
     * use toString.
     */
    public static String typeToName(Type type) {
        return type instanceof Class ? ((Class) type).getName() : type.toString();
    }

    /**
     * Overwrites the first array's nodes in place with the commands and parameters of the second.
     * The counts come from the second array, so the first must have at least as many nodes and
     * parameters, which canInterpolatePath checks.
     */
    public static void copyPathInto(PathNode[] pathNodes, PathNode[] pathNodes2) {
        for (int i = 0; i < pathNodes2.length; i++) {
            pathNodes[i].command = pathNodes2[i].command;
            for (int j = 0; j < pathNodes2[i].params.length; j++) {
                pathNodes[i].params[j] = pathNodes2[i].params[j];
            }
        }
    }

    /**
     * Variant without a root directory. It applies the same checks, rollback and notification as
     * the four-argument form, but builds the listener without rootDir and makes no rootDir check.
     */
    public static int createSessionServer(String currentPkgName, String sessionName, BaseAnimatableValue sessionListener) {
        int channelId = -1;
        if (TextUtils.isEmpty(currentPkgName) || TextUtils.isEmpty(sessionName) || sessionListener == null) {
            logError("SessionServiceST", "createSessionServer: invalid param");
            return -1;
        }
        NearbyInterface nearbyInterface = NearbyInterface.getInstance();
        if (nearbyInterface == null) {
            logError("SessionServiceST", "createSessionServer: get serverManager failed");
            return -1;
        }
        NearbyChannelListener channelListener = nearbyInterface.getEntry(sessionName);

        if (channelListener != null) {
            logError("NearbyInterface", EntryFormatter.format("createSessionServer: already created ", sessionName));
        } else {
            channelListener = new NearbyChannelListener(nearbyInterface, currentPkgName, ApplicationHelper.getCurrentApplication(), sessionName, sessionListener);

            channelListener.isActive = true;
            if (!nearbyInterface.addEntry(sessionName, channelListener)) {
                logError("NearbyInterface", "createSessionServer: addEntry failed");
            } else {
                channelId = nearbyInterface.addChannelListener(currentPkgName, sessionName, channelListener);
                if (channelId < 0) {
                    nearbyInterface.removeEntry(sessionName);
                }
            }
        }
        if (channelId == 0) {
            ApplicationHelper.notifyServerCreated();
        }
        return channelId;
    }

    /**
     * Each side is invalid when its flag is 1 or 2, or when its flag is 4 while its mode is not 2;
     * the result is true if either side is invalid. (mode 2, flag 4) is valid, (mode 0, flag 4)
     * and flag 1 are invalid, and flag 3 is valid.
     */
    public static boolean hasInvalidMode(int mode, int mode2, int flag, int flag2) {
        boolean first = !(flag != 1 && flag != 2 && (flag != 4 || mode == 2));
        boolean second = !(flag2 != 1 && flag2 != 2 && (flag2 != 4 || mode2 == 2));
        return first || second;
    }

    /**
     * Maps a type id from a message prefix to a decoder. decodeParcel switches on that decoder's
     * typeId, and returns null when this method gives null.
     */
    public abstract MessageDecoder createPayloadType(int typeId);

    /**
     * Content equality for list diffing: the class, title, summary, icon, enabled and selectable
     * state, and for two-state preferences the checked state, must all match. A DropDownPreference
     * is only ever equal to itself, so any other instance counts as changed.
     */
    public boolean arePreferenceContentsTheSame(Preference preference, Preference preference2) {

        if (preference.getClass() != preference2.getClass()) {
            return false;
        }

        // A detached preference compared with itself reports a change (the library callback alone
        // can tell a detached preference).
        if (preference == preference2 && !new PreferenceManager.SimplePreferenceComparisonCallback().arePreferenceContentsTheSame(preference, preference)) {
            return false;
        }

        if (!TextUtils.equals(preference.getTitle(), preference2.getTitle())) {
            return false;
        }

        if (!TextUtils.equals(preference.getSummary(), preference2.getSummary())) {
            return false;
        }

        Drawable icon1 = preference.getIcon();
        Drawable icon2 = preference2.getIcon();
        if (icon1 != icon2) {
            if (icon1 == null || !icon1.equals(icon2)) {
                return false;
            }
        }

        if (preference.isEnabled() != preference2.isEnabled()) {
            return false;
        }

        if (preference.isSelectable() != preference2.isSelectable()) {
            return false;
        }

        if ((preference instanceof TwoStatePreference)
                && (((TwoStatePreference) preference).isChecked()) != ((TwoStatePreference) preference2)
                .isChecked()) {
            return false;
        }

        return !(preference instanceof DropDownPreference) || preference == preference2;

    }

    /**
     * Item identity is decided by the library's simple comparison callback, unchanged.
     */
    public boolean arePreferenceItemsTheSame(Preference preference, Preference preference2) {
        return new PreferenceManager.SimplePreferenceComparisonCallback().arePreferenceItemsTheSame(preference, preference2);
    }

    @Override
    public void onAnimationEnd(View view) {

    }

    public abstract Object createInstance(Class cls) throws IllegalAccessException, InvocationTargetException;

    @Override
    public void onAnimationStart() {

    }

    // Serializes the message with a two-byte big-endian type prefix.
    public byte[] encodeParcel(ShareMessage shareMessage) {
        // The writer collects byte chunks and their total length; writeTo fills it after the type
        // id has been set.
        MessageWriter parcelBuilder = newParcelBuffer();
        parcelBuilder.typeId = shareMessage.getTypeId();
        shareMessage.writeTo(parcelBuilder);

        byte[] prefixArray = new byte[2];
        int b = parcelBuilder.typeId;
        int index = 1;

        // The prefix is filled from the low byte backwards. typeId 300 gives 300 % 256 = 44 at
        // index 1 and 1 at index 0, so {1, 44}; bits above the second byte are dropped.
        while (index >= 0) {
            prefixArray[index] = toByte(b % 256);
            b /= 256;
            index--;
        }

        LinkedList listBuffer = parcelBuilder.chunks;
        listBuffer.add(0, ByteBuffer.allocate(2).put(prefixArray));

        int previousLength = parcelBuilder.length;
        parcelBuilder.length = previousLength + 2;

        ByteBuffer buffer = ByteBuffer.allocate(previousLength + 2);

        // Every non-null chunk's whole backing array is copied, so the output matches only when
        // each array holds exactly its content. The total buffer is sized as length plus the two
        // prefix bytes.
        int segmentCount = listBuffer.size();
        for (int segmentIndex = 0; segmentIndex < segmentCount; segmentIndex++) {
            ByteBuffer segment = (ByteBuffer) listBuffer.get(segmentIndex);

            if (segment != null) {
                buffer.put(segment.array());
            }
        }

        return buffer.array();
    }

    /**
     * Decodes data starting at offset length2, where length counts the two prefix bytes plus the
     * TLV body. The prefix is read big-endian, so {1, 44} gives 300. A TLV parse error or an
     * unmapped type gives null. The message class comes from the decoder's typeId, and any typeId
     * outside 0..11 decodes as StartServiceResult; fields are read by TLV tag number.
     */
    public ShareMessage decodeParcel(byte[] data, int length, int length2) {
        MessageWriter parcelBuilder = newParcelBuffer();
        parcelBuilder.typeId = 0;
        for (int index = 0; index < 2; index++) {
            parcelBuilder.typeId = (parcelBuilder.typeId * 256) + (data[index + length2] & 255);
        }

        boolean parsed = true;
        try {
            parcelBuilder.entries = Logger.parseTlvList(data, length2 + 2, length - 2);
        } catch (TlvParseException unused) {
            Logger.logError("DefaultParcelerImp", "loadbuffer builderTlvList error");
            parsed = false;
        }

        if (!parsed) {
            return null;
        }

        MessageDecoder baseMessage = createPayloadType(parcelBuilder.typeId);

        if (baseMessage == null) {
            return null;
        }
        ShareMessage shareMessage;
        switch (((MessageType) baseMessage).typeId) {
            case 0: {
                ConfirmResultCommand command2 = new ConfirmResultCommand();
                shareMessage = command2;
                command2.sinkNodeId = parcelBuilder.readString(1);
                command2.confirmResult = parcelBuilder.readInt(2);
                break;
            }
            case 1: {
                PCRequestMessage pcRequestMessage = new PCRequestMessage();
                shareMessage = pcRequestMessage;
                pcRequestMessage.serviceId = parcelBuilder.readString(1);
                pcRequestMessage.cameraType = parcelBuilder.readInt(2);
                pcRequestMessage.srcNodeId = parcelBuilder.readString(3);
                pcRequestMessage.softwareName = parcelBuilder.readString(4);
                pcRequestMessage.pcDeviceName = parcelBuilder.readString(5);
                pcRequestMessage.requestType = parcelBuilder.readInt(6);
                break;
            }
            case 2: {
                UserActionNotifyMessage userActionNotifyMessage = new UserActionNotifyMessage();
                shareMessage = userActionNotifyMessage;
                userActionNotifyMessage.sinkNodeId = parcelBuilder.readString(1);
                userActionNotifyMessage.usrActionType = parcelBuilder.readInt(2);
                userActionNotifyMessage.cameraType = parcelBuilder.readInt(3);
                userActionNotifyMessage.result = parcelBuilder.readInt(4);
                userActionNotifyMessage.errorCode = parcelBuilder.readInt(5);
                userActionNotifyMessage.occupiedPackageName = parcelBuilder.readString(6);
                break;
            }
            case 3: {
                WaitConfirmCommand waitConfirmCommand = new WaitConfirmCommand();
                shareMessage = waitConfirmCommand;
                waitConfirmCommand.sinkNodeId = parcelBuilder.readString(1);
                waitConfirmCommand.isWaitConfirm = parcelBuilder.readInt(2);
                break;
            }
            case 4: {
                CancelServiceNotify cancelServiceNotify = new CancelServiceNotify();
                shareMessage = cancelServiceNotify;
                cancelServiceNotify.operationType = parcelBuilder.readInt(1);
                cancelServiceNotify.taskId = parcelBuilder.readString(2);
                cancelServiceNotify.srcAppName = parcelBuilder.readString(3);
                cancelServiceNotify.srcAppProcessId = parcelBuilder.readInt(4);
                cancelServiceNotify.srcNodeId = parcelBuilder.readString(5);
                cancelServiceNotify.srcDevName = parcelBuilder.readString(6);
                cancelServiceNotify.srcDevType = parcelBuilder.readString(7);
                cancelServiceNotify.toString();
                Logger.logDebug("CancelServiceNotify");
                break;
            }
            case 5: {
                DynamicCapsuleNotify dynamicCapsuleNotify = new DynamicCapsuleNotify();
                shareMessage = dynamicCapsuleNotify;
                dynamicCapsuleNotify.operationType = parcelBuilder.readInt(1);
                dynamicCapsuleNotify.userAction = parcelBuilder.readInt(2);
                dynamicCapsuleNotify.actDevRole = parcelBuilder.readInt(3);
                dynamicCapsuleNotify.actNodeId = parcelBuilder.readString(4);
                dynamicCapsuleNotify.actDevName = parcelBuilder.readString(5);
                dynamicCapsuleNotify.actDevType = parcelBuilder.readString(6);
                dynamicCapsuleNotify.dataSrcType = parcelBuilder.readInt(7);
                dynamicCapsuleNotify.toString();
                Logger.logDebug("DynamicCapsuleNotify");
                break;
            }
            case 6: {
                FileSendFailedNotify fileSendFailedNotify = new FileSendFailedNotify();
                shareMessage = fileSendFailedNotify;
                fileSendFailedNotify.fileName = parcelBuilder.readString(1);
                fileSendFailedNotify.taskId = parcelBuilder.readString(2);
                fileSendFailedNotify.errorCode = parcelBuilder.readInt(3);
                fileSendFailedNotify.srcAppName = parcelBuilder.readString(4);
                fileSendFailedNotify.srcAppProcessId = parcelBuilder.readInt(5);
                fileSendFailedNotify.sinkNodeId = parcelBuilder.readString(6);
                fileSendFailedNotify.sinkDevName = parcelBuilder.readString(7);
                fileSendFailedNotify.sinkDevType = parcelBuilder.readString(8);
                fileSendFailedNotify.toString();
                Logger.logDebug("FileSendFailedNotify");
                break;
            }
            case 7: {
                FileSendNotify fileSendNotify = new FileSendNotify();
                shareMessage = fileSendNotify;
                fileSendNotify.fileName = parcelBuilder.readString(1);
                ArrayList entries = parcelBuilder.entries;
                long fileSize = 0L;
                // The file size is a big-endian long of up to eight bytes in entry 2.
                if (entries != null) {
                    int size = entries.size();
                    for (int i = 0; i < size; i++) {
                        TlvEntry tlvEntry = (TlvEntry) parcelBuilder.entries.get(i);
                        if (tlvEntry != null && tlvEntry.type == 2) {
                            byte[] value = tlvEntry.value;
                            if (value == null) {
                                break;
                            }
                            int length3 = value.length;
                            // Lengths 1..8 are right-aligned into a zeroed 8-byte buffer, so {1,
                            // 0} gives 256. Any other length gives -1, and a missing entry or a
                            // null value leaves 0.
                            if (length3 > 0 && length3 <= 8) {
                                ByteBuffer allocate = ByteBuffer.allocate(8);
                                allocate.position(8 - length3);
                                allocate.put(value, 0, length3);
                                allocate.flip();
                                fileSize = allocate.getLong();
                            } else {
                                Logger.logError("DefaultParcelerImp",
                                        OutlinedHelpers.builderOf("bytesToLong: invalid parameter: position 0 length ",
                                                length3, " bytes.length ").append(value.length).toString());
                                fileSize = -1L;
                            }
                            break;
                        }
                    }
                }
                fileSendNotify.fileSize = fileSize;
                fileSendNotify.taskId = parcelBuilder.readString(3);
                fileSendNotify.srcAppName = parcelBuilder.readString(4);
                fileSendNotify.srcAppProcessId = parcelBuilder.readInt(5);
                fileSendNotify.sinkNodeId = parcelBuilder.readString(6);
                fileSendNotify.sinkDevName = parcelBuilder.readString(7);
                fileSendNotify.sinkDevType = parcelBuilder.readString(8);
                fileSendNotify.toString();
                Logger.logDebug("FileSendNotify");
                break;
            }
            case 8: {
                ServiceQueryRequest query = new ServiceQueryRequest();
                shareMessage = query;
                query.srcAppName = parcelBuilder.readString(1);
                query.srcAppProcessId = parcelBuilder.readInt(2);
                query.srcNodeId = parcelBuilder.readString(3);
                query.srcDevName = parcelBuilder.readString(4);
                query.srcDevType = parcelBuilder.readString(5);
                query.toString();
                Logger.logDebug("ServiceQueryRequest");
                break;
            }
            case 9: {
                ServiceQueryResponse response = new ServiceQueryResponse();
                shareMessage = response;
                ArrayList entries = parcelBuilder.entries;
                int[] serviceIds = null;
                // Entry 1 holds the service ids as consecutive four-byte ints.
                if (entries != null) {
                    int size2 = entries.size();
                    for (int i3 = 0; i3 < size2; i3++) {
                        TlvEntry tlvEntry2 = (TlvEntry) parcelBuilder.entries.get(i3);
                        if (tlvEntry2 != null && tlvEntry2.type == 1) {
                            byte[] value2 = tlvEntry2.value;
                            if (value2 == null) {
                                break;
                            }
                            // Trailing bytes short of four are ignored, so 9 bytes yield 2 ids. A
                            // missing entry or a null value leaves the array null.
                            int count = value2.length / 4;
                            serviceIds = new int[count];
                            for (int i4 = 0; i4 < count; i4++) {
                                serviceIds[i4] = MessageWriter.decodeInt(value2, i4 * 4, 4);
                            }
                            break;
                        }
                    }
                }
                response.serviceIdArray = serviceIds;
                response.srcAppName = parcelBuilder.readString(2);
                response.srcAppProcessId = parcelBuilder.readInt(3);
                response.sinkNodeId = parcelBuilder.readString(4);
                response.sinkDevName = parcelBuilder.readString(5);
                response.sinkDevType = parcelBuilder.readString(6);
                response.toString();
                Logger.logDebug("ServiceQueryResponse");
                break;
            }
            case 10: {
                ServiceShareRequest serviceShareRequest = new ServiceShareRequest();
                shareMessage = serviceShareRequest;
                serviceShareRequest.operationType = parcelBuilder.readInt(1);
                serviceShareRequest.srcAppName = parcelBuilder.readString(2);
                serviceShareRequest.srcAppProcessId = parcelBuilder.readInt(3);
                serviceShareRequest.srcNodeId = parcelBuilder.readString(4);
                serviceShareRequest.srcDevName = parcelBuilder.readString(5);
                serviceShareRequest.srcDevType = parcelBuilder.readString(6);
                serviceShareRequest.dataSrcType = parcelBuilder.readInt(7);
                serviceShareRequest.toString();
                Logger.logDebug("ServiceShareRequest");
                break;
            }
            case 11: {
                ServiceShareResult serviceShareResult = new ServiceShareResult();
                shareMessage = serviceShareResult;
                serviceShareResult.operationType = parcelBuilder.readInt(1);
                serviceShareResult.taskId = parcelBuilder.readString(2);
                serviceShareResult.result = parcelBuilder.readInt(3);
                serviceShareResult.errorCode = parcelBuilder.readInt(4);
                serviceShareResult.srcAppName = parcelBuilder.readString(5);
                serviceShareResult.srcAppProcessId = parcelBuilder.readInt(6);
                serviceShareResult.sinkNodeId = parcelBuilder.readString(7);
                serviceShareResult.sinkDevName = parcelBuilder.readString(8);
                serviceShareResult.sinkDevType = parcelBuilder.readString(9);
                serviceShareResult.toString();
                Logger.logDebug("ServiceShareResult");
                break;
            }
            default: {
                StartServiceResult startServiceResult = new StartServiceResult();
                shareMessage = startServiceResult;
                startServiceResult.operationType = parcelBuilder.readInt(1);
                startServiceResult.taskId = parcelBuilder.readString(2);
                startServiceResult.result = parcelBuilder.readInt(3);
                startServiceResult.errorCode = parcelBuilder.readInt(4);
                startServiceResult.srcAppName = parcelBuilder.readString(5);
                startServiceResult.srcAppProcessId = parcelBuilder.readInt(6);
                startServiceResult.sinkNodeId = parcelBuilder.readString(7);
                startServiceResult.sinkDevName = parcelBuilder.readString(8);
                startServiceResult.sinkDevType = parcelBuilder.readString(9);
                startServiceResult.dataSrcType = parcelBuilder.readInt(10);
                startServiceResult.extraInfo = parcelBuilder.readString(11);
                startServiceResult.toString();
                Logger.logDebug("StartServiceResult");
                break;
            }
        }
        return shareMessage;
    }

    /**
     * encodeParcel and decodeParcel each ask for one writer per call.
     */
    public abstract MessageWriter newParcelBuffer();

    /**
     * True when an account is signed in on the device; the settings page shows the welcome page
     * otherwise.
     */
    public static boolean hasAccount(Context context) {
        if (context == null) {
            return false;
        }
        return android.accounts.AccountManager.get(context).getAccounts().length > 0;
    }

    /**
     * Tablet build, or a screen whose smallest width is at least 600 dp (an unfolded device).
     */
    public static boolean isLargeScreen(Context context) {
        if (isTabletDevice()) {
            return true;
        }
        // smallestScreenWidthDp does not change with orientation, so a rotated phone stays below
        // 600.
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * When the last camera share start was reported; 0 while no share runs. useTime of the
     * camera reports is measured from it.
     */
    public static long lastStartTime;

    /**
     * Set once the device manager has been created.
     */
    public static boolean initialized;

    /**
     * Camera share event without camera parameters (camera UE 2): 0 stop by user, 1 stop by
     * timeout, 2 stop by error, 3 start by local, 5 pause by user, 6 pause otherwise. result 1 is
     * success.
     */
    public static void reportCameraEvent(int operateType, long time, int result, int errorCode) {
        UeCameraOperateOnSink entry = new UeCameraOperateOnSink();
        entry.appPackageName = "com.hihonor.crossdeviceserviceshare";
        entry.operateType = operateType;
        entry.cameraType = Logger.cameraType;
        entry.srcDeviceType = 0;
        entry.sinkDeviceType = Logger.getLocalDevType();
        // useTime is time minus lastStartTime, cast to int, or 0 while no start is recorded: a
        // start of 1000 and a time of 4500 give 3500.
        entry.useTime = lastStartTime == 0 ? 0 : (int) (time - lastStartTime);
        entry.result = result;
        entry.errorCode = errorCode;
        // getInstance is called before the static handler is read; when the handler is null, the
        // report is dropped without notice.
        Uninitialized.getInstance();
        Handler handler = Uninitialized.handler;
        if (handler != null) {
            handler.obtainMessage(2, entry).sendToTarget();
        }
    }

    /**
     * Camera share event with the camera parameters in use (camera UE 1).
     */
    public static void reportCameraInfo(int operateType, int fpsValue, String resolution, int cameraType, long time,
            int result, int errorCode) {
        UeCameraOperateOnSrc entry = new UeCameraOperateOnSrc();
        entry.appPackageName = "com.hihonor.crossdeviceserviceshare";
        entry.operateType = operateType;
        entry.cameraType = cameraType;
        entry.fpsValue = fpsValue;
        entry.resolutionValue = resolution;
        entry.srcDeviceType = Logger.getLocalDevType();
        entry.sinkDeviceType = 0;
        entry.useTime = lastStartTime == 0 ? 0 : (int) (time - lastStartTime);
        entry.result = result;
        entry.errorCode = errorCode;
        Uninitialized.getInstance();
        // Posted as message 1 on the same handler that reportCameraEvent uses for message 2.
        Handler handler = Uninitialized.handler;
        if (handler != null) {
            handler.obtainMessage(1, entry).sendToTarget();
        }
    }

    /**
     * A camera operation the user asked for failed (camera DFX 950021311): 0 stop, 1 start, 2
     * pause.
     */
    public static void reportUserAction(byte operateType, int errorCode) {
        DfxCameraOperateFailed entry = new DfxCameraOperateFailed();
        entry.appPackageName = "com.hihonor.crossdeviceserviceshare";
        entry.operateType = operateType;
        entry.srcDeviceType = Logger.getLocalDevType();
        entry.sinkDeviceType = 0;
        entry.errorType = 1;
        entry.errorCode = errorCode;
        FrameDataProcessor.getInstance();
        Handler handler = FrameDataProcessor.handler;
        if (handler != null) {
            handler.obtainMessage(950021311, entry).sendToTarget();
        }
    }

    /**
     * The floating-container switch (Logger.setSwitchState): on until the user prohibits the
     * overlay permission dialog; showing the container turns it on again.
     */
    public static boolean isFloatingShown(Context context) {
        if (context == null) {
            return false;
        }
        // Read from the private "service_share" preferences under the key
        // "floatingContainerSwitch"; an unset value reads as true.
        return context.getSharedPreferences("service_share", Context.MODE_PRIVATE).getBoolean("floatingContainerSwitch", true);
    }

    public static void setFloatingShown(Context context, boolean shown) {
        Logger.setSwitchState(context, shown);
    }

    /**
     * Asks for the overlay permission the floating container needs; the dialog shows the
     * received file once it is granted.
     */
    public static void startReqPermissionDialog(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            logWarn("CommonUtils", "startReqPermissionDialog: param is null.");
            return;
        }
        Intent intent = new Intent();
        intent.setClassName("com.hihonor.crossdeviceserviceshare",
                "com.hihonor.deviceserviceshare.controlcenter.ReqOverlayPermissionDialog");
        // NEW_TASK is required because context may be a non-activity context, from which the
        // platform refuses to start an activity without this flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fileName", fileName);
        context.startActivity(intent);
    }

    /**
     * Network share offers itself only to some device types on tablets.
     */
    public static boolean isNetworkShareRestricted() {
        return isTabletDevice();
    }

    /**
     * Record of a floating file container that shows nothing.
     */
    public static Bundle createDefaultRecord() {
        Bundle record = new Bundle();
        record.putString("filePath", "");
        record.putBoolean("showing", false);
        return record;
    }

    /**
     * The floating container of filePath closed without the file being taken: the shown copy is
     * removed, as the other ways of closing the container do.
     */
    public static void notifyContainerClosed(String filePath) {
        logInfo("ContainerManager", "notifyContainerClosed.");
        Logger.deleteFile(filePath);
    }
}
