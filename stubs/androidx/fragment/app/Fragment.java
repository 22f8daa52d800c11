// Stand-in for the type androidx.fragment.app.Fragment, named only in the signatures of
// AndPermission 2.0.0's overloads (with, hasAlwaysDeniedPermission, ...): javac needs it to choose
// AndPermission.with(Activity) for the chat screens. The app is on the support library and never
// passes one; nothing here is called.
package androidx.fragment.app;

/**
 * Empty; the real androidx Fragment has a full lifecycle.
 */
public class Fragment {
}
