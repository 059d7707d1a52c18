/*
 * Lets the user type text, pick a dark colour and save the resulting QR code as a JPEG, handing
 * the file path to the hosting context. onCreate wires the views, draws a black placeholder once
 * the frame is laid out, and re-renders through renderQrCode whenever the text or colour changes;
 * renderQrCode keeps the last bitmap in qrBitmap, which the continue button writes to disk. The
 * shared renderOptions object carries the size and border from the first layout pass into every
 * later render. The three ad methods load the same banner into qrcode_adView, and
 * onAdConfigChanged can hide the ad area instead.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import birthday.card.maker.R;
import birthday.card.maker.colorpicker.LineColorPicker;

import app.shared.core.util.AdManager;
import app.shared.core.listener.AdController;
import app.colorpicker.ColorChangeListener;
import app.shared.core.model.AdConfig;
import app.util.FileUtils;

import com.github.sumimakito.awesomeqr.AwesomeQrRenderer;
import com.github.sumimakito.awesomeqr.option.RenderOption;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;

public class QrCodeDialog extends AlertDialog implements AdController {

    public QrSavedListener listener;
    public AppCompatButton continueButton;
    public TextInputEditText textInput;
    public ImageView qrImage;
    public LineColorPicker colorPicker;
    public Context context;
    public FirebaseAnalytics analytics;
    public Bitmap qrBitmap;
    /**
     * Dark module colour for every render after the placeholder; the colour picker replaces it.
     */
    public int color = Color.BLACK;
    /**
     * Starts as a single space, the same value given to renderOptions.content in onCreate.
     */
    public String text = " ";
    public AdView adView;
    public RenderOption renderOptions = new RenderOption();

    public interface QrSavedListener {
        public void onQrSaved(String path);
    }

    /**
     * The context must implement QrSavedListener or the cast throws ClassCastException; analytics
     * is bound to the application context.
     */
    public QrCodeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.analytics = FirebaseAnalytics.getInstance(getContext().getApplicationContext());
        listener = (QrSavedListener) context;
    }

    @Override
    public void showBannerAd() {
        // Shows the ad container before requesting, then loads a default AdRequest; reloadAd and
        // the else branch of onAdConfigChanged repeat these steps unchanged.
        findViewById(R.id.qr_gen_ad_parent).setVisibility(View.VISIBLE);
        adView = findViewById(R.id.qrcode_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The listener's onAdLoaded callback hides qrcode_adView_alt; reloadAd and
                // onAdConfigChanged set the same listener.
                findViewById(R.id.qrcode_adView_alt).setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void reloadAd() {
        findViewById(R.id.qr_gen_ad_parent).setVisibility(View.VISIBLE);
        adView = findViewById(R.id.qrcode_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                findViewById(R.id.qrcode_adView_alt).setVisibility(View.GONE);
            }
        });

    }

    /**
     * Only content and colours are set here; size and borderWidth come from the layout pass in
     * onCreate, so a render before that pass uses the RenderOption defaults. Light and background
     * stay white with auto off, so only the dark modules take the chosen colour.
     */
    public void renderQrCode(String content) {
        renderOptions.content = content;
        final com.github.sumimakito.awesomeqr.option.color.Color renderConfig = new com.github.sumimakito.awesomeqr.option.color.Color();
        renderConfig.light = Color.WHITE;
        renderConfig.dark = color;
        renderConfig.background = Color.WHITE;
        renderConfig.auto = false;
        renderOptions.color = renderConfig;
        // A failed render is only printed; the previous image stays in place.
        try {
            qrBitmap = AwesomeQrRenderer.renderFrame(renderOptions, null);
            qrImage.setImageBitmap(qrBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_qr_generator);
        // Passes this dialog as the AdController.
        AdManager.requestAdConfig(this);
        textInput = findViewById(R.id.qr_gen_text_input);
        qrImage = findViewById(R.id.qr_generator_image);
        colorPicker = findViewById(R.id.qr_gen_color_picker);
        continueButton = findViewById(R.id.qr_gen_continue);
        // The placeholder render in the post runnable uses this single-space content.
        renderOptions.content = " ";

        // post defers the sizing until after layout, when getHeight gives the laid-out frame
        // height instead of 0.
        findViewById(R.id.qe_gen_frame).post(new Runnable() {
            @Override
            public void run() {
                int frameHeight = findViewById(R.id.qe_gen_frame).getHeight();
                renderOptions.borderWidth = 20;
                // Example: a frame 600 px high gives renderOptions.size = 400.
                renderOptions.size = (int) (frameHeight / 1.5);

                final com.github.sumimakito.awesomeqr.option.color.Color config = new com.github.sumimakito.awesomeqr.option.color.Color();
                config.light = Color.WHITE;
                config.dark = Color.BLACK;
                config.background = Color.WHITE;
                config.auto = false;
                renderOptions.color = config;
                try {
                    // The placeholder is always black and goes only to the image view, not to
                    // qrBitmap.
                    Bitmap bitmap = AwesomeQrRenderer.renderFrame(renderOptions, null);
                    qrImage.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // A colour change re-renders the stored text with the new dark colour, without reading the
        // input field.
        colorPicker.setOnColorChangedListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(int selectedColor) {
                color = selectedColor;
                renderQrCode(text);
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw input text is logged with the event under qr_code_text.
                Bundle param = new Bundle();
                param.putString("qr_code_text", textInput.getText().toString());
                analytics.logEvent("event_qr_code_generated", param);
                // For example, a current time of 12345 ms gives ".12345.jpg"; the leading dot
                // hides the file on Unix-like file systems.
                String name = "." + System.currentTimeMillis() + ".jpg";
                try {
                    // The path is the directory string followed directly by the name, so the file
                    // lands inside that directory only when the string ends with a separator.
                    File file = new File(FileUtils.getImageDirectory(getContext()));
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // try-with-resources closes the stream before onQrSaved, so the listener
                    // receives a fully written file.
                    try (FileOutputStream out = new FileOutputStream(
                            FileUtils.getImageDirectory(getContext()) + name)) {
                        qrBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    }
                    listener.onQrSaved((FileUtils.getImageDirectory(getContext()) + name));
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Failed to create QR Code", Toast.LENGTH_SHORT).show();
                }
            }
        });

        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().equals("")) {
                    text = " ";
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each change stores the full current text for later colour changes and re-renders
                // it at once.
                text = charSequence.toString();
                renderQrCode(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    @Override
    public void onAdConfigChanged(AdConfig adConfig) {
        // A status of "1" hides the whole ad area; any other value shows it and loads the banner.
        if (adConfig.status.equals("1")) {
            findViewById(R.id.qr_gen_ad_parent).setVisibility(View.GONE);
        } else {
            findViewById(R.id.qr_gen_ad_parent).setVisibility(View.VISIBLE);
            adView = findViewById(R.id.qrcode_adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    findViewById(R.id.qrcode_adView_alt).setVisibility(View.GONE);
                }
            });
        }

    }
}
