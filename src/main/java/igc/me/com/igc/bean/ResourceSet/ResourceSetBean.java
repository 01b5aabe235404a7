/*
 * Holds the media list that is searched by oID and type to turn an image id into a URL.
 */
package igc.me.com.igc.bean.ResourceSet;

import java.util.ArrayList;

/**
 * The ABUZZRESDATA object of the resource set feed. media starts as an empty list.
 */
public class ResourceSetBean {
    public ArrayList<MediaBean> media = new ArrayList<>();
}
