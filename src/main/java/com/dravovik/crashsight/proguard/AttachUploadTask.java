/*
 * Uploads one crash attachment to object storage as a Runnable, following the state held in the
 * token bean's upload record. run checks that a network is present and allowed by the configured
 * network-type limit, and zips the attachment if needed. It then either sends the whole zip in one
 * request or runs a multipart upload: init, parts, then complete, with each remote call wrapped in
 * a retry helper. Return codes and timestamps go into the token bean's CrashAttachUpTime and are
 * saved after each step. The record's state and progress are also saved, so a later run resumes
 * where this one stopped, and outcomes are reported through finishUpload.
 */
package com.dravovik.crashsight.proguard;

import android.content.Context;
import android.os.Process;

import com.dravovik.crashsight.crashreport.common.info.AppInfo;
import com.dravovik.crashsight.crashreport.common.info.AttachManager;
import com.dravovik.crashsight.crashreport.common.info.CosTokenBean;
import com.dravovik.crashsight.crashreport.common.info.CrashAttachUpRecord;
import com.dravovik.crashsight.crashreport.common.info.CrashAttachUpTime;
import com.dravovik.crashsight.crashreport.common.info.DeviceInfo;
import com.dravovik.crashsight.crashreport.common.strategy.StrategyManager;

import java.io.File;

/**
 * One instance handles one token bean; run resets the byte and chunk counters, so the same
 * instance can be run again.
 */
public final class AttachUploadTask implements Runnable {

    private final int cmd;
    private final Context context;
    private final CosUploader uploader;
    private final CosTokenBean cosTokenBean;
    private final UploadCallback callback;
    /**
     * Counts total attempts, not extra retries: 2 means one first try plus one retry.
     */
    private int maxRetries = 2;
    /**
     * Milliseconds slept before every attempt after the first.
     */
    private int retryDelayMs = 10000;

    /**
     * Reset to zero at the start of run; afterwards changed only through recordChunk and
     * addPendingBytes.
     */
    private int chunkCount = 0;
    private long chunkBytes = 0L;
    private long pendingBytes = 0L;
    /**
     * Only context, cmd, token bean and callback are passed on; the private constructor fixes two
     * attempts and a 10000 ms delay.
     */
    public AttachUploadTask(Context context, int priority, int cmd, CosTokenBean cosTokenBean, String path, String appId,UploadCallback callback, boolean allowRetry, boolean deleteAfterUpload) {
        this(context, cmd, cosTokenBean, path, appId,callback, 2, 10000);
    }

    /**
     * The getInstance calls make sure those singletons exist before run; only the CosUploader
     * instance is kept, and it is shared by all retry helpers.
     */
    private AttachUploadTask(Context context, int cmd, CosTokenBean cosTokenBean, String path, String appId, UploadCallback callback, int maxRetries, int retryDelay) {
        this.context = context;
        AppInfo.getInstance(context);

        this.cosTokenBean = cosTokenBean;

        StrategyManager.getInstance();

        this.uploader = CosUploader.getInstance(context);

        TaskScheduler.getInstance();

        this.callback = callback;
        this.cmd = cmd;

        this.maxRetries = 2;
        this.retryDelayMs = 10000;
    }

    /**
     * Gets a multipart upload id from initMultipartUpload; a null or empty result counts as
     * failure. With maxRetries 2, attempt 1 fails, the loop sleeps 10000 ms, and attempt 2 runs;
     * if that also fails, null is returned.
     */
    private String uploadWithRetry() {

        int attempted = 0;
        while (attempted++ < this.maxRetries) {

            if (attempted > 1) {
                LogUtil.warn("[Upload] Failed to upload last time, wait and try(%d) again.", attempted);
                Utils.sleep(this.retryDelayMs);
            }

            LogUtil.debug("[UploadId] Upload to %s with cmd %d (pid=%d | tid=%d).", cosTokenBean.uploadUrl, this.cmd, Process.myPid(), Process.myTid());
            String result = uploader.initMultipartUpload(this, cosTokenBean);

            boolean isSuccess = !Utils.isEmpty(result);
            if (isSuccess) {
                return result;
            }
        }
        return null;
    }

    /**
     * Same retry pattern as uploadWithRetry, but returns the ETag for one part, which run then
     * writes into the completion XML.
     */
    private String uploadPartWithRetry(String uploadId, String partNumber, byte[] partData) {
        int attempted = 0;
        while (attempted++ < this.maxRetries) {
            if (attempted > 1) {
                LogUtil.warn("[Upload] Failed to upload last time, wait and try(%d) again.", attempted);
                Utils.sleep(this.retryDelayMs);
            }

            LogUtil.debug("[UploadPart] Upload to %s with cmd %d (pid=%d | tid=%d).", cosTokenBean.uploadUrl, this.cmd, Process.myPid(), Process.myTid());

            String result = uploader.uploadPart(this,cosTokenBean, uploadId, partNumber, partData);

            boolean isSuccess = !Utils.isEmpty(result);
            if (isSuccess) {
                return result;
            }
        }
        return null;
    }

    /**
     * Common exit for every reported outcome: it stamps and saves the upload end time, logs the
     * result, and notifies the callback if one was given. errorCode is used only in the failure
     * log line.
     */
    private void finishUpload(Object response, boolean success, int errorCode, String errorMsg) {
        CrashAttachUpTime uploadMonitor = cosTokenBean.attachUpTime;
        LogUtil.debug("[attach] saveUploadEnd ...");
        uploadMonitor.uploadEndTime = System.currentTimeMillis();
        uploadMonitor.save();

        if (success) {
            LogUtil.info("[attach][Upload] Success: %s", "cosUpload");
        } else {
            LogUtil.warn("[attach][Upload] Failed to upload(%d) %s: %s", errorCode, "cosUpload", errorMsg);
        }


        if (callback != null) {
            callback.onUploadResult(success);
        }
    }

    /**
     * Sends the accumulated completion XML for uploadId; returns true on the first successful
     * attempt, false after maxRetries failures.
     */
    private boolean completeUploadWithRetry(String uploadId,byte[] data) {
        int attempts = 0;
        while (attempts++ < this.maxRetries) {
            if (attempts > 1) {
                LogUtil.warn("[Upload][completeUploadPart] Failed to upload last time, wait and try(%d) again.", attempts);
                Utils.sleep(this.retryDelayMs);
            }
            LogUtil.debug("[CompleteUpload] Upload to %s with cmd %d (pid=%d | tid=%d).", cosTokenBean.uploadUrl,this.cmd, Process.myPid(), Process.myTid());
            boolean success = uploader.completeMultipartUpload(this,cosTokenBean, uploadId, data);
            if (success) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the whole zip in a single request, with the same attempt count and delay as the
     * multipart helpers.
     */
    private boolean uploadOnceWithRetry(byte[] data) {
        int attempts = 0;
        while (attempts++ < this.maxRetries) {
            if (attempts > 1) {
                LogUtil.warn("[attach][uploadOnce] Failed to upload last time, wait and try(%d) again.", attempts);
                Utils.sleep(this.retryDelayMs);
            }
            LogUtil.debug("[UploadOnce] Upload to %s with cmd %d (pid=%d | tid=%d).", cosTokenBean.uploadUrl,this.cmd, Process.myPid(), Process.myTid());
            boolean success = uploader.uploadOnce(data,this,cosTokenBean);
            if (success) {
                return true;
            }
        }
        return false;
    }

    /**
     * Public hook for counting uploaded chunks and their total bytes during the current run.
     */
    public final void recordChunk(long size) {
        ++this.chunkCount;
        this.chunkBytes += size;
    }

    /**
     * Adds to the running total of bytes still pending for the current run.
     */
    public final void addPendingBytes(long size) {
        this.pendingBytes += size;
    }


    /**
     * Control flows through the record's state: 1 zips, then 2 uploads the zip in one request, or
     * 3, 4 and 5 run the multipart steps in sequence within one pass.
     */
    @Override
    public final void run() {
        try {
            if (this.cosTokenBean == null) {
                return;
            }
            // Only the identifiers are printed; the secret key, session token and customer key
            // slots are filled with asterisks.
            if (LogUtil.isDebug) {
                Object[] logArgs = new Object[16];
                logArgs[0] = this.cosTokenBean.id;
                logArgs[1] = this.cosTokenBean.type;
                logArgs[2] = this.cosTokenBean.bucket;
                logArgs[3] = this.cosTokenBean.region;
                logArgs[4] = this.cosTokenBean.domain;
                logArgs[5] = this.cosTokenBean.tmpSecretId;
                logArgs[6] = "******";
                logArgs[7] = "******";
                logArgs[8] = this.cosTokenBean.appId;
                logArgs[9] = this.cosTokenBean.appVersion;
                logArgs[10] = this.cosTokenBean.csCachedAttachmentPath;
                logArgs[11] = this.cosTokenBean.expUid;
                logArgs[12] = this.cosTokenBean.uriPath;
                logArgs[13] = "******";
                logArgs[14] = this.cosTokenBean.customerKeyMd5;
                logArgs[15] = this.cosTokenBean.expUid;
                LogUtil.info("[attach] CosTokenBean\nid:[%d]\ntype:[%d]\nbucket:[%s]\nregion:[%s]\ndomain:[%s]\ntmpSecretId:[%s]\ntmpSecretKey:[%s]\nsessionToken:[%s]\nappId:[%s]\nappVersion:[%s]\ncsCachedAttachmentPath:[%s]\nexpUid:[%s]\nuriPath:[%s]\ncustomerKey:[%s]\ncustomerKeyMd5:[%s]\nexpUid:[%s]\n",
                        logArgs);
            }

            int i;
            this.chunkCount = 0;
            this.chunkBytes = 0L;
            this.pendingBytes = 0L;

            String networkType = DeviceInfo.getNetworkType(this.context);
            CrashAttachUpTime uploadMonitor = this.cosTokenBean.attachUpTime;
            uploadMonitor.networkType = networkType;
            // A null network type is treated as no connection: code 9 is saved and nothing is
            // uploaded.
            if (networkType == null) {
                LogUtil.debug("[attach] saveRetCode ...");
                uploadMonitor.retCode = 9;
                uploadMonitor.save();
                String errorMsg = "[attach] network is not available";
                finishUpload(null, false, 0, errorMsg);
                return;
            }

            // Limit 1 allows only WIFI, and limit 2 allows anything except WIFI; any other value
            // places no restriction. Either mismatch records code 10 with a reason message.
            i = AttachManager.getInstance().getNetworkTypeLimit();
            boolean networkValid = true;
            if (i == 1) {
                if (!networkType.equalsIgnoreCase("WIFI")) {
                    uploadMonitor = this.cosTokenBean.attachUpTime;
                    LogUtil.debug("[attach] saveCodeMsg ...");
                    uploadMonitor.retCode = 10;
                    String errorMsg2 = "[attach] cloudControlNetWorkType is 1, but not using WIFI";
                    uploadMonitor.retMsg = errorMsg2;
                    uploadMonitor.save();
                    String warnMsg = uploadMonitor.retMsg;
                    LogUtil.warn(warnMsg);
                    networkValid = false;
                }
            } else if (i == 2 && networkType.equalsIgnoreCase("WIFI")) {
                uploadMonitor = this.cosTokenBean.attachUpTime;
                LogUtil.debug("[attach] saveCodeMsg ...");
                uploadMonitor.retCode = 10;
                String errorMsg3 = "[attach] cloudControlNetWorkType is 2, but using WIFI";
                uploadMonitor.retMsg = errorMsg3;
                uploadMonitor.save();
                String warnMsg2 = uploadMonitor.retMsg;
                LogUtil.warn(warnMsg2);
                networkValid = false;
            }

            if (!networkValid) {
                String reason = "network mismatch";
                finishUpload(null, false, 0, reason);
                return;
            }
            // The start time is written only after the network checks pass, so rejected runs have
            // no upload start time.
            uploadMonitor = this.cosTokenBean.attachUpTime;
            LogUtil.debug("[attach] saveUploadStart ...");
            uploadMonitor.uploadStartTime = System.currentTimeMillis();
            uploadMonitor.save();

            // state 1: zip pending, 2: single upload, 3: init multipart, 4: upload parts, 5: complete multipart
            CrashAttachUpRecord record = this.cosTokenBean.attachUpRecord;
            String errorMsg4;
            // Code 2 is saved before zipping and is replaced by 0 only after zipAttachment returns
            // non-null. A failed zip therefore keeps the zip-stage code, and its message comes
            // from the monitor.
            if (record.state == 1) {
                AttachManager tokenManager = AttachManager.getInstance();
                File zipFile = new File(record.attachPath);
                CrashAttachUpTime zipTimeMonitor = this.cosTokenBean.attachUpTime;
                errorMsg4 = "[attach] saveZipStartError ...";
                LogUtil.debug(errorMsg4);
                zipTimeMonitor.retCode = 2;
                zipTimeMonitor.zipStartTime = System.currentTimeMillis();
                zipTimeMonitor.save();

                boolean zipSuccess = tokenManager.zipAttachment(zipFile, this.cosTokenBean) != null;
                if (!zipSuccess) {
                    errorMsg4 = this.cosTokenBean.attachUpTime.retMsg;
                    finishUpload(null, false, 0, errorMsg4);
                    return;
                }

                zipTimeMonitor = this.cosTokenBean.attachUpTime;
                LogUtil.debug("[attach] saveZipEnd ...");
                zipTimeMonitor.retCode = 0;
                zipTimeMonitor.zipEndTime = System.currentTimeMillis();
                zipTimeMonitor.save();
                record.onZipFinished();
            }

            // Read again after the zip step, so a state changed by onZipFinished decides between
            // the single and multipart paths.
            int state = record.state;
            if (state == 2) {
                File file = new File(record.zipPath);
                // Reads the zip from offset 0 for zipSize bytes; a null result means the read
                // failed and its message was left in the monitor.
                byte[] fileData = Utils.readFile(file, 0L, record.zipSize, this.cosTokenBean.attachUpTime);
                boolean uploadSuccess = fileData != null;
                if (!uploadSuccess) {
                    String errorMsg5 = this.cosTokenBean.attachUpTime.retMsg;
                    finishUpload(null, false, 0, errorMsg5);
                    return;
                }

                boolean result = uploadOnceWithRetry(fileData);
                boolean uploadResult = result;
                if (!uploadResult) {
                    CrashAttachUpTime attachUpTime = this.cosTokenBean.attachUpTime;
                    // Code 12 marks a failed single upload; the code passed to finishUpload only
                    // affects the log line.
                    attachUpTime.retCode = 12;
                    String errorMsg6 = attachUpTime.retMsg;
                    finishUpload(null, false, 2, errorMsg6);
                    return;
                }

                record.onUploadSuccess(this.cosTokenBean);
                finishUpload(null, true, 1, "");

            } else {
                // A record already in state 4 or 5 skips init and reuses its stored uploadId.
                if (state == 3) {
                    record.uploadId = uploadWithRetry();
                    boolean uploadResult = !Utils.isEmpty(record.uploadId);
                    if (uploadResult) {
                        CrashAttachUpTime uploadTimeMonitor = this.cosTokenBean.attachUpTime;
                        LogUtil.debug("[attach] saveUploadEnd ...");
                        uploadTimeMonitor.uploadEndTime = System.currentTimeMillis();
                        uploadTimeMonitor.save();

                        // Moving to 4 and saving lets the part loop below run in this same pass,
                        // and lets a later run skip init.
                        record.state = 4;
                        record.saveState();
                    } else {
                        // Code 13 marks a failed init; the record stays in state 3, so a later run
                        // tries init again.
                        int returnCode = 13;
                        CrashAttachUpTime attachUpTime = this.cosTokenBean.attachUpTime;
                        attachUpTime.retCode = returnCode;
                        errorMsg4 = attachUpTime.retMsg;
                        finishUpload(null, false, 1, errorMsg4);
                        return;
                    }
                }

                // Resumes from the saved offset and part number. With zipSize 2500, partSize 1000,
                // and a fresh start at offset 0, three parts of 1000, 1000 and 500 bytes are sent,
                // and the third brings readLen to 2500.
                if (record.state == 4) {
                    StringBuilder partBuilder = new StringBuilder();
                    partBuilder.append(record.completeXml);
                    long readLen = record.uploadedSize;
                    int partNumber = record.partNumber;
                    long partSize = AttachManager.getInstance().getPartSize();

                    // Each pass reads at most partSize bytes from readLen onward, so the last part
                    // may be shorter.
                    while (readLen < record.zipSize) {
                        File file = new File(record.zipPath);
                        byte[] partData = Utils.readFile(file, readLen, partSize, this.cosTokenBean.attachUpTime);
                        boolean hasData = partData != null;
                        if (!hasData) {
                            String errorMsg7 = this.cosTokenBean.attachUpTime.retMsg;
                            finishUpload(null, false, 1, errorMsg7);
                            return;
                        }

                        String eTag = uploadPartWithRetry(record.uploadId, String.valueOf(partNumber), partData);
                        boolean uploadSuccess = !Utils.isEmpty(eTag);
                        if (!uploadSuccess) {
                            CrashAttachUpTime uploadError = this.cosTokenBean.attachUpTime;
                            // Code 14 marks a failed part. Progress up to the previous part was
                            // already saved, so a retry run starts at this part.
                            uploadError.retCode = 14;
                            String errorMsg9 = uploadError.retMsg;
                            finishUpload(null, false, 1, errorMsg9);
                            return;
                        }

                        // The offset advances by the bytes actually read, not by partSize, which
                        // keeps it exact for a short last part.
                        long length = partData.length;
                        CrashAttachUpTime uploadTimeMonitor = this.cosTokenBean.attachUpTime;
                        LogUtil.debug("[attach] saveUploadEnd ...");
                        uploadTimeMonitor.uploadEndTime = System.currentTimeMillis();
                        uploadTimeMonitor.save();

                        // Each successful part adds a Part entry with its number and ETag to the
                        // completion XML.
                        partBuilder.append("<Part>\n");
                        partBuilder.append("<PartNumber>");
                        partBuilder.append(partNumber);
                        partBuilder.append("</PartNumber>\n");
                        partBuilder.append("<ETag>");
                        partBuilder.append(eTag);
                        partBuilder.append("</ETag>\n");
                        partBuilder.append("</Part>\n");

                        readLen += length;

                        LogUtil.debug("[attach] readLen=[%d] zipAttachSize=[%d]", readLen, record.zipSize);
                        // Only an exact match with zipSize closes the XML and moves to state 5;
                        // the loop then stops without saving progress through DbManager.
                        if (readLen == record.zipSize) {
                            partBuilder.append("</CompleteMultipartUpload>");
                            record.completeXml = partBuilder.toString();
                            record.state = 5;
                            record.saveState();
                            break;
                        }
                        // The part number is incremented only when more data remains, so the saved
                        // number is the next part to send.
                        ++partNumber;

                        // persist progress so an interrupted multipart upload can resume
                        record.partNumber = partNumber;
                        record.uploadedSize = readLen;
                        record.completeXml = partBuilder.toString();
                        DbManager dbManager = DbManager.getInstance();
                        if (dbManager != null) {
                            // The key includes the record id, so each attachment record is stored
                            // under its own entry.
                            String recordKey = "attach_up_record_" + record.recordId;
                            if (dbManager.save(1004, recordKey, Utils.serialize(record), null, true)) {
                                LogUtil.debug("[attach] save attach up record success, key=[%s]", recordKey);
                            } else {
                                LogUtil.warn("[attach] save attach up record  failed, key=[%s]", recordKey);
                            }
                            // Called after either save outcome, whenever a DbManager instance
                            // exists.
                            record.afterSave();
                        }
                    }
                }

                // Reached directly after the part loop or on a later run that was saved in state
                // 5; only success calls onUploadSuccess.
                if (record.state == 5) {
                    boolean completeSuccess = completeUploadWithRetry(record.uploadId, ByteUtil.toBytes(record.completeXml));
                    if (completeSuccess) {
                        record.onUploadSuccess(this.cosTokenBean);
                        finishUpload(null, true, 2, "");
                    } else {
                        CrashAttachUpTime completeError = this.cosTokenBean.attachUpTime;
                        // Code 15 marks a failed completion; the record stays in state 5, so a
                        // later run retries only this step.
                        completeError.retCode = 15;
                        String errorMsg11 = completeError.retMsg;
                        finishUpload(null, false, 1, errorMsg11);
                    }
                }
            }
            return;
        } catch (Throwable throwable) {

            // LogUtil.error reports whether it handled the throwable; if not, the stack trace is
            // printed instead.
            if (!LogUtil.error(throwable)) {
                throwable.printStackTrace();
            }
            // The token bean is non-null here, because the null check returns before any step that
            // can throw. Code 11 and the throwable text are recorded before reporting failure.
            CrashAttachUpTime exceptionMonitor = this.cosTokenBean.attachUpTime;
            exceptionMonitor.retCode = 11;
            String errorMsg12 = throwable.toString();
            exceptionMonitor.retMsg = errorMsg12;
            String exceptionMsg = this.cosTokenBean.attachUpTime.retMsg;
            finishUpload(null, false, 1, exceptionMsg);
        }
    }
}
