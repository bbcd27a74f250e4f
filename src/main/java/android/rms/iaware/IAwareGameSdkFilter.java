/*
 * Answers every check of a package name and message with false.
 */
package android.rms.iaware;

public class IAwareGameSdkFilter {
    private static String TAG = "IAwareGameSdkFilter";

    public static boolean checkMsg(String pkgName, String msg) {
        return false;
    }
}
