/*
 * Holds one parsed version-check payload: four header background strings and the JS and CSS CDN
 * paths. Each getter returns its value unchanged, and there are no setters.
 */
package com.evvadex.build.item;

import java.io.Serializable;

public class ItemUserDetails implements Serializable {

    private String header1, header2, header3, header4;
    private String cdn_js_file, cdn_css_file;

    /**
     * Argument order matters: GetAppVersion passes header1 to header4 first, then the cdn js
     * entry, then the cdn css entry.
     */
    public ItemUserDetails(String header1,
                           String header2,
                           String header3,
                           String header4,
                           String cdn_js_file,
                           String cdn_css_file) {
        this.header1 = header1;
        this.header2 = header2;
        this.header3 = header3;
        this.header4 = header4;
        this.cdn_js_file = cdn_js_file;
        this.cdn_css_file = cdn_css_file;
    }

    public String getHeader1() {
        return header1;
    }

    public String getHeader2() {
        return header2;
    }

    public String getHeader3() {
        return header3;
    }

    public String getHeader4() {
        return header4;
    }

    public String getJsCdn() {
        return cdn_js_file;
    }

    public String getCSSCdn() {
        return cdn_css_file;
    }
}
