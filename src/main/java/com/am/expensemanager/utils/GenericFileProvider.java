/*
 * Reuses FileProvider unchanged under the app's own class name.
 */
package com.am.expensemanager.utils;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
