/*
 * Runs one image download on a pool thread for a task reached through
 * ImageRunnableDownloadMethods. It registers its thread with the task, reports started, saves the
 * task's URL into a cache file, then always reports completed or failed and unregisters the
 * thread.
 */
package net.caldetra.mea.image;

import net.caldetra.mea.settings.AppSettings;

public class ImageDownloadRunnable implements Runnable {
	
	public static final int HTTP_STATE_FAILED = -1;
    public static final int HTTP_STATE_STARTED = 0;
    public static final int HTTP_STATE_COMPLETED = 1; 
	
	private final ImageRunnableDownloadMethods mImageDownloadTask;
	
	public interface ImageRunnableDownloadMethods{
		public void setDownloadThread(Thread currentThread);
		public void handleDownloadState(int state);
		public String getImageURL();
	}	
	
	public ImageDownloadRunnable(ImageRunnableDownloadMethods downloadPhotoTask) {
		mImageDownloadTask = downloadPhotoTask;
	}

	@Override
	public void run() {
		// Publishing the thread lets the task's owner interrupt it to cancel; it is set back to
		// null in finally.
		mImageDownloadTask.setDownloadThread(Thread.currentThread());
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		
		boolean downLoadSuccess = false;
        try {
            /*
             * Before continuing, checks to see that the Thread hasn't
             * been interrupted
             */
            if (Thread.interrupted()) {

                throw new InterruptedException();

            }
            
            mImageDownloadTask.handleDownloadState(HTTP_STATE_STARTED);
            
            String imageurl = mImageDownloadTask.getImageURL();
            String	pictures_folder	=	AppSettings.rootDir+"/CashedPictures/";
            // Naming the file by the URL's hashCode maps the same URL to the same file each time.
            String fileName		= pictures_folder	+"/"+	imageurl.hashCode();
            
            downLoadSuccess = ImageLoader.downloadAndSaveFile(imageurl, fileName);
            
        } catch (Exception e) {
           
            e.printStackTrace();
        } finally {
            
            // Runs after exceptions too, so each run ends with exactly one completed or failed
            // report.
            if (downLoadSuccess) {
                mImageDownloadTask.handleDownloadState(HTTP_STATE_COMPLETED);
            } else {
                mImageDownloadTask.handleDownloadState(HTTP_STATE_FAILED);
            }
            
            mImageDownloadTask.setDownloadThread(null);

            // Clears the interrupted flag of the current thread
            Thread.interrupted();

        }
	}

}
