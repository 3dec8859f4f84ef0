/*
 * Stand-in for the protector's entry point (np.dcc.protect). The real one loads a native
 * library that registers the native method bodies of the class numbered n; that library is not
 * here, and the bodies are written in Java, so this stand-in registers nothing.
 */
package np.dcc.protect;

public class EntryPoint {

    public static void stub(int n) {
    }
}
