package com.belbevia.imageeditlibrary.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

public class ImgDialog {

    /**
     * Asks for the name of an uploaded picture. "确定" with a non-empty name passes the trimmed
     * name to the callback; an empty name only shows a toast; "取消" just closes.
     */
    public static void showImageNameDialog(Context context, ImgSingleSelCallback callback) {
        EditText editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setHint("请输入图片名称");
        new AlertDialog.Builder(context)
                .setTitle("图片名称")
                .setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = editText.getText().toString().trim();
                        if (name.isEmpty()) {
                            Toast.makeText(context, "请输入图片名称", Toast.LENGTH_SHORT).show();
                        } else {
                            callback.getSelect(name);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
