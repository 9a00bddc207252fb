/*
 * Empty FileProvider subclass that inherits all behaviour and adds only its own class name.
 */
package com.snail.mobilesdk.pickicon;

import androidx.core.content.FileProvider;

public class MobileSDKFileProvider extends FileProvider {
}
