package net.caldetra.mea.image;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.controll.NetworkController;

/**
 * There is one process-wide instance whose main-thread Handler receives task state messages. The
 * URL list and the task queue are used without locking, so calls are expected from the main
 * thread.
 */
@SuppressLint("HandlerLeak")
public class ImageRequest {
	
	private static final String TAG = "ImageRequest";
	
	/*
	 * Status indicators
	 */
    public static final int DOWNLOAD_FAILED = -1;
    public static final int DOWNLOAD_STARTED = 1;
    public static final int DOWNLOAD_COMPLETE = 2;
	
	 // Sets the amount of time an idle thread waits before terminating
    private static final int KEEP_ALIVE_TIME = 1;
    
    // Sets the Time Unit to seconds
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
    
	/*
	 * Creates a single static instance of ImageRequest
	 */
	private static ImageRequest sInstance = new ImageRequest();
	
    // Sets the initial threadpool size to 8
    private static final int CORE_POOL_SIZE = 8;

    // Sets the maximum threadpool size to 50
    private static final int MAXIMUM_POOL_SIZE = 50;
    
	/**
	 * Holds the URLs that are queued or downloading, so the same URL is never started twice at
	 * once.
	 */
	private final List<String> mCurrentlyProcessingUrls; 
	/*
	 * A queue of Runnables for downloading images
	 */
	private final BlockingQueue<Runnable> mDownloadRunnableWorkQueue;

	/*
	 * A queue of ImageDownloadTask objects for reuse
	 */
	private final Queue<ImageDownloadTask> mImageDownloadTaskWorkQueue;

	/*
	 * Tasks that are queued or downloading
	 */
	private final List<ImageDownloadTask> mActiveTasks;
	private final ThreadPoolExecutor mDownloadThreadPool;
	private Handler mHandler;

	/**
	 * Constructor for ImageRequest with private access.
	 */
	private ImageRequest() {
		
		mCurrentlyProcessingUrls = new ArrayList<String>();
		
		mDownloadRunnableWorkQueue = new LinkedBlockingQueue<Runnable>();
		
		mImageDownloadTaskWorkQueue = new LinkedBlockingQueue<ImageDownloadTask>();
		
		mActiveTasks = new ArrayList<ImageDownloadTask>();
		
		// With an unbounded queue, the pool never grows beyond its 8 core threads;
		// MAXIMUM_POOL_SIZE has no effect.
		mDownloadThreadPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, mDownloadRunnableWorkQueue);		
		
		mHandler = new Handler(Looper.getMainLooper()) {
			  @Override
			  public void handleMessage(Message inputMessage) {
				  // Get the ImageDownloadTask instance from the incoming Message
				  ImageDownloadTask photoTask = (ImageDownloadTask) inputMessage.obj;

				  // Handle possible message types
				  switch (inputMessage.what) {
				  
				  // The download is done
				  case DOWNLOAD_COMPLETE:
					  // Completion is reported with the image URL. Failure is reported with the
					  // string "-1" instead, so the listener cannot tell which URL failed.
					  notifyNetworkController(photoTask.getImageURL());
					  recycleTask(photoTask);
					  break;

				  case DOWNLOAD_FAILED:
					  notifyNetworkController(Integer.toString(DOWNLOAD_FAILED));
					  recycleTask(photoTask);
					  break;
				  // STARTED messages fall through to here and are ignored.
				  default:
					  // Otherwise, calls the super method
					  super.handleMessage(inputMessage);
				  }
			  }
		};
	}

	/**
	 * Returns the singleton instance of this ImageRequest class.
	 */
	public static ImageRequest getInstance() {
		return sInstance;
	}

	/**
	 * Handles the state changes of the ImageDownloadTasks
	 * 
	 * @param task
	 * @param state
	 */
	public void handleState(ImageDownloadTask task, int state) {
		// Posts the state to the main looper, so the callbacks above run on the UI thread and not
		// on the download thread.
		mHandler.obtainMessage(state, task).sendToTarget();

	}

	/**
	 * Cancels all Threads and Tasks
	 */
	public static void cancelAll() {
		
		// Copies the tasks that are queued or downloading.
		ImageDownloadTask[] taskArray = new ImageDownloadTask[sInstance.mActiveTasks.size()];
		
		sInstance.mActiveTasks.toArray(taskArray);

		// Locks on the singleton to ensure there are no concurrency issues  
        synchronized (sInstance) {
        	for (ImageDownloadTask task : taskArray) {
        		// Gets the current download thread
                Thread thread = task.mDownloadThread;
                if (null != thread) {
                    thread.interrupt();
                }
                sInstance.mDownloadThreadPool.remove(task.getHTTPDownloadRunnable());
            }
        }
        
        sInstance.mActiveTasks.clear();
        sInstance.mImageDownloadTaskWorkQueue.clear();
        sInstance.mCurrentlyProcessingUrls.clear();
	}

	/**
	 * Cancels the download of the given image url
	 * 
	 * @param imageUrl
	 */
	public static void removeDownload(String imageUrl) {
		
		ImageDownloadTask downloaderTask = null;
		
		// Searches the tasks that are queued or downloading.
		for (ImageDownloadTask currentTask : sInstance.mActiveTasks) {
			String downloadedUrl = currentTask.getImageURL();
			if (downloadedUrl != null) {
				if (downloadedUrl.equals(imageUrl)) {
					downloaderTask = currentTask;
					break;
				}
			}
		}

		if (downloaderTask != null) {
			synchronized (sInstance) {
				Thread thread = downloaderTask.getCurrentThread();
				if (thread != null) {
					thread.interrupt();
				}
			}

			sInstance.mDownloadThreadPool.remove(downloaderTask
					.getHTTPDownloadRunnable());
			sInstance.mActiveTasks.remove(downloaderTask);
			sInstance.mCurrentlyProcessingUrls.remove(imageUrl);
		}
	}

	/**
	 * Starts the download of an image.
	 * 
	 * @param imageURL
	 */
	public static void startDownload(String imageURL) {		

		// A URL already in progress is ignored, so a duplicate request gets no separate callback.
		if (!sInstance.mCurrentlyProcessingUrls.contains(imageURL)) {
			
			sInstance.mCurrentlyProcessingUrls.add(imageURL);

			// Gets a task from the mImageDownloadTaskWorkQueue
			ImageDownloadTask downloadTask = sInstance.mImageDownloadTaskWorkQueue.poll();

			// If the queue was empty, create a new task instead
			if (null == downloadTask) {
				downloadTask = new ImageDownloadTask();
			}

			// Initializes the downloader task
			downloadTask.initializeDownloaderTask(sInstance, imageURL);
			
			// The same task object is reused across downloads, so it must be recycled before it is
			// initialized again.
			sInstance.mActiveTasks.add(downloadTask);
			sInstance.mDownloadThreadPool.execute(downloadTask.getHTTPDownloadRunnable());
		}
	}

	/**
	 * Returns a downloaded ImageDownloadTask to the task queue.
	 * 
	 * @param downloadTask
	 */
	private void recycleTask(ImageDownloadTask downloadTask) {
		sInstance.mCurrentlyProcessingUrls.remove(downloadTask.getImageURL());
		sInstance.mActiveTasks.remove(downloadTask);
		
		// Frees up memory in the task
		downloadTask.recycle();
		
		// When nothing is pending, the reuse pool is emptied so idle tasks are not kept; otherwise
		// the task is offered back for reuse.
		if (sInstance.mCurrentlyProcessingUrls.size() == 0) {
			mImageDownloadTaskWorkQueue.clear();
		} else {
			mImageDownloadTaskWorkQueue.offer(downloadTask);
		}
		
	}

	private void notifyNetworkController(String imageURL) {
		NetworkController.getInstance().
			networkTaskFinished(EEventType.downloadSingleImage, imageURL);
	}
}
