/*
 * A Glide transformation that blurs a bitmap. It shrinks the image by SAMPLING, runs three pairs
 * of horizontal and vertical box-blur passes on the pixel array, and returns the small blurred
 * bitmap taken from Glide's pool. Equality, hashCode and the disk-cache key all depend on radius,
 * so each radius is cached separately.
 */
package com.renbelio.turboplus.fragments

import android.graphics.Bitmap
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest
import kotlin.math.roundToInt

/**
 * Desfoque para o fundo da capa: reduz a imagem e aplica três passadas de box blur (aproxima um
 * gaussiano). O raio é em pixels da imagem original.
 */
class BlurTransformation(private val radius: Float) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Divides by 4 with a minimum of 1, so 1000x600 becomes 250x150. outWidth and outHeight
        // are not used, and the result keeps this reduced size.
        val width = (toTransform.width / SAMPLING).coerceAtLeast(1)
        val height = (toTransform.height / SAMPLING).coerceAtLeast(1)
        val small = Bitmap.createScaledBitmap(toTransform, width, height, true)
        val pixels = IntArray(width * height)
        small.getPixels(pixels, 0, width, 0, 0, width, height)

        // The radius is scaled to the small image: 25 becomes 6.25 and rounds to 6, while 1
        // becomes 0.25, rounds to 0 and is raised to 1.
        val r = (radius / SAMPLING).roundToInt().coerceAtLeast(1)
        repeat(3) {
            boxBlur(pixels, width, height, r, horizontal = true)
            boxBlur(pixels, width, height, r, horizontal = false)
        }

        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, width, 0, 0, width, height)
        return result
    }

    /**
     * Replaces each pixel with the per-channel mean of 2r+1 neighbours along one row or column.
     * Edges repeat the border pixel. The line is copied first so that writes do not feed later
     * reads.
     */
    private fun boxBlur(px: IntArray, w: Int, h: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) h else w
        val len = if (horizontal) w else h
        val step = if (horizontal) 1 else w
        val div = 2 * r + 1
        val line = IntArray(len)
        for (l in 0 until lines) {
            val start = if (horizontal) l * w else l
            for (i in 0 until len) line[i] = px[start + i * step]
            var a = 0; var red = 0; var g = 0; var b = 0
            // The window for the first pixel spans indices -r..r; clamping counts the first pixel
            // r+1 times.
            for (k in -r..r) {
                val c = line[k.coerceIn(0, len - 1)]
                a += c ushr 24; red += c shr 16 and 0xFF; g += c shr 8 and 0xFF; b += c and 0xFF
            }
            // After pixel i is written, the window slides one step: the i-r pixel leaves and the
            // i+r+1 pixel enters, so each pixel costs constant work.
            for (i in 0 until len) {
                // Integer division truncates: with r = 1, channel values 10, 20 and 31 average to
                // 61 / 3 = 20.
                px[start + i * step] = (a / div shl 24) or (red / div shl 16) or (g / div shl 8) or (b / div)
                val saiu = line[(i - r).coerceIn(0, len - 1)]
                val entrou = line[(i + r + 1).coerceIn(0, len - 1)]
                a += (entrou ushr 24) - (saiu ushr 24)
                red += (entrou shr 16 and 0xFF) - (saiu shr 16 and 0xFF)
                g += (entrou shr 8 and 0xFF) - (saiu shr 8 and 0xFF)
                b += (entrou and 0xFF) - (saiu and 0xFF)
            }
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // ID plus radius, matching equals, so a blur of another radius never reuses this cached
        // result.
        messageDigest.update("$ID$radius".toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean = other is BlurTransformation && other.radius == radius

    override fun hashCode(): Int = ID.hashCode() + radius.hashCode()

    private companion object {
        const val ID = "com.renbelio.turboplus.fragments.BlurTransformation"
        const val SAMPLING = 4
    }
}
