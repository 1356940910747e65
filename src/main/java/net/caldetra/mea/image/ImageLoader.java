package net.caldetra.mea.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.caldetra.mea.util.Log;

public class ImageLoader {
    
    private static final String TAG = "ImageLoader";
    
    /**
     * Streams the URL's body into the file at pathToFile. Returns false on any exception, and in
     * that case a partly written file can remain on disk.
     */
    public static boolean downloadAndSaveFile(String fileURL, String pathToFile) {
        HttpURLConnection connection = null;
        InputStream input = null;
        FileOutputStream fos = null;
        boolean succeed = false;
        
        try {
            URL url = new URL(fileURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            
            File file = new File(pathToFile);
            input = connection.getInputStream();
            fos = new FileOutputStream(file);
            // The data is copied in 2048-byte chunks, so the whole image is never held in memory.
            byte[] buffer = new byte[2048];
            int dataRead = 0;
            
            while ((dataRead = input.read(buffer)) != -1) {
                fos.write(buffer, 0, dataRead);
            }
            fos.close();
            
            succeed = true;
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
            closeQuietly(input);
            if (connection != null) {
                connection.disconnect();
            }
        }
        
        return succeed;
    }
    
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    public static Bitmap loadBitmap(String pathToFile) {
        Bitmap bitmap = null;
        
        File file = new File(pathToFile);
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(pathToFile);
        }

        return bitmap;
    }
    
    /**
     * pictureNames must have at least as many entries as pictureURLs, or an
     * ArrayIndexOutOfBoundsException is thrown. Files that already exist are skipped and do not
     * count as failures. Returns the number of failed downloads.
     */
    public static int downloadPictures(String pathToDirectory, String[] pictureURLs, String[] pictureNames) {
        int downloadsFailed = 0;
        String directory = pathToDirectory + File.separator;
        for (int i = 0; i < pictureURLs.length; i++) {
            String path = directory + pictureNames[i];
            File f = new File(path);
            boolean exists = f.exists();
            
            if (!exists) {
                boolean downloadSucceed = downloadAndSaveFile(pictureURLs[i], path);
                if (!downloadSucceed) {
                    downloadsFailed++;
                }
            }
        }
        
        return downloadsFailed;
    }
    
    public static int createDirs(File root, String[] nameOfFolders) {
        int dirCreationFails = 0;
        
        for(String currentDirectory : nameOfFolders) {
            // root and the folder name are joined without a separator, so the folder names need a
            // leading separator.
            File newDir = new File(root + currentDirectory);
            // mkdirs returns false when the directory already exists, so existing folders are
            // counted as failures too.
            boolean success = newDir.mkdirs();
            if (success) {
                Log.d(TAG, "Directory: " + newDir.getPath() + " successfully created!");
            } else {
                dirCreationFails++;
            }
        }
        
        return dirCreationFails;
    }
    
    /**
     * Deletes every entry whose name is not in filesToRetain; a null list deletes everything.
     * Subdirectories are deleted only if they are empty. Returns the count actually deleted, or 0
     * if the folder cannot be listed.
     */
    public static int deleteFiles(String pathToFolder, String[] filesToRetain) {
        File pathToDirectory = new File(pathToFolder);
        File[] files = pathToDirectory.listFiles();
        int deletedFiles = 0;
        
        if (files != null) {
            for (File currentFile : files) {
                boolean deleteFile = true;
                
                if (filesToRetain != null) {
                    for (String currentRetainFile : filesToRetain) {
                        if (currentFile.getName().equals(currentRetainFile)) {
                            deleteFile = false;
                            break;
                        }
                    }
                }
                
                if (deleteFile) {
                    boolean deleteSuccessful = currentFile.delete();
                    if (deleteSuccessful) {
                        deletedFiles++;
                    }
                }
            }
        }
        
        return deletedFiles;
    }
    
    public static void listFiles(String pathToDirectory) {
        File newDir = new File(pathToDirectory);
        File[] files = newDir.listFiles();
        if (files == null) {
            return;
        }
        
        for (int i = 0; i < files.length; i++) {
            Log.d(TAG, i + ": " + newDir.getName() + File.separator +files[i].getName());
        }
    }
   
    /**
    * Decodes the file and scales it to the given width, keeping the aspect ratio.
    */
   public static Bitmap decodeScaledToWidthBitmapFromFile(String _filePath, int targetWidth) {
       Bitmap bitmap = null;
       
       File file = new File(_filePath);
       if (file.exists()) {
           BitmapFactory.Options opt = new BitmapFactory.Options();
           // This first pass reads only the image dimensions into outWidth and outHeight without
           // allocating pixels; dummy is null here.
           opt.inJustDecodeBounds = true;
           @SuppressWarnings("unused")
           Bitmap dummy = BitmapFactory
                   .decodeFile(_filePath, opt);
           int orgWidth = opt.outWidth;
           int orgHeight = opt.outHeight;
           // For example, an 800x600 image with targetWidth 200 gives a factor of 0.25 and a
           // height of 150. If the bounds decode fails, orgWidth is -1 and the factor is negative.
           float scalingFactor = (float) targetWidth / ((float)orgWidth);
           int targetHeigth = (int) ((float)orgHeight * scalingFactor);
           
           // Subsampling by a power of two first keeps the full-size image out of memory;
           // createScaledBitmap then gives the exact size.
           opt.inSampleSize = calculateInSampleSize(opt, targetHeigth, targetWidth);
           opt.inJustDecodeBounds = false;
           bitmap = BitmapFactory.decodeFile(_filePath, opt);
           if (bitmap != null) {
               dummy = bitmap;
               bitmap = Bitmap.createScaledBitmap(dummy, targetWidth, targetHeigth, true);
               boolean equals = false;
               // createScaledBitmap can return its input when the size already matches, so the
               // source is recycled only when a new bitmap was made.
               if ((dummy.getHeight() == bitmap.getHeight()) && (dummy.getWidth() == bitmap.getWidth())) {
                   equals = true;
               }
               if ((!equals) && (!dummy.isRecycled())) {
                   dummy.recycle();                
               }
           }
       }
       
       return bitmap;
   }
   
   /**
   * Decodes the file and scales it to the given height, keeping the aspect ratio.
   */
  public static Bitmap decodeScaledToHeightBitmapFromFile(String _filePath, int targetHeight) {
      Bitmap bitmap = null;
      
      File file = new File(_filePath);
      if (file.exists()) {
          BitmapFactory.Options opt = new BitmapFactory.Options();
          opt.inJustDecodeBounds = true;
          @SuppressWarnings("unused")
          Bitmap dummy = BitmapFactory
                  .decodeFile(_filePath, opt);
          int orgWidth = opt.outWidth;
          int orgHeight = opt.outHeight;
          // For example, an 800x600 image with targetHeight 300 gives a factor of 0.5 and a width
          // of 400.
          float scalingFactor = (float) targetHeight / ((float)orgHeight);
          int targetWidth = (int) ((float)orgWidth * scalingFactor);
          
          opt.inSampleSize = calculateInSampleSize(opt, targetHeight, targetWidth);
          opt.inJustDecodeBounds = false;
          bitmap = BitmapFactory.decodeFile(_filePath, opt);
          if (bitmap != null) {
              dummy = bitmap;
              bitmap = Bitmap.createScaledBitmap(dummy, targetWidth, targetHeight, true);
              boolean equals = false;
              // The source is recycled only if it differs from the scaled result, so the returned
              // bitmap is never recycled.
              if ((dummy.getHeight() == bitmap.getHeight()) && (dummy.getWidth() == bitmap.getWidth())) {
                  equals = true;
              }
              if ((!equals) && (!dummy.isRecycled())) {
                  dummy.recycle();                
              }
          }
      }
      
      return bitmap;
  }

    /**
     * This method loads a bitmap from the resources and scales it 
     * using the inSampleSize attribute. It divides the image's
     * resolution by '_divisor' and subsamples the original image
     * close to that size.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources _res, int _resId, int _divisor)
    {      
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(_res, _resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, _divisor);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(_res, _resId, options);
    }
    
    /**
     * This method loads a bitmap from the resources and scales it 
     * using the inSampleSize attribute, close to the requested
     * height and width.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources _res, int _resId, int _reqHeight, int _reqWidth)
    {      
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(_res, _resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, _reqHeight,  _reqWidth);
        
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(_res, _resId, options);
    }
    
    /**
     * This method loads a bitmap from the given stream and scales it 
     * using the inSampleSize attribute. It divides the image's
     * resolution by '_divisor' and subsamples the original image
     * close to that size.
     */
    public static Bitmap decodeSampledBitmapFromStream(InputStream _inputStream, int _divisor)
    {      
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The second decode reads the same stream again, so it goes through a buffer that is
        // marked here and reset before that decode.
        InputStream stream = new BufferedInputStream(_inputStream);
        stream.mark(Integer.MAX_VALUE);
        BitmapFactory.decodeStream(stream, null, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, _divisor);
        
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        try {
            stream.reset();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return BitmapFactory.decodeStream(stream, null, options);
    }
    
    /**
     * This method loads a bitmap from the given stream and scales it 
     * using the inSampleSize attribute, close to the requested
     * height and width.
     */
    public static Bitmap decodeSampledBitmapFromStream(InputStream _inputStream, int _reqHeight, int _reqWidth) 
    {      
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream stream = new BufferedInputStream(_inputStream);
        stream.mark(Integer.MAX_VALUE);
        BitmapFactory.decodeStream(stream, null, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, _reqHeight,  _reqWidth);
        
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        try {
            stream.reset();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return BitmapFactory.decodeStream(stream, null, options);
    }
    
    public static Bitmap decodeSampledBitmapFromFile(String _filePath, int _divisor) 
    {
    	Bitmap bitmap = null;
    	
        File file = new File(_filePath);
        if (file.exists()) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            @SuppressWarnings("unused")
			Bitmap dummy = BitmapFactory.decodeFile(_filePath, opt);
            
            // Calculate inSampleSize
            opt.inSampleSize = calculateInSampleSize(opt, _divisor);
            
            opt.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(_filePath, opt);
        }
        
        return bitmap;
    }
    
    public static Bitmap decodeSampledBitmapFromFile(String _filePath, int _reqHeight, int _reqWidth) 
    {
    	Bitmap bitmap = null;
    	
        File file = new File(_filePath);
        if (file.exists()) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            @SuppressWarnings("unused")
			Bitmap dummy = BitmapFactory.decodeFile(_filePath, opt);
            
            // Calculate inSampleSize
            opt.inSampleSize = calculateInSampleSize(opt, _reqHeight,  _reqWidth);
           
            opt.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(_filePath, opt);
        }
        
        return bitmap;
    }
    
    /**
     * Is called by the logic before decoding a file (e.g. picture).
     * It divides the picture's resolution by the given divisor and 
     * then decreases the needed memory by multiples of two.
     * 
     * @param _options - options containing the resolution (outHeight/outWidth)
     * @param _divisor - Original resolution is divided by this
     * 
     * @return inSampleSize - sample size for the bitmapfactory
     */
    public static int calculateInSampleSize(BitmapFactory.Options _options, int _divisor) 
    {
        // Raw height and width of image
        final int height = _options.outHeight;
        final int width = _options.outWidth;
        int inSampleSize = 1;

        // _divisor must not be zero. For example, 1000x800 with divisor 4 requests 250x200; halves
        // of 500x400 give an inSampleSize of 2, because 250/4 is not greater than 250.
        final int reqHeight = height / _divisor; 
        final int reqWidth = (int) width / _divisor; 
        
        // This is true for any divisor above 1, so a divisor of 1 always gives 1.
        if (height > reqHeight || width > reqWidth) {            
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
    
    public static int calculateInSampleSize(BitmapFactory.Options _options, int _reqHeight, int _reqWidth)
    {
        // Raw height and width of image
        final int height = _options.outHeight;
        final int width = _options.outWidth;
        int inSampleSize = 1;

        // The result is the largest power of two that keeps both sampled sides at or above the
        // request. For example, 2000x1000 requested as 400x400 gives 2, since 500/4 is not greater
        // than 400.
        if (height > _reqHeight || width > _reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > _reqHeight
                    && (halfWidth / inSampleSize) > _reqWidth) {
                inSampleSize *= 2;
            }
        }
        
        return inSampleSize;
    }
}
