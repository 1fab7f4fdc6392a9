/*
 * Holds the fixed details of one review: a lookup code, a title shown as the screen caption, a
 * content URL, a JavaScript string used to build its base URL, and a flag for index listing; all
 * are set in the constructor and only read afterwards.
 */
package com.weldanix.HumanJapanese.Core;

public class Review
{
    private String code;
    private String title;
    private String url;
    private String javascriptToInit;
    private boolean showInIndex;

    public Review(String code, String title, String url, String javascriptToInit, boolean showInIndex)
    {
        this.code = code;
        this.title = title;
        this.url = url;
        this.javascriptToInit = javascriptToInit;
        this.showInIndex = showInIndex;
    }

    public String getCode()
    {
        return this.code;
    }

    public String getTitle()
    {
        return this.title;
    }

    public String getUrl()
    {
        return this.url;
    }

    public String getJavascriptToInit()
    {
        return this.javascriptToInit;
    }

    public boolean showInIndex()
    {
        return this.showInIndex;
    }
}
