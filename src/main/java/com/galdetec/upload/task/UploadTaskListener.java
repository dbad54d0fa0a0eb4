package com.galdetec.upload.task;

/**
 * Callbacks of one UploadTask, on the main thread. finishUpload's result is 1 when all bytes were
 * accepted.
 */
public interface UploadTaskListener {
	void preUpload(UploadTask task);

	void updateProcess(UploadTask task);

	void finishUpload(UploadTask task, Long result);
}
