// Stand-in for the Baidu map SDK's overlay description base class.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
