/*
 * Lets a LoginResponse travel through an Android Parcel. writeToParcel writes ten values in a
 * fixed order, and the Parcel constructor reads them back in that same order into a new
 * LoginResponse. Both sequences must change together, or values land in the wrong fields. Android
 * calls CREATOR to rebuild the wrapper, and getParcel hands back the wrapped object.
 */
package com.meltaria.nfc_tasks.webservices.pojos;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

@SuppressWarnings("WeakerAccess")
public class LoginResponse$$Parcelable implements Parcelable, ParcelWrapper<LoginResponse> {
    private LoginResponse loginResponse;

    public LoginResponse$$Parcelable(LoginResponse loginResponse) {
        this.loginResponse = loginResponse;
    }

    public LoginResponse$$Parcelable(Parcel in) {
        loginResponse = new LoginResponse();

        loginResponse.role = in.readString();
        loginResponse.business = in.readInt();
        loginResponse.data = in.readString();
        // The boolean travels as an int: true is written as 1, and on reading only 1 gives true,
        // while any other value gives false.
        loginResponse.success = in.readInt() == 1;
        loginResponse.imageUrl = in.readString();
        loginResponse.name = in.readString();
        loginResponse.empresaBackgroundMovil = in.readString();
        loginResponse.id = in.readInt();
        loginResponse.state = in.readInt();
        loginResponse.userNumber = in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loginResponse.role);
        dest.writeInt(loginResponse.business);
        dest.writeString(loginResponse.data);
        dest.writeInt(loginResponse.success ? 1 : 0);
        dest.writeString(loginResponse.imageUrl);
        dest.writeString(loginResponse.name);
        dest.writeString(loginResponse.empresaBackgroundMovil);
        dest.writeInt(loginResponse.id);
        dest.writeInt(loginResponse.state);
        dest.writeInt(loginResponse.userNumber);
    }

    public static final Creator CREATOR = new Creator();

    private static final class Creator implements Parcelable.Creator<LoginResponse$$Parcelable> {
        @Override
        public LoginResponse$$Parcelable createFromParcel(Parcel source) {
            return new LoginResponse$$Parcelable(source);
        }

        @Override
        public LoginResponse$$Parcelable[] newArray(int size) {
            return new LoginResponse$$Parcelable[size];
        }
    }

    @Override
    public LoginResponse getParcel() {
        return loginResponse;
    }
}
