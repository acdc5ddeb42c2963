/*
 * Receives incoming sign-in callback transactions and dispatches them by transaction code. D reads
 * each code's arguments from the data parcel with the CREATOR of the expected type, in the order
 * they were written. Code 8 is forwarded to onAccountAccessComplete.
 */
package app.signin;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

public abstract class SignInCallbacksStub extends c3.b_2 implements SignInCallbacks {
    public SignInCallbacksStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    @Override
    protected final boolean D(int code, Parcel data, Parcel reply, int flags) {
        Status status;
        switch (code) {
            case 3: {
                ConnectionResult connectionResult = c3.c_2.a(data, ConnectionResult.CREATOR);
                // Both arguments are read in order, ConnectionResult first, because they come from
                // the same data parcel one after the other.
                SignInResult signInResult = c3.c_2.a(data, SignInResult.CREATOR);
            }
            break;
            case 4:
            case 6: {
                status = c3.c_2.a(data, Status.CREATOR);
            }
            break;
            case 7: {
                status = c3.c_2.a(data, Status.CREATOR);
                GoogleSignInAccount account = c3.c_2.a(data, GoogleSignInAccount.CREATOR);
            }
            break;
            case 8: {
                // Unpacks the AccountAccessResponse through its CREATOR before passing it on.
                onAccountAccessComplete(c3.c_2.a(data, AccountAccessResponse.CREATOR));
            }
            break;
            case 9: {
                ScopesResult scopesResult = c3.c_2.a(data, ScopesResult.CREATOR);
            }
            break;
            default:
                return false;
        }
        // Reached only by handled codes, which all write writeNoException and return true.
        reply.writeNoException();
        return true;
    }
}
