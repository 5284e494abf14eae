/*
 * Supplies drawables for Html image tags whose source holds inline base64 data. It decodes the
 * data to a bitmap and scales it down to fit the given width, keeping the aspect ratio. It returns
 * null when the data cannot be decoded.
 */
package com.peltetor.eduis.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Base64;
import android.util.Log;

public class ImageGetter implements Html.ImageGetter {
    public static final String IMAGE_IN_FIRST_LINE = "ImageInFirstLine";

    private Resources resources;
    private int availableWidth;

    public ImageGetter(Resources resources, int availableWidth) {
        this.resources = resources;
        this.availableWidth = availableWidth;
    }

    @Override
    public Drawable getDrawable(String source) {
        try {
            // The greedy pattern strips everything up to and including the last comma, so
            // "data:image/png;base64,XYZ" leaves "XYZ". A source with no comma is decoded as a
            // whole.
            String base64ImageData = source.replaceFirst(".*,", "");
            byte[] decodedString = Base64.decode(base64ImageData, Base64.DEFAULT);
            Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            if (decodedBitmap == null)
                return null;

            Drawable d = new BitmapDrawable(resources, decodedBitmap);
            // Images are shrunk but never enlarged. For example, an 800x600 bitmap with
            // availableWidth 400 gives width 400 and height 400*(600/800)=300, while a 300-wide
            // image keeps its own size.
            int width = decodedBitmap.getWidth() > availableWidth ? availableWidth : decodedBitmap.getWidth();
            int height = (int) ((double) width * ((double) decodedBitmap.getHeight() / decodedBitmap.getWidth()));
            d.setBounds(0, 0, width, height);
            return d;
        } catch (Exception e) {
            Log.i("DEV_LOG Exception", e.getMessage());
        }
        return null;
    }
}
