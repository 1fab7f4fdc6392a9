/*
 * Prepares a content download from the splash screen: deletes files, rebuilds the download roster,
 * then starts an async fetch of the roster text for this device, showing each stage in statusText.
 * The fetched text goes to an EnumUtils listener built with the updater and the chosen resolution.
 */
package app.ui;

import com.weldanix.HumanJapaneseCore.SplashActivity;

public final class SplashSetupRunnable implements Runnable {
    private SplashActivity activity;

    public SplashSetupRunnable(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    public final void run() {
        this.activity.statusText.setText("Cleaning up old files...");
        this.activity.statusText.invalidate();
        ContentUpdater contentUpdater = this.activity.downloader;
        // If the whole content is outdated or the resource pack does not match, every listed
        // directory and both info files are deleted; otherwise only directories flagged outdated
        // are deleted.
        boolean cleanAll = contentUpdater.contentOutdated || !contentUpdater.resourcePackMatches;
        for (ContentUpdater.DirectoryEntry directoryEntry : contentUpdater.directories) {
            if (cleanAll || directoryEntry.outdated) {
                String entryPath = contentUpdater.baseDirectory + directoryEntry.path;
                if (FileUtils.exists(entryPath)) {
                    FileUtils.deleteFile(entryPath);
                }
            }
        }
        if (cleanAll) {
            String packInfoPath = contentUpdater.baseDirectory + "resource_pack_info.txt";
            if (FileUtils.exists(packInfoPath)) {
                FileUtils.deleteFile(packInfoPath);
            }
            String versionPath = contentUpdater.baseDirectory + "content_version.txt";
            if (FileUtils.exists(versionPath)) {
                FileUtils.deleteFile(versionPath);
            }
        }
        this.activity.statusText.setText("Creating download roster...");
        this.activity.statusText.invalidate();
        this.activity.downloader.checkForUpdates();
        this.activity.statusText.setText("Starting download...");
        this.activity.statusText.invalidate();
        ContentUpdater updater = this.activity.downloader;
        ContentUpdater.ScreenSize resolution = updater.chooseResolution();
        FetchTextTask rosterTask = new FetchTextTask(new EnumUtils(updater, resolution));
        // A roster fetch still in progress is cancelled and replaced, so only the newest task
        // stays on the updater.
        if (updater.rosterTask != null) {
            updater.rosterTask.cancel(true);
        }
        updater.rosterTask = rosterTask;
        // Density buckets: 140 and below ldpi, 141 to 199 mdpi, 200 to 219 tvdpi, 220 to 279 hdpi,
        // 280 to 399 xhdpi, 400 and up xxhdpi; 240, for example, gives hdpi. The other parts are
        // course level, width, height, content version and the fixed word full.
        rosterTask.execute(String.format("https://download.example/hj-%s-android-%d-%d-%s-%d-%s.txt", updater.application.getCourseLevel() == CourseLevel.Intro ? "intro" : "intermediate", resolution.width, resolution.height, resolution.density <= 140 ? "ldpi" : (resolution.density < 140 || resolution.density >= 200) ? (resolution.density < 200 || resolution.density >= 220) ? (resolution.density < 220 || resolution.density >= 280) ? (resolution.density < 280 || resolution.density >= 400) ? "xxhdpi" : "xhdpi" : "hdpi" : "tvdpi" : "mdpi", updater.contentVersion, "full"));
    }
}
