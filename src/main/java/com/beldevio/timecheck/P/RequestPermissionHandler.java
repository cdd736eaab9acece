/*
 * TimeCheck forwards each permission result to every registered handler.
 */
package com.beldevio.timecheck.P;

public interface RequestPermissionHandler {
    void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) ;
}
