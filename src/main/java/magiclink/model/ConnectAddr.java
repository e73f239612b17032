/*
 * Parcelable value holding a connection type, an address and a port. writeToParcel and the Parcel
 * constructor use the same order: type ordinal (-1 for null), then address, then port. equals and
 * hashCode both cover all three fields.
 */
package magiclink.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * 连接地址
 */
public final class ConnectAddr implements Parcelable {
    /**
     * 创建者
     */
    public static final Creator<ConnectAddr> CREATOR = new androidx.activity.result.ParcelableCreator(24);

    /**
     * 连接方式
     */
    public ConnectType connectType;

    /**
     * 地址
     */
    public final String address;

    /**
     * 端口号
     */
    public final int port;

    public ConnectAddr(Parcel parcel) {
        int readInt = parcel.readInt();
        // An out-of-range value, including the -1 written for a null type, leaves connectType
        // null, so a null type survives a round trip.
        if (readInt >= 0 && readInt < ConnectType.values().length) {
            this.connectType = ConnectType.values()[readInt];
        }
        this.address = parcel.readString();
        this.port = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // An exact class match is required, so instances of other classes never compare equal.
        if (obj == null || ConnectAddr.class != obj.getClass()) {
            return false;
        }

        ConnectAddr connectAddr = (ConnectAddr) obj;
        return port == connectAddr.port && connectType == connectAddr.connectType
                && Objects.equals(address, connectAddr.address);
    }

    @Override
    public int hashCode() {
        return Objects.hash(connectType, address, port);
    }

    @Override
    public String toString() {
        // Only the type is printed; address and port are left out.
        return "ConnectAddr{mConnectType=" + connectType + "}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (this.connectType == null) {
            // The -1 marks a null type; the constructor's range check turns it back into null.
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(this.connectType.ordinal());
        }

        parcel.writeString(this.address);
        parcel.writeInt(this.port);
    }
}
