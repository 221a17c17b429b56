/*
 * Static helpers that read strings, colors and resource ids through the application context, and
 * load drawables into views with Glide using a cross-fade. The loaders with a color or background
 * parameter treat -1 as "leave unchanged". The SimpleTarget loaders set the drawable themselves
 * when Glide reports it ready. The ImageView loader instead lets Glide set it and only tints in a
 * listener.
 */
package com.valtadex.nexigoal.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valtadex.nexigoal.App;

public class ResourceManager {
    public static String getString(int resourceID){
        return App.getContext().getResources().getString(resourceID);
    }

    /**
     * The id is a color resource id, and the result is the resolved ARGB value.
     */
    public static int getColor(int resourceID){
        return App.getContext().getResources().getColor(resourceID);
    }

    /**
     * Looks up a drawable id by resource name in the app's own package. getIdentifier returns 0
     * when no resource has that name.
     */
    public static int getDrawableByName(String name) {
        return App.getContext().getResources().getIdentifier(name, "drawable", App.getContext().getPackageName());
    }

    public static int getColorByName(String name) {
        return App.getContext().getResources().getIdentifier(name, "color", App.getContext().getPackageName());
    }

    /**
     * Once the image is ready, it replaces the button icon and, unless colorID is -1, is tinted
     * with SRC_IN so the color fills the icon's opaque pixels.
     */
    public static void loadDrawableIntoActionButton(Context context,
                                                    FloatingActionButton button,
                                                    int drawableID,
                                                    int colorID) {
        Glide.with(context).load(drawableID)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource,
                                                  Transition<? super Drawable> transition) {
                        button.setImageDrawable(resource);
                        // -1 means keep the icon's own colors.
                        if(colorID != -1)
                            button.setColorFilter(
                                    ContextCompat.getColor(context, colorID), PorterDuff.Mode.SRC_IN);
                    }
                });
    }

    /**
     * Same as the overload above, and also tints the button background with backgroundID's color
     * state list unless that is -1.
     */
    public static void loadDrawableIntoActionButton(Context context,
                                                    FloatingActionButton button,
                                                    int drawableID,
                                                    int colorID,
                                                    int backgroundID) {

        Glide.with(context).load(drawableID)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource,
                                                Transition<? super Drawable> transition) {
                        button.setImageDrawable(resource);
                        if(colorID != -1)
                            button.setColorFilter(
                                    ContextCompat.getColor(context, colorID), PorterDuff.Mode.SRC_IN);

                        if(backgroundID != -1)
                            button.setBackgroundTintList(context.getResources().getColorStateList(backgroundID));
                    }
                });
    }

    /**
     * The drawable becomes the view's background rather than its content, so it works for any View
     * type.
     */
    public static void loadDrawableIntoView(Context context,
                                            View view, int drawableID){
         Glide.with(context).load(drawableID)
                 .transition(DrawableTransitionOptions.withCrossFade())
                 .into(new SimpleTarget<Drawable>() {
                     @Override
                     public void onResourceReady(@NonNull Drawable resource,
                                                 Transition<? super Drawable> transition) {
                         view.setBackground(resource);
                     }
                 });
    }
    /**
     * Glide itself puts the drawable into the ImageView. The listener only adds the tint.
     */
    public static void loadDrawableIntoImageView(Context context,
                                                 ImageView imageView,
                                                 int drawableID,
                                                 int colorID) {

        Glide.with(context).load(drawableID)
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide carry on with its own failure handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // With colorID 0 this would fail to resolve, so only -1 is a safe "no
                        // tint" value.
                        if(colorID != -1){
                            imageView.setColorFilter(ContextCompat.getColor(context, colorID),
                                    PorterDuff.Mode.SRC_IN);
                        }
                        // Returning false tells Glide the resource was not consumed, so it still
                        // sets the drawable into imageView.
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * When Glide reports the load ready, the chip icon is set and, unless color is -1, tinted with
     * that color state list.
     */
    public static void loadIconIntoChip(Context context,
                                        Chip chip,
                                        int iconId,
                                        int color){
        Glide.with(context).load(iconId)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource,
                                                Transition<? super Drawable> transition) {
                        // The icon is fetched again from the application context by iconId rather
                        // than taken from the loaded resource.
                        chip.setChipIcon(App.getContext().getDrawable(iconId));
                        if(color != -1)
                            chip.setChipIconTint(context.getResources().getColorStateList(color));
                    }
                });
    }
}
