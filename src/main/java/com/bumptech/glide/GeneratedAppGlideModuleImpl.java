package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.galvivo.net.image.GlideRequests;

import java.util.Collections;
import java.util.Set;

/**
 * Stands in for the class Glide's annotation processor writes for the app (GlideApp and
 * GlideOptions are its other output): Glide finds it by this name and creates the app's request
 * managers, {@link GlideRequests}, through it.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    /**
     * Glide creates this class by reflection with a Context argument, so this constructor must
     * stay even though the context is not used.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // False keeps Glide from looking for modules declared in the manifest.
        return false;
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Every request manager Glide creates through this factory is a GlideRequests.
        return GlideRequests::new;
    }
}
