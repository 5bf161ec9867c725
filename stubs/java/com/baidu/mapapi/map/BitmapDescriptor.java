// Stand-in for the Baidu Map SDK's BitmapDescriptor: a marker image; nothing is loaded or drawn.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
