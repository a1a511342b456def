package org.ralbevik.gui.examples;

/*
 * Interface de notification pour un declenchement d'evenement
 * sur un objet SteppedHttpUploader
 */
public interface HttpUploaderObserver {

	void uploadProgress(SteppedHttpUploader uploader);
	void uploadDone(SteppedHttpUploader uploader);
	void uploadInterrupted(SteppedHttpUploader uploader);
	
}
