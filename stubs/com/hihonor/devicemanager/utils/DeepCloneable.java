// Stand-in for the device-profile SDK's base of copyable profile models.
package com.hihonor.devicemanager.utils;

public abstract class DeepCloneable {
}
