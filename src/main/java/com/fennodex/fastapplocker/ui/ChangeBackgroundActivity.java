package com.fennodex.fastapplocker.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;

import com.fennodex.fastapplocker.util.AppSettings;
import com.fennodex.fastapplocker.util.AppUtils;
import com.vnnewsolutions.applocklite.R;

/**
 * The lock's background: a picture (gallery, the bundled image, the wallpaper) or a colour.
 */
public class ChangeBackgroundActivity extends AppCompatActivity {
    static final int REQUEST_GALLERY = 1;
    AppSettings settings;
    Context context;
    ColorBackgroundAdapter colorAdapter;
    CustomBackgroundAdapter customAdapter;
    BackgroundOpacityFragment opacityDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_background);
        context = this;
        settings = new AppSettings(this);
        customAdapter = new CustomBackgroundAdapter(this, this);
        GridView customGrid = (GridView) findViewById(R.id.custom_grid);
        customGrid.setAdapter(customAdapter);
        customGrid.setOnItemClickListener(new BackgroundMenuListener(this));
        colorAdapter = new ColorBackgroundAdapter(this, this);
        GridView colorGrid = (GridView) findViewById(R.id.color_grid);
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new BackgroundItemListener(this));
    }

    void pickGalleryImage() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
    }

    /** The picked image is copied to "background2", which the opacity screen previews. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK) {
            try {
                AppUtils.copyStream(getContentResolver().openInputStream(data.getData()),
                        openFileOutput("background2", MODE_PRIVATE));
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            opacityDialog = BackgroundOpacityFragment.newInstance(context, data.getData(), 1);
            opacityDialog.show(getSupportFragmentManager(), "Gallery");
        }
    }
}
