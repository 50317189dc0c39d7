package com.galvabex.zhibojian.utils

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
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
     * A content Uri that a share target can read for the file, from the app's FileProvider
     * (provider_paths covers external storage, where the pictures are saved).
     */
    fun getImageContentUri(context: Context, file: File): Uri {
        return FileProvider.getUriForFile(context, context.packageName + ".fileProvider", file)
    }
}
