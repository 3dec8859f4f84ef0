package com.galvivo.plugin.provider;

import com.galvivo.plugin.IComponentProvider;

/**
 * The Aria download engine's settings, applied in init.
 */
public interface IAriaDownloadProvider extends IComponentProvider {
}
