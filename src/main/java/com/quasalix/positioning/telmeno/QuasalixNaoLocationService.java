package com.quasalix.positioning.telmeno;

import com.telmeno.naosdk.managers.NaoServiceManager;

/**
 * Location service based on {@link NaoServiceManager}.
 */
public class QuasalixNaoLocationService extends NaoServiceManager {

}
