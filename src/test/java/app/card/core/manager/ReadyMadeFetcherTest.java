/*
 * Loads 25 Birthday documents and 1 Wedding document into the in-memory Firestore. It then runs
 * the two queries whose results the fetcher's listeners consume: a first page of 20 through
 * FirstPageListener, and a startAfter page through NextPageListener. The second page starts from
 * the last document and the list the fetcher stored for the category. After each page the test
 * checks the fetcher's per-category maps, and at the end it checks how often the listener
 * callbacks ran.
 */
package app.card.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.card.core.callback.TemplateFetchListener;
import app.card.core.model.GreetingsModel;

import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

/** Paging of the ready-made greetings per category, with the query the start screen runs. */
@RunWith(RobolectricTestRunner.class)
public class ReadyMadeFetcherTest {

    /**
     * Counts onTemplatesLoaded calls, one expected per page delivered.
     */
    private int loads;
    /**
     * Counts onEndReached calls, expected only once the category runs out.
     */
    private int ends;

    @After
    public void tearDown() {
        // Clears the loaded collections after the test, so the next test starts from its own
        // loadData.
        FirebaseFirestore.reset();
    }

    @Test
    public void nextPageStartsAfterTheLastDocumentAndAShortPageEndsTheCategory() {
        StringBuilder docs = new StringBuilder();
        // Ids are zero-padded (b00 to b24), so ordering by document id matches numeric order. The
        // check that index 20 holds t20.jpg relies on this.
        for (int i = 0; i < 25; i++) {
            docs.append(String.format("\"b%02d\": {\"category\": \"Birthday\", \"thumbnail\": \"file:/t%d.jpg\", \"json\": \"{}\"},", i, i));
        }
        // The Wedding document belongs to another category and must not be counted into Birthday's
        // 25.
        docs.append("\"w0\": {\"category\": \"Wedding\", \"thumbnail\": \"file:/w.jpg\", \"json\": \"{}\"}");
        FirebaseFirestore.loadData("{\"collections\": {\"readymade\": {" + docs + "}}}");
        ReadyMadeFetcher fetcher = new ReadyMadeFetcher(new TemplateFetchListener() {
            @Override
            public void onEndReached() {
                ends++;
            }

            @Override
            public void onLoadFailed() {
            }

            @Override
            public void onTemplatesLoaded(HashMap<String, List<GreetingsModel>> templates, String category) {
                loads++;
            }
        });
        FirebaseFirestore.getInstance().collection("readymade").whereEqualTo("category", "Birthday").limit(20).get()
                .addOnCompleteListener(new FirstPageListener(fetcher, "Birthday", 20));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, fetcher.templates.get("Birthday").size());
        // A full first page of 20 must not mark the category as ended.
        assertFalse(fetcher.endReached.get("Birthday"));

        // The second page resumes after the stored last document and appends to the same list.
        // Only 25 − 20 = 5 documents remain, fewer than the limit of 20, so this short page marks
        // Birthday as ended.
        FirebaseFirestore.getInstance().collection("readymade").whereEqualTo("category", "Birthday")
                .startAfter(fetcher.lastDocuments.get("Birthday")).limit(20).get()
                .addOnCompleteListener(new NextPageListener(fetcher, "Birthday", fetcher.lastDocuments.get("Birthday"),
                        fetcher.templates.get("Birthday"), 20));
        shadowOf(Looper.getMainLooper()).idle();
        List<GreetingsModel> all = fetcher.templates.get("Birthday");
        assertEquals(25, all.size());
        assertEquals("file:/t20.jpg", all.get(20).remoteUri);
        assertTrue(fetcher.endReached.get("Birthday"));
        // One load per page, so two loads in total, and the end is reported only once, for the
        // short page.
        assertEquals(2, loads);
        assertEquals(1, ends);
    }
}
