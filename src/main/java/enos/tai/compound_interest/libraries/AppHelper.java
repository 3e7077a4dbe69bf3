/*
 * Static helpers for the screens: a package lookup that reports whether another app is installed,
 * a short toast from a string resource, and a plain-text share offered through the system chooser.
 */
package enos.tai.compound_interest.libraries;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

public class AppHelper {
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, so
            // reaching the next line means it is installed; flags 0 asks for no extra details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    public static void showMessage(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
    /**
     * Offers the text to any app that takes plain text, through a chooser with the given title.
     */
    public static void share(Context context, String subject, String text, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Wrapping the send intent in createChooser makes the system show the titled picker rather
        // than going straight to a remembered default app.
        context.startActivity(Intent.createChooser(intent, chooserTitle));
    }
}
