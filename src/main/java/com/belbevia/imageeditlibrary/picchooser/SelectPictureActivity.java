package com.belbevia.imageeditlibrary.picchooser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.belbevia.imageeditlibrary.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick one picture through the system picker (ACTION_GET_CONTENT, image/*), copies
 * it into a new file of FileUtils.genEditFile() and finishes with RESULT_OK and that file's path
 * in the extra "imgPath"; RESULT_CANCELED when nothing was picked or the copy failed.
 */
public class SelectPictureActivity extends Activity {
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(intent, PICK);
            } catch (ActivityNotFoundException e) {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            File file = FileUtils.genEditFile();
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                Intent result = new Intent();
                result.putExtra("imgPath", file.getAbsolutePath());
                setResult(RESULT_OK, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
