/*
 * Holds a category, description and message string; @Keep preserves the fields from shrinking.
 */
package com.evlafen.fastengine.serverapi;

import androidx.annotation.Keep;

@Keep
public class GenericResponse {
    public String category;

    public String description;

    public String message;
}
