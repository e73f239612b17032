// Stand-in for the control-center AAR's JSON exclusion marker (com.hihonor.controlcenter_aar.annotation.DccExclude).
package com.hihonor.controlcenter_aar.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DccExclude {
}
