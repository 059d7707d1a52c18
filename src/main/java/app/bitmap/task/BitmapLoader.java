package app.bitmap.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import app.card.editor.util.FileUtils;

import d.b.a.g_2;
import d.b.a.h_2;
import d.b.a.p.d_2;
import d.b.a.r.e_2;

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

        // Callers must pass at least two strings, URL first. These reads sit outside the try, so a
        // shorter array throws instead of returning null.
        String[] urls = (String[])objects;

        String imageURL= urls[0];

        String name= urls[1];

        Bitmap bitmap = null;

        try {
            File f = new File(FileUtils.getSaveDirectory(context));
            if(!f.exists()){
                f.mkdirs();
            }

            // Load the image as a bitmap synchronously at its original size
            h_2 requestManager = d.b.a.b_2.d(context);
            g_2 requestBuilder = new g_2(requestManager.o, requestManager, Bitmap.class, requestManager.p).a(h_2.z);
            requestBuilder.T = imageURL;
            requestBuilder.W = true;
            d_2 futureTarget = new d_2(Integer.MIN_VALUE, Integer.MIN_VALUE);
            requestBuilder.t(futureTarget, futureTarget, requestBuilder, e_2.b);
            // Blocks this background thread until the result arrives. Any failure is only logged
            // and leaves bitmap null.
            bitmap = (Bitmap) futureTarget.get();



        }catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    public void onPostExecute(Object o) {
        Bitmap bitmap = (Bitmap)o;
        // A null result never reaches the listener, so callers get no failure signal.
        if(bitmap!=null){
            listener.onBitmapLoaded(bitmap);
        }
    }

    public interface Callback{
        void onBitmapLoaded(Bitmap bitmap);
    }
}
