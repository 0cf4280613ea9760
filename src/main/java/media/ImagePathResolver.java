package media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Turns a photo the camera wrote into the image the app keeps and uploads: the photo is scaled
 * down so its longer side is at most {@link #MAX_SIDE} pixels, turned upright from its EXIF
 * orientation and saved as a JPEG in the app's cache. The result is the file URI of that JPEG as
 * text ("file:///..."), ready for Uri.parse.
 */
public class ImagePathResolver {

    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    private final Context context;

    public ImagePathResolver(Context context) {
        this.context = context;
    }

    /**
     * @param path the photo's path; a file URI with its "file:" scheme cut off ("///storage/...")
     *             or a plain path
     * @throws IllegalStateException when the photo cannot be read or the result cannot be written
     */
    public String resolve(String path) {
        try {
            return resize(path);
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private String resize(String path) throws IOException {
        String filePath = path;
        if (filePath.startsWith("file:")) {
            filePath = filePath.substring(5);
        }
        while (filePath.startsWith("//")) {
            filePath = filePath.substring(1);
        }
        filePath = Uri.decode(filePath);
        File source = new File(filePath);
        if (!source.exists()) {
            throw new IOException("No image at " + filePath);
        }

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, bounds);
        int sampleSize = 1;
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        while (longest / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            throw new IOException("Not an image: " + filePath);
        }

        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        if (scale < 1f) {
            matrix.postScale(scale, scale);
        }
        int rotation = rotationOf(filePath);
        if (rotation != 0) {
            matrix.postRotate(rotation);
        }
        Bitmap result = matrix.isIdentity() ? bitmap
                : Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        File dir = new File(context.getCacheDir(), "images");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File target = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = new FileOutputStream(target);
        try {
            result.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } finally {
            out.close();
        }
        return Uri.fromFile(target).toString();
    }

    private static int rotationOf(String filePath) {
        try {
            int orientation = new ExifInterface(filePath)
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
