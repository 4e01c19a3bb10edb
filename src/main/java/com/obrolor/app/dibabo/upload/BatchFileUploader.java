/*
 * Uploads a list of files one at a time and shows a progress dialog that trails the real progress.
 * batchUpload opens the dialog, starts a repeating progress runnable and the first UploadTask.
 * Each task's listener marks its file as succeeded or failed and starts the next, and subclasses
 * react to each success, often with a follow-up request through invokeForUploadedFile. The
 * runnable decides when the batch ends: once real progress reaches 100 it dismisses the dialog and
 * calls onAllFileUploadFinished, which subclasses extend.
 */
package com.obrolor.app.dibabo.upload;

import android.content.Context;
import android.os.Handler;

import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.base.XUtilsHttpFacade;
import com.obrolor.app.dibabo.ui.CircleProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 多媒体文件批量上传器。将同时处理多媒体文件的上传，包括上传前的token获取，
 * 以及文件的分段上传，并在上传期间报告文件上传进度。
 * 
 */
public abstract class BatchFileUploader {
    
    protected Context context;
    private List<File> uploadFiles;
    /**
     * successFiles is kept across batchUpload calls while failureFiles is cleared, so a retry
     * uploads only files that failed or were never tried.
     */
    private Set<File> successFiles;
    private Set<File> failureFiles;
    
    private Handler handler;
    private UploadTask currentTask;
    private CircleProgressDialog dialog;
    private boolean isRunning;
    private int requestingCount; // 已上传文件的后续请求中尚未返回的个数
    
    /**
     * Shown percentage, with 101 as a one-second pause before the batch ends. It rises one step
     * per tick only while below the real progress or below 20, so it holds at 99 while follow-up
     * requests are pending.
     */
    private int mockProgress = 0;
    private Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {
            if (mockProgress < getUploadingProgress() 
                    || mockProgress < 20) {
                mockProgress++;
            }
            if (mockProgress <= 100) {
                dialog.setProgress(mockProgress);
                if (mockProgress == 100) {
                    mockProgress = 101;
                    handler.postDelayed(this, 1000);
                } else {
                    // 20 ms once real progress reaches 100, 300 ms when the shown value lags by
                    // more than 20, else 1500 ms; shown 10 against real 50 gives 300 ms.
                    int timeDelay = 1500;
                    if (getUploadingProgress() >= 100) {
                        timeDelay = 20;
                    } else if (mockProgress + 20 < getUploadingProgress()) {
                        timeDelay = 300;
                    }
                    handler.postDelayed(this, timeDelay);
                }
            } else {
                dialog.dismiss();
                onAllFileUploadFinished();
            }
        }
    };
    
    public BatchFileUploader(Context context) {
        this.context = context;
        uploadFiles = new ArrayList<File>();
        successFiles = new HashSet<File>();
        failureFiles = new HashSet<File>(); 
    }
    
    public void addUploadFile(File file) {
        uploadFiles.add(file);
    }
    
    public void removeUploadFile(File file) {
        uploadFiles.remove(file);
    }
    
    protected abstract void onOneFileUploadSuccess(File file, String fileId);
    
    /**
     * 批量上传文件。
     */
    public void batchUpload() {
        if (isRunning) {
            return;
        }
        isRunning = true;
        // Hides the HTTP layer's own loading dialog while this progress dialog is up;
        // onAllFileUploadFinished turns it back on.
        XUtilsHttpFacade.setLoadingDialogVisible(false);
        if (dialog == null) {
            dialog = new CircleProgressDialog(context);
        }
        mockProgress = 0;
        dialog.setProgress(0);
        dialog.show();
        if (handler == null) {
            handler = new Handler();
        }
        handler.removeCallbacks(null);
        handler.post(progressRunnable);
        // With no files only the runnable runs: real progress is 100, so the shown value climbs to
        // 100 and the batch ends without any upload.
        if (uploadFiles.size() < 1) {
            return;
        }
        failureFiles.clear();
        uploadOneFile();
    }
    
    public void uploadOneFile() {
        File file = getNextUploadFile();
        if (file == null) {
            return;
        }
        currentTask = new UploadTask(file);
        currentTask.setListener(new OnUploadTaskListener() {

            @Override
            public void onUploadTaskFinish(UploadTask task) {
                // 记录成功的文件并通知子类，然后继续上传下一个文件。
                successFiles.add(task.getFile());
                BatchFileUploader.this.onOneFileUploadSuccess(task.getFile(), task.getFileId());
                uploadOneFile();
            }

            @Override
            public void onUploadTaskError(UploadTask task, Throwable t, String msg) {    
                // 记录失败的文件，继续上传下一个文件。
                failureFiles.add(task.getFile());
                uploadOneFile();
            }
            
        });
        currentTask.start();
    }
    
    /**
     * Takes the first file in list order that is marked neither way, or null once all are marked,
     * which ends the upload chain.
     */
    private File getNextUploadFile() {
        File result = null;
        for (File f : uploadFiles) {
            if (!successFiles.contains(f) && !failureFiles.contains(f)) {
                result = f;
                break;
            }
        }
        return result;
    }
    
    /**
     * 返回批量上传成功的文件数。
     * @return | 批量处理成功的文件数
     */
    public int getSuccessUploadCount() {
        return successFiles.size();
    }
    
    /**
     * 返回批量上传失败的文件数。
     * @return | 批量处理失败的文件数
     */
    public int getFailureUploadCount() {
        return failureFiles.size();
    }
    
    public boolean isFilesUploading() {
        return isRunning;
    }
    
    /**
     * For example, 2 of 4 files done and the current one at 50 gives 50 + 50/4 = 62, using int
     * division. If it runs while the last task is still set after all files are marked, the result
     * can exceed 100. While a request sent for an uploaded file is unanswered, it stays below 100.
     */
    public int getUploadingProgress() {
        int result;
        if (uploadFiles.size() == 0) {
            result = 100;
        } else {
            float temp = (successFiles.size() + failureFiles.size()) * 100f / uploadFiles.size();
            if (currentTask != null) {
                temp += currentTask.getProgress() / uploadFiles.size();
            }
            result = (int) temp;
        }
        if (requestingCount > 0) {
            result = Math.min(result, 99);
        }
        return result;
    }
    
    /**
     * 发送已上传文件的后续请求（如关联到记事）。批量上传等它返回后才结束；请求失败时该文件算作
     * 上传失败，重新上传时会再次上传并发送。
     */
    protected void invokeForUploadedFile(final File file, HttpAPI<?> api) {
        // While requestingCount is above zero, progress is capped at 99, so the batch cannot end
        // before this request answers.
        requestingCount++;
        api.invoke(new HttpAPI.OnSuccessCallback() {

            @Override
            public void onSuccess(HttpAPI a) {
                requestingCount--;
            }

        }, new HttpAPI.OnFailureCallback() {

            @Override
            public void onFailure(HttpAPI a, Throwable t, String msg) {
                requestingCount--;
                successFiles.remove(file);
                failureFiles.add(file);
            }
        });
    }
    
    protected void onAllFileUploadFinished() {
        isRunning = false;
        XUtilsHttpFacade.setLoadingDialogVisible(true);
    }

}
