package com.belbevia.imageeditlibrary.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class ImgDialog {

    /**
     * Asks for the name of an uploaded picture. "确定" with a non-empty name closes the dialog and
     * passes the trimmed name to the callback; an empty name only shows a toast and the dialog
     * stays; "取消" just closes.
     */
    public static void showImageNameDialog(final Context context, final ImgSingleSelCallback callback) {
        final EditText editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setHint("请输入图片名称");
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("图片名称")
                .setView(editText)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = editText.getText().toString().trim();
                if (name.isEmpty()) {
                    Toast.makeText(context, "请输入图片名称", Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    callback.getSelect(name);
                }
            }
        });
    }
}
