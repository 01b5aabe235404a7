/*
 * Callbacks keyed by building ID: whether data checking is on, a newly received version, and an
 * external-data update.
 */
package quasalix.android.mapp.api.data;

public interface IQuasalixDataManagerDelegate
{

    public boolean dataCheckingEnabledForBuildingID(String aBuildingID);

    public void newDataVersionReceived(String aBuildingID, String aNewVersion);

    public void updateExternalData(String aBuildingID);

}
