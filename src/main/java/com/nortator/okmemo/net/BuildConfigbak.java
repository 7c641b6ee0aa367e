/*
 * Holds a second set of PATH_BASE, AUTHORITY and DID values; its authority names a test host
 * instead of the NetConstants one.
 */
package com.nortator.okmemo.net;

public class BuildConfigbak {
    public static final String PATH_BASE = "v2";
    public static final String AUTHORITY = "test.api.memo-service.example";
    public static final String DID = "ZUVnQ251a2w4MXkzd3RCcE1VZm1TVjVNWTZiWnRZRUFPUDMreTBaZ2VqUVpWVzhTTVAra0kxcXlHV3NqbjJuZ2N4T25mVEQ0bEZJNjFYVVFZeFJBSDNFYVJBVm5iTWZkY3kraUdub2dySUJteXFOODdmYStsMG9qb3FmUmNyM3cycjZwOHFBSHErQ2E";
}
