package com.teldavo.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads images from a URL, a path or a content Uri through Glide, into an ImageView or, without
 * one, only for the callback.
 */
public class PhotoLoader {

    /**
     * Told when an image has loaded or failed; both do nothing unless overridden.
     */
    public interface PhotoLoaderCallback {
        default void onPhotoLoaded(Drawable image) {
        }

        default void onPhotoLoadFailed() {
        }
    }

    /**
     * Loads into the view (or, with no view, for the callback only), showing the placeholder
     * while loading and on failure.
     */
    public static void load(Context context, ImageView imageView, Drawable placeholder, String url, PhotoLoaderCallback callback) {
        loadModel(context, imageView, placeholder, url, callback);
    }

    public static void load(Context context, ImageView imageView, Drawable placeholder, Uri uri, PhotoLoaderCallback callback) {
        loadModel(context, imageView, placeholder, uri, callback);
    }

    public static void loadImageWitTarget(ImageView imageView, RequestOptions options, String url, PhotoLoaderCallback callback) {
        loadIntoView(imageView, options, url, callback);
    }

    public static void loadImageWitTarget(ImageView imageView, RequestOptions options, Uri uri, PhotoLoaderCallback callback) {
        loadIntoView(imageView, options, uri, callback);
    }

    public static void loadImageWithoutTarget(Context context, RequestOptions options, String url, PhotoLoaderCallback callback) {
        loadForCallback(context, options, url, callback);
    }

    public static void loadImageWithoutTarget(Context context, RequestOptions options, Uri uri, PhotoLoaderCallback callback) {
        loadForCallback(context, options, uri, callback);
    }

    private static void loadModel(Context context, ImageView imageView, Drawable placeholder, Object model, PhotoLoaderCallback callback) {
        RequestOptions options = new RequestOptions().placeholder(placeholder).error(placeholder);
        if (imageView == null) {
            loadForCallback(context, options, model, callback);
        } else {
            loadIntoView(imageView, options, model, callback);
        }
    }

    private static void loadIntoView(ImageView imageView, RequestOptions options, Object model, final PhotoLoaderCallback callback) {
        Glide.with(imageView.getContext()).load(model).apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (callback != null) {
                    callback.onPhotoLoadFailed();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (callback != null) {
                    callback.onPhotoLoaded(resource);
                }
                return false;
            }
        }).into(imageView);
    }

    private static void loadForCallback(Context context, RequestOptions options, Object model, final PhotoLoaderCallback callback) {
        Glide.with(context).load(model).apply(options).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (callback != null) {
                    callback.onPhotoLoaded(resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (callback != null) {
                    callback.onPhotoLoadFailed();
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
