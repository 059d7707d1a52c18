/*
 * Holds only a listener interface that lets one editor activity serve both the opacity panel and
 * the frame grid. Its two overriding defaults fan each panel call out to a pair of editor-named
 * hooks. Every other method defaults to doing nothing, so an implementer overrides just the
 * actions it handles.
 */
package app.editor.fragment;

import app.model.FontOption;
import app.ui.adapter.FrameAdapter;

/**
 * The text and image actions of the ready-made editors (each editor answers its own set); the
 * opacity slider and the frame grid reach them under the panels' names.
 */
public class ImageSourceDialog {

    public interface ImageSourceListener extends OpacityFragment.OpacityListener, FrameAdapter.FramePickListener {
        @Override
        default void updateImageAlpha(float alpha) {
            onStickerOpacityChanged(alpha);
            onOpacityAdjusted(alpha);
        }

        @Override
        default void onImageReady(String remoteUri, String localUri, String category) {
            onFrameDownloaded(remoteUri, localUri, category);
            onFrameChosen(remoteUri, localUri, category);
        }

        /**
         * Empty defaults: the panel calls succeed even when an editor leaves these out.
         */
        default void onStickerOpacityChanged(float alpha) {}
        default void onOpacityAdjusted(float alpha) {}
        default void onFrameDownloaded(String remoteUri, String localUri, String category) {}
        default void onFrameChosen(String remoteUri, String localUri, String category) {}
        default void onTextChanged(String text) {}
        default void onTextColorChanged(int color) {}
        default void onFontChanged(FontOption font) {}
        default void onTextBoldToggled() {}
        default void onTextItalicToggled() {}
        default void onTextUnderlineToggled() {}
        default void onTextStrikeToggled() {}
        default void onTextShadowChanged(boolean enabled) {}
        default void onTextAllCapsToggled(boolean enabled) {}
        default void onTextCleared() {}
        default void onTextSpacingChanged(int spacing) {}
        default void onTextColorClicked() {}
        default void onTextColorPicked(int color) {}
        default void onTextColorSelected(int color) {}
        default void onTextColorFromImage() {}
        default void onTextFontRequested() {}
        default void onTextEditRequested() {}
        default void pickTextFillColor() {}
        default void pickTextColor() {}
        default void applyTextColor(int color) {}
        default void clearSelection() {}
        default void onRefreshCanvas() {}
    }
}
