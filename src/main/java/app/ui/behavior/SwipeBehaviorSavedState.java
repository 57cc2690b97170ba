package app.ui.behavior;

import android.os.Parcel;
import android.os.Parcelable;

import app.callbacks.ParcelableCreatorFactory;

public final class SwipeBehaviorSavedState extends u0.b {
    public static final Parcelable.Creator<SwipeBehaviorSavedState> CREATOR = new ParcelableCreatorFactory(8);
    public final boolean expanded;
    public final int offset;
    public final float offsetFraction;

    public SwipeBehaviorSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // Fields are read in the order writeToParcel writes them (offset, fraction, then the flag
        // as one byte), so both sides must change together.
        this.offset = parcel.readInt();
        this.offsetFraction = parcel.readFloat();
        this.expanded = parcel.readByte() != 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(a, flags);
        parcel.writeInt(this.offset);
        parcel.writeFloat(this.offsetFraction);
        parcel.writeByte(this.expanded ? (byte) 1 : 0);
    }
}
