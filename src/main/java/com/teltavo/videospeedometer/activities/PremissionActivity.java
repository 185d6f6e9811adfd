/*
 * Onboarding step that requests the runtime permissions listed by PermissionHelper and moves on to
 * OverLayActivity once all are held. The Allow button sends the request with request code 111.
 * onRequestPermissionsResult then shows a rationale dialog, opens the app's settings page, or
 * stores the granted flag and continues. Confirming the rationale repeats the same request, so the
 * cycle runs again until nothing is denied.
 */
package com.teltavo.videospeedometer.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.teltavo.videospeedometer.helpers.PermissionHelper;
import com.teltavo.videospeedometer.helpers.PrefKeys;
import com.teltavo.videospeedometer.common.Prefs;

import com.teltavo.videospeedometer.common.Analytics;

import databinding.ActivityPermissionBinding;

public final class PremissionActivity extends AppCompatActivity {
    public ActivityPermissionBinding mBinding;
    /**
     * Used both for the permission request and for the settings launch. onRequestPermissionsResult
     * ignores results that carry any other code.
     */
    private final int requestCode = 111;
    /**
     * Computed once, when the activity object is constructed, and reused for every request and
     * check.
     */
    private final String[] permissions = PermissionHelper.INSTANCE.getRequiredPermissions(this);

    public final ActivityPermissionBinding getBinding() {
        return this.mBinding;
    }

    public final void setBinding(ActivityPermissionBinding binding) {
        this.mBinding = binding;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityPermissionBinding binding = ActivityPermissionBinding.inflate(getLayoutInflater());
        setBinding(binding);
        setContentView(getBinding().getRoot());
        Analytics.getInstance().logEvent("PermissionActivityCreated", "PermissionActivity");
        getBinding().btnAllowPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PremissionActivity.onAllowPermissionClicked(PremissionActivity.this, view);
            }
        });
    }

    private static final void onAllowPermissionClicked(PremissionActivity premissionActivity, View view) {
        Analytics.getInstance().logEvent("btnAllowPermission_clicked", "PermissionActivity");
        ActivityCompat.requestPermissions(premissionActivity, premissionActivity.permissions, premissionActivity.requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(code, permissions, grantResults);
        if (code == this.requestCode) {
            // Walks the two returned arrays in step, so grantResults[index] belongs to
            // permissions[index]. An empty result, which Android delivers when a request is
            // interrupted, has no denied entry and falls through to the hasPermissions check.
            for (int index = 0; index < permissions.length; index++) {
                String permission = permissions[index];
                // The first denied entry brings one rationale, or app settings when none can be
                // shown, and nothing else.
                if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    showPermissionRationale("Permission necessary", "Write Storage permission is necessary to Download Images and Videos!!!");
                    return;
                }
            }
            // A result that denies nothing but leaves a permission missing sends the user to app
            // settings.
            if (!hasPermissions(this.permissions)) {
                openAppSettings();
                return;
            }
            // Reached only when nothing was denied and every required permission is held. The flag
            // is stored before the next screen starts.
            Prefs.INSTANCE.putBoolean(PrefKeys.INSTANCE.permissionGrantedKey(), true);
            startActivity(new Intent(this, OverLayActivity.class));
            finish();
        }
    }

    /**
     * An empty array counts as all granted.
     */
    private final boolean hasPermissions(String[] permissionsToCheck) {
        // Stops at the first permission that is not granted. For example, with [A, B] where A is
        // missing, B is never checked.
        int i = 0;
        int length = permissionsToCheck.length;
        while (i < length) {
            String permission = permissionsToCheck[i];
            i++;
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private final void openAppSettings() {
        Analytics.getInstance().logEvent("open_setting", "PermissionActivity");
        // Opens this app's details page in system settings, started for a result with the same
        // request code 111.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, this.requestCode);
    }

    private final void showPermissionRationale(String title, String message) {
        // Called only after a request, so a false rationale check means "don't ask again": a new
        // request would be denied at once, and app settings opens instead.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The dialog is not cancelable, so its positive button is the only way to dismiss it.
            builder.setCancelable(false);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    PremissionActivity.onRationaleConfirmed(PremissionActivity.this, dialogInterface, which);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            return;
        }
        openAppSettings();
    }

    private static final void onRationaleConfirmed(PremissionActivity premissionActivity, DialogInterface dialogInterface, int which) {
        // Sends the same request again. The answer returns through onRequestPermissionsResult, so
        // the checks there run once more.
        ActivityCompat.requestPermissions(premissionActivity, premissionActivity.permissions, premissionActivity.requestCode);
    }
}
