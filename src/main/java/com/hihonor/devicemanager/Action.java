/*
 * Holds one device capability action: its id, name, description, input and output data, result
 * code and cache flag. It moves across processes through Parcel and to and from JSON through the
 * fastjson field names. The Parcel constructor and writeToParcel use the same field order, so a
 * change to one needs the same change to the other. The Property-based getters and setters convert
 * between Property and ActionData, building new lists on each call rather than sharing them.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.hihonor.devicemanager.utils.DeepCloneable;

import java.util.ArrayList;
import java.util.List;

/** action: 设备能力接口，定义了设备能够对外开放的功能接口,action 描述 */
public class Action extends DeepCloneable implements Parcelable {
    /** action元素id */
    @JSONField(name = "actionId")
    private String actionId;

    /** action元素name */
    @JSONField(name = "actionName")
    private String actionName;

    /** action元素描述 */
    @JSONField(name = "actionDescription")
    private String actionDescription;

    /** action的输入数据 */
    @JSONField(name = "inData")
    private List<ActionData> inData = new ArrayList<>();

    /** 输出数据 */
    @JSONField(name = "outData")
    private List<ActionData> outData = new ArrayList<>();

    /** Action的请求结果 */
    @JSONField(name = "errcode")
    private int errcode;

    /**
     * Stays -1 when neither the JSON nor a setter supplies a value; the Parcel round trip keeps
     * whatever value is set.
     */
    @JSONField(name = "useCache")
    private int useCache = -1;

    public Action() {}

    public Action(String actionId) {
        this.actionId = actionId;
    }

    public Action(int errcode, String actionId) {
        this.errcode = errcode;
        this.actionId = actionId;
    }

    /**
     * Reads in exactly the order writeToParcel writes: three strings, the two typed lists, then
     * errcode and useCache. The lists are filled in place, which works because the field
     * initializers have already created them before this body runs.
     */
    public Action(Parcel in) {
        actionId = in.readString();
        actionName = in.readString();
        actionDescription = in.readString();
        in.readTypedList(inData, ActionData.CREATOR);
        in.readTypedList(outData, ActionData.CREATOR);
        errcode = in.readInt();
        this.useCache = in.readInt();
    }

    public static final Creator<Action> CREATOR =
            new Creator<Action>() {
                @Override
                public Action createFromParcel(Parcel in) {
                    return new Action(in);
                }

                @Override
                public Action[] newArray(int size) {
                    return new Action[size];
                }
            };

    @Override
    public int describeContents() {
        // Returns 0 because the parceled form contains no file descriptors.
        return 0;
    }

    public String getActionDescription() {
        return actionDescription;
    }

    public String getActionId() {
        return actionId;
    }

    public String getActionName() {
        return actionName;
    }

    public int getErrcode() {
        return errcode;
    }

    /**
     * Returns the live list, so changes made by the caller change this action.
     */
    public List<ActionData> getInData() {
        return inData;
    }

    public List<Property> getInDataProperties() {
        // Each call builds a new list of Property objects from the ActionData entries. With two
        // entries it returns two new Property instances, and editing them does not touch inData.
        // If inData was set to null, the loop throws NullPointerException.
        List<Property> result = new ArrayList<>();
        for (ActionData one : inData) {
            result.add(
                    new Property(
                            one.getPropertyId(), one.getValue()));
        }
        return result;
    }

    public List<ActionData> getOutData() {
        return outData;
    }

    public List<Property> getOutDataProperties() {
        List<Property> result = new ArrayList<>();
        for (ActionData one : outData) {
            result.add(
                    new Property(
                            one.getPropertyId(), one.getValue()));
        }
        return result;
    }

    public int getUseCache() {
        return useCache;
    }

    public void setActionDescription(String actionDescription) {
        this.actionDescription = actionDescription;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setInData(List<ActionData> inData) {
        // Stores the given reference without copying it.
        this.inData = inData;
    }

    public void setInDataProperties(List<Property> inData) {
        List<ActionData> inActionData = new ArrayList<>();
        // Null entries are skipped, so [p1, null, p2] yields two ActionData entries. A null list
        // argument throws NullPointerException in the loop.
        for (Property one : inData) {
            if (one != null) {
                inActionData.add(
                        new ActionData(
                                one.getPropertyId(), one.getPropertyValue()));
            }
        }
        // The old list is replaced rather than modified, so a list returned earlier by getInData
        // no longer reflects this action.
        this.inData = inActionData;
    }

    public void setOutData(List<ActionData> outData) {
        this.outData = outData;
    }

    public void setOutDataProperties(List<Property> outData) {
        List<ActionData> outActionData = new ArrayList<>();
        // The same conversion as setInDataProperties, applied to the output side, including the
        // skipping of null entries.
        for (Property one : outData) {
            if (one != null) {
                outActionData.add(
                        new ActionData(one.getPropertyId(),
                                one.getPropertyValue()));
            }
        }
        this.outData = outActionData;
    }

    public void setUseCache(int useCache) {
        this.useCache = useCache;
    }

    @Override
    public String toString() {
        // Uses abbreviated keys; the two lists print through their own toString.
        return "{actId="
                + actionId
                + ", actNm="
                + actionName
                + ", actDes="
                + actionDescription
                + ", inData="
                + inData
                + ", outData="
                + outData
                + ", errCode="
                + errcode
                + ", useCache="
                + useCache
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here pairs with the read at the same position in the Parcel constructor, so
        // the two must stay in step.
        dest.writeString(actionId);
        dest.writeString(actionName);
        dest.writeString(actionDescription);
        dest.writeTypedList(inData);
        dest.writeTypedList(outData);
        dest.writeInt(errcode);
        dest.writeInt(useCache);
    }
}
