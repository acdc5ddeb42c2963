/*
 * Concrete subclass of SignInCallbacksStub that adds no behavior.
 */
package app.signin;

public class SignInCallbacksAdapter extends SignInCallbacksStub {
}
