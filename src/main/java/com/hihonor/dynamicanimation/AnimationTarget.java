/*
 * Empty marker type; doFrame casts each entry of the handler's target list to it.
 */
package com.hihonor.dynamicanimation;

public interface AnimationTarget {
}
