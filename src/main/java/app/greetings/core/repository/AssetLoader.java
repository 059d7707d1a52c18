package app.greetings.core.repository;

import androidx.annotation.NonNull;

import app.sticker.StickerInfo;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

/**
 * Reads the frames: the documents of "frames", each with "name", "url" (the frame image) and
 * "thumbnail" (its preview; the frame image when absent). Nothing is downloaded here.
 */
public class AssetLoader {

    public interface FrameCallback {

        /** frames holds the frame images, previews their previews, in the same order. */
        void onFramesLoaded(ArrayList<StickerInfo> frames, ArrayList<StickerInfo> previews);

        void onFailed();
    }

    public static void loadFrames(final FrameCallback callback) {
        FirebaseFirestore.getInstance().collection("frames").get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (!task.isSuccessful()) {
                            callback.onFailed();
                            return;
                        }
                        ArrayList<StickerInfo> frames = new ArrayList<>();
                        ArrayList<StickerInfo> previews = new ArrayList<>();
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            String name = document.getString("name");
                            String url = document.getString("url");
                            String thumbnail = document.getString("thumbnail");
                            frames.add(new StickerInfo(name, url, null));
                            previews.add(new StickerInfo(name, thumbnail != null ? thumbnail : url, null));
                        }
                        callback.onFramesLoaded(frames, previews);
                    }
                });
    }
}
