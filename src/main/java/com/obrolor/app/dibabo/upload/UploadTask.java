/*
 * Uploads one file in 1 MB segments through a chain of asynchronous requests. start asks for a
 * token, and a file id in that reply means the server already has the file; otherwise it asks
 * where to resume and sends segments from that position until the server returns a file id. Every
 * request uses this object as its failure callback, which records the error and notifies the
 * listener. The token and position stay in fields, so calling start again after an error skips the
 * token request and resumes.
 */
package com.obrolor.app.dibabo.upload;

import com.obrolor.app.dibabo.api.UploadFileAPI;
import com.obrolor.app.dibabo.api.UploadFilePosAPI;
import com.obrolor.app.dibabo.api.UploadFileTokenAPI;
import com.obrolor.app.dibabo.api.base.APIException;
import com.obrolor.app.dibabo.api.base.HttpAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.android.study.util.SOLog;
import org.android.study.util.StringUtils;

/**
 * 文件上传任务。将单个文件分段上传，后台数据可以保存并恢复上传进度，进一步实现断点续传。
 * 
 */
public class UploadTask implements HttpAPI.OnFailureCallback {
    
    private static final int FILE_SEGMENT_SIZE = 1024 * 1024; // 文件上传分段大小：1M
    
    private File file;                // 文件对象
    private boolean isVideo;          // 标识要上传的文件类型
    private String fileFullName;      // 文件路径
    private long fileSize;            // 文件大小
    private String fileToken;         // 文件token
    private int filePosition;         // 文件已上传位置
    private String fileId;            // 上传成功得到的文件id

    private boolean isRunning;        // 标识上传任务是否在执行中
    private Throwable taskError;      // 导致任务终止的异常
    private OnUploadTaskListener listener; // 上传任务事件监听器
    
    public UploadTask(File file) {
        this.file = file;
        this.isVideo = StringUtils.isVideo(file.getName());
        this.fileFullName = file.getAbsolutePath();
        this.fileSize = file.length();
    }
    
    /**
     * 开始文件上传，先获取token，之后开始看是否已经上传过数据，若有上传进度则会续传，继续上传时也是分段上传。
     */
    public void start() {
        // A failed task can be started again because isRunning() is false once taskError is set; a
        // finished task, one with a file id, never restarts.
        if (isRunning() || isFinished()) {
            return;
        }
        taskError = null;
        isRunning = true;
        requestFileToken();
    }
    
    /**
     * 返回文件当前上传进度。
     * @return | 进度值
     */
    public int getProgress() {
        // Maps bytes sent onto 2 to 100 so a started task never shows 0; for example, 512 KB of a
        // 2 MB file gives 2 + 98 × 0.25 = 26.5, cast to 26.
        return (int) (2.0 + 98.0 * filePosition / fileSize);
    }
    
    public boolean isRunning() {
        // The isRunning field stays true after a failure, so the error check is what makes the
        // task read as stopped.
        return isRunning && taskError == null;
    }
    
    public boolean isFinished() {
        return StringUtils.isNotEmpty(fileId);
    }
    
    public String getTaskState() {
        String result = "";
        if (isRunning()) {
            result += "上传进度：" + getProgress();
        } else if (taskError == null) {
            result += "等待中…";
        } else if (taskError instanceof APIException) {
            result += "错误：" + taskError.getMessage();
        } else {
            result += "上传网络异常";
        }
        return result;
    }
    
    private void requestFileToken() {
        // A token kept from an earlier attempt is reused, and only the resume position is fetched
        // again.
        if (!StringUtils.isEmpty(fileToken)) {
            requestStartPosition();
            return;
        }
        final UploadFileTokenAPI api = new UploadFileTokenAPI(isVideo);
        api.setRequestParams(fileFullName, fileSize);
        api.invoke(new HttpAPI.OnSuccessCallback() {

            @Override
            public void onSuccess(HttpAPI a) {
                fileToken = api.getLastResult();
                fileId = api.getFileId();
                if (StringUtils.isEmpty(fileId)) {
                    requestStartPosition();
                } else {
                    onTaskFinished();
                }
            }

        }, this);
    }

    private void requestStartPosition() {
        final UploadFilePosAPI api = new UploadFilePosAPI(isVideo);
        api.setRequestParams(fileFullName, fileSize, fileToken);
        api.invoke(new HttpAPI.OnSuccessCallback() {
            
            @Override
            public void onSuccess(HttpAPI a) {
                // The server's position decides where reading resumes, so bytes it already holds
                // are not sent again.
                filePosition = api.getLastResult();
                uploadFileBySegment();
            }
            
        }, this);
    }
    
    private void uploadFileBySegment() {
        if (StringUtils.isNotEmpty(fileId)) {
            return;
        }
        final UploadFileAPI api = new UploadFileAPI(isVideo);
        byte[] fileBytes = readSegmentBytes();
        if (fileBytes == null) {
            return;
        }
        api.setRequestParams(fileFullName, fileToken, fileBytes);
        api.invoke(new HttpAPI.OnSuccessCallback() {
            
            @Override
            public void onSuccess(HttpAPI a) {
                // Each reply gives the new position; a reply without a file id means more segments
                // remain, so the next one is sent.
                filePosition = api.getLastResult();
                fileId = api.getFileId();
                if (StringUtils.isNotEmpty(fileId)) {
                    onTaskFinished();
                } else {
                    uploadFileBySegment();
                }
            }
        }, this);
    }
    
    /**
     * 
     * @return | 返回接下来此任务中将要上传的文件片段。<b>若</b>读取失败，返回null
     */
    private byte[] readSegmentBytes() {
        InputStream in = null;
        byte[] result = null;
        try {
            in = new FileInputStream(file);
            byte[] current = new byte[FILE_SEGMENT_SIZE];
            in.skip(filePosition);
            SOLog.log("File name: %s, File position: %d", fileFullName, filePosition);
            int length = in.read(current);
            // read can return fewer than 1 MB, as on the last segment, so the result is trimmed to
            // the bytes actually read.
            result = new byte[length];
            System.arraycopy(current, 0, result, 0, length);
        } catch (Exception e) {
            taskError = e;
            // Read errors take the same failure path as request errors, with no api object, and
            // returning null stops the segment chain.
            onFailure(null, e, "读取文件异常");
            SOLog.log(e.toString());
            result = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }
    
    private void onTaskFinished() {
        isRunning = false;
        if (listener != null) {
            listener.onUploadTaskFinish(this);
        }
    }
    
    public String getFileId() {
        return fileId;
    }
    
    public File getFile() {
        return file;
    }
    
    public Throwable getTaskError() {
        return taskError;
    }

    @Override
    public void onFailure(HttpAPI api, Throwable t, String message) {
        taskError = t;
        if (listener != null) {
            listener.onUploadTaskError(this, t, message);
        }
    }

    public void setListener(OnUploadTaskListener listener) {
        this.listener = listener;
    }
}
