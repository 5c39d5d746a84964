/*
 * Holds nine public fields of one item record; @Keep stops shrinking from renaming or removing
 * them.
 */
package com.evlafen.fastengine.serverapi;

import androidx.annotation.Keep;

@Keep
public class GetItemModel {
    public int count;

    public long date;

    public String favicon;

    public String name;

    public int point;

    public String result_url;

    public int srl;

    public int status;

    public String url;

}
