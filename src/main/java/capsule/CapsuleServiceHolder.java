/*
 * Holds one DynamicCapsuleService reference in a final field that only the constructor sets.
 */
package capsule;

import com.hihonor.deviceserviceshare.dynamiccapsule.DynamicCapsuleService;

/**
 * service holder
 */
public final class CapsuleServiceHolder {
    public final DynamicCapsuleService service;

    public CapsuleServiceHolder(DynamicCapsuleService service) {
        this.service = service;
    }
}
