/*
 * Holds a Facebook profile name and picture URL in nested Picture and Data objects, following the
 * picture.data.url shape; all three classes are Serializable, so the whole result serializes with
 * its nested objects.
 */
package com.landalia.entity;

import java.io.Serializable;

/** A Facebook profile as its sign-in returns it: the name and picture.data.url. */
public class FBLoginResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private Picture picture;

    public FBLoginResult(String name, String pictureUrl) {
        this.name = name;
        // Without a URL, picture stays null, so getPicture() returns null rather than an empty
        // Picture.
        if (pictureUrl != null) {
            picture = new Picture();
            picture.data = new Data();
            picture.data.url = pictureUrl;
        }
    }

    public String getName() {
        return name;
    }

    public Picture getPicture() {
        return picture;
    }

    public static class Picture implements Serializable {
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
