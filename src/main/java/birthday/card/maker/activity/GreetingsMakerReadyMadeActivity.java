/*
 * Runs the editor for a ready-made greeting card: a StickerView canvas over a base ImageView, plus
 * a panel area (greetings_maker_base) that holds either the add-component fragment or a format
 * panel. onCreate reads a GreetingsModel from the "MODEL" extra, shows the template's main image
 * from its JSON and posts a loader for the overlays. Dialogs, fragments and pickers then call back
 * into the listener methods here, which change whichever sticker StickerView reports as current
 * and redraw. The fragmentShown flag keeps a second format panel from being stacked: the open
 * methods set it, and back presses and selection changes clear it. Downloaded or chosen items are
 * also recorded in the StickersInfo table, and sharing and color picking work from a fresh
 * snapshot of the canvas drawing cache.
 */
package birthday.card.maker.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import birthday.card.maker.R;
import birthday.card.maker.dialog.FrameSelectionDialog;
import birthday.card.maker.sticker.StickerView;
import birthday.card.maker.sticker.TextSticker;

import app.greetings.core.model.StickerCategory;
import app.model.FontOption;
import app.card.core.model.GreetingsModel;
import app.callbacks.ReadyMadeSaveFailedToast;
import app.callbacks.ReadyMadeStickerResetOnDismiss;
import app.callbacks.ReadyMadeAddTextClick;
import app.callbacks.ReadyMadeDismissClick;
import app.callbacks.ReadyMadeDismissListener;
import app.callbacks.ReadyMadeFrameDismissListener;
import app.callbacks.ReadyMadeOverlayLoader;
import app.callbacks.SaveImageCallback;
import app.cards.core.callbacks.ReadyMadeShareRunnable;
import app.ui.adapter.ItemChoiceListener;
import app.ui.adapter.FrameAdapter;
import app.dialog.QrCodeDialog;
import app.dialog.ReorderDialog;
import app.dialog.RenameGreetingDialog;
import app.dialog.ImageColorPickerDialog;
import app.editor.fragment.AddComponentFragment;
import app.editor.fragment.FormatFrameFragment;
import app.editor.fragment.OpacityFragment;
import app.editor.fragment.ImageSourceDialog;
import greetings.card.common.listener.StickerCategoriesCallback;
import app.greetings.core.repository.AssetLoader;
import app.greetings.core.repository.StickerCategoryRepository;
import app.sticker.StickerInfo;
import app.greetings.core.sticker.DrawableSticker;
import app.greetings.core.sticker.ColorSticker;
import app.greetings.core.sticker.Sticker;
import app.greetings.core.sticker.DeleteHandler;
import app.greetings.core.sticker.ScaleHandler;
import app.greetings.core.sticker.FlipHandler;
import app.greetings.core.sticker.CopyHandler;
import app.util.FileUtils;
import app.util.FontUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.textfield.TextInputEditText;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class GreetingsMakerReadyMadeActivity extends AppCompatActivity implements AddComponentFragment.AddComponentCallback, ImageSourceDialog.ImageSourceListener, ItemChoiceListener, OpacityFragment.OpacityListener, QrCodeDialog.QrSavedListener, FrameAdapter.FramePickListener, FormatFrameFragment.FrameFormatCallback, ReorderDialog.ReorderListener {
	/**
	 * Set only from the "MODEL" intent extra in onCreate; its templateJson holds the card layout
	 * and is also passed on by savedCard.
	 */
	public GreetingsModel model;

	public StickerView stickerView;
	public boolean overlaysLoaded = false;

	/** The card for DesignCompleteActivity: the newest image saved under the name ("name_millis.jpg"). */
	public greetings.card.common.model.CardModel savedCard(String name) {
		// Keeps the matching file whose name sorts highest as a string; for timestamps of equal
		// length that is the newest, e.g. "card_200.jpg" beats "card_150.jpg". Any file starting
		// with name + "_" takes part.
		File newest = null;
		// listFiles returns null when the directory is missing or unreadable, so the loop falls
		// back to an empty array and the card gets a null image path.
		File[] files = new File(FileUtils.getSaveDirectory(this)).listFiles();
		for (File f : files == null ? new File[0] : files)
			if (f.getName().startsWith(name + "_") && (newest == null || f.getName().compareTo(newest.getName()) > 0)) newest = f;
		// The id is the current time in milliseconds, so each call yields a new id even for the
		// same name.
		String id = "" + System.currentTimeMillis();
		// imageUri is turned into text by string concatenation, so a null imageUri becomes the
		// string "null".
		return new greetings.card.common.model.CardModel(id, name, "" + imageUri, 0, 0, false, 0, 0, 0, model.templateJson, newest == null ? null : newest.getPath());
	}
	private final ArrayList<String> textEncodings = new ArrayList<>();
	private final ArrayList<String> textEncodingsUrlSafe = new ArrayList<>();
	/**
	 * True while a format or opacity panel sits on the back stack above the add-component
	 * fragment; the open methods test it so that a second selection does not stack another panel.
	 */
	public boolean fragmentShown = false;

	public ImageView imageView;
	/**
	 * Starts as the template's main_remote_uri and is replaced by a successful crop result.
	 */
	public Uri imageUri;
	/**
	 * Shown for the whole of template loading; the JSON runnable in onCreate closes it itself only
	 * when parsing fails.
	 */
	public AlertDialog loadingDialog;


	@Override
	public void onTextClicked() {
		// Editing mode is switched on and the canvas redrawn before the dialog appears, as in the
		// other add actions.
		stickerView.editing = true;
		stickerView.invalidate();

		AlertDialog.Builder popupBuilder = new AlertDialog.Builder(this);
		popupBuilder.setView(R.layout.dialog_text_input);
		// Not cancelable, so the dialog closes only through its buttons, and the dismiss listener
		// runs on that path.
		popupBuilder.setCancelable(false);

		AlertDialog popup = popupBuilder.create();
		// The dialog is shown first because its content views are created on show; the
		// findViewById calls below would find nothing before it.
		popup.show();
		popup.setOnDismissListener(new ReadyMadeStickerResetOnDismiss(this));

		TextInputEditText editText = popup.findViewById(R.id.dialog_edit_text);
		TextView addButton = popup.findViewById(R.id.txt_dialog_add_txt_ok);
		TextView cancelButton = popup.findViewById(R.id.txt_dialog_add_txt_cancel);
		// Listeners are attached only when all three views were found.
		if (addButton != null && cancelButton != null && editText != null) {
			addButton.setOnClickListener(new ReadyMadeAddTextClick(this, editText, popup));

			cancelButton.setOnClickListener(new ReadyMadeDismissClick(this, popup));
		}
	}


	@Override
	public void onFrameDownloaded(String remoteUri, String localUri, String category) {
		// Deleting any row for remoteUri before inserting keeps one StickersInfo row per remote
		// URI, so downloading the same frame twice adds no duplicate.
		SQLiteDatabase db = openOrCreateDatabase("InvitationMakerDB", Context.MODE_PRIVATE, null);
		db.delete("StickersInfo", "remoteuri = ?", new String[]{remoteUri});

		ContentValues values = new ContentValues();
		values.put("remoteuri", remoteUri);
		values.put("localuri", localUri);
		// Frames are recorded under the fixed category "frames", whatever category is passed in.
		values.put("category", "frames");
		db.insert("StickersInfo", null, values);
		db.close();


		// The sticker is decoded from the local file; the overlay type "overlay_type_frame" makes
		// a later selection of it open the frame format panel.
		BitmapDrawable drawable = (BitmapDrawable) BitmapDrawable.createFromPath(localUri);
		DrawableSticker drawableSticker = new DrawableSticker(drawable, 2, localUri);
		drawableSticker.overlayType = "overlay_type_frame";
		stickerView.addSticker(drawableSticker);

	}

	@Override
	public void onFrameClicked() {
		stickerView.editing = true;
		stickerView.invalidate();

		// Editing mode goes on before the frame picker shows; its dismiss listener is handed the
		// activity.
		FrameSelectionDialog frameSelectionDialog = new FrameSelectionDialog(this, R.style.MaterialNoActionTheme);
		frameSelectionDialog.show();
		frameSelectionDialog.setOnDismissListener(new ReadyMadeFrameDismissListener(this));

	}

	@Override
	public void onGalleryClicked() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// Request code 512 routes the picked image to the copy-to-stickers branch of
		// onActivityResult.
		startActivityForResult(intent, 512);

	}

	@Override
	public void onStickerClicked() {
		// Only a short loading toast; no sticker is added here.
		Toast.makeText(this, getString(R.string.loading), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Request code whose result carries either an image URI or a drawable resource id in the
	 * "RESOURCE" extra.
	 */
	public static final int DEFAULT_CODE = 0;

	/**
	 * Dispatches on request code: 0 adds a sticker straight from a URI or resource, 512 copies a
	 * gallery image into the stickers directory first, and UCrop.REQUEST_CROP replaces the base
	 * image. A UCrop.RESULT_ERROR result for any request shows a failure toast; other non-OK
	 * results do nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == DEFAULT_CODE && resultCode == RESULT_OK) {
			if (data != null) {
				// A URI takes precedence over the "RESOURCE" extra; -1 means no resource id was
				// sent.
				if (data.getData() != null) {
					Uri stickerUri = data.getData();

					// The stream is closed by try-with-resources, and read failures are only
					// logged, so no sticker is added.
					try (InputStream in = getContentResolver().openInputStream(stickerUri)) {
						Bitmap stickerBitmap = BitmapFactory.decodeStream(in);
						DrawableSticker drawableSticker = new DrawableSticker(new BitmapDrawable(getResources(), stickerBitmap), 2);
						stickerView.addSticker(drawableSticker);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else if (data.getIntExtra("RESOURCE", -1) != -1) {
					DrawableSticker drawableSticker = new DrawableSticker(getDrawable(data.getIntExtra("RESOURCE", -1)), 2);
					stickerView.addSticker(drawableSticker);
				}
			}

		} else if (requestCode == 512 && resultCode == RESULT_OK) {
			if (data != null) {
				Uri stickerUri = data.getData();
				AlertDialog.Builder loadingBuilder = new AlertDialog.Builder(this);
				loadingBuilder.setView(R.layout.layout_loading_dialog);
				loadingBuilder.setCancelable(false);

				AlertDialog progressDialog = loadingBuilder.create();
				// Non-cancelable progress dialog covering the copy; the finally block below closes
				// it whether the copy worked or not.
				progressDialog.show();

				// Decoding and writing run off the main thread; only sticker creation and toasts
				// come back through runOnUiThread.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						final String dir = FileUtils.getStickersDirectory(GreetingsMakerReadyMadeActivity.this);
						// The millisecond timestamp gives each copy its own name, e.g.
						// sticker_1234.png.
						final String fileName = "sticker_" + System.currentTimeMillis() + ".png";
						File stickersDir = new File(dir);
						// mkdirs also creates missing parents; if it cannot, the FileOutputStream
						// below throws and the failure toast is shown.
						if (!stickersDir.exists()) {
							stickersDir.mkdirs();
						}

						try {
							InputStream in = getContentResolver().openInputStream(stickerUri);
							Bitmap bitmap = BitmapFactory.decodeStream(in);
							in.close();
							FileOutputStream fos;
							// The directory string is joined to the file name with no separator
							// added, so getStickersDirectory must return a path ending in one.
							fos = new FileOutputStream(dir + fileName);
							// PNG is lossless, so the encoder ignores the quality value 50; the
							// copy keeps full quality and transparency.
							bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
							fos.close();
							// The sticker is built from the saved file rather than the decoded
							// bitmap, so its path points at a file that outlives the gallery URI.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									BitmapDrawable drawable = (BitmapDrawable) BitmapDrawable.createFromPath(dir + fileName);
									DrawableSticker drawableSticker = new DrawableSticker(drawable, 2, dir + fileName);
									// Tagged as a plain sticker, so selecting it opens the opacity
									// panel.
									drawableSticker.overlayType = "overlay_type_sticker";
									stickerView.addSticker(drawableSticker);
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							// Toasts must be shown from the main thread
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(GreetingsMakerReadyMadeActivity.this, getString(R.string.failed_to_save), Toast.LENGTH_SHORT).show();
								}
							});
						} finally {
							progressDialog.dismiss();
						}

					}
				});
				thread.start();

			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
			if (data != null) {
				Uri resultUri = data.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
				if (resultUri != null) {
					// The crop result replaces imageUri, so savedCard later refers to the cropped
					// image.
					imageUri = resultUri;
					RequestBuilder<Drawable> drawableGlideRequest = Glide.with(this).load(imageUri);
					// Both listener methods return false, letting Glide carry on with its normal
					// handling; the failure method only adds a toast.
					drawableGlideRequest.listener(new RequestListener<Drawable>() {
						@Override
						public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
							return false;
						}

						@Override
						public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
							Toast.makeText(GreetingsMakerReadyMadeActivity.this, getString(R.string.failed_to_save), Toast.LENGTH_SHORT).show();
							return false;
						}
					});
					drawableGlideRequest.into(imageView);
				}
			}
		} else if (resultCode == UCrop.RESULT_ERROR) {
			// The crop error is logged when present, and the failure toast is shown in either
			// case.
			Throwable cropError = (Throwable) data.getSerializableExtra(UCrop.EXTRA_ERROR);
			if (cropError != null) {
				cropError.printStackTrace();
			}
			Toast.makeText(this, getString(R.string.failed_to_save), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public QrCodeDialog qrDialog;

	@Override
	public void onQrCodeClicked() {
		stickerView.editing = true;
		stickerView.invalidate();

		qrDialog = new QrCodeDialog(this, R.style.MaterialNoActionTheme);
		qrDialog.show();
		// Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the dialog window take focus,
		// so the soft keyboard can appear for its input fields.
		qrDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		qrDialog.setOnDismissListener(new ReadyMadeDismissListener(this));

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.activity_greetings_maker);

		getSupportActionBar().setTitle(getString(R.string.editing));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Opening and closing at once makes sure the database file exists before any callback
		// writes to it.
		openOrCreateDatabase("InvitationMakerDB", Context.MODE_PRIVATE, null).close();
		stickerView = findViewById(R.id.greetings_frame);

		// The drawing cache is what sharing and the color pickers read as a snapshot of the
		// canvas.
		stickerView.setDrawingCacheEnabled(true);
		AlertDialog.Builder loadingBuilder = new AlertDialog.Builder(this);
		loadingBuilder.setView(R.layout.layout_loading_dialog);
		loadingBuilder.setCancelable(false);
		loadingBuilder.create();
		Drawable deleteDrawable = ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp);
		// Each control icon pairs a drawable with the handler in its iconEvent field; all four are
		// handed to setIcons further down.
		DrawableSticker deleteIcon = new DrawableSticker(deleteDrawable, 0);
		deleteIcon.iconEvent = new DeleteHandler();

		Drawable scaleDrawable = ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp);
		DrawableSticker scaleIcon = new DrawableSticker(scaleDrawable, 3);
		scaleIcon.iconEvent = new ScaleHandler();

		Drawable copyDrawable = ContextCompat.getDrawable(this, R.drawable.ic_baseline_content_copy_24);
		DrawableSticker copyIcon = new DrawableSticker(copyDrawable, 2);
		// Copying happens only on touch release; down and move do nothing.
		copyIcon.iconEvent = new CopyHandler() {
			@Override
			public void onActionDown(StickerView view, MotionEvent motionEvent) {

			}

			@Override
			public void onActionMove(StickerView view, MotionEvent motionEvent) {

			}

			@Override
			public void onActionUp(StickerView view, MotionEvent motionEvent) {
				// Nothing is copied when no sticker is selected or the selected one is locked.
				if (stickerView.getCurrentSticker() != null && !stickerView.getCurrentSticker().locked) {
					if (stickerView.getCurrentSticker() instanceof TextSticker) {
						TextSticker sticker = (TextSticker) stickerView.getCurrentSticker();
						// The copy is a new TextSticker built from the source's path and text,
						// then each style property is set one by one so it matches the source.
						TextSticker textSticker = new TextSticker(GreetingsMakerReadyMadeActivity.this, sticker.path, sticker.text);
						// The typeface is reloaded from the stored font name, which is all the
						// sticker keeps of its font.
						textSticker.setTypeface(ResourcesCompat.getFont(GreetingsMakerReadyMadeActivity.this, FontUtils.getFontResId(sticker.fontName)), sticker.fontName);
						textSticker.setBold(sticker.bold);
						textSticker.setItalic(sticker.italic);
						textSticker.setUnderline(sticker.underline);
						textSticker.setOutline(sticker.outline);
						textSticker.setAlignment(sticker.alignment);
						textSticker.setLineSpacing(sticker.lineSpacing);
						textSticker.setLetterSpacing(sticker.letterSpacing);
						textSticker.setStrokeColor(sticker.strokeColor);
						textSticker.setTextColor(sticker.textColor);
						stickerView.addSticker(textSticker);
						// update runs after all settings are applied, so the text is laid out once
						// with the copied style.
						textSticker.update();
					} else if (stickerView.getCurrentSticker() instanceof DrawableSticker) {
						DrawableSticker sticker = (DrawableSticker) stickerView.getCurrentSticker();
						// newDrawable().mutate() gives the copy its own drawable state, so a color
						// filter or alpha set on the copy leaves the original untouched.
						DrawableSticker drawableSticker = new DrawableSticker(sticker.drawable.getConstantState().newDrawable().mutate(), 3, sticker.path);
						drawableSticker.opacity = sticker.opacity;
						drawableSticker.overlayType = sticker.overlayType.toString();
						drawableSticker.color = sticker.color;
						stickerView.addSticker(drawableSticker);
					} else {
						// Any other sticker kind is not copied and skips the redraw.
						return;
					}
					stickerView.invalidate();
				}
			}
		};

		Drawable flipDrawable = ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp);
		DrawableSticker flipIcon = new DrawableSticker(flipDrawable, 1);
		flipIcon.iconEvent = new FlipHandler();

		ArrayList<DrawableSticker> drawableStickers = new ArrayList<>(4);
		drawableStickers.add(deleteIcon);
		drawableStickers.add(scaleIcon);
		drawableStickers.add(flipIcon);
		drawableStickers.add(copyIcon);

		// Only selection, deletion and clearing react here; the other events are no-ops.
		stickerView.operationListener = new StickerView.StickerListener() {
			@Override
			public void onStickerSelected(Sticker sticker) {
				// A new selection first pops any open panel, so the add-component fragment is back
				// before another panel may open.
				if (fragmentShown) {
					getSupportFragmentManager().popBackStack();
				}
				if (sticker instanceof TextSticker) {
					// A text sticker opens no panel, so fragmentShown stays cleared: a later delete or a tap
					// on the empty canvas then has no panel to back out of.
					fragmentShown = false;
				} else if (sticker instanceof ColorSticker) {
					// The flag is cleared right after the pop so the open methods' guard lets the
					// new panel through; popBackStack is asynchronous, and the pop and the new
					// replace run in commit order.
					fragmentShown = false;
					String tag = sticker.overlayType;
					if (tag != null) {
						// Frames get the frame format panel and plain stickers the opacity panel;
						// any other overlay type opens nothing.
						if (tag.equals("overlay_type_frame")) {
							openFormatFragment();
						} else if (sticker.overlayType.equals("overlay_type_sticker")) {
							openStickerFragment();
						}
					} else {
						// A color sticker without an overlay type is tagged as a plain sticker
						// from then on.
						sticker.overlayType = "overlay_type_sticker";
						openStickerFragment();
					}
				}
				stickerView.refresh();
			}

			@Override
			public void onStickerDeleted(Sticker sticker) {
				if (fragmentShown) {
					// Deleting a sticker while its panel is open backs out of the panel;
					// onBackPressed then clears the flag.
					onBackPressed();
				}
			}

			@Override
			public void onStickersCleared() {
				if (fragmentShown) {
					onBackPressed();
				}
				stickerView.invalidate();
			}

			@Override
			public void onStickerAdded(Sticker sticker) {

			}

			@Override
			public void onStickerMoved(Sticker sticker) {

			}

			@Override
			public void onStickerScaled(Sticker sticker) {

			}

			@Override
			public void onStickerFlipped(Sticker sticker) {

			}

			@Override
			public void onStickerDoubleTapped(Sticker sticker) {

			}

			@Override
			public void onStickerTouchedDown(Sticker sticker) {

			}
		};
		stickerView.setIcons(drawableStickers);

		imageView = findViewById(R.id.greetings_image_view);


		// The model must arrive as a Serializable "MODEL" extra; without it the activity finishes,
		// but finish takes effect only after onCreate returns, so the rest of this method still
		// runs with a null model.
		if (getIntent() != null && getIntent().getSerializableExtra("MODEL") != null) {
			model = (GreetingsModel) getIntent().getSerializableExtra("MODEL");
		} else {
			Toast.makeText(this, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
			finish();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(R.layout.layout_loading_dialog);
		builder.setCancelable(false);
		loadingDialog = builder.create();
		// Shown before parsing so the user cannot interact while the template loads.
		loadingDialog.show();

		// The layout JSON must hold {"main":{"main_remote_uri":...}}. A parse failure is logged and
		// closes the loading dialog, which leaves the canvas empty after the reset. The runnable
		// touches the views, so it runs on the UI thread.
		Runnable jsonRunnable = new Runnable() {
			@Override
			public void run() {
				// Clearing first leaves the template's overlays as the only stickers on the
				// canvas.
				stickerView.removeAllStickers();
				try {
					JSONObject layoutObj = new JSONObject(model.templateJson);
					JSONObject mainObject = layoutObj.getJSONObject("main");
					String mainRemoteUri = mainObject.getString("main_remote_uri");
					imageUri = Uri.parse(mainRemoteUri);
					// The main image is shown straight from the URI stored in the template.
					imageView.setImageURI(Uri.parse(mainRemoteUri));

					// Posting to the panel container defers overlay loading to a later message on
					// the main thread, after onCreate returns, and hands the loader the whole
					// parsed layout.
					findViewById(R.id.greetings_maker_base).post(new ReadyMadeOverlayLoader(GreetingsMakerReadyMadeActivity.this, layoutObj));
				} catch (Exception e) {
					e.printStackTrace();
					loadingDialog.dismiss();
				}


			}
		};
		// onCreate already runs on the UI thread, so runOnUiThread executes the runnable at once,
		// before the fragment transaction below.
		runOnUiThread(jsonRunnable);

		AddComponentFragment fragment = new AddComponentFragment();
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
		// Committed without addToBackStack, so this panel is the base that popping a format panel
		// returns to.
		fragmentTransaction.replace(R.id.greetings_maker_base, fragment, "add component");
		fragmentTransaction.commit();

		StickerCategoryRepository.loadCategories(new StickerCategoriesCallback() {
			@Override
			public void onError(String message) {

			}

			@Override
			public void onLoaded(ArrayList<String> categoryNames, HashMap<String, StickerCategory> categories) {

			}
		});

		AssetLoader.loadFrames(new AssetLoader.FrameCallback() {
			@Override
			public void onFailed() {

			}

			@Override
			public void onFramesLoaded(ArrayList<StickerInfo> frames, ArrayList<StickerInfo> categories) {

			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getItemId() == R.id.greetings_maker_share) {
			try {
				stickerView.editing = true;
				stickerView.invalidate();
				// The cache is destroyed and rebuilt so the bitmap shows the canvas as it is now
				// rather than an older snapshot.
				stickerView.destroyDrawingCache();
				stickerView.buildDrawingCache();
				Bitmap bitmap = stickerView.getDrawingCache();

				String directory = FileUtils.getShareDirectory(this);
				File dir = new File(directory);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// The path is the share directory string followed by "_" and the time, e.g.
				// "<dir>_1234.jpg".
				String imageName = FileUtils.getShareDirectory(this) + "_" + System.currentTimeMillis() + ".jpg";
				FileOutputStream fos;
				fos = new FileOutputStream(imageName);
				// Written as JPEG at the highest quality; JPEG has no alpha channel.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.close();



				// Editing mode is switched off again once the capture is written.
				stickerView.editing = false;
				stickerView.invalidate();
				// The share runnable receives the written file path; any exception from capture or
				// writing instead shows the save-failure toast.
				runOnUiThread(new ReadyMadeShareRunnable(this, imageName));

			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new ReadyMadeSaveFailedToast(this));
			} finally {
				// Destroying the cache in finally releases the snapshot bitmap on both paths.
				stickerView.destroyDrawingCache();
			}
		} else if (item.getItemId() == R.id.greetings_maker_save) {
			// Saving asks for a name first, starting from an empty one; SaveImageCallback does the
			// rest.
			new RenameGreetingDialog(this, "", new SaveImageCallback(this)).show(getSupportFragmentManager(), "rename greetings");
		} else if (item.getItemId() == R.id.greetings_maker_stack) {
			// The reorder dialog gets the layer list and reports back through onItemStateChanged
			// and onItemMoved.
			new ReorderDialog(this, stickerView.layerItems(false), this).show();
		}
		// Every item also goes to super, whose result is returned.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.greetings_maker_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onItemChosen(String remoteUri, String localUri, String category) {
		SQLiteDatabase db = openOrCreateDatabase("InvitationMakerDB", Context.MODE_PRIVATE, null);
		// Same replace-then-insert as for frames, but the category is stored as given.
		db.delete("StickersInfo", "remoteuri = ?", new String[]{remoteUri});

		ContentValues values = new ContentValues();
		values.put("remoteuri", remoteUri);
		values.put("localuri", localUri);
		values.put("category", category);
		db.insert("StickersInfo", null, values);
		db.close();


		BitmapDrawable drawable = (BitmapDrawable) BitmapDrawable.createFromPath(localUri);
		DrawableSticker drawableSticker = new DrawableSticker(drawable, 2, localUri);
		// Added as a plain sticker from the local copy, so selecting it opens the opacity panel.
		drawableSticker.overlayType = "overlay_type_sticker";
		stickerView.addSticker(drawableSticker);
	}

	@Override
	public void onQrSaved(String path) {
		// The QR image saved by the dialog is loaded from its path and added as a plain sticker.
		BitmapDrawable drawable = (BitmapDrawable) BitmapDrawable.createFromPath(path);
		DrawableSticker drawableSticker = new DrawableSticker(drawable, 2, path);
		drawableSticker.overlayType = "overlay_type_sticker";
		stickerView.addSticker(drawableSticker);
	}

	@Override
	public void onTextChanged(String text) {
		// The text changes only when a text sticker is selected; update re-measures it, and the
		// canvas is redrawn either way.
		if (stickerView.getCurrentSticker() instanceof TextSticker) {
			((TextSticker) stickerView.getCurrentSticker()).text = text;
			((TextSticker) stickerView.getCurrentSticker()).update();
		}
		stickerView.invalidate();
	}

	@Override
	public void onTextColorChanged(int newColor) {
		if (stickerView.getCurrentSticker() instanceof TextSticker) {
			TextSticker sticker = (TextSticker) stickerView.getCurrentSticker();
			sticker.textColor = newColor;
			// Both the stored color and the paint change: the paint draws it, and the copy handler
			// reads textColor. No update is needed because the size stays the same.
			sticker.paint.setColor(newColor);
			stickerView.invalidate();
		}
	}

	@Override
	public void onFontChanged(FontOption font) {
		if (stickerView.getCurrentSticker() instanceof TextSticker) {
			// The font arrives as a resource id; its name is stored as well, so copies can reload
			// it.
			Typeface typeface = ResourcesCompat.getFont(GreetingsMakerReadyMadeActivity.this, font.fontResId);
			((TextSticker) stickerView.getCurrentSticker()).setTypeface(typeface, font.name);
			((TextSticker) stickerView.getCurrentSticker()).update();
		}
		stickerView.invalidate();
	}


	@Override
	public void onTextBoldToggled() {
		// Each call flips the current state, so two calls return to the start.
		if (stickerView.getCurrentSticker() != null && stickerView.getCurrentSticker() instanceof TextSticker) {
			((TextSticker) stickerView.getCurrentSticker()).toggleBold();
			((TextSticker) stickerView.getCurrentSticker()).update();
		}
		stickerView.invalidate();
	}

	@Override
	public void onTextItalicToggled() {
		if (stickerView.getCurrentSticker() != null && stickerView.getCurrentSticker() instanceof TextSticker) {
			((TextSticker) stickerView.getCurrentSticker()).toggleItalic();
			((TextSticker) stickerView.getCurrentSticker()).update();
		}
		stickerView.invalidate();
	}

	@Override
	public void onTextUnderlineToggled() {
		if (stickerView.getCurrentSticker() != null && stickerView.getCurrentSticker() instanceof TextSticker) {
			((TextSticker) stickerView.getCurrentSticker()).toggleUnderline();
			((TextSticker) stickerView.getCurrentSticker()).update();
		}
		stickerView.invalidate();

	}

	@Override
	public void onTextShadowChanged(boolean enabled) {
		// Shadow is set to the given value rather than toggled.
		if (stickerView.getCurrentSticker() != null && stickerView.getCurrentSticker() instanceof TextSticker) {
			((TextSticker) stickerView.getCurrentSticker()).setShadowEnabled(enabled);
			((TextSticker) stickerView.getCurrentSticker()).update();
		}
		stickerView.invalidate();
	}

	@Override
	public void onTextCleared() {
		// Formatting is reset through the sticker itself, then the text is re-measured.
		if (stickerView.getCurrentSticker() != null && stickerView.getCurrentSticker() instanceof TextSticker) {
			((TextSticker) stickerView.getCurrentSticker()).clearFormatting();
			((TextSticker) stickerView.getCurrentSticker()).update();
		}
		stickerView.invalidate();
	}


	@Override
	public void onTextSpacingChanged(int value) {
		// Letter spacing changes the text width, so update re-measures it.
		if (stickerView.getCurrentSticker() != null && stickerView.getCurrentSticker() instanceof TextSticker) {
			((TextSticker) stickerView.getCurrentSticker()).setLetterSpacing(value);
			((TextSticker) stickerView.getCurrentSticker()).update();
		}
		stickerView.invalidate();
	}

	@Override
	public void onStickerOpacityChanged(float value) {
		// The float value is truncated to an int, e.g. 127.9 becomes 127.
		if (stickerView.getCurrentSticker() != null && stickerView.getCurrentSticker() instanceof ColorSticker) {
			((ColorSticker) stickerView.getCurrentSticker()).setOpacity((int) value);
			stickerView.invalidate();
		}
	}

	@Override
	public void onColorFromImage() {
		// Destroying before building forces a fresh snapshot of the canvas, stickers included.
		stickerView.destroyDrawingCache();
		stickerView.buildDrawingCache();
		// The picker receives a mutated copy of the snapshot drawable; only a pick with close set
		// applies the color to the current sticker.
		new ImageColorPickerDialog(this, new BitmapDrawable(stickerView.getDrawingCache()).getConstantState().newDrawable().mutate(), new ImageColorPickerDialog.ColorPickedListener() {
			@Override
			public void onColorPicked(int color, boolean close) {
				if (close) {
					onColorSelected(color);
				}
			}
		}).show();
	}


	@Override
	public void onColorSelected(int color) {

		// The cast expects a ColorSticker to be selected; SRC_ATOP tints only its visible pixels
		// and keeps their alpha.
		ColorSticker sticker = (ColorSticker) stickerView.getCurrentSticker();
		sticker.color = color;
		sticker.drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		stickerView.invalidate();

	}

	@Override
	public void pickTextFillColor() {
		stickerView.destroyDrawingCache();
		stickerView.buildDrawingCache();
		new ImageColorPickerDialog(this, new BitmapDrawable(stickerView.getDrawingCache()).getConstantState().newDrawable().mutate(), new ImageColorPickerDialog.ColorPickedListener() {
			@Override
			public void onColorPicked(int color, boolean close) {
				if (close) {
					// The fill color goes to textColor and the paint, as in onTextColorChanged.
					if (stickerView.getCurrentSticker() instanceof TextSticker) {
						TextSticker sticker = (TextSticker) stickerView.getCurrentSticker();
						sticker.textColor = color;
						sticker.paint.setColor(color);
						stickerView.invalidate();
					}
				}
			}
		}).show();
	}

	@Override
	public void pickTextColor() {
		stickerView.destroyDrawingCache();
		stickerView.buildDrawingCache();
		new ImageColorPickerDialog(this, new BitmapDrawable(stickerView.getDrawingCache()).getConstantState().newDrawable().mutate(), new ImageColorPickerDialog.ColorPickedListener() {
			@Override
			public void onColorPicked(int color, boolean close) {
				if (close) {
					// This picker routes to applyTextColor, which sets the stroke color rather
					// than the fill.
					applyTextColor(color);
				}
			}
		}).show();
	}

	@Override
	public void applyTextColor(int color) {
		// Sets the stroke color of the selected text sticker and re-measures it.
		if (stickerView.getCurrentSticker() != null && stickerView.getCurrentSticker() instanceof TextSticker) {
			((TextSticker) stickerView.getCurrentSticker()).setStrokeColor(color);
			((TextSticker) stickerView.getCurrentSticker()).update();
		}
		stickerView.invalidate();
	}

	@Override
	public void onTextEditRequested() {
		// edit receives the activity as its context.
		if (stickerView.getCurrentSticker() != null && stickerView.getCurrentSticker() instanceof TextSticker) {
			((TextSticker) stickerView.getCurrentSticker()).edit(GreetingsMakerReadyMadeActivity.this);
			((TextSticker) stickerView.getCurrentSticker()).update();
		}
		stickerView.invalidate();
	}

	@Override
	public void onBackPressed() {
		// super pops a panel if one is on the back stack and otherwise leaves the activity.
		super.onBackPressed();
		// fragmentShown is cleared after super has handled the back press, so the next selection can open
		// its panel.
		if (fragmentShown) {
			fragmentShown = false;
		}

	}

	/**
	 * Marks fragmentShown without opening a panel. Calling it again has no effect.
	 */
	public final void markFragmentOpen() {
		// Repeated calls return here, so the flag is only ever set, never toggled.
		if (fragmentShown) {
			return;
		}
		fragmentShown = true;
	}

	@Override
	public void onItemStateChanged(int position, boolean state) {
		// The list shows the top sticker first, the view stores it last
		int index = stickerView.getStickerCount() - 1 - position;
		// The list shows the top sticker first and the view stores it last; with 5 stickers, list
		// position 0 is index 4 and position 4 is index 0.
		stickerView.setStickerLocked(index, state);
	}

	@Override
	public void onItemMoved(int from, int to) {
		// Both ends are mirrored the same way: with 5 stickers, moving list item 0 to 2 moves
		// index 4 to index 2.
		int fromIndex = stickerView.getStickerCount() - 1 - from;
		int toIndex = stickerView.getStickerCount() - 1 - to;
		stickerView.moveSticker(fromIndex, toIndex);
	}

	@Override
	public void clearSelection() {
		// Drops the selection without removing any sticker.
		stickerView.clearCurrentSticker();
	}

	public final void openStickerFragment() {
		// The guard stops a second panel; the cast below expects a ColorSticker to be selected.
		if (fragmentShown) {
			return;
		}
		fragmentShown = true;
		OpacityFragment formatFragment = new OpacityFragment();
		Bundle args = new Bundle();
		// The bundle is filled after setArguments; the fragment holds that same Bundle, so the
		// opacity value still arrives.
		formatFragment.setArguments(args);
		args.putInt("opacity", ((ColorSticker) stickerView.getCurrentSticker()).opacity);

		FragmentManager supportFragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.greetings_maker_base, formatFragment, "format sticker");
		// On the back stack, so a back press or popBackStack restores the add-component panel.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();

	}

	public final void openFormatFragment() {
		// Same guard and flag as openStickerFragment; both panels use the tag "format sticker".
		if (fragmentShown) return;
		fragmentShown = true;
		FormatFrameFragment formatFragment = new FormatFrameFragment();
		Bundle args = new Bundle();
		formatFragment.setArguments(args);
		// The frame panel starts from the selected sticker's current opacity.
		args.putInt("opacity", ((ColorSticker) stickerView.getCurrentSticker()).opacity);

		FragmentManager supportFragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.greetings_maker_base, formatFragment, "format sticker");
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	@Override
	public void onOpacityChanged(float value) {
		// Same handling as onStickerOpacityChanged, with the value truncated to an int.
		if (stickerView.getCurrentSticker() != null && stickerView.getCurrentSticker() instanceof ColorSticker) {
			((ColorSticker) stickerView.getCurrentSticker()).setOpacity((int) value);
			stickerView.invalidate();
		}
	}
}
