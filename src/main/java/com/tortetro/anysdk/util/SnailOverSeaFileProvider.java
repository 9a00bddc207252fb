/*
 * Subclasses FileProvider with no changes, giving a provider class of its own name.
 */
package com.tortetro.anysdk.util;

import androidx.core.content.FileProvider;

public class SnailOverSeaFileProvider extends FileProvider {
}
