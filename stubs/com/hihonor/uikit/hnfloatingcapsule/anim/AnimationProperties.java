// Stand-in for the maker's UI-kit capsule transition settings (com.hihonor.uikit.hnfloatingcapsule.anim): duration,
// interpolator, end action and which properties a transition leaves alone (filtered). The content size, scale and
// scroll are filtered unless a transition turns them on.
package com.hihonor.uikit.hnfloatingcapsule.anim;

import android.animation.Animator;
import android.animation.TimeInterpolator;

public class AnimationProperties {
    private final int duration;
    private final TimeInterpolator interpolator;
    private Animator.AnimatorListener endAction;
    private boolean isNoSystemTranslationAnim;
    private boolean filterX;
    private boolean filterY;
    private boolean filterWidth;
    private boolean filterHeight;
    private boolean filterAlpha;
    private boolean filterContentWidth = true;
    private boolean filterContentHeight = true;
    private boolean filterContentScrollX = true;
    private boolean filterContentScale = true;
    private boolean filterTextAlpha;

    public AnimationProperties(int duration, TimeInterpolator interpolator) {
        this.duration = duration;
        this.interpolator = interpolator;
    }

    public int getDuration() {
        return duration;
    }

    public TimeInterpolator getInterpolator() {
        return interpolator;
    }

    public Animator.AnimatorListener getEndAction() {
        return endAction;
    }

    public void setEndAction(Animator.AnimatorListener endAction) {
        this.endAction = endAction;
    }

    public boolean isIsNoSystemTranslationAnim() {
        return isNoSystemTranslationAnim;
    }

    public void setIsNoSystemTranslationAnim(boolean isNoSystemTranslationAnim) {
        this.isNoSystemTranslationAnim = isNoSystemTranslationAnim;
    }

    public boolean isFilterX() {
        return filterX;
    }

    public boolean isFilterY() {
        return filterY;
    }

    public boolean isFilterWidth() {
        return filterWidth;
    }

    public void setFilterWidth(boolean filterWidth) {
        this.filterWidth = filterWidth;
    }

    public boolean isFilterHeight() {
        return filterHeight;
    }

    public void setFilterHeight(boolean filterHeight) {
        this.filterHeight = filterHeight;
    }

    public boolean isFilterAlpha() {
        return filterAlpha;
    }

    public boolean isFilterContentWidth() {
        return filterContentWidth;
    }

    public void setFilterContentWidth(boolean filterContentWidth) {
        this.filterContentWidth = filterContentWidth;
    }

    public boolean isFilterContentHeight() {
        return filterContentHeight;
    }

    public void setFilterContentHeight(boolean filterContentHeight) {
        this.filterContentHeight = filterContentHeight;
    }

    public boolean isFilterContentScrollX() {
        return filterContentScrollX;
    }

    public void setFilterContentScrollX(boolean filterContentScrollX) {
        this.filterContentScrollX = filterContentScrollX;
    }

    public boolean isFilterContentScale() {
        return filterContentScale;
    }

    public void setFilterContentScale(boolean filterContentScale) {
        this.filterContentScale = filterContentScale;
    }

    public boolean isFilterTextAlpha() {
        return filterTextAlpha;
    }

    public void setFilterTextAlpha(boolean filterTextAlpha) {
        this.filterTextAlpha = filterTextAlpha;
    }
}
