package util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

/**
 * Picture helpers for feedback attachments.
 */
object ImageUtils {

    /** Scales the bitmap down so its longer side is at most maxSide; smaller ones are kept. */
    fun resize(bitmap: Bitmap, maxSide: Int): Bitmap {
        val longer = maxOf(bitmap.width, bitmap.height)
        if (longer <= maxSide) return bitmap
        val scale = maxSide.toFloat() / longer
        return Bitmap.createScaledBitmap(
            bitmap,
            maxOf(1, (bitmap.width * scale).toInt()),
            maxOf(1, (bitmap.height * scale).toInt()),
            true
        )
    }

    fun saveWebp(bitmap: Bitmap, file: File): Boolean = try {
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.WEBP, 90, it) }
    } catch (e: Exception) {
        false
    }

    fun decodeFile(file: File): Bitmap? = BitmapFactory.decodeFile(file.absolutePath)
}
