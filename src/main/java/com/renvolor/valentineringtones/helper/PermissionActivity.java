package com.renvolor.valentineringtones.helper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseIntArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Base activity that maps each permission request code to an error string resource.
 */
public abstract class PermissionActivity extends Activity {

    public SparseIntArray requestArgs;

    /**
     * Called when the permissions are already granted, when a rationale should be
     * shown, or after the user answered the permission dialog
     */
    public abstract void onPermissionsChecked(int requestCode);

    /**
     * Checks the provided permissions and asks the user to accept or reject if
     * they are not granted
     *
     * @param permissions Permissions to check
     * @param errorStrRes Error string resource stored for the request code
     * @param requestCode Request code for the permission dialog
     */
    public void checkPermissions(String[] permissions, int errorStrRes, int requestCode) {
        // requestArgs is only created in onCreate, so this must not be called before it.
        requestArgs.put(requestCode, errorStrRes);

        int permissionCheck = PackageManager.PERMISSION_GRANTED;
        boolean shouldProvideRationale = false;

        for (String permission : permissions) {
            // Granted is 0 and denied is -1, so the sum stays 0 only when every permission is
            // granted.
            permissionCheck += ContextCompat.checkSelfPermission(this, permission);
            shouldProvideRationale = shouldProvideRationale || ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, requestCode);

            // If a rationale is due, the callback runs right away even though the dialog was also
            // requested.
            if (!shouldProvideRationale) {
                return;
            }
        }

        // This is reached directly when every permission is already granted.
        onPermissionsChecked(requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestArgs = new SparseIntArray();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        int permissionCheck = PackageManager.PERMISSION_GRANTED;

        // The summed result is not used; the callback always fires, whatever the user chose.
        for (int grantResult : grantResults)
            permissionCheck += grantResult;

        onPermissionsChecked(requestCode);
    }
}
