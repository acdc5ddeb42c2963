/*
 * Pairs an int version with a v_2 result and writes them as SafeParcel fields 1 and 2.
 * ServiceResponseCreator reads them back, and SignInServiceProxy.signIn places one in its outgoing
 * parcel.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import v2.v_2;

public final class ServiceResponse extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ServiceResponse> CREATOR = new ServiceResponseCreator();

    final int version;

    final v_2 result;

    ServiceResponse(int version, v_2 result) {
        this.version = version;
        this.result = result;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, version);
        // A null result is omitted, not written, because of the false argument.
        SafeParcelWriter.writeParcelable(out, 2, result, flags, false);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
