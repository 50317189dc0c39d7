package com.galvabex.zhibojian.utils

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.galvabex.zhibojian.base.BaseApplication
import java.io.File

/**
 * The app's file helpers (the editor part has its own FileUtils).
 */
object FileUtils {
    /**
     * A new, not yet existing image file under the app's external files dir ("edit").
     */
    fun genEditFile(): File {
        val dir = File(BaseApplication.mcontext.getExternalFilesDir(null) ?: BaseApplication.mcontext.filesDir, "edit")
        dir.mkdirs()
        return File(dir, "edit_" + System.currentTimeMillis() + ".jpg")
    }

    /**
     * The MediaStore content Uri of an image file, inserting the file into MediaStore if it is not
     * there yet.
     */
    fun getImageContentUri(context: Context, file: File): Uri {
        val path = file.absolutePath
        context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID),
                MediaStore.Images.Media.DATA + "=?", arrayOf(path), null)?.use {
            if (it.moveToFirst()) {
                return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, it.getLong(0))
            }
        }
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DATA, path)
        return context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: Uri.fromFile(file)
    }
}
