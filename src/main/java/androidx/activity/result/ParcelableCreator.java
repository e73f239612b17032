/*
 * Implements Parcelable.Creator for a type picked by the kind given at construction.
 * createFromParcel and newArray switch on that same kind. Any kind other than 24 is accepted when
 * the creator is built, but throws IllegalStateException the first time either method is called.
 */
package androidx.activity.result;

import android.os.Parcel;
import android.os.Parcelable;

import magiclink.model.ConnectAddr;

/**
 * The app's shared Parcelable creator, chosen by kind: 24 builds a ConnectAddr.
 */
public final class ParcelableCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelableCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        switch (kind) {
            case 24:
                return new ConnectAddr(parcel);
            default:
                throw new IllegalStateException("unknown creator kind " + kind);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 24:
                return new ConnectAddr[size];
            default:
                throw new IllegalStateException("unknown creator kind " + kind);
        }
    }
}
