/*
 * Holds one media item; MainActivityTaker matches its oID and type against an occasion's chosen
 * image id to get url.
 */
package igc.me.com.igc.bean.ResourceSet;

/**
 * One media entry of the resource set. url is a relative path, shown through
 * IGCUtility.getDisplayPath.
 */
public class MediaBean {
    public String oID;
    public String type;
    public String url;
}
