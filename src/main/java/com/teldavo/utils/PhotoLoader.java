package com.teldavo.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads images from a URL, a path or a content Uri through Glide, into an ImageView or, without
 * one, only into Glide's cache.
 */
public class PhotoLoader {

    /**
     * Handed over by the callers; none of them listens for the load's outcome.
     */
    public interface PhotoLoaderCallback {
    }

    /**
     * Loads into the view (or, with no view, only into the cache), showing the placeholder
     * while loading and on failure.
     */
    public static void load(Context context, ImageView imageView, Drawable placeholder, String url, PhotoLoaderCallback callback) {
        loadModel(context, imageView, placeholder, url);
    }

    public static void load(Context context, ImageView imageView, Drawable placeholder, Uri uri, PhotoLoaderCallback callback) {
        loadModel(context, imageView, placeholder, uri);
    }

    public static void loadImageWitTarget(ImageView imageView, RequestOptions options, String url, PhotoLoaderCallback callback) {
        loadIntoView(imageView, options, url);
    }

    public static void loadImageWitTarget(ImageView imageView, RequestOptions options, Uri uri, PhotoLoaderCallback callback) {
        loadIntoView(imageView, options, uri);
    }

    public static void loadImageWithoutTarget(Context context, RequestOptions options, String url, PhotoLoaderCallback callback) {
        preload(context, options, url);
    }

    public static void loadImageWithoutTarget(Context context, RequestOptions options, Uri uri, PhotoLoaderCallback callback) {
        preload(context, options, uri);
    }

    private static void loadModel(Context context, ImageView imageView, Drawable placeholder, Object model) {
        RequestOptions options = new RequestOptions().placeholder(placeholder).error(placeholder);
        if (imageView == null) {
            preload(context, options, model);
        } else {
            loadIntoView(imageView, options, model);
        }
    }

    private static void loadIntoView(ImageView imageView, RequestOptions options, Object model) {
        Glide.with(imageView.getContext()).load(model).apply(options).into(imageView);
    }

    private static void preload(Context context, RequestOptions options, Object model) {
        Glide.with(context).load(model).apply(options).preload();
    }
}
