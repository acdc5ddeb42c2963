package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import v2.v_2;

/**
 * Carries a version and a v_2 result under field ids 1 and 2, matching ServiceResponseCreator.
 */
public final class ServiceResponse extends w2.a_2 {
    public static final Parcelable.Creator<ServiceResponse> CREATOR = new ServiceResponseCreator();

    final int version;

    final v_2 result;

    ServiceResponse(int version, v_2 result) {
        this.version = version;
        this.result = result;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int start = w2.c_2.a(out);
        w2.c_2.h(out, 1, version);
        w2.c_2.k(out, 2, result, flags, false);
        w2.c_2.b(out, start);
    }
}
