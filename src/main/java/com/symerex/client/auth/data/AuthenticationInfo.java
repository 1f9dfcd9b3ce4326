package com.symerex.client.auth.data;

import com.symerex.client.auth.AuthController;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The credentials that the login screen validated, handed back to the sign-in flow in the
 * CREDENTIALS_VALIDATED broadcast. The password may be absent.
 */
public class AuthenticationInfo implements Parcelable {

    public final String username;
    public final String password;

    public AuthenticationInfo(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /** How these credentials sign in: a user name with its password, as the login screen takes them. */
    public AuthController.LoginSource getLoginSourceEnum() {
        return AuthController.LoginSource.UsernamePassword;
    }

    protected AuthenticationInfo(Parcel in) {
        username = in.readString();
        password = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(password);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AuthenticationInfo> CREATOR = new Creator<AuthenticationInfo>() {
        @Override
        public AuthenticationInfo createFromParcel(Parcel in) {
            return new AuthenticationInfo(in);
        }

        @Override
        public AuthenticationInfo[] newArray(int size) {
            return new AuthenticationInfo[size];
        }
    };
}
