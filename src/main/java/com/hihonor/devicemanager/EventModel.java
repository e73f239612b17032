/*
 * Describes an event that a device reports on its own: an id, an index, a description and a list
 * of output values. It is serialized through Parcel and through fastjson. The Parcel constructor
 * and writeToParcel share one field order. InnerData is a typed value holder.
 * EventModelDeserializer turns a JSON element into an InnerData when it parses as one, and into a
 * plain value otherwise.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.hihonor.devicemanager.utils.DeepCloneable;

import java.lang.reflect.Type;
import java.util.List;

/** event: 事件，设备主动上报的信息描述。 */
public class EventModel extends DeepCloneable implements Parcelable {
    /** 事件其Id */
    @JSONField(name = "id")
    private String eventId;

    /** 事件序号 */
    @JSONField(name = "index")
    private int index;

    /** 事件描述 */
    @JSONField(name = "description")
    private String description;

    /** 事件中的值 */
    @JSONField(name = "outDataList")
    private List<Object> outDataList;

    public EventModel() {}

    public EventModel(int index, String eventId, String description, List<Object> outDataList) {
        this.index = index;
        this.eventId = eventId;
        this.description = description;
        this.outDataList = outDataList;
    }

    /**
     * Reads in the order writeToParcel writes: index, id, description, then the list. Passing a
     * null class loader to readArrayList means the list elements are resolved with the default
     * loader.
     */
    public EventModel(Parcel in) {
        index = in.readInt();
        eventId = in.readString();
        description = in.readString();
        outDataList = in.readArrayList(null);
    }

    public static final Creator<EventModel> CREATOR =
            new Creator<EventModel>() {
                @Override
                public EventModel createFromParcel(Parcel in) {
                    return new EventModel(in);
                }

                @Override
                public EventModel[] newArray(int size) {
                    return new EventModel[size];
                }
            };

    /**
     * 检查outDataList列表中的数据是不是整数类型
     *
     * @return true，意味着整数类型，false 意味着不是整数类型。
     */
    public boolean checkOutDataIsInteger() {
        // A null or empty list counts as integer data. Only the first element is inspected, so [1,
        // "a"] returns true and ["a", 1] returns false.
        if (outDataList == null || outDataList.isEmpty()) {
            return true;
        }
        return outDataList.get(0) instanceof Integer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDescription() {
        return description;
    }

    public String getEventId() {
        return eventId;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns the live list, or null if none was set.
     */
    public List<Object> getOutDataList() {
        return outDataList;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEventId(String id) {
        this.eventId = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOutDataList(List<Object> outDataList) {
        this.outDataList = outDataList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(eventId);
        dest.writeString(description);
        // writeList accepts a null list, and the reading side then gets null back, so a missing
        // list round-trips as null.
        dest.writeList(outDataList);
    }

    /** 内部类，存放event的一些参数描述 */
    public static class InnerData {
        /** 内部索引 */
        private int index;

        /** 类型 */
        private String type;

        /** 描述 */
        private String description;

        /** 值 */
        private Object value;

        public InnerData() {}

        /**
         * Leaves index at 0 until setIndex is called.
         */
        public InnerData(String type, String description, Object value) {
            this.type = type;
            this.description = description;
            this.value = value;
        }

        public String getDescription() {
            return description;
        }

        public int getIndex() {
            return index;
        }

        public String getType() {
            return type;
        }

        public Object getValue() {
            return value;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "{"
                    + "idx="
                    + index
                    + ", tp="
                    + type
                    + ", des="
                    + description
                    + ", val="
                    + value
                    + '}';
        }
    }

    /**
     * 对outDataList元素的反序列化处理：优先解析为InnerData，失败时按普通值解析。
     */
    public static class EventModelDeserializer implements ObjectDeserializer {
        @Override
        public Object deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
            // First tries to read the element as an InnerData, and returns a non-null result as it
            // is.
            try {
                InnerData outData = parser.parseObject(InnerData.class);
                if (outData != null) {
                    return outData;
                }
            } catch (JSONException e) {
                // not an InnerData object, fall back to plain parsing
            }
            // Reached when that parse throws JSONException or yields null; the element is then
            // parsed as a plain value, with fieldName passed through.
            return parser.parse(fieldName);
        }

        @Override
        public int getFastMatchToken() {
            return 2;
        }
    }
}
