// Stand-in for the MagicLen GCM client library; the app only declares a field of this type.
package org.magiclen.gcmclient;

public class MagicLenGCM {
}
