/*
 * Application class that runs the base setup, passes a fixed key and flag to onVerify, and then
 * starts LicenseVerifier with the backup tool.
 */
package com.brivobex.msgflow.app;

import goodluck.BackupManager;
import goodluck.FlowApplication;
import goodluck.LicenseVerifier;

public class AppPlus extends FlowApplication {
    public void doNothing() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        onVerify("cb30fedbe6162f055853fb11d34d0172", false);
        LicenseVerifier.startVerification(BackupManager.getBackupTool());
    }
}
