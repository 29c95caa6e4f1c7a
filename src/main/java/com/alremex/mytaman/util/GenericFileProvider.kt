/*
 * Declares an empty FileProvider subclass that inherits all its behavior unchanged.
 */
package com.alremex.mytaman.util

class GenericFileProvider : androidx.core.content.FileProvider() {
}
