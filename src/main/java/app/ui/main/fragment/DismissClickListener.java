package app.ui.main.fragment;

/** Cancel of the delete confirmation in EventEditorFragment: only dismisses it. */
public class DismissClickListener extends app.dialog.DismissClickListener {

    public DismissClickListener(EventEditorFragment.EventsLoader.EventsCallback.EventItemActions actions) {
        super(null);
    }
}
