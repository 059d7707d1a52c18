/*
 * Builds a format panel for one text sticker, seeded from the sticker's state in the fragment
 * arguments, and forwards every user edit to the host activity as a TextFormatListener call.
 * onAttach casts the context to that listener, so a host that does not implement it fails with
 * ClassCastException when attaching. onCreateView sets each control's starting value before it
 * attaches that control's handler. The only state kept here is the font name: it is read from the
 * arguments and updated on each pick, so the font dialog marks the current choice.
 */
package cardmaker.app.core.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import birthday.card.maker.R;
import birthday.card.maker.colorpicker.LineColorPicker;

import app.editor.fragment.OpacityFragment;
import app.model.FontOption;
import app.ui.adapter.FontArrayAdapter;
import app.util.FontUtils;

/**
 * Format panel of a text sticker: text, colour, font, bold, italic, underline, strike-through,
 * stroke, neon (on/off, radius, colour) and delete. It starts from the sticker's state in the
 * arguments and reports every change to the host activity, a TextFormatListener.
 */
public class TextFormatFragment extends Fragment {

    /**
     * The toggle methods carry no value, so the host flips its own stored state on each call.
     * updateNeon instead receives the checkbox's actual state.
     */
    public interface TextFormatListener {
        void updateText(String text);

        void updateTextColor(int color);

        void updateFont(FontOption option);

        void toggleBold();

        void toggleItalic();

        void toggleUnderline();

        void toggleStrikeThrough();

        void toggleStroke();

        void updateNeon(boolean neon);

        void updateNeonColor(int color);

        void updateNeonRadius(int radius);

        void showNeonColorDialog();

        void showTextColorDialog();

        void deleteCurrentSticker();
    }

    public TextFormatListener listener;
    public String font;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        listener = (TextFormatListener) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_format, container, false);
        Bundle args = requireArguments();
        // Kept so that showFonts can mark the sticker's current font in the list.
        font = args.getString("font");

        EditText text = view.findViewById(R.id.text_format_input);
        // The text is set before the watcher is added, so seeding the field does not send an
        // updateText call.
        text.setText(args.getString("default"));
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sent after every edit, with the whole current text rather than only the changed
                // part.
                listener.updateText(s.toString());
            }
        });

        // A missing key reads as false. The keys mix cases ("isbold", "isUnderline"), so the
        // sender must use exactly these spellings.
        toggle(view, R.id.text_bold, args.getBoolean("isbold"), v -> listener.toggleBold());
        toggle(view, R.id.text_italic, args.getBoolean("isitalic"), v -> listener.toggleItalic());
        toggle(view, R.id.text_underline, args.getBoolean("isUnderline"), v -> listener.toggleUnderline());
        toggle(view, R.id.text_strike, args.getBoolean("isStrikeThrough"), v -> listener.toggleStrikeThrough());
        toggle(view, R.id.text_stroke, args.getBoolean("isstroke"), v -> listener.toggleStroke());
        // The arguments key "isTextShadow" holds the neon on/off state.
        toggle(view, R.id.text_neon, args.getBoolean("isTextShadow"), v -> listener.updateNeon(((CheckBox) v).isChecked()));

        LineColorPicker textColors = view.findViewById(R.id.text_color_picker);
        // This picker is not seeded from the arguments; each colour chosen in it is passed on
        // unchanged.
        textColors.setOnColorChangedListener(color -> listener.updateTextColor(color));
        view.findViewById(R.id.text_color_from_image).setOnClickListener(v -> listener.showTextColorDialog());

        // "shadowradius" and "shadowcolor" carry the neon radius and colour
        SeekBar neonRadius = view.findViewById(R.id.text_neon_radius);
        // A missing "shadowradius" reads as 0, so the slider then starts at its minimum.
        neonRadius.setProgress(args.getInt("shadowradius"));
        neonRadius.setOnSeekBarChangeListener(new OpacityFragment.SliderListener() {
            @Override
            public void onSlide(int progress) {
                listener.updateNeonRadius(progress);
            }
        });
        LineColorPicker neonColors = view.findViewById(R.id.text_neon_color_picker);
        neonColors.setOnColorChangedListener(color -> listener.updateNeonColor(color));
        view.findViewById(R.id.text_neon_color_from_image).setOnClickListener(v -> listener.showNeonColorDialog());

        view.findViewById(R.id.text_font).setOnClickListener(v -> showFonts());
        view.findViewById(R.id.text_delete).setOnClickListener(v -> listener.deleteCurrentSticker());
        return view;
    }

    /**
     * Calling setChecked fires no click listener, so seeding the box does not call the host; only
     * later taps do.
     */
    public void toggle(View view, int id, boolean checked, View.OnClickListener onClick) {
        CheckBox box = view.findViewById(id);
        box.setChecked(checked);
        box.setOnClickListener(onClick);
    }

    /** The font list, the current font marked; a pick applies that font. */
    public void showFonts() {
        // The resource id of the current font lets the adapter mark that font in the list.
        FontArrayAdapter adapter = new FontArrayAdapter(requireContext(), R.layout.layout_font_item, FontUtils.fonts,
                FontUtils.getFontResId(font));
        new AlertDialog.Builder(requireContext()).setAdapter(adapter, (dialog, which) -> {
            // The index from the dialog points into FontUtils.fonts, because the adapter is built
            // on that same array. font is updated first, so reopening the dialog marks the new
            // pick.
            font = FontUtils.fonts[which].name;
            listener.updateFont(FontUtils.fonts[which]);
        }).show();
    }
}
