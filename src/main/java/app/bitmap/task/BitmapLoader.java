/*
 * Loads an image from a URL as a full-size Bitmap with Glide on a background thread, then passes
 * it to a Callback on the main thread. Any failure is printed and no callback is made.
 */
package app.bitmap.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import app.util.FileUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import java.io.File;

public class BitmapLoader extends AsyncTask {
    public Context context;
    public Callback listener;
    public BitmapLoader(Context context, Callback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Object doInBackground(Object[] objects) {

        String[] args = (String[])objects;

        String imageURL= args[0];

        String name= args[1];

        Bitmap bitmap = null;

        try {
            File dir = new File(FileUtils.getSaveDirectory(context));
            if(!dir.exists()){
                dir.mkdirs();
            }

            // Load the image as a bitmap synchronously at its original size
            FutureTarget<Bitmap> futureTarget = Glide.with(context).asBitmap().load(imageURL).submit();
            // get() blocks the worker thread until Glide finishes; a load error is thrown here and
            // leaves bitmap null.
            bitmap = futureTarget.get();



        }catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    public void onPostExecute(Object o) {
        Bitmap bitmap = (Bitmap)o;
        // A null result from any failure skips the callback, so listeners only receive loaded
        // bitmaps.
        if(bitmap!=null){
            listener.onBitmapLoaded(bitmap);
        }
    }

    public interface Callback{
        void onBitmapLoaded(Bitmap bitmap);
    }
}
