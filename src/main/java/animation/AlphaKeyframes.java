package animation;

import com.airbnb.lottie.value.Keyframe;

/**
 * Keyframes of an animated alpha value, as a keyframe animation reads them (the shape of lottie's
 * internal keyframes wrapper).
 */
public interface AlphaKeyframes {
    boolean isEmpty();

    boolean checkAlpha(float progress);

    Keyframe getFrameCodec();

    float getMinAlpha();

    float getAlpha();

    boolean isAlphaCached(float progress);
}
