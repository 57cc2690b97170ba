/*
 * Keeps a swipe behavior's offset, offset fraction and expanded flag across state save and
 * restore, chained after the parent view's saved state. The constructor must read fields in the
 * order writeToParcel writes them: parent state, offset, fraction, then the expanded byte.
 */
package app.ui.behavior;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

public final class SwipeBehaviorSavedState extends AbsSavedState {
    /**
     * The class-loader variant lets the parent state be read with the right loader; the plain
     * variant passes null instead.
     */
    public static final Parcelable.Creator<SwipeBehaviorSavedState> CREATOR = new Parcelable.ClassLoaderCreator<SwipeBehaviorSavedState>() {
        @Override
        public SwipeBehaviorSavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
            return new SwipeBehaviorSavedState(parcel, classLoader);
        }

        @Override
        public SwipeBehaviorSavedState createFromParcel(Parcel parcel) {
            return new SwipeBehaviorSavedState(parcel, null);
        }

        @Override
        public SwipeBehaviorSavedState[] newArray(int size) {
            return new SwipeBehaviorSavedState[size];
        }
    };
    public final boolean expanded;
    public final int offset;
    public final float offsetFraction;

    public SwipeBehaviorSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        this.offset = parcel.readInt();
        this.offsetFraction = parcel.readFloat();
        // The flag travels as one byte, and any nonzero value reads back as true.
        this.expanded = parcel.readByte() != 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The parent state is written first because AbsSavedState's parcel constructor reads it
        // before these fields.
        parcel.writeParcelable(getSuperState(), flags);
        parcel.writeInt(this.offset);
        parcel.writeFloat(this.offsetFraction);
        parcel.writeByte(this.expanded ? (byte) 1 : 0);
    }
}
