/* STAND-IN for the player SDK's ad id cache (not served by any registry): the ad slot ids once fetched, by slot key.
 * It stays empty here, since no ad ids are ever served. */
package com.lanvezo.app.cache;

import java.util.Map;

public class AdIdCache {

    public static Map<String, String> adIds = null;
}
