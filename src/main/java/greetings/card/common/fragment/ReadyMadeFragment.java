/*
 * Shows one category's ready-made greetings in a two-column grid and pages them from Firestore
 * through the process-wide ReadyMadeFetcher. For each category, that fetcher holds the loaded
 * list, the last document read, a loading flag and an end flag, and it also has one shared busy
 * flag. loadPage checks these flags, marks the category as loading, and hands the query result to
 * FirstPageListener or NextPageListener, which report back through this fragment's
 * TemplateFetchListener methods. The fragment that most recently built its view becomes the
 * fetcher's only listener.
 */
package greetings.card.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import birthday.card.maker.R;

import app.card.core.adapter.ReadyMadeAdapter;
import app.card.core.callback.TemplateFetchListener;
import app.card.core.manager.FirstPageListener;
import app.card.core.manager.NextPageListener;
import app.card.core.manager.ReadyMadeFetcher;
import app.card.core.model.GreetingsModel;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;

import greetings.card.common.listener.HomeActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The ready-made greetings of the "category" argument, 20 at a time from the shared ReadyMadeFetcher
 * (the next page loads at the end of the list). A tap uses the greeting (HomeActionListener).
 */
public class ReadyMadeFragment extends Fragment implements TemplateFetchListener, ReadyMadeAdapter.TemplateClickListener {

    public String category;
    public final ArrayList<GreetingsModel> greetings = new ArrayList<>();
    public ReadyMadeAdapter adapter;
    public View progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ready_made, container, false);
        // The fragment needs a "category" argument; without any arguments, getArguments() returns
        // null and this line throws a NullPointerException.
        category = getArguments().getString("category");
        progress = view.findViewById(R.id.ready_made_progress);
        RecyclerView grid = view.findViewById(R.id.ready_made_list);
        grid.setLayoutManager(new GridLayoutManager(inflater.getContext(), 2));
        adapter = new ReadyMadeAdapter(inflater.getContext(), greetings, this);
        grid.setAdapter(adapter);
        grid.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Scrolling at the bottom fires this on every scroll event, so the guards in
                // loadPage are what keep one page from being requested twice.
                if (!recyclerView.canScrollVertically(1)) {
                    loadPage();
                }
            }
        });
        // The fetcher is created only once per process, and later fragments reuse it along with
        // its cached pages.
        if (ReadyMadeFetcher.instance == null) {
            ReadyMadeFetcher.instance = new ReadyMadeFetcher(this);
        }
        // Results for any category now reach this fragment; onTemplatesLoaded filters them.
        ReadyMadeFetcher.instance.listener = this;
        List<GreetingsModel> cached = ReadyMadeFetcher.instance.templates.get(category);
        // A category that was loaded before is shown from the cache without a new query.
        if (cached != null) {
            greetings.addAll(cached);
            progress.setVisibility(View.GONE);
        } else {
            loadPage();
        }
        return view;
    }

    /** Requests the category's next page unless one is loading or the category has ended. */
    public void loadPage() {
        ReadyMadeFetcher fetcher = ReadyMadeFetcher.instance;
        // No request is made while this category is loading, while the fetcher is busy, or after
        // this category has reached its end.
        if (Boolean.TRUE.equals(fetcher.categoryLoading.get(category)) || fetcher.busy
                || Boolean.TRUE.equals(fetcher.endReached.get(category))) {
            return;
        }
        fetcher.categoryLoading.put(category, true);
        progress.setVisibility(View.VISIBLE);
        Query query = FirebaseFirestore.getInstance().collection("readymade").whereEqualTo("category", category);
        DocumentSnapshot last = fetcher.lastDocuments.get(category);
        List<GreetingsModel> cached = fetcher.templates.get(category);
        // Both the last document and the cached list are needed to continue. For example, the
        // first call reads documents 1–20; the next call starts after document 20 and reads 21–40.
        if (last != null && cached != null) {
            // The pages already loaded are passed along with the query, together with the page
            // size.
            query.startAfter(last).limit(20).get().addOnCompleteListener(new NextPageListener(fetcher, category, last, cached, 20));
        } else {
            query.limit(20).get().addOnCompleteListener(new FirstPageListener(fetcher, category, 20));
        }
    }

    @Override
    public void onTemplatesLoaded(HashMap<String, List<GreetingsModel>> templates, String loaded) {
        // Ignores results for other categories, which can arrive because the fetcher is shared.
        if (category.equals(loaded) && adapter != null) {
            greetings.clear();
            // Replaces the whole shown list with the fetcher's list for the category instead of
            // appending only the new page.
            greetings.addAll(templates.get(loaded));
            adapter.notifyDataSetChanged();
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEndReached() {
        // Only the progress view changes here; the greetings already shown stay in place.
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onLoadFailed() {
        progress.setVisibility(View.GONE);
    }

    /**
     * The host activity must implement HomeActionListener, or a tap fails with ClassCastException.
     */
    @Override
    public void onTemplateClick(GreetingsModel template) {
        ((HomeActionListener) requireActivity()).useReadyMadeTemplate(template);
    }
}
