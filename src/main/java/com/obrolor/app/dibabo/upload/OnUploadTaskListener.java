/*
 * Callbacks an UploadTask uses to report that its file finished or failed.
 */
package com.obrolor.app.dibabo.upload;

public interface OnUploadTaskListener {

    void onUploadTaskFinish(UploadTask task);
    
    void onUploadTaskError(UploadTask task, Throwable t, String msg);
}
