package com.talvetor.palmHospital.updateVersion;

/**
 * Progress and result of the APK download, called by NewVersionDownloadService.
 * result: NewVersionDownloadService.RESULT_SUCESS (0) or RESULT_FAILED (-1).
 */
oneway interface IDownloadCallback {
    void onProgress(int percent, long count, long total);
    void onResult(int result);
}
