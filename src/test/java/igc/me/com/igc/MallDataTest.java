/*
 * Checks that loading the mall data leaves the map feed's parsed result holding its ABUZZMAPDATA
 * part.
 */
package igc.me.com.igc;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import igc.me.com.igc.coredata.ResourceTaker;

public class MallDataTest extends AppTestBase {

    @Test
    public void loadsTheMapFeedAndTheResourceSet() {
        loadMallData();
        assertNotNull(ResourceTaker.getInstance().quasalixJsonTaker.getResult().ABUZZMAPDATA);
    }
}
