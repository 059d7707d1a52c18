/*
 * Downloads and decodes an image from a URL on a background thread, writes it to the app's save
 * directory under a timestamp name, and reports the path to a SaveCallback on the main thread;
 * failures suppress the callback.
 */
package app.bitmap.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import app.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

public class ImageSaver extends AsyncTask {
    public Context context;
    public Bitmap bitmap = null;
    public SaveCallback callback;
    public ImageSaver(Context context, SaveCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public Object doInBackground(Object[] objects) {

        // Copying to length 2 pads a URL-only call with a null extension and drops any extra
        // arguments.
        String[] args = java.util.Arrays.copyOf(objects, 2, String[].class);

        String imageURL= args[0];
        String imageExt = args[1];
        // Only the exact ".jpg" selects JPEG below; any other extension is written as PNG.
        if (imageExt == null) imageExt = ".jpg";

        String savePath = null;

        try {
            File dir = new File(FileUtils.getSaveDirectory(context));
            if(!dir.exists()){
                dir.mkdirs();
            }

            URL url = new URL(imageURL);
            try (java.io.InputStream in = url.openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            // Milliseconds since the epoch plus the extension, such as 1700000000000.png.
            String name = System.currentTimeMillis() + imageExt;
            try (FileOutputStream out = new FileOutputStream(FileUtils.getSaveDirectory(context)+ name)) {
                bitmap.compress(imageExt.equals(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
            }
            // Set only after the write succeeds, so any earlier exception returns null.
            savePath = FileUtils.getSaveDirectory(context)+ name;


        }catch (Exception e) {
            e.printStackTrace();
        }

        return savePath;
    }

    @Override
    public void onPostExecute(Object o) {
        String path = (String)o;
        if(path!=null){
            callback.onSaved(path);
        }
    }

    public interface SaveCallback{
        void onSaved(String path);
    }
}
