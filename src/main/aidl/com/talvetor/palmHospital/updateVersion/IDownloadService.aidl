package com.talvetor.palmHospital.updateVersion;

import com.talvetor.palmHospital.updateVersion.IDownloadCallback;

/**
 * Bound interface of NewVersionDownloadService: a client registers a callback
 * to follow the download of the new APK.
 */
interface IDownloadService {
    void registCallback(IDownloadCallback cb);
    void unregistCallback(IDownloadCallback cb);
}
