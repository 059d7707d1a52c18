package app.greetings.core.sticker;

/** The copy icon's event; the editor says how to copy its stickers. */
public abstract class CopyHandler implements StickerIconEvent {
}
