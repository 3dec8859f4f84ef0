/*
 * This RequestManager makes every request it starts a GlideRequest. as() builds a GlideRequest
 * directly. asBitmap and both load overloads call the parent, which builds its request through
 * as() and applies options or the model to it. The casts to GlideRequest hold for that reason, and
 * a chain started here keeps GlideRequest's typed option methods.
 */
package com.galvivo.net.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * The app's RequestManager: every request it starts is a {@link GlideRequest}. Glide creates it
 * through com.bumptech.glide.GeneratedAppGlideModuleImpl, so GlideApp can hand it out.
 */
public class GlideRequests extends RequestManager {

    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                         @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // This is the single point where request objects are created here; the other methods rely
        // on it.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @NonNull
    @Override
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable String string) {
        // A null string is accepted, as @Nullable marks, and Glide then treats the model as empty.
        return (GlideRequest<Drawable>) super.load(string);
    }

    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }
}
