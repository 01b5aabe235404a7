/*
 * Wrapper holding only a ResourceSetBean, in its ABUZZRESDATA field.
 */
package igc.me.com.igc.bean;

import igc.me.com.igc.bean.ResourceSet.ResourceSetBean;

public class ResourceSetJsonResponse {

    public ResourceSetBean ABUZZRESDATA;
}
