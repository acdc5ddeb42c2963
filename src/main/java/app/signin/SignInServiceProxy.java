/*
 * Wraps a remote IBinder under the sign-in service descriptor. Its one call, signIn, packs a
 * ServiceResponse and a callbacks object into a parcel.
 */
package app.signin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Proxy for the remote sign-in service.
 */
public final class SignInServiceProxy extends c3.a_2 {
    SignInServiceProxy(IBinder remote) {
        super(remote, "com.google.android.gms.signin.internal.ISignInService");
    }

    public final void signIn(ServiceResponse response, SignInCallbacks callbacks) throws RemoteException {
        Parcel signInParcel = d();
        // The response is added to the parcel before the callbacks.
        c3.c_2.b(signInParcel, response);
        c3.c_2.c(signInParcel, callbacks);
        e(12, signInParcel);
    }
}
