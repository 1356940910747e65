package net.caldetra.mea.image;

/**
 * One image download handed to ImageRequest's pool: it holds the URL and the runnable that does
 * the work, and turns the runnable's HTTP states into ImageRequest's download states. Tasks are
 * reused, so initializeDownloaderTask and recycle bracket each download.
 */
public class ImageDownloadTask implements ImageDownloadRunnable.ImageRunnableDownloadMethods {

	/**
	 * Static, so every initializeDownloaderTask call replaces it for all tasks. It is also the
	 * lock that guards mDownloadThread.
	 */
	private static ImageRequest sImageRequest;

	private final Runnable mDownloadRunnable;
	private String mImageURL;

	/**
	 * The thread running the download, or null; read by ImageRequest to interrupt it.
	 */
	Thread mDownloadThread;

	public ImageDownloadTask() {
		mDownloadRunnable = new ImageDownloadRunnable(this);
	}

	void initializeDownloaderTask(ImageRequest imageRequest, String imageURL) {
		sImageRequest = imageRequest;
		mImageURL = imageURL;
	}

	/**
	 * Drops the URL so the recycled task keeps nothing from its last download.
	 */
	void recycle() {
		mImageURL = null;
	}

	Runnable getHTTPDownloadRunnable() {
		return mDownloadRunnable;
	}

	public Thread getCurrentThread() {
		// Locks on sImageRequest, so initializeDownloaderTask must have run first; a null lock
		// throws.
		synchronized (sImageRequest) {
			return mDownloadThread;
		}
	}

	@Override
	public void setDownloadThread(Thread currentThread) {
		synchronized (sImageRequest) {
			mDownloadThread = currentThread;
		}
	}

	@Override
	public String getImageURL() {
		return mImageURL;
	}

	@Override
	public void handleDownloadState(int state) {
		int outState;

		switch (state) {
			case ImageDownloadRunnable.HTTP_STATE_COMPLETED:
				outState = ImageRequest.DOWNLOAD_COMPLETE;
				break;
			case ImageDownloadRunnable.HTTP_STATE_FAILED:
				outState = ImageRequest.DOWNLOAD_FAILED;
				break;
			// Every other runnable state, including the start, is reported as DOWNLOAD_STARTED.
			default:
				outState = ImageRequest.DOWNLOAD_STARTED;
				break;
		}

		sImageRequest.handleState(this, outState);
	}
}
