package com.hihonor.uikit.hnfloatingcapsule.anim;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.animation.Interpolator;

import com.hihonor.uikit.hnfloatingcapsule.widget.HnFloatingCapsule;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;

import java.util.HashMap;

import animation.physics.SpringEasingInterpolator;

import resource.ResourceLoader;
import resource.StatusUpdateTask;

/**
 * Used to manager animator for each capsule state.
 *
 * @hide
 */
public class CapsuleAnimatorManager {
    /**
     * The entry tag of capsule animator resource file for each different animator status.
     */
    public static final String ANIMATION_TYPE_RIGHT_WHOLE_TO_HIDE = "right_whole_to_hide";
    /**
     * The entry tag of capsule animator resource file for each different animator status.
     */
    public static final String ANIMATION_TYPE_RIGHT_HIDE_TO_WHOLE = "right_hide_to_whole";
    /**
     * The entry tag of capsule animator resource file for each different animator status.
     */
    public static final String ANIMATION_TYPE_HIDE_TO_HALF_HIDDEN = "hide_to_half_hidden";
    /**
     * The entry tag of capsule animator resource file for each different animator status.
     */
    public static final String ANIMATION_TYPE_WHOLE_TO_BALL = "whole_to_ball";
    /**
     * The entry tag of capsule animator resource file for each different animator status.
     */
    public static final String ANIMATION_TYPE_HIDE_TO_BALL = "hide_to_ball";
    /**
     * The entry tag of capsule animator resource file for each different animator status.
     */
    public static final String ANIMATION_TYPE_BALL_TO_WHOLE = "ball_to_whole";
    /**
     * The entry tag of capsule animator resource file for each different animator status.
     */
    public static final String ANIMATION_TYPE_BALL_TO_HALF_HIDDEN = "ball_to_half_hidden";
    /**
     * The entry tag of capsule animator resource file for each different animator status.
     */
    public static final String ANIMATION_TYPE_BALL_TO_HIDE = "ball_to_hide";
    /**
     * The entry tag of capsule animator resource file for each different animator status.
     */
    public static final String ANIMATION_TYPE_DISAPPEAR = "disappear";
    /**
     * The entry tag of capsule animator resource file for each different animator status.
     */
    public static final String ANIMATION_TYPE_APPEAR = "appear";
    /**
     * The entry tag of capsule animator resource file for each different animator status.
     */
    public static final String ANIMATION_TYPE_LEFT_WHOLE_TO_HIDE = "left_whole_to_hide";
    /**
     * The entry tag of capsule animator resource file for each different animator status.
     */
    public static final String ANIMATION_TYPE_LEFT_HIDE_TO_WHOLE = "left_hide_to_whole";
    /**
     * The entry tag of capsule animator resource file for each different animator status.
     */
    public static final String ANIMATION_TYPE_HALF_HIDDEN_TO_HIDE = "half_hidden_to_hide";
    /**
     * The entry tag of capsule animator resource file for each different animator status.
     */
    public static final String ANIMATION_TYPE_QUICK_FLING_WHOLE = "quick_fling_whole";
    /**
     * The entry tag of capsule animator resource file for each different animator status.
     */
    public static final String ANIMATION_TYPE_QUICK_FLING_HIDE = "quick_fling_hide";
    /**
     * The invalid height of capsule. The value is -1.
     */
    public static final int INVALID_HEIGHT = -1;
    private static final int STATE_ZERO = 0;
    private static final int STATE_ONE = 1;
    private static final int STATE_TWO = 2;
    private static final String ANIMATOR_RESOURCE_NAME = "anim_single_capsule_animator";
    private static final String CAPSULE_RESOURCE_KEY = "capsule";
    private static final String NOTCH_SIZE_UTIL_CLASS = "com.hihonor.android.util.HwNotchSizeUtil";
    private static final String HAS_NOTCH_METHOD = "hasNotchInScreen";
    private static final String GET_NOTCH_SIZE_METHOD = "getNotchSize";
    private static final String LOG_TAG = "CapsuleAnimatorManager";
    private static final int DEFAULT_FLAG = 1;
    private static final int STATE_CACHE_CAPACITY = 9;
    private static final int PROPERTIES_CACHE_CAPACITY = 12;
    private static final float FULL_ALPHA = 1.0f;
    private static final float HIDDEN_ALPHA = 0.4f;
    private static final float BALL_SCALE = 1.25f;
    private static final float CONTENT_SCALE = 1.20f;

    private static final int INVALID_VALUE = -1;

    /**
     * The corresponding animation task state of the capsule.
     */
    public enum CapsuleAnimatorState {
        CAPSULE_LEFT_WHOLE,
        CAPSULE_RIGHT_WHOLE,
        CAPSULE_LEFT_HIDE,
        CAPSULE_RIGHT_HIDE,
        CAPSULE_LEFT_HALF_HIDE,
        CAPSULE_RIGHT_HALF_HIDE,
        CAPSULE_BALL,
        CAPSULE_LEFT_DISAPPEAR,
        CAPSULE_RIGHT_DISAPPEAR
    }

    /**
     * The capsule properties, width/height etc, for one screen position.
     */
    public static class CapsuleInfo {
        /**
         * The capsule task state.
         */
        CapsuleAnimatorState state;

        /**
         * The capsule width.
         */
        int width;

        /**
         * The capsule height.
         */
        int height;

        /**
         * The offset subtracted from the height for the width in hidden states.
         */
        int hiddenOffset;

        public CapsuleInfo(CapsuleAnimatorState state, int width, int height, int hiddenOffset) {
            this.state = state;
            this.width = width;
            this.height = height;
            this.hiddenOffset = hiddenOffset;
        }
    }

    private HashMap<CapsuleAnimatorState, CapsuleState> stateCache = new HashMap<>(STATE_CACHE_CAPACITY);
    private HashMap<String, AnimationProperties> propertiesCache = new HashMap<>(PROPERTIES_CACHE_CAPACITY);
    private CapsuleState currentState;
    private ResourceLoader resourceLoader;
    private int notchHeight = -1;
    private int curvedSideOffset = 0;
    private int navigationOffset = 0;

    // Shifts the x position by the notch height when the notch lies on the capsule's side.
    private CapsuleState adjustForNotch(CapsuleState curState, boolean left, int offsetFlag) {
        // The notch height is looked up once and then cached. The -1 value marks it as not yet
        // read, and a device with no notch stores 0, so it is not looked up again.
        if (notchHeight == INVALID_HEIGHT) {
            // Index 1 of the notch-size pair is the value used here as the notch height.
            notchHeight = getNotchSize()[STATE_ONE];
        }
        float nowX = curState.getCurrentX();
        // The notch shift happens only on the side named by the flag. Flag 1 (DEFAULT_FLAG) moves
        // a left capsule right, and flag 3 (DEFAULT_FLAG + STATE_TWO) moves a right capsule left.
        // Any other combination leaves X unchanged.
        nowX = left && offsetFlag == STATE_ONE ? nowX + notchHeight
            : (!left && offsetFlag == DEFAULT_FLAG + STATE_TWO) ? nowX - notchHeight
            : nowX;
        curState.setCurrentX(nowX);
        return curState;
    }

    private void applyAnimationFilters(AnimationProperties properties, String state) {
        switch (state) {
            case ANIMATION_TYPE_APPEAR:
                properties.setFilterWidth(true);
                break;
            case ANIMATION_TYPE_DISAPPEAR:
                properties.setFilterWidth(true);
                properties.setFilterTextAlpha(true);
                break;
            case ANIMATION_TYPE_WHOLE_TO_BALL:
                properties.setFilterContentWidth(false);
                properties.setFilterContentHeight(false);
                properties.setFilterContentScale(false);
                break;
            case ANIMATION_TYPE_HIDE_TO_BALL:
                properties.setFilterContentWidth(false);
                properties.setFilterContentHeight(false);
                properties.setFilterContentScale(false);
                properties.setFilterContentScrollX(false);
                break;
            case ANIMATION_TYPE_HIDE_TO_HALF_HIDDEN:
                properties.setFilterContentScrollX(false);
                break;
            case ANIMATION_TYPE_HALF_HIDDEN_TO_HIDE:
                properties.setFilterContentScrollX(false);
                break;
            case ANIMATION_TYPE_QUICK_FLING_HIDE:
                properties.setFilterWidth(true);
                properties.setFilterHeight(true);
                properties.setFilterContentScrollX(false);
                properties.setIsNoSystemTranslationAnim(true);
                break;
            case ANIMATION_TYPE_QUICK_FLING_WHOLE:
                properties.setFilterWidth(true);
                properties.setFilterHeight(true);
                break;
            case ANIMATION_TYPE_BALL_TO_WHOLE:
                properties.setIsNoSystemTranslationAnim(true);
                break;
            case ANIMATION_TYPE_BALL_TO_HALF_HIDDEN:
                properties.setFilterContentScrollX(false);
                properties.setIsNoSystemTranslationAnim(true);
                break;
            case ANIMATION_TYPE_LEFT_WHOLE_TO_HIDE:
                properties.setFilterContentScrollX(false);
                properties.setIsNoSystemTranslationAnim(true);
                break;
            case ANIMATION_TYPE_LEFT_HIDE_TO_WHOLE:
                properties.setFilterContentScrollX(false);
                properties.setIsNoSystemTranslationAnim(true);
                break;
            case ANIMATION_TYPE_BALL_TO_HIDE:
                properties.setFilterWidth(true);
                properties.setIsNoSystemTranslationAnim(true);
                break;
            default:
                break;
        }
    }

    private void applyPosition(CapsuleState newState, CapsuleInfo capsuleInfo, int parentWidth) {
        int height = capsuleInfo.height;
        int halfHeight = height >> 1;
        int width;
        switch (capsuleInfo.state) {
            case CAPSULE_LEFT_WHOLE:
                newState.setCurrentX(0);
                break;
            case CAPSULE_RIGHT_WHOLE:
                newState.setCurrentX(parentWidth - capsuleInfo.width);
                break;
            case CAPSULE_LEFT_HIDE:
                // The left hidden capsule sits mostly off screen. For example, with height 100 and
                // curvedSideOffset 0, X = -100 + 50 = -50, so half the height stays visible.
                newState.setCurrentX(-capsuleInfo.height + halfHeight + curvedSideOffset);
                newState.setWidth(capsuleInfo.height - capsuleInfo.hiddenOffset);
                break;
            case CAPSULE_RIGHT_HIDE:
                // The right hidden capsule mirrors the left one. For example, with parentWidth
                // 1080 and height 100, X = 1080 - 50 = 1030.
                newState.setCurrentX(parentWidth - halfHeight - curvedSideOffset);
                newState.setWidth(capsuleInfo.height);
                break;
            case CAPSULE_LEFT_HALF_HIDE:
                // height and capsuleInfo.height are the same value, so the width is twice the
                // height. X = -width + height then leaves one height visible at the left edge.
                width = capsuleInfo.height + height;
                newState.setCurrentX(-width + height);
                newState.setWidth(width);
                // The content is scrolled back by the height plus hiddenOffset, and the text is
                // faded out.
                newState.setContentScrollX(-height - capsuleInfo.hiddenOffset);
                newState.setTextAlpha(0.0F);
                break;
            case CAPSULE_RIGHT_HALF_HIDE:
                newState.setWidth(capsuleInfo.height + height);
                newState.setCurrentX(parentWidth - height);
                break;
            case CAPSULE_RIGHT_DISAPPEAR:
                newState.setCurrentX(parentWidth);
                break;
            default:
                break;
        }
    }

    private void applyPositionWithOffset(CapsuleState newState, CapsuleInfo capsuleInfo, int parentWidth, int offsetFlag) {
        switch (capsuleInfo.state) {
            case CAPSULE_LEFT_WHOLE:
                newState.setCurrentX(0);
                newState = adjustForNotch(newState, true, offsetFlag);
                break;
            case CAPSULE_RIGHT_WHOLE:
                // On the right side, the capsule keeps navigationOffset clear of the window edge
                // before the notch shift is applied.
                newState.setCurrentX(parentWidth - newState.getWidth() - navigationOffset);
                newState = adjustForNotch(newState, false, offsetFlag);
                break;
            case CAPSULE_LEFT_HIDE:
                newState.setWidth(capsuleInfo.height - capsuleInfo.hiddenOffset);
                newState.setCurrentX(0);
                newState = adjustForNotch(newState, true, offsetFlag);
                break;
            case CAPSULE_RIGHT_HIDE:
                newState.setWidth(capsuleInfo.height - capsuleInfo.hiddenOffset);
                newState.setCurrentX(parentWidth - newState.getWidth() - navigationOffset);
                newState = adjustForNotch(newState, false, offsetFlag);
                break;
            case CAPSULE_LEFT_HALF_HIDE:
                newState.setWidth(capsuleInfo.height - capsuleInfo.hiddenOffset);
                newState.setCurrentX(0);
                newState.setContentScrollX(0);
                newState = adjustForNotch(newState, true, offsetFlag);
                break;
            case CAPSULE_RIGHT_HALF_HIDE:
                newState.setWidth(capsuleInfo.height - capsuleInfo.hiddenOffset);
                newState.setCurrentX(parentWidth - newState.getWidth() - navigationOffset);
                newState = adjustForNotch(newState, false, offsetFlag);
                break;
            case CAPSULE_RIGHT_DISAPPEAR:
                newState.setCurrentX(parentWidth);
                newState = adjustForNotch(newState, false, offsetFlag);
                break;
            default:
                break;
        }
    }

    private CapsuleState createState(CapsuleInfo capsuleInfo) {
        CapsuleState newState = new CapsuleState();
        switch (capsuleInfo.state) {
            case CAPSULE_LEFT_WHOLE:
                newState.setCurrentX(0.0F);
                newState.setWidth(capsuleInfo.width);
                newState.setHeight(capsuleInfo.height);
                break;
            case CAPSULE_RIGHT_WHOLE:
                newState.setWidth(capsuleInfo.width);
                newState.setHeight(capsuleInfo.height);
                break;
            case CAPSULE_LEFT_HIDE:
                newState.setHeight(capsuleInfo.height);
                newState.setWidth(capsuleInfo.height - capsuleInfo.hiddenOffset);
                newState.setAlpha(HIDDEN_ALPHA);
                newState.setTextAlpha(0.0F);
                break;
            case CAPSULE_RIGHT_HIDE:
                newState.setHeight(capsuleInfo.height);
                newState.setWidth(capsuleInfo.height - capsuleInfo.hiddenOffset);
                newState.setAlpha(HIDDEN_ALPHA);
                newState.setTextAlpha(0.0F);
                break;
            case CAPSULE_LEFT_HALF_HIDE:
                newState.setHeight(capsuleInfo.height);
                newState.setTextAlpha(0.0F);
                break;
            case CAPSULE_RIGHT_HALF_HIDE:
                newState.setHeight(capsuleInfo.height);
                newState.setTextAlpha(0.0F);
                break;
            case CAPSULE_BALL:
                // The ball is a square 1.25 times the capsule height, truncated. For example, a
                // height of 90 gives 112.
                int width = (int) (capsuleInfo.height * BALL_SCALE);
                newState.setWidth(width);
                newState.setHeight(width);
                newState.setContentScale(CONTENT_SCALE);
                newState.setTextAlpha(0.0F);
                newState.setContentWidth(capsuleInfo.height - capsuleInfo.hiddenOffset);
                newState.setContentHeight(capsuleInfo.height);
                break;
            case CAPSULE_LEFT_DISAPPEAR:
                newState.setWidth(capsuleInfo.width);
                newState.setHeight(capsuleInfo.height);
                newState.setCurrentX(0.0F - capsuleInfo.width);
                break;
            case CAPSULE_RIGHT_DISAPPEAR:
                newState.setWidth(capsuleInfo.width);
                newState.setHeight(capsuleInfo.height);
                break;
            default:
                break;
        }

        return newState;
    }

    // Falls back to a spring interpolator when no interpolator is configured.
    private TimeInterpolator getInterpolator(String state) throws StatusUpdateTask {
        TimeInterpolator interpolator;
        try {
            interpolator =
                (Interpolator) resourceLoader.getParameter(CAPSULE_RESOURCE_KEY, state, "interpolator", 5);
        } catch (StatusUpdateTask exception) {
            float springStiffness =
                (float) resourceLoader.getParameter(CAPSULE_RESOURCE_KEY, state, "spring_stiffness", 3);
            float springDumping =
                (float) resourceLoader.getParameter(CAPSULE_RESOURCE_KEY, state, "spring_dumping", 3);
            interpolator = new SpringEasingInterpolator(springStiffness, springDumping);
        }

        return interpolator;
    }

    private int[] getNotchSize() {
        // This defaults to {0, 0}, so when no notch is reported, or the helper class is missing,
        // the offsets come out as zero.
        int[] notchSize = new int[] {0, 0};
        try {
            Class<?> cls = Class.forName(NOTCH_SIZE_UTIL_CLASS);
            Object clsObj = HwReflectUtil.callMethod(null, HAS_NOTCH_METHOD, null, null, cls);
            // Only an explicit false skips the size query. A null or non-Boolean result still goes
            // on to getNotchSize.
            if (clsObj instanceof Boolean && !(Boolean) clsObj) {
                return notchSize;
            }

            clsObj = HwReflectUtil.callMethod(null, GET_NOTCH_SIZE_METHOD, null, null, cls);
            // A result that is not an int[] keeps the zero defaults. Indexes 0 and 1 are read, so
            // the returned array must hold at least two entries.
            if (clsObj instanceof int[]) {
                notchSize[0] = ((int[]) clsObj)[0];
                notchSize[DEFAULT_FLAG] = ((int[]) clsObj)[DEFAULT_FLAG];
            }
        } catch (ClassNotFoundException cfe) {
            HnLogger.error(LOG_TAG, "getNotchSize ClassNotFoundException");
        }

        return notchSize;
    }

    /**
     * Get the animation properties of one animation type,
     * read from the capsule animator resource.
     *
     * @param context The context used to load the animator resource
     * @param state One state of display status
     * @return AnimationProperties The this state animation properties
     */
    public AnimationProperties getAnimationPropertiesByState(Context context, String state) {
        // Properties are cached per type, but nothing in this class ever puts them into
        // propertiesCache, so every call reloads them from the resource.
        AnimationProperties properties = propertiesCache.get(state);
        if (properties == null) {
            int duration;
            TimeInterpolator interpolator;
            try {
                // The resource loader is created lazily with the first Context passed in, and
                // later contexts are ignored.
                if (resourceLoader == null) {
                    resourceLoader = new ResourceLoader(context, ANIMATOR_RESOURCE_NAME);
                }
                duration = (int) resourceLoader.getParameter(CAPSULE_RESOURCE_KEY, state, "duration", 2);
                interpolator = getInterpolator(state);
                properties = new AnimationProperties(duration, interpolator);
                applyAnimationFilters(properties, state);
                HnLogger.info(LOG_TAG, "duration = " + duration + "; interpolator = " + interpolator);
            } catch (StatusUpdateTask e) {
                HnLogger.info(LOG_TAG, "can't get parameter: " + e.getMessage());
            }
        }
        return properties;
    }

    /**
     * Get the animation type for the ball changing to
     * whole show, semi-concealed or hide state
     *
     * @param flag Capsule show type
     * @param fling If the swipe is fling or not
     * @return the animation state
     */
    public String getCapsuleBallAnimatorByFlag(int flag, boolean fling) {
        // Flag 0, or any flag other than 1 and 2, animates to whole. Flag 1 goes to half hidden,
        // and flag 2 goes to hide. A fling towards 1 or 2 uses the quick hide animation.
        String state = fling ? ANIMATION_TYPE_QUICK_FLING_WHOLE : ANIMATION_TYPE_BALL_TO_WHOLE;
        if (flag == STATE_ONE && fling) {
            state = ANIMATION_TYPE_QUICK_FLING_HIDE;
        } else if (flag == STATE_ONE) {
            state = ANIMATION_TYPE_BALL_TO_HALF_HIDDEN;
        } else if (flag == STATE_TWO) {
            state = fling ? ANIMATION_TYPE_QUICK_FLING_HIDE : ANIMATION_TYPE_BALL_TO_HIDE;
        }
        return state;
    }

    /**
     * Get the animation state: left hide, left half hidden, right whole etc
     *
     * @param currentFlag Current capsule show type
     * @param nextFlag Next capsule show type
     * @param right The capsule is on the right of the screen or not
     * @return the animation state
     */
    public String getCapsuleChangeToOtherAnimatorByFlag(int currentFlag, int nextFlag, boolean right) {
        String state;
        // Flag 0 (whole) always animates to hide. Any flag other than 0 or 1 is treated as hidden.
        if (currentFlag == STATE_ZERO) {
            state =
                right ? ANIMATION_TYPE_RIGHT_WHOLE_TO_HIDE : ANIMATION_TYPE_LEFT_WHOLE_TO_HIDE;
        } else if (currentFlag == STATE_ONE) {
            // From half hidden, any non-zero next flag goes to hide, and a next flag of 0 returns
            // to whole.
            if (nextFlag != STATE_ZERO) {
                state = ANIMATION_TYPE_HALF_HIDDEN_TO_HIDE;
            } else {
                state = right ? ANIMATION_TYPE_RIGHT_HIDE_TO_WHOLE : ANIMATION_TYPE_LEFT_HIDE_TO_WHOLE;
            }
        } else {
            if (nextFlag != STATE_ZERO) {
                state = ANIMATION_TYPE_HIDE_TO_HALF_HIDDEN;
            } else {
                state = right ? ANIMATION_TYPE_RIGHT_HIDE_TO_WHOLE : ANIMATION_TYPE_LEFT_HIDE_TO_WHOLE;
            }
        }
        return state;
    }

    /**
     * Get the current state: WHOLE, HALF, HIDE etc
     *
     * @param flag Capsule show flag
     * @param right The capsule is on the right of the screen or not
     * @return the animation state
     */
    public CapsuleAnimatorState getCapsuleStateByFlag(int flag, boolean right) {
        CapsuleAnimatorState state;
        if (flag == 0) {
            state = right ? CapsuleAnimatorState.CAPSULE_RIGHT_WHOLE : CapsuleAnimatorState.CAPSULE_LEFT_WHOLE;
        } else if (flag == STATE_ONE) {
            state = right ? CapsuleAnimatorState.CAPSULE_RIGHT_HALF_HIDE : CapsuleAnimatorState.CAPSULE_LEFT_HALF_HIDE;
        } else if (flag != STATE_TWO) {
            state = right ? CapsuleAnimatorState.CAPSULE_RIGHT_WHOLE : CapsuleAnimatorState.CAPSULE_LEFT_WHOLE;
        } else {
            state = right ? CapsuleAnimatorState.CAPSULE_RIGHT_HIDE : CapsuleAnimatorState.CAPSULE_LEFT_HIDE;
        }
        return state;
    }

    /**
     * Get capsule state by transformed view params, also update current state.
     *
     * @param info Capsule information.
     * @param parentWidth The window width.
     * @param offsetFlag Notch position flag.
     * @return The capsule state.
     */
    public CapsuleState getCapsuleStateByRealState(CapsuleInfo info, int parentWidth, int offsetFlag) {
        // There is one mutable CapsuleState per enum value, and it is reused across calls. Callers
        // holding an earlier result will see later position changes.
        CapsuleState capsuleState = stateCache.get(info.state);
        if (capsuleState == null) {
            // Sizes and alphas are set only when the state is first created. Later calls only
            // reposition it, so a change in capsule height does not resize a state that is already
            // cached.
            capsuleState = createState(info);
            stateCache.put(info.state, capsuleState);
        }

        if (DEFAULT_FLAG == offsetFlag || 3 == offsetFlag) {
            applyPositionWithOffset(capsuleState, info, parentWidth, offsetFlag);
        } else {
            applyPosition(capsuleState, info, parentWidth);
        }

        // getCurrentState returns this same cached instance.
        currentState = capsuleState;
        return capsuleState;
    }

    /**
     * Get ball hide type animator state
     *
     * @param flag capsule hide type
     * @return the animation state
     */
    public String getCapsuleToBallAnimatorByFlag(int flag) {
        // Any non-zero flag uses the hide-to-ball animation.
        return flag == 0 ? ANIMATION_TYPE_WHOLE_TO_BALL : ANIMATION_TYPE_HIDE_TO_BALL;
    }

    /**
     * Get capsule current state: left/right, whole/hide etc
     *
     * @return The capsule current state
     */
    public CapsuleState getCurrentState() {
        return currentState;
    }

    /**
     * Calculate the next capsule state
     *
     * @param currentFlag capsule current state
     * @param type capsule type
     * @return int Next capsule state
     */
    public int getNextState(int currentFlag, HnFloatingCapsule.CapsuleType type) {
        // Single-mode types never change state.
        if (type == HnFloatingCapsule.CapsuleType.ONLY_WHOLE || type == HnFloatingCapsule.CapsuleType.ONLY_HALF
                || type == HnFloatingCapsule.CapsuleType.ONLY_HIDE) {
            return currentFlag;
        } else {
            // From whole (0), the next state is hide (2) for NO_HALF and half (1) otherwise. From
            // half (1), the next state is half (1) only for NO_HIDE, and hide (2) otherwise. Any
            // other flag goes to hide (2).
            return (currentFlag == 0 ? type == HnFloatingCapsule.CapsuleType.NO_HALF
                : currentFlag != STATE_ONE || type != HnFloatingCapsule.CapsuleType.NO_HIDE) ? STATE_TWO : STATE_ONE;
        }
    }

    /**
     * Set Curved visible side offset.
     *
     * @param curvedSideOffset the visible distance
     */
    public void setCurvedSideOffset(int curvedSideOffset) {
        this.curvedSideOffset = curvedSideOffset;
    }

    /**
     * Set the navigation offset that is kept between the
     * capsule on the right side and the window edge.
     *
     * @param navigationOffset the navigation margin
     * @return If the old value is not equal to the new one, return true, otherwise false
     */
    public boolean setNavigationOffset(int navigationOffset) {
        // The return value tells the caller whether anything changed, so it can skip a relayout
        // when the offset is the same.
        if (this.navigationOffset == navigationOffset) {
            return false;
        }
        this.navigationOffset = navigationOffset;
        return true;
    }

    /**
     * Update capsule state
     *
     * @param capsuleInfo Contains capsule information, such as width height etc
     * @param width The view width
     * @param height The view height
     * @param contentMargin The view margin
     * @param offsetFlag Notch position flag
     * @return The Capsule state
     */
    public CapsuleState updateCapsuleState(CapsuleInfo capsuleInfo, int width, int height, int contentMargin, int offsetFlag) {
        // This only updates a state that getCapsuleStateByRealState has already cached. For a
        // state never seen before it returns null and creates nothing.
        CapsuleState newState = stateCache.get(capsuleInfo.state);
        if (newState != null) {
            switch (capsuleInfo.state) {
                case CAPSULE_RIGHT_DISAPPEAR:
                    newState.setAlpha(FULL_ALPHA);
                    newState.setWidth(newState.getWidth());
                    break;
                default:
                    break;
            }
            // The size span is width minus both margins minus the capsule's own height. For
            // example, width 1080, margin 24 and height 120 give 1080 - 48 - 120 = 912.
            int newPos = width - (contentMargin << 1) - newState.getHeight();
            int oldPos = height - (contentMargin << 1) - newState.getHeight();
            // The Y rescale runs only when both spans are positive. A zero span would divide by
            // zero, and a negative one would flip the position, so in either case Y is kept as it
            // is.
            if (newPos > 0 && oldPos > 0) {
                float currentY = newState.getCurrentY();
                // This keeps the capsule at the same fraction of the free span. For example, with
                // margin 24, old Y 480 and spans 912 and 456, the result is 24 + (456 / 912) * 456
                // = 252. The spans are ints but currentY is a float, so the division does not
                // truncate.
                currentY =
                    contentMargin + (currentY - contentMargin) / newPos * oldPos;
                newState.setCurrentY(currentY);
            }

            // Flags 1 and 3 are the notch cases and get edge-clamped positions through
            // applyPositionWithOffset. Every other flag uses the plain layout.
            if (DEFAULT_FLAG == offsetFlag || 3 == offsetFlag) {
                applyPositionWithOffset(newState, capsuleInfo, width, offsetFlag);
            } else {
                applyPosition(newState, capsuleInfo, width);
            }
        }

        return newState;
    }
}
