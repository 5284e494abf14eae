/*
 * Shows a student's photo in an ImageView. When allowed, it reuses a bitmap cached in StaticData's
 * photo map; otherwise it fetches a base64 string through the Retrofit photo API, decodes it,
 * caches it under the student id and displays it. A null body shows the bundled default user image
 * instead, and a failed call is only logged.
 */
package com.peltetor.eduis.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.peltetor.eduis.R;
import com.peltetor.eduis.services.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhotoManager {
    public static void loadSutdentPhoto(int studentId, ImageView imageView, boolean loadFromMemmory) {
        Bitmap storredPhoto = StaticData.getPhotos().get(studentId);

        // Passing loadFromMemmory false forces a network fetch even when a photo is cached, and
        // that fetch replaces the cached entry.
        if(loadFromMemmory && storredPhoto != null) {
            imageView.setImageBitmap(storredPhoto);
        } else {
            RetrofitClient.getInstance(imageView.getContext()).getPhotoApi().getPhoto(studentId).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Retrofit delivers this callback asynchronously on Android's main thread, so
                    // setting the ImageView here is done on the UI thread.
                    if (response.body() != null) {
                        byte[] decodedString = Base64.decode(response.body(), Base64.DEFAULT);
                        Bitmap bitmap = getBitmapFromByteArray(decodedString);
                        // If the bytes are not an image, the bitmap is null. That null is cached
                        // and shown as no image, and the null check above then treats the entry as
                        // absent.
                        StaticData.getPhotos().put(studentId, bitmap);
                        imageView.setImageBitmap(bitmap);
                    } else {
                        imageView.setImageBitmap(BitmapFactory.decodeResource(imageView.getResources(), R.drawable.eduis_app_user));
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // The ImageView keeps whatever it was showing before the call.
                    Log.d("PhotoManager", "Loading photo failed.");
                }
            });
        }
    }

    /**
     * BitmapFactory returns null when the bytes cannot be decoded into an image.
     */
    public static Bitmap getBitmapFromByteArray(byte[] array){
        return BitmapFactory.decodeByteArray(array, 0, array.length);
    }
}
