/*
 * Unchanged FileProvider subclass, giving a separately named provider class for content URIs.
 */
package com.velvonex.core.update;

import androidx.core.content.FileProvider;

public class VelvoNexProvider extends FileProvider {

}
